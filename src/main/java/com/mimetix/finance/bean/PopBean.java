/*
 * Holds a creation time and a description text, both as strings.
 */
package com.mimetix.finance.bean;

public class PopBean {
    public String created_at;
    public String desc;
}
