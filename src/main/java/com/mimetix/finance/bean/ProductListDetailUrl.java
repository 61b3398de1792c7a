/*
 * Serializable pair of an event and an href that ProductListDataInfo reads from the JSON key
 * "extend" as its detailUrl.
 */
package com.mimetix.finance.bean;

import java.io.Serializable;

public class ProductListDetailUrl implements Serializable
{

    /**
     * Pinned version id; ProductListDataInfo is Serializable and holds this object, so this class
     * must stay serializable along with it.
     */
    private static final long serialVersionUID = 1L;
    
    private String event;
    private String href;

    public ProductListDetailUrl()
    {
    }
    public ProductListDetailUrl(String event, String href)
    {
        super();
        this.event = event;
        this.href = href;
    }
    public String getEvent()
    {
        return event;
    }
    public String getHref()
    {
        return href;
    }
    public void setEvent(String event)
    {
        this.event = event;
    }
    public void setHref(String href)
    {
        this.href = href;
    }
    @Override
    public String toString()
    {
        return "ProductListDetailUrl [event=" + event + ", href=" + href + "]";
    }
    
}
