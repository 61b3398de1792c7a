/*
 * Holds an event string and an href link, both printed by toString.
 */
package com.mimetix.finance.bean;

public class Porblem
{
    public String event;
    public String href;
    @Override
    public String toString()
    {
        return "Porblem [href=" + href + ", event=" + event + "]";
    }
}
