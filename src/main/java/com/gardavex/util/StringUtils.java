/*
 * Loads the app's raw config resource as one string and decodes it from Base64 when it does not
 * look like JSON.
 */
package com.gardavex.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.gardavex.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 字符工具类
 */
public class StringUtils {
    /**
     * 日志标签
     */
    private static final String TAG = "StringUtils";
    /**
     * UTF-8编码
     */
    public static final String UTF_8 = "UTF-8";

    public static String getConfigContent(Context context) {
        String strJson = "";
        InputStream is;
        try {
            is = context.getResources().openRawResource(R.raw.config);

            InputStreamReader isr = new InputStreamReader(is, UTF_8);
            BufferedReader brs = new BufferedReader(isr);
            String line;
            // readLine drops line terminators, so the lines are joined with nothing between them.
            // A JSON file therefore loses its newlines, and a Base64 file becomes one unbroken
            // block for decoding.
            while ((line = brs.readLine()) != null) {
                strJson += line;
            }

            brs.close();
            isr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 非JSON内容视为Base64编码
        if (!TextUtils.isEmpty(strJson) && !strJson.startsWith("{")) {
            // A body that starts with whitespace before the brace also takes this branch.
            // Base64.decode throws IllegalArgumentException on bad input, and this is not caught
            // here. The decoded bytes become a String in the platform default charset.
            strJson = new String(Base64.decode(strJson.getBytes(), Base64.DEFAULT));
        }
        return strJson;
    }
}
