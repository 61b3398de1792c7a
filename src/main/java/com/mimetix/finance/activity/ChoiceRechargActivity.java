/*
 * Lists the bank cards and limits supported for quick payment, then starts one of three account
 * flows when the user confirms. The flow is chosen by the "flag" intent extra. onCreate reads
 * flag, builds the views and fetches the bank list into items, and the adapter shows the list once
 * the response arrives. The confirm button runs registerScreenshotObservers for flag 1,
 * activateAccount for 2 and initErrorDialog for 3. Each of these posts to its own endpoint and
 * opens the returned data.href in APPWebviewActivity, while the other button returns to
 * MainActivity with selection 3. Each request method shares resultCode and userBean with its own
 * callbacks.
 */
package com.mimetix.finance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.adapter.BankCardAdapter;
import com.mimetix.finance.bean.ChoiceBean;
import com.mimetix.finance.bean.ChoiceBeanItem;
import com.mimetix.finance.bean.UserBean;
import com.mimetix.finance.network.ApiRequest;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.GsonUtils;
import com.mimetix.finance.utils.LoadingDialogUtils;
import com.mimetix.finance.utils.PasswordChangeHelper;
import com.mimetix.finance.widget.TitleBar;
import com.mimetix.finance.widget.UnScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChoiceRechargActivity extends BaseActivity implements View.OnClickListener {
    private Button successButton;
    private Button failButton;
    private UnScrollListView listView;
    private BankCardAdapter adapter;
    /**
     * Filled in place by loadBankList; the adapter is built over this same list, so it sees the
     * added entries.
     */
    private List<ChoiceBeanItem> items = new ArrayList<>();
    /**
     * Cleared before the bind and activation requests and assigned by their success callbacks.
     */
    String resultCode;
    UserBean userBean;
    private ChoiceBean choiceBean;
    /**
     * Read from the flag extra, default 0; any value other than 1, 2 or 3 makes the confirm button
     * do nothing.
     */
    private int flag;

    private void initViews() {
        // The title bar's back icon is hidden on this screen.
        new TitleBar(this).setTitleName("快捷支付支持的银行卡(储蓄卡)及限额").setLeftIconVisibility(View.GONE);
        successButton = findView(R.id.btn_register_sucee);
        failButton = findView(R.id.btn_register_unsucee);
        listView = findView(R.id.choice_listview);
        // The adapter is created here but is attached to listView only after the bank list
        // response arrives.
        adapter = new BankCardAdapter(this, items);
        successButton.setOnClickListener(this);
        failButton.setOnClickListener(this);
    }


    /**
     * Shows the error dialog when there is no network, but still sends the request.
     */
    private void loadBankList() {
        boolean networkAvailable = isNetworkAvailable();
        if(!networkAvailable){
            showErrorDialog();
        }
        RequestData requestData = new RequestData("https://app.lending-platform.example//user/chinapnr/getNetsaveBanks", Request.Method.POST,
                null, this);
       startLoader(requestData, new ResultHandler(this){
           @Override
           public void onResponse(JSONObject jsonObject) {
               // Each entry of the response's data list is added to items before the adapter is
               // attached; for example, a data list of 3 banks gives 3 rows.
               choiceBean = GsonUtils.fromJson(jsonObject.toString(), ChoiceBean.class);
               int size = choiceBean.data.size();
               for (int i = 0; i < size; i++) {
                   items.add(choiceBean.data.get(i));
               }
               listView.setAdapter(adapter);

           }

           @Override
           public void onErrorResponse(VolleyError volleyError) {
               LoadingDialogUtils.dismiss();
           }

           @Override
           public void onServerBusy() {

           }

           @Override
           public void getErrorCode(int errorCode) {
               // Only code 200 combined with an empty data list shows the load-failed toast; any
               // other code leaves the screen as it is.
               if (errorCode == 200) {
                   if (choiceBean.data.size() == 0){
                       showToastMessage("银行卡加载失败，请稍后再试，谢谢");
                   }
               } else {
                   return;
               }
           }
       });
    }


    @Override
    public String getPageName() {
        return "ChoiceRechargActivity";
    }

    /**
     * 绑定银行卡
     */
    public void initErrorDialog(){

        // Posts the bind-card request, then opens data.href in APPWebviewActivity and closes this
        // screen. The loading dialog is dismissed on success, on a server refusal and on a network
        // error.
        RequestData requestData = new RequestData("https://app.lending-platform.example//user/chinapnr/bindBankCard", Request.Method.POST, null, this);
        LoadingDialogUtils.showWithText(this,"正在跳转请稍后");
        resultCode = null;
        new ApiRequest(requestData, new ResultHandler(this) {
            @Override
            public void getErrorCode(int errorCode) {
             }

            @Override
            public void getErrorCodeAndMessage(int errorCode, JSONObject json, String message) {
                // A refusal (the account's state forbids the operation) shows the server's message.
                LoadingDialogUtils.dismiss();
                showToastMessage(message);
            }

            @Override
            public void onServerBusy() {

            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                LoadingDialogUtils.dismiss();
                resultCode = jsonObject.optString("");
                userBean = GsonUtils.fromJson(jsonObject.toString(), UserBean.class);
                Intent intent=new Intent(ChoiceRechargActivity.this,APPWebviewActivity.class);
                // href comes from the UserBean parsed from the whole response, at data.href.
                intent.putExtra("url",userBean.data.href);
                startActivity(intent);
                // Of the three flows, only binding also closes this screen after opening the web
                // page.
                finishWithAnimation();
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LoadingDialogUtils.dismiss();
            }

        }, this).send();
        if("200".equals(resultCode)){
            LoadingDialogUtils.dismiss();
        }else {
            PasswordChangeHelper.getInstance(this).dismissLoadingDelayed();
        }
    }

    /**
     * 开户
     */
    public void registerScreenshotObservers() {
        // Posts the open-account request. userBean is cleared first, and if it is still null when
        // send returns, the helper's delayed loading dismissal is scheduled.
        RequestData requestData = new RequestData("https://app.lending-platform.example//user/chinapnr/open", Request.Method.POST, null, this);
        LoadingDialogUtils.showWithText(this,"正在跳转请稍后");
        userBean = null;
        new ApiRequest(requestData, new ResultHandler(this) {
            @Override
            public void getErrorCode(int errorCode) {
             }

            @Override
            public void getErrorCodeAndMessage(int errorCode, JSONObject json, String message) {
                LoadingDialogUtils.dismiss();
                showToastMessage(message);
            }

            @Override
            public void onServerBusy() {

            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                LoadingDialogUtils.dismiss();
                userBean = GsonUtils.fromJson(jsonObject.toString(), UserBean.class);
                Intent intent=new Intent(ChoiceRechargActivity.this,APPWebviewActivity.class);
                intent.putExtra("url",userBean.data.href);
                startActivity(intent);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LoadingDialogUtils.dismiss();
            }

        }, this).send();
       if (null == userBean||userBean.equals("")){
           PasswordChangeHelper.getInstance(this).dismissLoadingDelayed();
       }
    }




    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.btn_register_sucee:
                // flag picks the flow: 1 posts to the open endpoint, 2 to activation and 3 to card
                // binding.
                if (1 == flag){
                 registerScreenshotObservers();
                }else if (2==flag){
                  activateAccount();
                }else if (3 == flag){
                    initErrorDialog();
                }
                break;
            case R.id.btn_register_unsucee:
                // Returns to MainActivity with selection 3 and closes this screen.
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("selection", 3);
                startActivity(intent);
                finishWithAnimation();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "ChoiceRechargActivity");
        setContentView(R.layout.activity_choice);
        Intent intent = getIntent();
         // Defaults to 0 when the extra is absent.
         flag = intent.getIntExtra("flag", 0);
        initViews();
        // Runs after initViews, so listView and adapter already exist when the response is
        // applied.
        loadBankList();
    }

    /**
     * 汇付激活
     */
    public void activateAccount(){
        // Works like the bind flow, but sends the web page the extra hideback "1" and leaves this
        // screen open.
        RequestData requestData = new RequestData("https://app.lending-platform.example//user/Chinapnr/activation", Request.Method.POST, null, this);
        LoadingDialogUtils.showWithText(this,"正在跳转请稍后");
        resultCode = null;
        new ApiRequest(requestData, new ResultHandler(this) {
            @Override
            public void getErrorCode(int errorCode) {

            }

            @Override
            public void getErrorCodeAndMessage(int errorCode, JSONObject json, String message) {
                LoadingDialogUtils.dismiss();
                showToastMessage(message);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LoadingDialogUtils.dismiss();
            }

            @Override
            public void onServerBusy() {

            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                LoadingDialogUtils.dismiss();
                resultCode = jsonObject.optString("");
                userBean = GsonUtils.fromJson(jsonObject.toString(), UserBean.class);
                Intent intent = new Intent(ChoiceRechargActivity.this, APPWebviewActivity.class);
                intent.putExtra("hideback","1");
                intent.putExtra("url", userBean.data.href);
                startActivity(intent);
            }
        },this).send();
        if("200".equals(resultCode)){
            LoadingDialogUtils.dismiss();
        }else {
            PasswordChangeHelper.getInstance(this).dismissLoadingDelayed();
        }
    }
}
