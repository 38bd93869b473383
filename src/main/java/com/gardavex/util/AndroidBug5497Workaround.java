package com.gardavex.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In full screen the window does not resize for the keyboard. This sizes the content to the part
 * of the window that stays visible, so the keyboard does not cover the page.
 */
public class AndroidBug5497Workaround {

    private final FrameLayout mContent;
    private int mUsableHeightPrevious;

    /**
     * No reference is kept: the layout listener holds the instance for the content view's life.
     * Call it after setContentView, since resize reads child 0.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        mContent = activity.findViewById(android.R.id.content);
        mContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resize();
            }
        });
    }

    /**
     * Sizes the content's child as it is now (a drawer may have wrapped the layout since).
     */
    private void resize() {
        View child = mContent.getChildAt(0);
        if (child == null) {
            return;
        }
        Rect visible = new Rect();
        child.getWindowVisibleDisplayFrame(visible);
        // The visible bottom edge, not the visible height, is used as the usable height. E.g. with
        // a root 1920 px high and a bottom of 1100, the gap of 820 exceeds 480, so the child gets
        // 1100.
        int usableHeight = visible.bottom;
        // Only a change triggers a layout. requestLayout fires another global layout, which then
        // finds the height unchanged.
        if (usableHeight != mUsableHeightPrevious) {
            int fullHeight = child.getRootView().getHeight();
            // A difference of over a quarter of the screen is the keyboard.
            child.getLayoutParams().height = fullHeight - usableHeight > fullHeight / 4 ? usableHeight
                    : ViewGroup.LayoutParams.MATCH_PARENT;
            child.requestLayout();
            mUsableHeightPrevious = usableHeight;
        }
    }
}
