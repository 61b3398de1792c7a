/*
 * Turns progress broadcasts into screen updates through a main-thread Handler. ProgressReceiver
 * reads an integer "progrss" extra and posts it as Message.what. handleMessage then sets the bar
 * and both labels to that percent. The screen finishes when a value of exactly 99 arrives, while
 * 100 only sets the finished flag. The receiver is registered in onCreate and unregistered in
 * onDestroy, and the back key and outside touches are blocked.
 */
package com.mimetix.finance.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import com.mimetix.finance.BaseActivity;
import com.mimetix.finance.R;
import com.mimetix.finance.bean.NewVersion;
import com.mimetix.finance.services.UpdateService;
import com.mimetix.finance.widget.FlikerProgressBar;

/**
 * Download progress screen the user cannot dismiss. It starts UpdateService with the passed
 * version and shows progress from broadcasts with action "mimetix".
 */
public class ProgrsssActivity extends BaseActivity{
    private FlikerProgressBar progressBar;
    private TextView percentText, countText;
    private int progress;
    private boolean finished = false;
    ProgrsssActivity.ProgressReceiver progressReceiver;
    /**
     * Created with no looper argument during activity construction, so messages are handled on the
     * main thread, where view updates are allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what carries the percent, for example 42 shows "42%" and "42/100".
            int curProgress = msg.what;
            if (curProgress == 100) {
                progressBar.setProgress(curProgress);
                percentText.setText(curProgress + "%");
                countText.setText(curProgress + "/100");
                finished = true;
            } else {
                progressBar.setProgress(curProgress);
                percentText.setText(curProgress + "%");
                countText.setText(curProgress + "/100");
                if (curProgress==99){
                    // Only an exact 99 closes the screen, after the bar and labels show 99, so a
                    // value that skips 99 leaves the screen open.
                    finish();
                }
            }
        }
    };

    private void initErrorDialog() {
        progressBar = (FlikerProgressBar) findViewById(R.id.activity_round_flikerbar);
        percentText = (TextView) findViewById(R.id.activity_progrss_baifen);
        countText = (TextView) findViewById(R.id.activity_progrss_nuber);
        // Keeps outside touches from closing the screen.
        setFinishOnTouchOutside(false);
    }

    @Override
    public String getPageName() {
        return null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewVersion newVersion = (NewVersion) getIntent().getSerializableExtra("Version");
        //启动后台服务下载最新版本的App
        Intent intent = new Intent(this, UpdateService.class);
        intent.putExtra("Version", newVersion);
        // The service gets the "ACTION_START" action together with the serialized version passed
        // in under "Version".
        intent.setAction("ACTION_START");
        startService(intent);
        setContentView(R.layout.activity_progrs);
        initErrorDialog();
         progressReceiver = new ProgressReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts whose action is exactly "mimetix" reach the receiver.
        intentFilter.addAction("mimetix");
        registerReceiver(progressReceiver, intentFilter);
    }
    class ProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra reads as 0 and resets the displayed progress to 0.
            progress = intent.getIntExtra("progrss", 0);
            // Message.obtain takes a message from the shared pool instead of allocating one for
            // each broadcast.
            Message message = Message.obtain();
            message.what = progress;
            handler.sendMessage(message);

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver(progressReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK){
            // Returning true consumes the back key, so the user cannot leave while the download
            // runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
