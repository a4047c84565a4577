package com.bririvio.saludostodoslosdias;

import android.content.Context;

public final class GalleryLayoutHelper {

    private GalleryLayoutHelper() {
    }

    // A non-negative id of the app the screen belongs to, so never the screens' "unset" -1.
    public static int getSessionId(Context context) {
        return context.getPackageName().hashCode() & Integer.MAX_VALUE;
    }
}
