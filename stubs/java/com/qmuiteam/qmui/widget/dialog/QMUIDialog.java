/*
 * Stand-in for part of QMUI (com.qmuiteam.qmui), served only for androidx: only the members the
 * app calls.
 */
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog with a title, a message and a row of action buttons.
 */
public class QMUIDialog extends Dialog {

    public QMUIDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class MessageDialogBuilder {

        private final Context mContext;
        private String mTitle;
        private CharSequence mMessage;
        private final List<QMUIDialogAction> mActions = new ArrayList<>();

        public MessageDialogBuilder(Context context) {
            mContext = context;
        }

        public MessageDialogBuilder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public MessageDialogBuilder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public MessageDialogBuilder addAction(int iconRes, CharSequence text, int prop,
                                              QMUIDialogAction.ActionListener listener) {
            // iconRes is ignored in this stub, so the button shows only text, unlike QMUI, which
            // can show an icon on the action button.
            mActions.add(new QMUIDialogAction(text, prop, listener));
            return this;
        }

        public MessageDialogBuilder addAction(CharSequence text, QMUIDialogAction.ActionListener listener) {
            return addAction(0, text, QMUIDialogAction.ACTION_PROP_POSITIVE, listener);
        }

        /**
         * This stub builds a plain layout with fixed white, black, gray, red and blue colours,
         * unlike QMUI, which builds the dialog from its own themed layout and skin.
         */
        public QMUIDialog create(int style) {
            final QMUIDialog dialog = new QMUIDialog(mContext, style);
            int pad = (int) (20 * mContext.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad / 2);
            root.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            TextView title = new TextView(mContext);
            title.setText(mTitle);
            title.setTextSize(18);
            title.setTextColor(Color.BLACK);
            root.addView(title);
            TextView message = new TextView(mContext);
            message.setText(mMessage);
            message.setTextColor(Color.DKGRAY);
            message.setPadding(0, pad / 2, 0, pad / 2);
            ScrollView scroll = new ScrollView(mContext);
            scroll.addView(message);
            root.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1));
            LinearLayout buttons = new LinearLayout(mContext);
            buttons.setGravity(Gravity.END);
            for (int i = 0; i < mActions.size(); i++) {
                final QMUIDialogAction action = mActions.get(i);
                final int index = i;
                Button button = new Button(mContext);
                button.setText(action.mText);
                button.setTextColor(action.mProp == QMUIDialogAction.ACTION_PROP_NEGATIVE ? Color.rgb(0xD3, 0x2F, 0x2F)
                        : Color.rgb(0x1E, 0x88, 0xE5));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (action.mListener != null) {
                            action.mListener.onClick(dialog, index);
                        }
                    }
                });
                buttons.addView(button);
            }
            root.addView(buttons);
            dialog.setContentView(root);
            return dialog;
        }
    }
}
