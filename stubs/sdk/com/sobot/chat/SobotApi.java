// Stand-in for the Sobot customer-service SDK (not served by any registry): exitSobotChat() ends a
// chat session, which this build never starts, so it does nothing.
package com.sobot.chat;

import android.content.Context;

public class SobotApi {

    public static void exitSobotChat(Context context) {
    }
}
