/*
 * Wraps one private SharedPreferences file that holds a flag recording whether device info has
 * been uploaded. The flag reads false until it is set. setIsUploadInfo writes synchronously with
 * commit and returns whether the write succeeded, while clearAll removes every key asynchronously
 * with apply.
 */
package com.gardavex.sharepref;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

public class SharedPrefManager {

    private static final String IS_UPLOAD_DEVICES_INFO = "is_upload_devices_info";
    private static final int SHARED_MODE = Context.MODE_PRIVATE;
    private static final String SHARED_NAME = "dafuvip_sharepref";

    private Context context;
    private SharedPreferences sharedPreferences;

    public SharedPrefManager(Context context) {
        // The application context is stored so the field does not hold an Activity; clearAll
        // reopens the same file through it.
        this.context = context.getApplicationContext();
        this.sharedPreferences = context.getSharedPreferences(SHARED_NAME, SHARED_MODE);
    }

    @Nullable
    public boolean getIsUploadInfo() {
        return sharedPreferences.getBoolean(IS_UPLOAD_DEVICES_INFO, false);
    }

    public boolean setIsUploadInfo(boolean isUploadInfo) {
        return sharedPreferences.edit().putBoolean(IS_UPLOAD_DEVICES_INFO, isUploadInfo).commit();
    }

    public void clearAll() {
        context.getSharedPreferences(SHARED_NAME, SHARED_MODE).edit().clear().apply();
    }

}
