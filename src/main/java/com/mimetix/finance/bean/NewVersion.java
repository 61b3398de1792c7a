package com.mimetix.finance.bean;

import java.io.Serializable;

/**
 * The version offered by /device/upgrade, handed to UpdateService to download.
 */
public class NewVersion implements Serializable {
    public String version;
    /** Download address of the apk. */
    public String url;
}
