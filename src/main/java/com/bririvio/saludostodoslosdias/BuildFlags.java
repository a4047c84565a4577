package com.bririvio.saludostodoslosdias;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class BuildFlags {

    static final String NAVIGATION_PAGE = "com.bririvio.saludostodoslosdias.NAVIGATION_PAGE";

    private BuildFlags() {
    }

    public static boolean isWallpaperDisabled() {
        return false;
    }

    /**
     * Opens an app link, andromo://<Screen>[/<page>]: the screen named by the host, on the page
     * of its asset folder given by the path. False when no screen of the app has that name.
     */
    public static boolean tryOpen(AndromoActivity activity, Uri uri) {
        for (String screen : activity.getActivityClasses()) {
            if (screen.equalsIgnoreCase(uri.getHost())) {
                Intent intent = new Intent();
                intent.setClassName(activity, activity.getPackageName() + "." + screen);
                String page = uri.getPath();
                if (page != null && !page.equals("") && !page.equals("/")) {
                    intent.putExtra(NAVIGATION_PAGE, page);
                }
                ActivityLauncher.start(activity, intent);
                return true;
            }
        }
        return false;
    }

    // The intent for an sms: or smsto: link (scheme), which the messaging app takes.
    public static Intent buildIntent(Uri uri, String scheme) {
        return new Intent(Intent.ACTION_SENDTO, uri);
    }

    // Throws ActivityNotFoundException when no app views the URL.
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
