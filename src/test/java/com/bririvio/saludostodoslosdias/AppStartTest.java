/*
 * Drives the app under Robolectric the way a user would. It starts the launcher from the package
 * manager's launch intent and follows andromo links by handing them to each screen's
 * WebViewClient. It then starts whatever activity that screen recorded as next. Each activity goes
 * through setup and is made visible, and the main looper is idled before the checks on title,
 * loaded page and photo.
 */
package com.bririvio.saludostodoslosdias;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The app from its start: the launcher, and each screen that the app's own links and taps open. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().visible().get();
        // Runs work posted during startup, such as callbacks sent to the main handler, before the
        // caller inspects the screen.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Activity launch() throws ClassNotFoundException {
        return start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** Follows a link of the screen's page as the WebView hands it to the screen. */
    static Activity follow(Activity from, String link) throws ClassNotFoundException {
        WebView webView = from.findViewById(R.id.webView1);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
        // The screen's link handling starts the next activity, and the shadow keeps that intent so
        // the test can start it in turn.
        return start(shadowOf(from).getNextStartedActivity());
    }

    static String page(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    private static CharSequence title(Activity screen) {
        return ((AppCompatActivity) screen).getSupportActionBar().getTitle();
    }

    @Test
    public void launcherShowsItsPage() throws Exception {
        Activity launcher = launch();
        assertEquals(Html161167.class, launcher.getClass());
        assertEquals("Saludos", title(launcher));
        assertEquals("file:///android_asset/Html161167/index.html", page(launcher));
    }

    @Test
    public void launcherLinksOpenTheOtherPages() throws Exception {
        Activity second = follow(launch(), "andromo://Html161168");
        assertEquals("Buenos dias", title(second));
        assertEquals("file:///android_asset/Html161168/index.html", page(second));
        Activity third = follow(second, "andromo://Html161169/index.html");
        assertEquals("Buenas noches", title(third));
        assertEquals("file:///android_asset/Html161169/index.html", page(third));
    }

    @Test
    public void photoIndexOpensAndATapShowsThePhoto() throws Exception {
        Activity index = follow(launch(), "andromo://Gallery225278");
        assertEquals("Fotos", title(index));
        RecyclerView grid = index.findViewById(R.id.recycler);
        assertEquals(3, grid.getChildCount());

        grid.getChildAt(1).performClick();
        Intent tap = shadowOf(index).getNextStartedActivity();
        // Tapping the second cell passes position 1; the default of -1 would show that the extra
        // was missing.
        assertEquals(1, tap.getIntExtra("index_position", -1));
        Activity detail = start(tap);
        assertEquals(Gallery225278_Content.class, detail.getClass());
        ImageView photo = detail.findViewById(R.id.photo);
        GalleryTest.awaitImages(photo);
        // Position 1 maps to photo2.jpg. A cache hit returns the same BitmapDrawable the view got,
        // so assertSame proves the detail screen shows the cached image. The null callback goes
        // unused because the image is already cached.
        assertSame(BitmapCache.getInstance(detail).load(GalleryTest.FOLDER + "photo2.jpg", null), photo.getDrawable());
    }
}
