/*
 * Holds the normal and clicked thumbnail strings for one home-page platform activity entry.
 */
package com.mimetix.finance.bean;

public class HomeMenuInfo2//首页平台活动信息
{
    public String thumb;
    public String thumb_click;

    public HomeMenuInfo2()
    {
    }

    /**
     * No argument is checked, so a null is stored as given.
     */
    public HomeMenuInfo2(String thumb, String thumb_click)
    {
        this.thumb = thumb;
        this.thumb_click = thumb_click;
    }

    @Override
    public String toString()
    {
        return "HomeMenuInfo2 [thumb=" + thumb + ", thumb_click=" + thumb_click + "]";
    }
}
