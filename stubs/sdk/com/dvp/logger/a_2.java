// Stand-in for an obfuscated logger (orhanobut Logger 1.x's LogLevel; not served by any registry).
package com.dvp.logger;

public enum a_2 {
    FULL
}
