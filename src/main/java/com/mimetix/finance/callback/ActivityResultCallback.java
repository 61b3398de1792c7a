/*
 * Lets one listener receive activity results, granted and denied permission arrays, and text
 * messages, and an implementer must provide all four methods.
 */
package com.mimetix.finance.callback;

import android.content.Intent;

/**
 * 权限申请回调接口，便于activity结果中的调用
 */
public interface ActivityResultCallback {
    /**
     * 启动activity时候回调方法
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 权限被同意回调
     */
    void onPermissionsGranted(String[] permissions);

    /**
     * 权限被拒绝回调
     */
    void onPermissionsDenied(String[] permissions);

    /**
     * Delivers a text message to the listener, and unlike the other methods it carries no request
     * code or permission data.
     */
    void onMessage(String message);

}
