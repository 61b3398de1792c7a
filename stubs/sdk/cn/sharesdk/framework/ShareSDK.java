// Stand-in for ShareSDK (Mob's own repository, not reachable here): lists the platforms the app shows.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform[] getPlatformList() {
        return new Platform[]{new Platform(1, "SinaWeibo"), new Platform(7, "QQ"),
                new Platform(4, "Wechat"), new Platform(5, "WechatMoments")};
    }
}
