package com.mimetix.finance.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

public class MediaScanUtils {

    /**
     * Tells the media scanner about a saved file, so galleries show it.
     */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
