/*
 * Shows a full-screen loading dialog built from an inflated layout, and closes it; the current
 * dialog sits in one static field, so only the latest one is tracked. Both show methods take the
 * dialog_view child of the inflated layout as content, close whatever is still showing, build a
 * new dialog with the loading_dialog style and show it through VdsAgent.
 */
package com.mimetix.finance.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.mimetix.finance.R;

public class LoadingDialogUtils
{

	/**
	 * A single slot. A new show dismisses the previous dialog before replacing the reference, so
	 * dismiss() closes the one currently shown.
	 */
	private static Dialog dialog;

	/**
	 * 关闭加载圈
	 */
	public static void dismiss()
	{
		// Does nothing when no dialog was ever shown or the current one is already closed; the
		// reference is kept afterwards.
		if (dialog != null)
		{
			if (dialog.isShowing())
			{
				dialog.dismiss();
			}
		}
	}

	/**
	 * 显示加载圈
	 * 
	 * @param msg
	 */
	public static void show(Context ctx, String msg)
	{
		// Defaults to a dialog that can be cancelled.
		show(ctx, msg, true);
	}

	/**
	 * 显示加载圈
	 * 
	 * @param msg
	 * @param cancelable
	 */
	public static void show(Context ctx, String msg, boolean cancelable)
	{
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View v = inflater.inflate(R.layout.loading_dialog, null);
		RelativeLayout layout = (RelativeLayout) v
				.findViewById(R.id.dialog_view);

		dismiss();
		dialog = new Dialog(ctx, R.style.loading_dialog);
		dialog.setCancelable(cancelable);

		dialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		VdsAgent.showDialog(dialog);
	}
	
	/**
	 * Same flow as show, but the tv_loading text is made visible and set to msg; the dialog can be
	 * cancelled with back but not by touching outside it.
	 */
	public static void showWithText(Context ctx, String msg)
	{
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View v = inflater.inflate(R.layout.loading_txt_dialog, null);
		TextView txtLoading = (TextView) v.findViewById(R.id.tv_loading);
		txtLoading.setVisibility(View.VISIBLE);
		txtLoading.setText(msg);
		RelativeLayout layout = (RelativeLayout) v
				.findViewById(R.id.dialog_view);

		dismiss();
		dialog = new Dialog(ctx, R.style.loading_dialog);
		dialog.setCancelable(true);		
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.setCanceledOnTouchOutside(false);
		VdsAgent.showDialog(dialog);
	}

}
