/*
 * Holds small helpers: status bar tinting from the global ConfigModel, opening a URL in an
 * external app, building a device identifier, parsing a timestamp into epoch milliseconds, and a
 * blank-string test. getDeviceId tries its sources in a fixed order and prefixes the value with
 * the source's name, so values from different sources stay distinguishable.
 */
package com.gardavex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.gardavex.MainApplication;
import com.gardavex.model.ConfigModel;
import com.githang.statusbar.StatusBarCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class CommonUtils {

    /**
     * These values match the text color modes in setStatusBarColor: mode 1 passes true and mode 0
     * passes false as StatusBarCompat's third argument.
     */
    public static final int STATUS_BAR_BLACK_COLOR = 1;
    public static final int STATUS_BAR_WHITE_COLOR = 0;

    // 修改状态栏颜色
    public static void setStatusBarColor(Activity activity) {
        ConfigModel configModel = MainApplication.getConfigModel();
        if (configModel != null && !TextUtils.isEmpty(configModel.getStatusBarColor()) && !TextUtils.isEmpty(
                configModel.getStatusBarColor())) {
            // Any other text color mode leaves the status bar unchanged. Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse.
            switch (configModel.getStatusBarTextColorMode()) {
                case 0:
                    StatusBarCompat.setStatusBarColor(activity, Color.parseColor(configModel.getStatusBarColor()),
                            false);
                    break;
                case 1:
                    StatusBarCompat.setStatusBarColor(activity, Color.parseColor(configModel.getStatusBarColor()), true);
                    break;
            }
        }
    }

    public static void openByExtenalBrowser(Context context, String url) {
        // No new-task flag is added, so the caller passes an Activity context. A URI that no app
        // handles makes startActivity throw ActivityNotFoundException.
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(it);
    }

    /**
     * Returns "wifi" plus the MAC if available, otherwise "imei" plus the IMEI, otherwise "sn"
     * plus the SIM serial, otherwise an empty string. An exception from any source, such as a
     * missing permission, is logged and the next source is tried.
     */
    public static String getDeviceId(Context context) {
        StringBuilder deviceId = new StringBuilder();
        //wifi地址作为唯一标识
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        try {
            String wifiMac = wifiManager.getConnectionInfo().getMacAddress();
            if (!isStrEmpty(wifiMac)) {
                deviceId.append("wifi");
                deviceId.append(wifiMac);
                return deviceId.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //imei
        TelephonyManager tm = (TelephonyManager) MainApplication.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (TextUtils.isEmpty(deviceId)) {
            try {
                String imei = tm.getDeviceId();
                if (!isStrEmpty(imei)) {
                    deviceId.append("imei");
                    deviceId.append(imei);
                    return deviceId.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //序列号（sn）
        if (TextUtils.isEmpty(deviceId)) {
            try {
                String sn = tm.getSimSerialNumber();
                if (!isStrEmpty(sn)) {
                    deviceId.append("sn");
                    deviceId.append(sn);
                    return deviceId.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return deviceId.toString();
    }

    /**
     * Parses in the device's default time zone and locale. An unparseable string returns 0, and a
     * null time throws NullPointerException from parse, which is not caught here.
     */
    public static long getMilliSecond(String time) {
        // A fresh formatter per call means concurrent callers never share a SimpleDateFormat,
        // which is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long millionSeconds = 0;
        try {
            millionSeconds = format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millionSeconds;
    }

    /**
     * Whitespace-only strings count as empty; for example, "  " returns true.
     */
    public static boolean isStrEmpty(String str) {
        return str == null || str.trim().equals("");
    }


}
