package com.gardavex.util;

import android.graphics.PorterDuff;
import android.widget.ImageView;

public class ImageUtil {

    /**
     * Paints the image's shape in one colour, keeping its transparency.
     */
    public static void setImageColor(ImageView imageView, int color) {
        // The filter stays on the view, so images set into it later are tinted too.
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
