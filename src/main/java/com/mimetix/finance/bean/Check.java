package com.mimetix.finance.bean;

/**
 * The /device/upgrade reply.
 */
public class Check extends BaseInfo {
    public Version data;
}
