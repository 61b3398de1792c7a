// Stand-in for the Sobot customer-service SDK (obfuscated, not served by any registry): c() ends a
// chat session, which this build never starts, so it does nothing.
package com.sobot.chat;

import android.content.Context;

public class a_2 {

    public static void c(Context context) {
    }
}
