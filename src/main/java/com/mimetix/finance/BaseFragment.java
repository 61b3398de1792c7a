/*
 * Base fragment that mirrors BaseActivity's helpers for requests, navigation, toasts, login checks
 * and a network-timeout dialog. It reports page start and end to PageTracker and passes resume,
 * pause, hidden and visibility changes to VdsAgent. As a Volley listener, it parses a successful
 * response string as JSON and keeps its "errNum" in errorCode, while errors are ignored unless a
 * subclass overrides onErrorResponse.
 */
package com.mimetix.finance;

import android.view.Window;
import android.view.Gravity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.PageTracker;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.network.ApiRequest;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.AppPreferences;
import com.mimetix.finance.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public abstract class BaseFragment extends Fragment implements Response.ErrorListener, Response.Listener {
    protected Dialog errorDialog;
    private ApiRequest loader;
    /**
     * Stays -1 until a response is parsed; a response without errNum sets -1 again, and unparsable
     * text leaves the previous value.
     */
    private int errorCode = -1;

    /**
     * The caller passes the view to search, such as the fragment's root. The cast is unchecked, so
     * a wrong type fails where the result is used.
     */
    public final <E extends View> E findView(View view,int id) {
        try {
            return (E)view.findViewById(id);
        } catch (ClassCastException e) {
            throw e;
        }
    }

    public abstract String getPageName();

    protected void startLoader(RequestData request, ResultHandler resultHandler) {
        // Uses the host activity as context; only the latest loader is kept for cancellation in
        // onDestroy.
        this.loader = new ApiRequest(request, resultHandler, this.getActivity());
        this.loader.send();
    }

    protected void openActivity(Class<?> activity) {
        this.openActivityWithBundle(activity,null);
    }

    protected void openActivityWithBundle(Class<?> activity, Bundle bundle) {
        // Needs the fragment attached, because the host activity both builds the intent and sets
        // the slide animation.
        Intent intent = new Intent(this.getActivity(), activity);
        if(bundle != null) {
            intent.putExtras(bundle);
        }

        this.startActivity(intent);
        this.getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    protected void showErrorDialog() {
        // Rebuilds the dialog if it was cleared, and does not show it again while it is visible.
        if(this.errorDialog == null) {
            this.initErrorDialog();
        }
        if(!this.errorDialog.isShowing()) {
            if(!(this.errorDialog instanceof android.app.Dialog)) {
                this.errorDialog.show();
            } else {
                VdsAgent.showDialog((android.app.Dialog)this.errorDialog);
            }
        }
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(this.getActivity());
    }

    public boolean isLoggedIn() {
        String ousername = AppPreferences.getInstance(this.getActivity()).getString("USERNAME");
        String opassword = AppPreferences.getInstance(this.getActivity()).getString("PASSWORD");
        return !TextUtils.isEmpty(ousername) && !TextUtils.isEmpty(opassword);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog needs an activity context, so it is built here after the fragment is
        // attached.
        this.initErrorDialog();
    }

    public void parseResponse(String s) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(s);
            this.errorCode = jsonObject.optInt("errNum",-1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    protected void showToastResId(int resId) {
         // Short toast from a string resource at the default position; showToastMessage centers
         // its text instead.
         Toast toast = Toast.makeText(this.getActivity(), this.getResources().getString(resId),Toast.LENGTH_SHORT);
         if(!(toast instanceof Toast)) {
            toast.show();
         } else {
            VdsAgent.showToast(toast);
         }
    }
    protected void showToastMessage(String message) {
        Toast toast = Toast.makeText(this.getActivity(),message,Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        if(!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast(toast);
        }
    }

    public void onDestroy() {
        super.onDestroy();

        try {
            // loader is null when no request was started; the catch absorbs that.
            this.loader.cancelRequests(this.getActivity());
        } catch (Exception e) {
            ;
        }

    }

    public void onErrorResponse(VolleyError error) {
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    public void onPause() {
        // The VdsAgent hook runs before super in both pause and resume. Unlike BaseActivity, the
        // page name is reported even when empty.
        VdsAgent.onFragmentPause(this);
        super.onPause();
        PageTracker.onPageEnd(this.getPageName());
    }

    public void onResponse(Object response) {
        this.parseResponse((String)response);
    }

    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        PageTracker.onPageStart(this.getPageName());
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

    private void initErrorDialog() {
        // Network-timeout dialog: not cancelable, and a tap on dimess dismisses it after VdsAgent
        // records the click.
        this.errorDialog = new Dialog(this.getActivity());
        this.errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.errorDialog.setContentView(R.layout.app_pop);
        this.errorDialog.setCancelable(false);
        TextView desc = (TextView)this.errorDialog.findViewById(R.id.desc);
        TextView dimess = (TextView)this.errorDialog.findViewById(R.id.dimess);
        desc.setText("网络连接超时,请检查您的网络设置.");
        dimess.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                BaseFragment.this.errorDialog.dismiss();
            }
        });
    }
}
