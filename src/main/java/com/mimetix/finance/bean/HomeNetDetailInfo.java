/*
 * Groups the home page's banner list, menu list, notice and statistics into one object, which
 * HomeNetInfo carries as its data. The lists are stored and returned by reference, so a caller
 * that changes a returned list changes this object's list too.
 */
package com.mimetix.finance.bean;

import java.util.List;

public class HomeNetDetailInfo
{
    private List<ProductListActivitiesInfo> banner;
    private List<HomeMenuInfo> menu;
    private HomeNoticeInfo notice;
    private HomeDataInfo statistics;
    
    /**
     * Public with no accessor; the four-argument constructor does not set it and toString does not
     * print it.
     */
    public String investNovice;
    

    public HomeNetDetailInfo()
    {
    }

    /**
     * Parameters come in a different order from the fields, statistics first; nothing is checked,
     * so nulls are stored as given.
     */
    public HomeNetDetailInfo(HomeDataInfo statistics, List<ProductListActivitiesInfo> banner, List<HomeMenuInfo> menu, HomeNoticeInfo notice)
    {
        super();
        this.statistics = statistics;
        this.banner = banner;
        this.menu = menu;
        this.notice = notice;
    }

    public List<ProductListActivitiesInfo> getBanner()
    {
        return banner;
    }

    public List<HomeMenuInfo> getMenu()
    {
        return menu;
    }

    public HomeNoticeInfo getNotice()
    {
        return notice;
    }

    public HomeDataInfo getStatistics()
    {
        return statistics;
    }

    public void setBanner(List<ProductListActivitiesInfo> banner)
    {
        this.banner = banner;
    }

    public void setMenu(List<HomeMenuInfo> menu)
    {
        this.menu = menu;
    }

    public void setNotice(HomeNoticeInfo notice)
    {
        this.notice = notice;
    }

    public void setStatistics(HomeDataInfo statistics)
    {
        this.statistics = statistics;
    }

    @Override
    public String toString()
    {
        return "HomeNetDetailInfo [statistics=" + statistics + ", banner=" + banner + ", menu=" + menu + ", notice=" + notice + "]";
    }
}
