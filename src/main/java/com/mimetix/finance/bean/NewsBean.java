/*
 * Builds one message item from an org.json object in two passes: top-level strings are copied
 * first, then the "data" value is parsed as its own JSON object for coupon type, event and the
 * investment and transfer ids. Setters exist only for the top-level fields.
 */
package com.mimetix.finance.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsBean {
    public String        id;
    public String        title;
    public String        message;
    public String        state;
    public String        created_at;
    public String        updated_at;
    public String        userid;
    public String        category;

    public String        pushstate;
    public String        infoUrl;
    public String couponType;

    public String event;
    public String investmentId;
    public String transferId;

    /**
     * optString yields an empty string rather than null for a missing key, so these fields are
     * never null after construction.
     */
    public NewsBean(JSONObject json) {
        this.id = json.optString("id");
        this.title = json.optString("title");
        this.message = json.optString("message");
        this.state = json.optString("state");
        this.created_at = json.optString("created_at");
        this.updated_at = json.optString("updated_at");
        this.userid = json.optString("userid");
        this.category = json.optString("category");
        this.pushstate = json.optString("pushstate");
        this.infoUrl = json.optString("infoUrl");
        // optString also turns a nested object into its JSON text, so data is parsed whether it
        // arrives as an object or as a string; the json parameter is then reused to hold the
        // nested object.
        String data_str =  json.optString("data");
        try {
        	json = new JSONObject( data_str);
        	if (json != null) {
        		this.couponType = json.optString("couponType");
        		this.event = json.optString("event");
        		this.investmentId = json.optString("investmentId");
        		this.transferId = json.optString("transferId");
        	}
        } catch (JSONException e) {
        	e.printStackTrace();
        }
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public void setState(String state) {
        this.state = state;
    }
    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
    public void setUserid(String userid) {
        this.userid = userid;
    }
    public void setCategory(String category) {
        this.category = category;
    }
    public void setPushstate(String pushstate) {
        this.pushstate = pushstate;
    }
    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }
}
