package com.mimetix.finance.bean;

/**
 * A page to open in the web view.
 */
public class CommonOpenUrlInfo {
    private String href;

    public String getHref() {
        return href;
    }
}
