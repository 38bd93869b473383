/*
 * Stand-in for part of QMUI (com.qmuiteam.qmui), served only for androidx: only the members the
 * app calls.
 */
package com.qmuiteam.qmui.widget.dialog;

/**
 * A dialog button: its text, its look (prop) and what a click does.
 */
public class QMUIDialogAction {

    public static final int ACTION_PROP_POSITIVE = 0;
    public static final int ACTION_PROP_NEUTRAL = 1;
    public static final int ACTION_PROP_NEGATIVE = 2;

    final CharSequence mText;
    final int mProp;
    final ActionListener mListener;

    QMUIDialogAction(CharSequence text, int prop, ActionListener listener) {
        mText = text;
        mProp = prop;
        mListener = listener;
    }

    public interface ActionListener {
        void onClick(QMUIDialog dialog, int index);
    }
}
