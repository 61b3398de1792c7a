// Stand-in for ShareSDK's OnekeyShare (Mob's own repository, not reachable here): share UI theme.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
