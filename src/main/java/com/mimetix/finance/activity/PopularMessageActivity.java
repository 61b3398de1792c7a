/*
 * Lists the popular activities whose IDs are cached on the device. registerScreenshotObservers
 * reads the IDs from ActivityCache; if there are none it shows the empty text and sends no
 * request. Otherwise it posts the IDs to the getActivity endpoint and parses the reply into
 * PopularMessgae. The returned list is reversed and shown through PopularMessageAdapter. Tapping
 * an item whose state is "2" opens APPWebviewActivity with that item's app_addr as "url".
 */
package com.mimetix.finance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.adapter.PopularMessageAdapter;
import com.mimetix.finance.bean.ActivityCache;
import com.mimetix.finance.bean.PopularMessageBean;
import com.mimetix.finance.bean.PopularMessgae;
import com.mimetix.finance.network.ParamMap;
import com.mimetix.finance.network.RequestData;
import com.mimetix.finance.network.ResultHandler;
import com.mimetix.finance.utils.GsonUtils;
import com.mimetix.finance.widget.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class PopularMessageActivity extends BaseActivity{
    private  ListView listView;
    private TextView emptyView;
    private PopularMessgae popularMessage;
    /**
     * Starts as an empty list but is replaced by the response list, which the item click listener
     * then reads.
     */
    private List<PopularMessageBean> messages=new ArrayList<PopularMessageBean>();
    private PopularMessageAdapter adapter;
    /**
     * Besides the title bar it finds the list and empty views, so it must run before
     * registerScreenshotObservers, which uses both.
     */
    private void initErrorDialog() {

        TitleBar builder = new TitleBar(this);
        builder.setTitleName("热门活动").setLeftIconClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishWithAnimation();
            }
        });
        listView= (ListView) findViewById(R.id.activity_listView_popular);
        emptyView = findView(R.id.redmes_list_empty);
    }
    private void registerScreenshotObservers() {
        String cacheActivityID = ActivityCache.getCacheActivityID(this);
     // An empty or null cached value shows the empty message and skips the network call entirely.
     if (TextUtils.isEmpty(cacheActivityID)){
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("暂无最新活动");
        }else {
         ParamMap params = new ParamMap();
         // The cached ID string is sent as one parameter, exactly as stored.
         params.addParam("activityIds",cacheActivityID);
         RequestData requestData = new RequestData("https://app.lending.example//getActivity", Request.Method.POST, params, this);
         startLoader(requestData,new ResultHandler(this){
             @Override
             public void onResponse(JSONObject response) {
                 popularMessage = GsonUtils.fromJson(response.toString(),PopularMessgae.class);
                 // A reply that does not parse to an object falls through to the empty message
                 // below.
                 if (popularMessage!=null){
                     // INVISIBLE hides the empty text but keeps its space in the layout.
                     emptyView.setVisibility(View.INVISIBLE);
                     messages = popularMessage.data;
                     // Reverses in place, for example [A, B, C] becomes [C, B, A], and the adapter
                     // and click listener both use this order.
                     Collections.reverse(messages);
                     adapter = new PopularMessageAdapter(PopularMessageActivity.this,messages);
                     listView.setAdapter(adapter);
                     listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                         @Override
                         @Instrumented
                         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                             VdsAgent.onItemClick(this, parent, view, position, id);
                             if (position<=messages.size()){
                                 // Only items with state "2" open a page; comparing on the literal
                                 // lets a null state simply not match.
                                 if ("2".equals(messages.get(position).state)){
                                     Intent intent1 = new Intent(PopularMessageActivity.this,APPWebviewActivity.class);
                                     intent1.putExtra("url",messages.get(position).app_addr);
                                     startActivity(intent1);
                                     // Applies the slide-in animation right after starting the web
                                     // view screen.
                                     overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                 }
                             }
                         }
                     });
                 }else {
                     emptyView.setVisibility(View.VISIBLE);
                     emptyView.setText("暂无最新活动");
                 }
             }

             @Override
             public void onServerBusy() {

             }

             @Override
             public void getErrorCode(int errorCode) {

             }

             @Override
             public void onErrorResponse(VolleyError error) {

             }
         });
        }
    }

    @Override
    public String getPageName() {
        return "最新活动消息";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setPageName(this, "PopularMessageActivity");
        setContentView(R.layout.activity_popular_message);
        initErrorDialog();
        // Runs after initErrorDialog so that listView and emptyView are already assigned.
        registerScreenshotObservers();

    }
}
