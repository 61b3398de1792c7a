/*
 * Holds the URL, Volley method constant, POST parameters and tag of one request; ApiRequest reads
 * them on every send.
 */
package com.mimetix.finance.network;

/**
 * 服务器请求
 *
 */

public class RequestData {

    private String mUrl;
    private ParamMap mPostParams;
    private int mMethod;
    private Object mTag;
    private String mToken;
    private Object mGetBean;

    /**
     * The map may be null, which means no JSON body. The tag is used for queue cancellation, and
     * the callers shown pass a Context.
     */
    public RequestData(String url, int method, ParamMap map, Object tag) {
        this.mUrl = url;
        this.mMethod = method;
        this.mPostParams = map;
        this.mTag = tag;

    }

    public Object getTag() {
        return mTag;
    }

    public String getUrl() {
        return mUrl;
    }

    public ParamMap getPostParams() {
        return mPostParams;
    }

    public int getMethod() {
        return mMethod;
    }

    @Override
    public String toString() {
        return "RequestData [mUrl=" + mUrl + ", mMethod=" + mMethod
                + ", mPostParams=" + mPostParams + ", mTag=" + mTag
                + ", mToken=" + mToken + ", mGetBean=" + mGetBean + "]";
    }


}
