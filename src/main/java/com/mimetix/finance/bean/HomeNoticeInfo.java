/*
 * Describes one home-page notice: a name, an event and href, an args object of type
 * HomeNoticeArgsInfo and a target string, all reached through plain getters and setters.
 */
package com.mimetix.finance.bean;

public class HomeNoticeInfo//首页网络详细 通知信息
{
    private String name;
    private String event;
    private String href;
    private HomeNoticeArgsInfo args;
    private String target;

    public HomeNoticeInfo()
    {
    }

    /**
     * href is not a parameter, so it stays null after this constructor until setHref is called.
     */
    public HomeNoticeInfo(String name, String event, HomeNoticeArgsInfo args, String target)
    {
        this.name = name;
        this.event = event;
        this.args = args;
        this.target = target;
    }

    public HomeNoticeArgsInfo getArgs()
    {
        return args;
    }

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

    public String getTarget()
    {
        return target;
    }

    public void setArgs(HomeNoticeArgsInfo args)
    {
        this.args = args;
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

    public void setTarget(String target)
    {
        this.target = target;
    }

    @Override
    public String toString()
    {
        // href is left out of this text, so it never shows in output built from toString.
        return "HomeNoticeInfo [name=" + name + ", event=" + event + ", args=" + args + ", target=" + target + "]";
    }

}
