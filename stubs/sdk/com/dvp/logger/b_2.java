// Stand-in for an obfuscated logger (orhanobut Logger 1.x's shape; not served by any registry):
// a(tag) sets the tag Logger writes under; the other settings are accepted and ignored.
package com.dvp.logger;

public class b_2 {

    static String tag = "Logger";

    public static Settings a(String tag) {
        b_2.tag = tag;
        return new Settings();
    }

    public static void a(String message, Object... args) {
        Logger.d(message, args);
    }

    public static class Settings {

        public Settings a(int methodCount) {
            return this;
        }

        public Settings a() {
            return this;
        }

        public Settings a(a_2 level) {
            return this;
        }
    }
}
