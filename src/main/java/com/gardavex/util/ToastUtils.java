/*
 * Holds one shared instance whose showToast uses the application context, a static toast that
 * takes the caller's context, and a message dialog in the QMUI_Dialog style whose single button
 * closes it.
 */
package com.gardavex.util;

import android.content.Context;
import android.widget.Toast;

import com.gardavex.MainApplication;
import com.gardavex.R;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

/**
 * Short messages: toasts, and a tip dialog with a title.
 */
public class ToastUtils {

    private static final ToastUtils INSTANCE = new ToastUtils();

    public static ToastUtils getInstance() {
        return INSTANCE;
    }

    public void showToast(String text) {
        // Works from any screen, but only after MainApplication.onCreate has stored the
        // application.
        Toast.makeText(MainApplication.getApplication(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showQMUIToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showTip(Context context, String title, String message) {
        new QMUIDialog.MessageDialogBuilder(context).setTitle(title).setMessage(message)
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // The only action, so every dialog ends here.
                        dialog.dismiss();
                    }
                }).create(R.style.QMUI_Dialog).show();
    }
}
