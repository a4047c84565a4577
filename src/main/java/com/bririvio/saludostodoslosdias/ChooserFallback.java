package com.bririvio.saludostodoslosdias;

import android.content.Context;
import android.content.Intent;

/**
 * A wallpaper chooser of the app's own, used where the system "Set as" chooser is missing. None
 * ships with this app, so the screen falls back to WallpaperManager.
 */
public final class ChooserFallback {

    private ChooserFallback() {
    }

    public static boolean forcesChooser() {
        return false;
    }

    public static boolean isAvailable() {
        return false;
    }

    public static void open(Context context) {
        context.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
