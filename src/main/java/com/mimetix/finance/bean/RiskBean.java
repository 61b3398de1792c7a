/*
 * A risk evaluation score kept as a String, plus the URL of the evaluation page.
 */
package com.mimetix.finance.bean;

public class RiskBean {
	/**
	 * "risk_evaluation":{
						"evaluation":"170",
						"risk_evaluation_url":"..."
					}
	 */
	
	public String evaluation;
	public String risk_evaluation_url;
	
}
