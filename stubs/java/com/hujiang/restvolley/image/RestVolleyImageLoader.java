/*
 * Stand-in for part of RestVolley (com.hujiang.restvolley): only the members the app calls.
 */
package com.hujiang.restvolley.image;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Shows an app drawable named as drawable://id, decoded at a reduced size so that a large image
 * still fits in memory.
 */
public class RestVolleyImageLoader {

    private static final String DRAWABLE = "drawable://";
    private static RestVolleyImageLoader sInstance;

    private final Context mContext;

    private RestVolleyImageLoader(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized RestVolleyImageLoader instance(Context context) {
        if (sInstance == null) {
            sInstance = new RestVolleyImageLoader(context);
        }
        return sInstance;
    }

    public void displayImage(String uri, ImageView imageView) {
        // The library also loads network and file URIs; this stub throws for any other kind.
        if (uri == null || !uri.startsWith(DRAWABLE)) {
            throw new IllegalArgumentException("unsupported image uri: " + uri);
        }
        int id = Integer.parseInt(uri.substring(DRAWABLE.length()));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(mContext.getResources(), id, options);
        int screen = Math.max(mContext.getResources().getDisplayMetrics().widthPixels,
                mContext.getResources().getDisplayMetrics().heightPixels);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= screen) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        imageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), id, options));
    }
}
