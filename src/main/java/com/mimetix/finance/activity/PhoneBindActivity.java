package com.mimetix.finance.activity;

import android.os.Bundle;

import com.mimetix.finance.widget.TitleBar;

/**
 * Binds a phone number to an account that has none. It is the change-phone screen without an old
 * number: the same code and submit requests, with old_mobile sent as null.
 */
public class PhoneBindActivity extends PhoneChangeActivity {

    @Override
    public String getPageName() {
        return "绑定手机号";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new TitleBar(this).setTitleName("绑定手机号");
    }
}
