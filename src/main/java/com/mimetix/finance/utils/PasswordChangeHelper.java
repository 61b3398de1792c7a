/*
 * Starts a password change by posting to the change-password endpoint while a loading dialog
 * shows, and on success opens APPWebviewActivity with the href from the parsed UserBean response.
 * A background thread closes the dialog after six seconds unless a response callback has already
 * done so; the callbacks and that thread share an AtomicBoolean for this. The latest response is
 * kept in the userBean and responseCode fields.
 */
package com.mimetix.finance.utils;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.mimetix.finance.activity.APPWebviewActivity;
import com.mimetix.finance.bean.UserBean;
import com.mimetix.finance.network.ApiRequest;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicBoolean;

public class PasswordChangeHelper {

	private static PasswordChangeHelper instance = null;
	private Context context;
	UserBean userBean;
	String responseCode;

	public PasswordChangeHelper(Context context)
	{
		this.context = context;
	}

	/**
	 * The shared instance works with the context of the latest call (an earlier caller's screen
	 * may have closed). The constructor is public, so other instances can still exist.
	 */
	public static PasswordChangeHelper getInstance(Context context)
	{
		if (instance == null)
		{
			synchronized (PasswordChangeHelper.class)
			{
				instance = new PasswordChangeHelper(context);
			}
		}
		instance.context = context;
		return instance;

	}

	public void changePassword()
	{

		 RequestData requestData = new RequestData(
		 "https://app.lendingsite.example//user/changePassword", Request.Method.POST, null,
				context);
		 LoadingDialogUtils.showWithText(context, "正在跳转请稍后");
		 // Shared with the timer thread started below; either response callback sets it, so the
		 // timer then skips its dismiss.
		 final AtomicBoolean dismissed = new AtomicBoolean(false);
		 new ApiRequest(requestData, new ResultHandler(context)
		 {

				@Override
				public void onResponse(JSONObject response)
				{
					dismissed.set(true);
					LoadingDialogUtils.dismiss();
					responseCode = response.optString("");
					userBean = GsonUtils.fromJson(response.toString(), UserBean.class);
					Intent intent = new Intent(context,APPWebviewActivity.class);
					intent.putExtra("url", userBean.data.href);
					context.startActivity(intent);
				}

				// This callback and onServerBusy neither set the flag nor close the dialog,
				// leaving that to the timer.
				@Override
				public void getErrorCode(int code)
				{
				}

				@Override
				public void onServerBusy()
				{
				}

				@Override
				public void onErrorResponse(VolleyError error)
				{
					dismissed.set(true);
					LoadingDialogUtils.dismiss();
				}

			}, context).send();

		// If no response has dismissed the dialog by then, the delayed dismiss does.
		dismissLoadingDelayed(dismissed);

		 
		
	}
	
	/**
	 * Passes a flag that nothing sets, so this variant always closes the dialog after six seconds.
	 */
	public void dismissLoadingDelayed(){
		dismissLoadingDelayed(new AtomicBoolean(false));
	}

	private void dismissLoadingDelayed(final AtomicBoolean dismissed){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits 1000*6 = 6000 ms; an interrupt during the wait skips the dismiss
					// entirely.
					Thread.sleep(1000*6);
					if (!dismissed.get()) {
						LoadingDialogUtils.dismiss();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

}
