/*
 * One notice article: title, content, SEO keywords and description, menu id, creation time,
 * thumbnail, page view count, event and link, all public strings.
 */
package com.mimetix.finance.bean;

public class Notice
{
    public String title;
    public String content;
    public String seo_keywords;
    public String seo_description;
    public String menu_id;
    public String created_at;
    public String thumb;
    public String page_view;
    public String event;
    public String href;
    @Override
    public String toString() {
        // Prints content in full, so a log line grows with the article body.
        return "Notice [title=" + title + ", content=" + content + ", seo_keywords=" + seo_keywords + ", seo_description="
                + seo_description + ", menu_id=" + menu_id + ", created_at=" + created_at + ", thumb=" + thumb + ", page_view="
                + page_view + ", event=" + event + ", href=" + href + "]";
    }
    
}
