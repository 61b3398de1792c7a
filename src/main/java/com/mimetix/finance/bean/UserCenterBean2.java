/*
 * Groups the profile screen's blocks: extra data, risk evaluation, account info, two URL sets and
 * chinapnr state.
 */
package com.mimetix.finance.bean;

public class UserCenterBean2 {
	public OtherData otherData;
	public RiskBean risk_evaluation;
	public UserAccoInfor2 userAccountInfo;
	public Chinapnr_url chinapnr_url;
	public Other_url other_url;
	public UserChinapnrInfo userChinapnrInfo;
	
	
}
