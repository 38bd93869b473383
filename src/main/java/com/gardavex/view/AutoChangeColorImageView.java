/*
 * Image view that tints its drawable with one color while pressed and another when released. A
 * touch listener installed at construction reloads mResourceId and passes a color parsed from
 * mPressedColor or mNormalColor to ImageUtil.setImageColor. For this reason, setResourceId,
 * setNormalColor and setPressedColor must all be called before the first touch.
 */
package com.gardavex.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gardavex.util.ImageUtil;

public class AutoChangeColorImageView extends AppCompatImageView {

    /**
     * Both color strings must be in a form Color.parseColor accepts, such as #RRGGBB. A null or
     * malformed value throws when the view is touched.
     */
    private String mNormalColor;
    private String mPressedColor;
    /**
     * Drawable resource that is reloaded before each tint on press and release. It stays 0 until
     * setResourceId is called.
     */
    private int mResourceId;

    public AutoChangeColorImageView(Context context) {
        this(context, null);
    }

    public AutoChangeColorImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoChangeColorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AutoChangeColorImageView imageView = (AutoChangeColorImageView) v;
                // Only DOWN, UP and CANCEL change the tint. MOVE events leave the pressed color in
                // place even while the finger slides off the view.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:// 按下事件
                        imageView.setImageResource(mResourceId);
                        ImageUtil.setImageColor(imageView, Color.parseColor(getPressedColor()));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:// 抬起事件
                        imageView.setImageResource(mResourceId);
                        ImageUtil.setImageColor(imageView, Color.parseColor(getNormalColor()));
                        break;
                }
                // Handing the event to the view's own onTouchEvent keeps normal click and press
                // handling, and its result becomes this listener's return value.
                return AutoChangeColorImageView.super.onTouchEvent(event);
            }
        });
    }

    public int getResourceId() {
        return mResourceId;
    }

    public void setResourceId(int resourceId) {
        mResourceId = resourceId;
    }

    public String getNormalColor() {
        return mNormalColor;
    }

    public void setNormalColor(String normalColor) {
        mNormalColor = normalColor;
    }

    public String getPressedColor() {
        return mPressedColor;
    }

    public void setPressedColor(String pressedColor) {
        mPressedColor = pressedColor;
    }
}
