/*
 * Builds a device identifier by trying the IMEI first, then the SIM serial number, and finally a
 * random UUID. The IMEI and UUID forms are tagged with a prefix. A UUID result differs on every
 * call, so a caller that needs a stable id must store the first result, as TokenUtils.ensureUdid
 * does.
 */
package com.mimetix.finance.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceIdUtils {

    /**
     * <p>Android 设备唯一标识: deviceId</p>
     * <p>
     * 依次尝试 IMEI、SIM 卡序列号，都取不到时使用随机 UUID。
     * </p>
     * <p>
     * 需要权限：android.permission.READ_PHONE_STATE
     * </p>
     */
    public static String generateDeviceId(Context context) {

        StringBuilder deviceId = new StringBuilder();
        deviceId.append("");

        // IMEI（imei）
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        // Any exception is swallowed, such as a SecurityException without the phone-state
        // permission, or a NullPointerException from a null TelephonyManager. In that case imei
        // stays empty and the next source is tried.
        try {
            imei = tm.getDeviceId();
        } catch (Exception e) {
            //防异常处理
        }
        if (!TextUtils.isEmpty(imei)) {
            deviceId.append("_imei_").append(imei);
        } else {

            String iccid = "";
            try {
                iccid = tm.getSimSerialNumber();
            } catch (Exception e) {
                //防异常处理
            }
            if (!TextUtils.isEmpty(iccid)) {
                deviceId.append("").append(iccid);
            } else {
                // 如果上面都没有， 则生成一个id：随机码
                String uuid = "";
                // Reached only when neither an IMEI nor a SIM serial is available.
                uuid = UUID.randomUUID().toString();
                deviceId.append("_uuid_").append(uuid);
            }
        }

        return deviceId.toString();
    }
}
