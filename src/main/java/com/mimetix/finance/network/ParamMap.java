/*
 * A HashMap of string request parameters whose addParam returns the map itself, so additions can
 * be chained.
 */
package com.mimetix.finance.network;

import java.util.HashMap;

/**
 * Request parameters with chainable additions
 */

public class ParamMap extends HashMap<String, String> {
    public ParamMap addParam(String key, String value) {
        put(key, value);
        return this;
    }
}
