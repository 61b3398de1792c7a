/*
 * One red packet as sent to the client: state, type, rate increase, face value, use and validity
 * times, id, name, image and owner id. Every value is kept as a String.
 */
package com.mimetix.finance.bean;

public class RedEnvelBean {
	public String state;
	// 红包状态：unuse可使用，used已使用，unuse_disable未生效，unuser_out已过期
	public String description;
	public String type;
	//扩散金是spread_money
	public String increase;
	public String life;
	public String par;
	public String use_time;
	public String effective_time;
	public String id;
	public String expired_time;
	public String name;
	public String thumb ;
	public String userid;
}
