/*
 * Tests the three HTML screens through the WebViewClient, WebChromeClient and download listener
 * that each screen installs on its WebView, calling their callbacks directly. Every test loops
 * over SCREENS and opens each screen fresh. It then checks the URL the shadow WebView last loaded,
 * the intent recorded as started next, or the latest toast or dialog. After checkActivities, an
 * unresolved intent throws, which is how the no-app toasts and fallbacks are reached.
 */
package com.bririvio.saludostodoslosdias;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The three HTML screens: each job is tried on all three, through the clients that the screen installs. */
@RunWith(RobolectricTestRunner.class)
public class HtmlScreensTest {

    /**
     * Each asset folder is named after the class's simple name, as home shows.
     */
    private static final List<Class<? extends AndromoActivity>> SCREENS = List.of(Html161167.class, Html161168.class, Html161169.class);

    /** Links handed to ACTION_VIEW as they are, with the toast each shows when no app takes it. */
    private static final String[][] VIEW_LINKS = {
            { "mailto:saludos@example.com", "No email clients are configured" },
            { "geo:19.4326,-99.1332", "No app found to open the map location" },
            { "market://details?id=com.bririvio.saludostodoslosdias", "No app found to open the market link" },
            { "vnd.youtube:abc123", "No app found to open the link" },
    };

    private static ActivityController<? extends AndromoActivity> controller(Class<? extends AndromoActivity> screen, Intent intent) {
        // The controller is returned so that a test can recreate the activity, as the saved-state
        // check does.
        ActivityController<? extends AndromoActivity> controller = Robolectric.buildActivity(screen, intent).setup().visible();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static AndromoActivity open(Class<? extends AndromoActivity> screen) {
        // With no intent given, Robolectric supplies a plain one, so the screen gets no
        // NAVIGATION_PAGE and opens its home page.
        return controller(screen, null).get();
    }

    private static WebView webView(Activity screen) {
        return screen.findViewById(R.id.webView1);
    }

    private static WebViewClient client(Activity screen) {
        return shadowOf(webView(screen)).getWebViewClient();
    }

    private static String home(Class<?> screen) {
        // For example, Html161168 maps to index.html in the Html161168 asset folder.
        return "file:///android_asset/" + screen.getSimpleName() + "/index.html";
    }

    /**
     * Suppressed because the String overload of shouldOverrideUrlLoading is deprecated.
     */
    @SuppressWarnings("deprecation")
    private static boolean follow(Activity screen, String link) {
        // True means the screen handled the link itself; false lets the WebView load it.
        return client(screen).shouldOverrideUrlLoading(webView(screen), link);
    }

    private static Intent started(Activity screen) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one, or
        // null when none is left.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void checkActivities() {
        // From here on, startActivity throws ActivityNotFoundException for any intent that no
        // registered activity resolves, as on a device with no matching app.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @Test
    public void pageLoadsFromTheScreensAssetsOrFromSavedState() {
        for (Class<? extends AndromoActivity> screen : SCREENS) {
            assertEquals(home(screen), shadowOf(webView(open(screen))).getLastLoadedUrl());

            // The page extra, given as tryOpen sets it, is resolved inside the screen's own asset
            // folder.
            Intent navigation = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(BuildFlags.NAVIGATION_PAGE, "/more.html");
            Activity onPage = controller(screen, navigation).get();
            assertEquals("file:///android_asset/" + screen.getSimpleName() + "/more.html", shadowOf(webView(onPage)).getLastLoadedUrl());

            // When recreated with saved state, the screen records no new URL load, so the page
            // comes from the saved state instead.
            Activity recreated = controller(screen, null).recreate().get();
            assertNull(shadowOf(webView(recreated)).getLastLoadedUrl());
        }
    }

    @Test
    public void appLinksOpenTheirScreenAndPage() {
        for (Class<? extends AndromoActivity> screen : SCREENS) {
            Activity activity = open(screen);
            // The link is consumed although it starts an activity; a link with no path adds no
            // page extra.
            assertTrue(follow(activity, "andromo://Gallery225278"));
            Intent intent = started(activity);
            assertEquals(Gallery225278.class.getName(), intent.getComponent().getClassName());
            assertFalse(intent.hasExtra(BuildFlags.NAVIGATION_PAGE));

            // The path, leading slash included, becomes the NAVIGATION_PAGE extra.
            follow(activity, "andromo://Html161169/more.html");
            intent = started(activity);
            assertEquals(Html161169.class.getName(), intent.getComponent().getClassName());
            assertEquals("/more.html", intent.getStringExtra(BuildFlags.NAVIGATION_PAGE));

            // An unknown screen is still consumed: nothing starts, and a failure toast shows
            // instead of the WebView loading the link.
            assertTrue(follow(activity, "andromo://Nowhere"));
            assertNull(started(activity));
            assertEquals("Failed to open andromo://Nowhere", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void linksGoToTheAppThatTakesThemElseSaySo() {
        for (Class<? extends AndromoActivity> screen : SCREENS) {
            Activity activity = open(screen);
            // A tel link opens the dialer with ACTION_DIAL, which needs no call permission.
            assertTrue(follow(activity, "tel:5550100"));
            Intent dial = started(activity);
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals(Uri.parse("tel:5550100"), dial.getData());
            for (String scheme : new String[] { "sms", "smsto" }) {
                Uri message = Uri.parse(scheme + ":5550100");
                follow(activity, message.toString());
                // filterEquals compares action, data, type, class and categories but not extras,
                // so the started intent must match buildIntent in all of these.
                assertTrue(BuildFlags.buildIntent(message, scheme).filterEquals(started(activity)));
            }
            for (String[] link : VIEW_LINKS) {
                assertTrue(follow(activity, link[0]));
                Intent view = started(activity);
                assertEquals(Intent.ACTION_VIEW, view.getAction());
                assertEquals(Uri.parse(link[0]), view.getData());
            }
            // An https link returns false so the WebView loads it itself, and no activity starts.
            assertFalse("loads in the WebView", follow(activity, "https://example.com/"));
            assertNull(started(activity));
        }

        // The same links again, now with no app installed to take any of them.
        checkActivities();
        for (Class<? extends AndromoActivity> screen : SCREENS) {
            Activity activity = open(screen);
            follow(activity, "tel:5550100");
            // Each scheme has its own message; sms falls under the generic link message.
            assertEquals("No dialer is available", ShadowToast.getTextOfLatestToast());
            follow(activity, "sms:5550100");
            assertEquals("No app found to open the link", ShadowToast.getTextOfLatestToast());
            for (String[] link : VIEW_LINKS) {
                follow(activity, link[0]);
                assertEquals(link[1], ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    @SuppressWarnings("deprecation")
    public void aFailedPageOffersRetryAndABlankPageRoutesTheLastHandOffAgain() {
        for (Class<? extends AndromoActivity> screen : SCREENS) {
            Activity activity = open(screen);
            WebView webView = webView(activity);
            // Tells the client which page is loading; only an error for that page counts below.
            client(activity).onPageStarted(webView, home(screen), null);

            Dialog before = ShadowDialog.getLatestDialog();
            // An error for another URL, here a picture, shows no dialog and leaves the page alone.
            client(activity).onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://example.com/picture.png");
            assertSame(before, ShadowDialog.getLatestDialog());
            assertEquals(home(screen), shadowOf(webView).getLastLoadedUrl());

            for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
                // An error for the loading page replaces it with about:blank and shows the No
                // Internet dialog.
                client(activity).onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", home(screen));
                assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                assertEquals("No Internet connection", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
                assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
                assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
                // Cancel on the first pass and Retry on the second; either one closes the dialog.
                dialog.getButton(button).performClick();
                ShadowLooper.idleMainLooper();
                assertFalse(dialog.isShowing());
            }
            assertEquals("Retry loads the page again", home(screen), shadowOf(webView).getLastLoadedUrl());

            // A tel link is handed off first, so the screen has a last hand-off to repeat.
            follow(activity, "tel:5550100");
            started(activity);
            // about:blank is consumed and sends that last hand-off again, here the dial intent.
            assertTrue(follow(activity, "about:blank"));
            assertEquals(Uri.parse("tel:5550100"), started(activity).getData());
        }
    }

    @Test
    public void refreshShowsProgressWhileLoadingAndReloadsThePage() {
        for (Class<? extends AndromoActivity> screen : SCREENS) {
            Activity activity = open(screen);
            WebView webView = webView(activity);
            // The refresh item's action view is the loading indicator: expanded while a page loads
            // and collapsed once it finishes.
            MenuItem refresh = ((ActionMenuItemView) activity.findViewById(R.id.refresh)).getItemData();
            String page = "file:///android_asset/" + screen.getSimpleName() + "/more.html";

            client(activity).onPageStarted(webView, page, null);
            assertTrue(refresh.isActionViewExpanded());
            client(activity).onPageFinished(webView, page);
            assertFalse(refresh.isActionViewExpanded());

            ShadowLooper.idleMainLooper();
            activity.findViewById(R.id.refresh).performClick();
            // The click loads more.html, the page the client last saw, not the home page.
            assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        }
    }

    @Test
    public void backWalksTheHistoryBeforeLeaving() {
        for (Class<? extends AndromoActivity> screen : SCREENS) {
            Activity activity = open(screen);
            WebView webView = webView(activity);
            // The shadow now reports back history, so the back key goes to goBack instead of
            // finishing the screen.
            shadowOf(webView).setCanGoBack(true);
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertEquals(1, shadowOf(webView).getGoBackInvocations());
            assertFalse(activity.isFinishing());

            shadowOf(webView).setCanGoBack(false);
            // Down followed by up is a full back press, which the activity acts on at the up
            // event.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            // Still 1: with no history, back leaves the screen instead of calling goBack.
            assertEquals(1, shadowOf(webView).getGoBackInvocations());
            assertTrue(activity.isFinishing());

            Activity rendererGone = open(screen);
            // Once the renderer is gone, the client reports the crash as handled, and back then
            // finishes the screen.
            assertTrue(client(rendererGone).onRenderProcessGone(webView(rendererGone), null));
            rendererGone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            rendererGone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(rendererGone.isFinishing());
        }
    }

    @Test
    public void aDownloadGoesToItsViewerElseToTheBrowser() {
        String file = "https://example.com/saludo.pdf";
        for (Class<? extends AndromoActivity> screen : SCREENS) {
            Activity activity = open(screen);
            // A PDF download becomes a view intent that carries its MIME type, so a PDF viewer can
            // take it.
            shadowOf(webView(activity)).getDownloadListener().onDownloadStart(file, "WebView", "", "application/pdf", 1024);
            Intent view = started(activity);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(file), view.getData());
            assertEquals("application/pdf", view.getType());
        }

        // Only a browser, which takes https links of no given type.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        // A filter with no data type does not match an intent that has one, so this browser takes
        // only the untyped intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, links);
        // With unresolved intents now throwing, the typed intent fails and the screen tries again
        // without the type.
        checkActivities();
        for (Class<? extends AndromoActivity> screen : SCREENS) {
            Activity activity = open(screen);
            shadowOf(webView(activity)).getDownloadListener().onDownloadStart(file, "WebView", "", "application/pdf", 1024);
            Intent view = started(activity);
            assertEquals(Uri.parse(file), view.getData());
            // The type is dropped on the second try, which lets the browser's https filter match.
            assertNull(view.getType());
        }
    }

    @Test
    public void pagesGetNoLocationAndTwiceTheirDatabaseEstimate() {
        for (Class<? extends AndromoActivity> screen : SCREENS) {
            WebChromeClient chrome = shadowOf(webView(open(screen))).getWebChromeClient();
            List<Object> answers = new ArrayList<>();
            // Records the origin and the allow flag that the screen passes to the callback.
            chrome.onGeolocationPermissionsShowPrompt("https://example.com", (origin, allow, retain) -> {
                answers.add(origin);
                answers.add(allow);
            });
            // The origin is refused location, and allow is false.
            assertEquals(List.of("https://example.com", false), answers);

            long[] quota = new long[1];
            // An estimated size of 5 MB, with a current quota of 0.
            chrome.onExceededDatabaseQuota("https://example.com", "saludos", 0, 5 * 1024 * 1024, 0, newQuota -> quota[0] = newQuota);
            // The new quota is twice the estimate: 5 MB becomes 10 MB, or 10485760 bytes.
            assertEquals(10 * 1024 * 1024, quota[0]);
        }
    }
}
