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

    private final View mChild;
    private final FrameLayout.LayoutParams mParams;
    private int mUsableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChild = content.getChildAt(0);
        mParams = (FrameLayout.LayoutParams) mChild.getLayoutParams();
        mChild.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resize();
            }
        });
    }

    private void resize() {
        Rect visible = new Rect();
        mChild.getWindowVisibleDisplayFrame(visible);
        int usableHeight = visible.bottom;
        if (usableHeight != mUsableHeightPrevious) {
            int fullHeight = mChild.getRootView().getHeight();
            // A difference of over a quarter of the screen is the keyboard.
            mParams.height = fullHeight - usableHeight > fullHeight / 4 ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
            mChild.requestLayout();
            mUsableHeightPrevious = usableHeight;
        }
    }
}
