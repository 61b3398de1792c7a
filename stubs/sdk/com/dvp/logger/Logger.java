// Stand-in for the com.dvp.logger debug logger (not served by any registry): writes to android.util.Log.
package com.dvp.logger;

import android.util.Log;

public class Logger {

    public static void log(String message, Object... args) {
        Log.d(b_2.tag, format(message, args));
    }

    public static void d(String message, Object... args) {
        Log.d(b_2.tag, format(message, args));
    }

    public static void i(String message, Object... args) {
        Log.i(b_2.tag, format(message, args));
    }

    private static String format(String message, Object... args) {
        return args.length == 0 ? message : String.format(message, args);
    }
}
