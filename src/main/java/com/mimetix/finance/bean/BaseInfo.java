package com.mimetix.finance.bean;

import java.io.Serializable;

/**
 * The response envelope {status, code, data}; subclasses add their own data.
 */
public class BaseInfo implements Serializable {
    private boolean status;
    private int code;

    public BaseInfo() {
    }

    public BaseInfo(boolean status, int code) {
        this.status = status;
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
