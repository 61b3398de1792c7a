// Stand-in for ShareSDK's OnekeyShare (Mob's own repository, not reachable here): show() reports
// what would be shared as one line on standard output instead of sending it.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * Only the platform, title, title URL, text, image and URL setters keep their values, for show();
 * the silent, theme, dialog, SSO, comment and custom logo calls do nothing here.
 */
public class OnekeyShare {

    private String platform;
    private String title;
    private String titleUrl;
    private String text;
    private String imagePath;
    private String imageUrl;
    private String url;

    public void setSilent(boolean silent) {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTheme(OnekeyShareTheme theme) {
    }

    public void setDialogMode() {
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
    }

    public void show(Context context) {
        System.out.println("SHARE platform=" + value(platform) + " title=" + value(title)
                + " text=" + value(text) + " url=" + value(url != null ? url : titleUrl)
                + " image=" + value(imagePath != null ? imagePath : imageUrl));
    }

    private static String value(String s) {
        return s == null ? "" : s.replace('\n', ' ');
    }
}
