package com.bririvio.saludostodoslosdias;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded image into its view, unless the view was bound to another asset meanwhile: the
 * view's tag names the asset it waits for.
 */
public class ThumbnailCallback {

    private final ImageView view;
    private final String assetPath;

    public ThumbnailCallback(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    public void onLoaded(BitmapDrawable drawable) {
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
