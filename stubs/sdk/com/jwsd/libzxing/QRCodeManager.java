// Stand-in for the jwsd libzxing QR helper (not served by any registry): encodes with zxing core.
package com.jwsd.libzxing;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class QRCodeManager {

    private static final QRCodeManager INSTANCE = new QRCodeManager();

    public static QRCodeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns a QR code of content as a w x h bitmap, or null if it cannot be encoded.
     */
    public Bitmap createQRCode(String content, int w, int h) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, w, h);
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return null;
        }
    }
}
