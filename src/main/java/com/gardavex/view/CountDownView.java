/*
 * startCountDown sets mLeft one above the configured seconds and runs mTick at once. Each tick
 * decrements, shows the remaining count and reposts itself a second later until the count reaches
 * zero, then notifies the listener. For 3 seconds: 4 becomes 3 at once, then 2 and 1 follow a
 * second apart, and the listener fires about three seconds after start.
 */
package com.gardavex.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * The splash's skip button: counts whole seconds down as "跳过 N" and tells its listener when it
 * reaches zero.
 */
public class CountDownView extends AppCompatTextView {

    private int mCountdownTime;
    private int mLeft;
    private OnCountDownFinishListener mListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mLeft--;
            // With zero or negative seconds the first, immediate tick already takes the else
            // branch, so the listener fires at once and no count is shown.
            if (mLeft > 0) {
                showLeft();
                postDelayed(this, 1000);
            } else if (mListener != null) {
                mListener.countDownFinished();
            }
        }
    };

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = DisplayUtil.dp2px(10);
        setPadding(pad, pad / 2, pad, pad / 2);
        setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x99000000);
        background.setCornerRadius(DisplayUtil.dp2px(16));
        setBackgroundDrawable(background);
    }

    public void setCountdownTime(int seconds) {
        mCountdownTime = seconds;
    }

    public void setCountdownColor(int color) {
        setTextColor(color);
    }

    public void setAddCountDownListener(OnCountDownFinishListener listener) {
        mListener = listener;
    }

    public void startCountDown() {
        // Drops a pending tick so a restart never runs two chains.
        removeCallbacks(mTick);
        mLeft = mCountdownTime + 1;
        mTick.run();
    }

    private void showLeft() {
        setText("跳过 " + mLeft);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the chain when the view leaves the window, so the listener isn't called
        // afterwards.
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }

    public interface OnCountDownFinishListener {
        void countDownFinished();
    }
}
