/*
 * Declares a callback that receives horizontal and vertical scroll amounts as dx and dy.
 */
package com.gardavex.view;

public interface OnScrollChangedCallback {
    void onScroll(int dx, int dy);
}
