/*
 * Wraps the token payload under data, read through getData.
 */
package com.mimetix.finance.bean;

/**
 * The /device/register reply.
 */
public class TokenBaseInfo extends BaseInfo {
    private TokenInfo data;

    public TokenInfo getData() {
        return data;
    }
}
