package com.bririvio.saludostodoslosdias;

import android.net.Uri;

public final class UriUtils {

    private UriUtils() {
    }

    // A link to one of the app's own screens: andromo://<Screen>[/<page>].
    public static boolean isAppLink(Uri uri) {
        return "andromo".equals(uri.getScheme());
    }

    public static boolean isHttpUri(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    public static String getDisplayUrl(Uri uri) {
        return uri.toString();
    }

    public static String quote(String text) {
        return "\"" + text + "\"";
    }

    // The tel: Uri of the number that a tel: link dials.
    public static Uri getTelUri(Uri uri) {
        return Uri.fromParts("tel", uri.getSchemeSpecificPart(), null);
    }
}
