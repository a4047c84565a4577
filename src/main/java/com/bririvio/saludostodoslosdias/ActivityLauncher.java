/*
 * Starts an activity from the given screen; BuildFlags.tryOpen sends the intents for its app links
 * through here.
 */
package com.bririvio.saludostodoslosdias;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
