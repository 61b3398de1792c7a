/*
 * Posts a runnable to run on the view's next animation frame using View.postOnAnimation.
 */
package com.mimetix.finance.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(value = 16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }
}
