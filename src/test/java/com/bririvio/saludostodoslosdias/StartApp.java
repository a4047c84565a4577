/*
 * Launches the app's launcher activity under Robolectric and prints its action bar title, the web
 * view's last loaded page and the whole view tree. The test asks the package manager for the
 * launch intent and loads the activity class it names. It then drives that class through setup,
 * makes it visible and drains the main looper so queued work has run before anything is read.
 * print walks the decor view depth first, writing one line per view.
 */
package com.bririvio.saludostodoslosdias;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does: the activity that the manifest marks MAIN/LAUNCHER, found through
 * the package manager, made visible; then prints what it shows. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // getLaunchIntentForPackage resolves the activity declared MAIN/LAUNCHER; with no such
        // activity it returns null and the next line fails.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        // Running the tasks posted during setup lets the printed title, page and layout reflect
        // them.
        ShadowLooper.idleMainLooper();

        System.out.println("Launcher: " + launcher.getName());
        // The cast requires the launcher to be an AppCompatActivity with a support action bar;
        // otherwise the test fails here.
        System.out.println("Title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        WebView webView = activity.findViewById(R.id.webView1);
        // Only a layout holding webView1 prints a Page line.
        if (webView != null) {
            System.out.println("Page: " + shadowOf(webView).getLastLoadedUrl());
        }
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view with an id shows its resource entry name, such as " #webView1"; a view without
        // one shows nothing.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Bounds print as left,top relative to the parent, then width x height, for example "[0,56
        // 480x744]"; an invisible or gone view gets " hidden".
        System.out.println(indent + view.getClass().getSimpleName() + id + text + " [" + view.getLeft() + "," + view.getTop()
                + " " + view.getWidth() + "x" + view.getHeight() + "]" + (view.getVisibility() == View.VISIBLE ? "" : " hidden"));
        if (view instanceof ViewGroup) {
            // Each level of nesting adds two spaces of indent, so a grandchild of the decor view
            // starts with four spaces.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
