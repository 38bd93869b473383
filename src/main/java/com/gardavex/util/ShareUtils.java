/*
 * Shows sharing choices for a web page given as title, content and URL. share picks the route from
 * ShareType and defaults to SYSTEM when it is null. SYSTEM opens the platform chooser with plain
 * text. APP and ALL open a bottom grid sheet whose items hand one ShareParamWebPage to BiliShare
 * for the WEIXIN or WEIXIN_MONMENT target, and ALL adds a third item that falls back to the
 * chooser. Failures that BiliShare reports are shown by showErrorMessage as a dialog whose copy
 * action puts the error code on the clipboard.
 */
package com.gardavex.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bilibili.socialize.share.core.BiliShare;
import com.bilibili.socialize.share.core.SocializeListeners;
import com.bilibili.socialize.share.core.SocializeMedia;
import com.bilibili.socialize.share.core.shareparam.ShareParamWebPage;
import com.gardavex.R;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

public class ShareUtils {

    /**
     * Share routes accepted by share. The switch there matches on the constant itself, so the int
     * from value() plays no part in routing.
     */
    public enum ShareType {
        SYSTEM(0),
        APP(1),
        ALL(2);

        private int mValue;

        ShareType(int value) {
            this.mValue = value;
        }

        public int value() {
            return mValue;
        }
    }

    /**
     * context must be an Activity because every route either starts an activity or shows a dialog
     * from it. content reaches only the sheet routes; the SYSTEM route sends just title and
     * targetUrl.
     */
    public static void share(final Activity context, final String title, final String content, final String targetUrl,
                             ShareType shareType) {
        if (shareType == null) {
            shareType = ShareType.SYSTEM;
        }

        switch (shareType) {
            case SYSTEM:
                systemShare(context, title, targetUrl);
                break;
            case APP:
                shareAll(context, title, content, targetUrl, false);
                break;
            case ALL:
                shareAll(context, title, content, targetUrl, true);
                break;
            default:
                break;
        }
    }

    /**
     * The web-page params and the listener are built once, so every sheet item shares them. Of the
     * listener callbacks, only onError does anything; the others are empty.
     */
    private static void shareAll(final Activity context, final String title, final String content, final String targetUrl,
                                 boolean isNeedSystemShare) {
        final ShareParamWebPage params = new ShareParamWebPage(title, content, targetUrl);
        final SocializeListeners.ShareListener listener = new SocializeListeners.ShareListener() {
            @Override
            public void onStart(SocializeMedia type) {

            }

            @Override
            public void onProgress(SocializeMedia type, String progressDesc) {

            }

            @Override
            public void onSuccess(SocializeMedia type, int code) {

            }

            @Override
            public void onError(SocializeMedia type, int code, Throwable error) {
                showErrorMessage(context, code, error);
            }

            @Override
            public void onCancel(SocializeMedia type) {

            }
        };

        QMUIBottomSheet.BottomGridSheetBuilder builder = new QMUIBottomSheet.BottomGridSheetBuilder(context);
        // The third addItem argument is the tag that the click listener reads back. The values 0,
        // 1 and 2 here must stay in step with the switch cases below.
        builder.addItem(R.drawable.share_friend, "分享到微信", 0, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
                .addItem(R.drawable.share_moment, "分享到朋友圈", 1, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE);

        if (isNeedSystemShare) {
            builder.addItem(R.drawable.share_other, "分享到其它应用", 2, QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE);
        }

        builder.setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(QMUIBottomSheet dialog, View itemView) {
                // The sheet is dismissed on every tap, including a tap whose tag is unknown; such
                // a tap then does nothing else.
                dialog.dismiss();
                // getTag returns an Object, and this cast unboxes it to an int. An item without an
                // Integer tag would fail at this point.
                int tag = (int) itemView.getTag();
                switch (tag) {
                    case 0:
                        BiliShare.global().share(context, SocializeMedia.WEIXIN, params, listener);
                        break;
                    case 1:
                        BiliShare.global().share(context, SocializeMedia.WEIXIN_MONMENT, params, listener);
                        break;
                    case 2:
                        systemShare(context, title, targetUrl);
                        break;
                    default:
                        break;
                }
            }
        }).build().show();
    }

    /**
     * Sends the title followed directly by targetUrl, with no separator, as the EXTRA_TEXT of a
     * text/plain ACTION_SEND. The intent is wrapped in a chooser titled by R.string.share_to. Any
     * exception, for example from startActivity, is only printed, so the caller gets no sign of
     * failure.
     */
    private static void systemShare(Activity context, String title, String targetUrl) {
        try {
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);

            intent.putExtra(Intent.EXTRA_TEXT, title + targetUrl);
            intent.setType("text/plain");
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_to)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The message lists the code, a fixed reason text and the value of context.getPackageName().
     */
    public static void showErrorMessage(final Context context, int code, Throwable error) {
        final String text = "错误码：" + code;
        new QMUIDialog.MessageDialogBuilder(context)
                .setTitle("分享失败")
                .setMessage(text + "\n" + "原因：" + "微信后台应用签名和包名不匹配。" + "\n" + "应用包名：" + context.getPackageName())
                .addAction(0, "点击复制", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (null != clipboard) {
                            // Only the first line, the error-code label with its number, is
                            // copied; the reason and the package name are not. If the clipboard
                            // service is null, nothing is copied and no toast appears, but the
                            // dialog still closes.
                            clipboard.setText(text.trim());
                            ToastUtils.getInstance().showToast("复制成功");
                        }
                        dialog.dismiss();
                    }
                })
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog)
                .show();
    }
}
