/*
 * Stand-in for part of QMUI (com.qmuiteam.qmui), served only for androidx: only the members the
 * app calls.
 */
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet at the bottom of the screen with a row of items, each an icon over its text. A click
 * hands the item's view, tagged with the item's tag, to the listener.
 */
public class QMUIBottomSheet extends Dialog {

    public QMUIBottomSheet(Context context) {
        super(context);
    }

    public static class BottomGridSheetBuilder {

        public static final int FIRST_LINE = 0;

        private final Context mContext;
        private final LinearLayout mLine;
        private OnSheetItemClickListener mListener;

        public BottomGridSheetBuilder(Context context) {
            mContext = context;
            mLine = new LinearLayout(context);
            mLine.setBackgroundColor(Color.WHITE);
        }

        /**
         * This stub ignores the style argument and puts every item in one row, whereas QMUI's
         * builder puts FIRST_LINE and SECOND_LINE items in separate rows.
         */
        public BottomGridSheetBuilder addItem(int imageRes, CharSequence text, Object tag, int style) {
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            LinearLayout item = new LinearLayout(mContext);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad, pad, pad);
            item.setTag(tag);
            ImageView icon = new ImageView(mContext);
            icon.setImageResource(imageRes);
            item.addView(icon, new LinearLayout.LayoutParams(pad * 4, pad * 4));
            TextView label = new TextView(mContext);
            label.setText(text);
            label.setTextColor(Color.DKGRAY);
            item.addView(label);
            mLine.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            return this;
        }

        public BottomGridSheetBuilder setOnSheetItemClickListener(OnSheetItemClickListener listener) {
            mListener = listener;
            return this;
        }

        public QMUIBottomSheet build() {
            final QMUIBottomSheet sheet = new QMUIBottomSheet(mContext);
            for (int i = 0; i < mLine.getChildCount(); i++) {
                mLine.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onClick(sheet, v);
                        }
                    }
                });
            }
            sheet.setContentView(mLine);
            sheet.getWindow().setGravity(Gravity.BOTTOM);
            sheet.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return sheet;
        }

        public interface OnSheetItemClickListener {
            void onClick(QMUIBottomSheet dialog, View itemView);
        }
    }
}
