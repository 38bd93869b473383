/*
 * Provides debug helpers. isDebug reports debug mode when a file named debug exists inside a debug
 * folder on external storage. showDebugInfo shows the configuration content in a dialog that can
 * copy it to the clipboard. From Android M on, the marker file is checked only when
 * checkPermission reports the camera permission granted; otherwise isDebug returns false.
 */
package com.gardavex.util;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.gardavex.R;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.io.File;

public class DebugUtils {

    private static final String TAG = "DebugUtils";

    public static boolean isDebug(Activity activity) {
        String path = null;
        boolean exists = false;
        if (checkPermission(activity)) {
            // For example, with external storage at /storage/emulated/0 the marker file is
            // /storage/emulated/0/debug/debug.
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "debug" + File
                    .separator + "debug";
            File file = new File(path);
            exists = file.exists();
        }
        // The logged path is null when the permission check fails.
        Log.d(TAG, "isDebug: " + path + " exists: " + exists);
        return exists;
    }

    private static boolean checkPermission(Activity activity) {
        // Before API 23 permissions are granted at install time, so the check is skipped and true
        // is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{Manifest.permission.CAMERA};

            int ret = ContextCompat.checkSelfPermission(activity, mPermissionList[0]);
            return ret == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }


    public static void showDebugInfo(final Context context) {
        try {
            final String config = StringUtils.getConfigContent(context);
            // Each comma-separated entry becomes its own paragraph; for example, "a,b" shows "a",
            // a blank line, "b", a blank line.
            String[] temp = config.split(",");
            String result = "";
            for (int i = 0; i < temp.length; i++) {
                result = result + temp[i] + "\n\n";
            }
            new QMUIDialog.MessageDialogBuilder(context).setTitle("配置文件").setMessage(result).
                    addAction(0, "点击复制", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            ClipboardManager cm = (ClipboardManager) context.getSystemService(
                                    Context.CLIPBOARD_SERVICE);
                            if (cm != null) {
                                // The raw config string is copied, not the reformatted dialog
                                // text.
                                cm.setText(config);
                                ToastUtils.getInstance().showToast("复制成功");
                            }
                            dialog.dismiss();
                        }
                    }).addAction("取消", new QMUIDialogAction.ActionListener() {
                @Override
                public void onClick(QMUIDialog dialog, int index) {
                    dialog.dismiss();
                }
            }).create(R.style.QMUI_Dialog).show();
        } catch (Exception e) {
            // Any failure while reading the config or building the dialog is logged, and no dialog
            // appears.
            e.printStackTrace();
        }
    }

}
