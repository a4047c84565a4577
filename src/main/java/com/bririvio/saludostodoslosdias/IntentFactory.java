package com.bririvio.saludostodoslosdias;

import android.net.Uri;

public final class IntentFactory {

    private IntentFactory() {
    }

    /**
     * The data of the intent that a link starts: the link as given. The number that the screens
     * pass with it is not read here.
     */
    public static Uri createUri(Uri uri, int option) {
        return uri;
    }

    // The link handed to the browser when links open outside the app.
    public static Uri sanitize(Uri uri) {
        return uri.normalizeScheme();
    }
}
