/*
 * Logs a user out locally by deleting session, account, token, gesture-lock and single-sign-on
 * entries from AppPreferences, resetting the gesture counters and clearing
 * OApplication.hasPassword. Each removal goes through AppPreferences, which commits it at once, so
 * every key is a separate write.
 */
package com.mimetix.finance.utils;

import android.content.Context;

import com.mimetix.finance.OApplication;

public class SessionUtils
{
	public static void clearSession(Context context)
	{
		// The one-argument form also deletes the stored token keys.
		clearSession(context, true);
	}
	
	public static void clearSession(Context context, boolean isDelToken)
	{
		AppPreferences.getInstance(context).remove("pop");
		// 清除数据
		AppPreferences.getInstance(context).remove("MYACCOUNT");
		AppPreferences.getInstance(context).remove("NEWS");
		AppPreferences.getInstance(context).remove("USERINFO");
		AppPreferences.getInstance(context).remove("GESTUREPASSWORD");
		// 清除session:
		AppPreferences.getInstance(context).remove("APP_SESSION");
		AppPreferences.getInstance(context).remove("PASSWORD");
		
		// Passing false keeps TOKENEXPIRESIN and ACCESS_TOKEN while everything else is cleared.
		if(isDelToken){
			AppPreferences.getInstance(context).remove("TOKENEXPIRESIN");
			AppPreferences.getInstance(context).remove("ACCESS_TOKEN");	
		}
		
		AppPreferences.getInstance(context).remove("UNLOG");
		AppPreferences.getInstance(context).remove("openState");
		
		
		AppPreferences.getInstance(context).remove("USEBLANCE");
		AppPreferences.getInstance(context).remove("USERPHOTO");	
		AppPreferences.getInstance(context).remove("NEWVESION");
		AppPreferences.getInstance(context).remove("USERNAME");
		AppPreferences.getInstance(context).remove("UN_READ_SERVICE");
		// 清除手势解锁数据
		AppPreferences.getInstance(context).putInt("login_count", 0);
		AppPreferences.getInstance(context).putBoolean("is_remind_open_gestrue", false);
		OApplication.hasPassword = false;
		
		//单点登录
		AppPreferences.getInstance(context).remove("single_auto");
		AppPreferences.getInstance(context).remove("single_url");
		AppPreferences.getInstance(context).remove("single_flag");
	}
}
