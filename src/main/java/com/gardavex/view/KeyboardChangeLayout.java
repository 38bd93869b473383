/*
 * Relative layout that guesses whether the soft keyboard is showing from height changes during
 * measurement. onMeasure compares the height it is offered with the height from the last layout.
 * It then calls onShow or onHide on the optional OnKeyboardListener before measuring normally.
 */
package com.gardavex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

public class KeyboardChangeLayout extends RelativeLayout {

    /**
     * Package-private and may stay null; in that case changes are only logged.
     */
    OnKeyboardListener mOnKeyboardListener;

    public KeyboardChangeLayout(Context context) {
        super(context);
    }

    public KeyboardChangeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardChangeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int proposedheight = View.MeasureSpec.getSize(heightMeasureSpec);
        // This is read before super.onMeasure, so getHeight still holds the height from the
        // previous layout. For example, 1800 offered against 1000 laid out calls onHide.
        int actualHeight = getHeight();
        // Shrinking below the current height is taken as the keyboard appearing and growing,
        // including the first measure from height 0, as it going away. A measure at the same
        // height reports nothing.
        if (actualHeight > proposedheight) {
            //当前为软键盘显示
            if (mOnKeyboardListener != null) {
                // Measurement can run more than once before a layout updates getHeight, so a
                // listener may receive the same onShow or onHide call repeatedly.
                mOnKeyboardListener.onShow();
            }
            Log.e("keyboard", "guess keyboard is shown");
        } else if (actualHeight < proposedheight) {
            if (mOnKeyboardListener != null) {
                mOnKeyboardListener.onHide();
            }
            Log.e("keyboard", "guess keyboard has been hidden");
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public OnKeyboardListener getOnKeyboardListener() {
        return mOnKeyboardListener;
    }

    public void setOnKeyboardListener(OnKeyboardListener onKeyboardListener) {
        this.mOnKeyboardListener = onKeyboardListener;
    }

    public interface OnKeyboardListener {
        void onShow();

        void onHide();
    }
}
