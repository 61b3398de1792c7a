/*
 * Shares one static Toast across calls, built from the application context on first use and
 * afterwards only given new text, so a new message replaces the one showing instead of queuing
 * another toast. makeToast returns it centered without showing it; showToast shows it through
 * VdsAgent.
 */
package com.mimetix.finance.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

public class ToastUtils {

    public static Toast toast;

    /**
     *
     * create toast
     */
    @SuppressLint("ShowToast")
    public static synchronized Toast makeToast(Context context, int res, int duration){
        if(null == toast){
            toast = Toast.makeText(context.getApplicationContext(), res, duration);
        }
        else{
            toast.setText(res);
            toast.setDuration(duration);
        }
        // Gravity is set on every call, so each toast returned here is centered; unlike showToast,
        // both makeToast variants also update the duration.
        toast.setGravity(Gravity.CENTER,0,0);
        return toast;
    }


    @SuppressLint("ShowToast")
    public static synchronized Toast makeToast(Context context, String res, int duration){
        if(null == toast){
            toast = Toast.makeText(context.getApplicationContext(), res, duration);
        }
        else{
            toast.setText(res);
            toast.setDuration(duration);
        }
        toast.setGravity(Gravity.CENTER,0,0);
        return toast;
    }
    
    public static void showToast(Context context,String str)
    {
    	if(toast == null)
    	{
    		// Like makeToast, this uses the application context. A reused toast keeps its
    		// previous duration and gravity.
    		toast = Toast.makeText(context.getApplicationContext(),str,Toast.LENGTH_SHORT);
    	}
    	else
    	{
    		toast.setText(str);
    	}
    	VdsAgent.showToast(toast);
    }
}
