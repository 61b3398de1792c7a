/*
 * One activity banner with name, thumbnail, event and href; HomeNetDetailInfo keeps a list of
 * these as its banner.
 */
package com.mimetix.finance.bean;

public class ProductListActivitiesInfo
{
    public String name;
    public String thumb;
    /**event 和 html 其中一个为空 ，则相应显示文字*/
    public String event;
    public String href;
    
    public ProductListActivitiesInfo()
    {
        super();
    }
    /**
     * Stores all four values as given, with no check that event or href is filled.
     */
    public ProductListActivitiesInfo(String name, String thumb, String event, String href)
    {
        super();
        this.name = name;
        this.thumb = thumb;
        this.event = event;
        this.href = href;
    }
    /**
     * The fields are public as well, so these accessors and direct field access read and write the
     * same values.
     */
    public String getEvent()
    {
        return event;
    }
    public String getHref()
    {
        return href;
    }
    public String getName()
    {
        return name;
    }
    public String getThumb()
    {
        return thumb;
    }
    public void setEvent(String event)
    {
        this.event = event;
    }
    public void setHref(String href)
    {
        this.href = href;
    }
    public void setName(String name)
    {
        this.name = name;
    }
    public void setThumb(String thumb)
    {
        this.thumb = thumb;
    }
    @Override
    public String toString()
    {
        return "ProductListActivitiesInfo [name=" + name + ", thumb=" + thumb + ", event=" + event + ", href=" + href + "]";
    }
    
    
}
