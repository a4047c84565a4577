/*
 * Shows an HTML page inside a WebView and sets it up for JavaScript, storage, zoom, cookies and
 * downloads. onCreate builds the WebView, attaches WebViewHandler to route navigation and
 * ChromeHandler to handle storage quota and geolocation, and chooses the first page from an intent
 * extra, saved state or a string resource. handleUrl sends non-web schemes to other apps through
 * intents and records lastUrl, so that a later about:blank request can replay it. Page start and
 * finish events update currentUrl and the loading flag, and the refresh menu item reads both. A
 * geolocation prompt is parked in pendingGeoCallback and pendingGeoOrigin until
 * onRequestPermissionsResult answers it, and webView is null after destroy or a lost render
 * process, so every caller checks it first.
 */
package com.bririvio.saludostodoslosdias;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bririvio.saludostodoslosdias.ads.AdConfig;

import java.lang.reflect.InvocationTargetException;

/**
 * This class will load an HTML file into a responsive WebView.
 * 
 * @archive HTML Archive
 */
public class Html161169 extends AndromoActivity
{
    //region Private Variables
    private static ActivityHelper helper = new ActivityHelper();

    /**
     * -1 means no session has been assigned yet, and onCreate only fetches one from
     * GalleryLayoutHelper while it is still -1.
     */
    int                sessionId             = -1;
    WebView            webView;
    MenuItem           refreshItem;
    /**
     * True between onResume and onPause; showErrorDialog checks it so no dialog is raised while
     * the activity is not in the foreground.
     */
    private boolean    resumed               = false;
    /**
     * Set in onPageStarted and cleared in onPageFinished; onCreateOptionsMenu reads it so a menu
     * built during a load still expands the refresh item.
     */
    private boolean    loading               = false;
    /**
     * The last URL whose load started, excluding about:blank; refresh and the error dialog's Retry
     * reload it, and showErrorDialog compares against it to detect main-page failures.
     */
    private String     currentUrl;
    private int        mode = -1;
    /**
     * With this false, sms and smsto links go through openExternalIntent and the catch-all branch
     * of handleUrl is skipped.
     */
    private boolean externalSchemesEnabled = false;
    /**
     * When false, onCreate leaves WebView geolocation off and ChromeHandler denies every prompt at
     * once.
     */
    private boolean geolocationEnabled = false;
    /**
     * Feeds five zoom and viewport settings in onCreate.
     */
    private boolean zoomEnabled = true;
    /**
     * Together with pendingGeoOrigin, this holds a geolocation prompt waiting for the runtime
     * permission result; onRequestPermissionsResult acts only when both are non-null, then clears
     * them.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;
    /**
     * Requested together under request code 1, the code onRequestPermissionsResult matches.
     */
    private static String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };
    //endregion

    @Override
    protected final boolean isAdEnabled()
    {
        return false;
    }


    //region Activity Methods
    @Override
    public final String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getArchiveName()
    {
        return "HTML Archive";
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Html161169_activity_title);
    }

    @Override
    protected final boolean shouldShowInterstitial()
    {
        return helper.shouldShow(this, "none");
    }

    @Override
    protected final void applyLayout()
    {
        setContentView(R.layout.webview_main);
    }

    @Override
    public final void initAds()
    {
        super.initAds();

        findViewById(R.id.contentAdLayout);
        int adFlag = AdConfig.mode;
        AdLoader.load();
    }

    /**
     * Does nothing until the menu exists, which is why onCreateOptionsMenu calls it again when a
     * load is already under way.
     */
    protected final void showRefreshAction()
    {
        if (refreshItem != null)
            MenuItemCompat.expandActionView(refreshItem);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (sessionId == -1)
            sessionId = GalleryLayoutHelper.getSessionId(this);

        setActionBarTitle(R.string.Html161169_activity_title);

        // The CookieSyncManager instance must be created here, because onPause, onResume and
        // onPageFinished call getInstance on it.
        CookieSyncManager.createInstance(this);

        webView = findViewById(R.id.webView1);

        webView.setWebChromeClient(new ChromeHandler());

        if (geolocationEnabled)
            webView.getSettings().setGeolocationEnabled(true);

        webView.setWebViewClient(new WebViewHandler());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Built from the package name; for this package it gives
        // /data/data/com.bririvio.saludostodoslosdias/databases/.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

        // Mixed-content mode and third-party cookie acceptance are Lollipop APIs, so they are
        // guarded by the SDK check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // With zoomEnabled true, pinch zoom and wide overview layout are on, while
        // setDisplayZoomControls(false) hides the on-screen zoom buttons.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // A download is handed to another app as an ACTION_VIEW intent carrying the MIME type;
        // when no activity accepts that type, the bare URL goes to BuildFlags.openUrl instead.
        webView.setDownloadListener(new DownloadListener()
        {

            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    BuildFlags.openUrl(webView.getContext(), url);
                }

            }
        });
        String navPage = "";
        Intent intent = getIntent();
        if (intent != null)
            navPage = intent.getStringExtra("com.bririvio.saludostodoslosdias.NAVIGATION_PAGE");
        if ((navPage != null) && !navPage.equals(""))
        {
            String url = "file:///android_asset/Html161169" + navPage;
            webView.loadUrl(url);
        }
        else
        {
            // On recreation the saved back-forward list is restored instead of reloading the start
            // page, so the user stays where they were.
            if (savedInstanceState != null)
                webView.restoreState(savedInstanceState);
            else
                webView.loadUrl(getString(R.string.Html161169_webview_content));
        }

        findViewById(R.id.contentAdLayout);
        int adFlag = AdConfig.mode;
        AdLoader.load();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);

        // Kept so that page start and finish events can expand or collapse its action view.
        refreshItem = menu.findItem(R.id.refresh);

        if (loading)
            showRefreshAction();

        return (super.onCreateOptionsMenu(menu));
    }

    @Override
    public void onDestroy()
    {
        // Destroyed and set to null so later lifecycle and menu calls skip it through their null
        // checks.
        if (webView != null)
        {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back first walks the WebView history and only falls through to the activity's default
        // when there is nothing to go back to or the WebView is gone.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack())
        {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.refresh:
                if (webView != null)
                {
                    // Reloading currentUrl instead of calling reload matters after an error: the
                    // WebView is then showing about:blank, and currentUrl still holds the page
                    // that failed.
                    if (currentUrl != null)
                        webView.loadUrl(currentUrl);
                    else
                        webView.reload();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The WebView pause is invoked by name through callWebViewMethod, so a missing method or a
        // failure inside it is silently skipped.
        callWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only request code 1 with a parked prompt is handled here. allGranted starts as
        // grantResults.length > 0, so an empty result from an interrupted request counts as
        // denied, and {GRANTED, DENIED} also gives false. The callback is answered without
        // retaining the choice, then cleared so the next prompt starts fresh.
        if ((requestCode == 1) && (pendingGeoCallback != null) && (pendingGeoOrigin != null))
        {
            boolean allGranted = (grantResults.length > 0);
            for (int grantResult : grantResults)
                if (grantResult != PackageManager.PERMISSION_GRANTED)
                {
                    allGranted = false;
                    break;
                }

            pendingGeoCallback.invoke(pendingGeoOrigin, allGranted, false);
            pendingGeoCallback = null;
            pendingGeoOrigin = null;
        }
        else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        callWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Writes the back-forward list into the bundle that onCreate passes to restoreState.
        if (webView != null)
            webView.saveState(outState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    private void callWebViewMethod(String name)
    {
        if (webView != null)
        {
            try
            {
                // getMethod finds only a public method with no parameters, and all three
                // reflective failures are swallowed.
                WebView.class.getMethod(name).invoke(webView);
            }
            catch (NoSuchMethodException ignored)          {}
            catch (IllegalAccessException ignored)         {}
            catch (InvocationTargetException ignored)      {}
        }
    }
    //endregion


    //region Helper Classes
    final class WebViewHandler extends WebViewClient
    {
        /**
         * The last URL handed to another app or allowed to load. The about:blank branch of
         * handleUrl replays it.
         */
        String lastUrl = "";

        /**
         * Records the URI as lastUrl before trying, so an about:blank replay can repeat it. Any
         * exception from startActivity is caught, and a toast appears unless the resource id is 0.
         * The return value reports whether an app was started, but handleUrl ignores it and always
         * treats the URL as handled.
         */
        private boolean startIntentWithFallback(String action, Uri uri, int fallbackMessageResId)
        {
            lastUrl = uri.toString();
            try
            {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            }
            catch (Exception ignored)      {}

            if (fallbackMessageResId != 0)
                Toast.makeText(getApplicationContext(), fallbackMessageResId, Toast.LENGTH_SHORT).show();
            return false;
        }

        /**
         * Like startIntentWithFallback, except that BuildFlags.buildIntent builds the intent and a
         * failure always shows the no_app_found_to_open_url toast.
         */
        private boolean openExternalIntent(Uri uri, String scheme)
        {
            lastUrl = uri.toString();
            try
            {
                Intent intent = BuildFlags.buildIntent(uri, scheme);

                startActivity(intent);
                return true;
            }
            catch (Exception ignored)
            {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        private void showErrorDialog(final WebView view, String failingUrl)
        {
            // Only a failure of the current page reacts, so failed subresources such as images
            // leave the page alone. The error page is replaced with about:blank, and because
            // onPageStarted does not store about:blank, Retry still reloads the failed URL.
            if ((currentUrl != null) && currentUrl.equals(failingUrl))
            {
                view.loadUrl("about:blank");

                // The dialog is skipped when the activity is paused or finishing, leaving only the
                // blank page.
                if (resumed && !isFinishing())
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Html161169.this);

                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");

                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener()
                    {
                        public final void onClick(DialogInterface dialog, int which)
                        {
                            if (currentUrl != null)
                                view.loadUrl(currentUrl);
                        }
                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                    {
                        public final void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();
                }
            }
        }

        /**
         * Returns true when the URL has been dealt with and the WebView must not load it, false to
         * let the WebView load it. The branches are tested in order: app links, tel, sms while
         * external schemes are off, mailto, geo, market, vnd.youtube, the catch-all when external
         * schemes are on, two special strings, and finally normal loading. With
         * externalSchemesEnabled false, an https page URL reaches the end, is recorded and returns
         * false.
         */
        private boolean handleUrl(WebView view, Uri uri)
        {
            String scheme    = uri.getScheme();
            String urlString = uri.toString();

            // App links are tried through BuildFlags.tryOpen and a failure toasts the display URL;
            // either way the link is consumed.
            if (UriUtils.isAppLink(uri))
            {
                if (!BuildFlags.tryOpen(Html161169.this, uri))
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                lastUrl = uri.toString();
                return true;
            }
            else if ("tel".equals(scheme))
            {
                // The number is rebuilt by UriUtils.getTelUri and opened with ACTION_DIAL, which
                // shows the dialer without placing the call.
                startIntentWithFallback(Intent.ACTION_DIAL, IntentFactory.createUri(UriUtils.getTelUri(uri), 5432), R.string.dialer_not_available);
                return true;
            }
            else if (!externalSchemesEnabled && ("sms".equals(scheme) || "smsto".equals(scheme)))
            {
                openExternalIntent(IntentFactory.createUri(uri, 5432), scheme);
                return true;
            }
            else if ("mailto".equals(scheme))
            {
                startIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5418), R.string.no_email_clients_configured);
                return true;
            }
            else if ("geo".equals(scheme))
            {
                startIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            }
            else if ("market".equals(scheme))
            {
                startIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            }
            else if ("vnd.youtube".equals(scheme))
            {
                startIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            }
            else if (externalSchemesEnabled)
            {
                // fallbackUri starts as null so the catch block can tell whether sanitize had
                // already succeeded when the exception was thrown.
                Uri fallbackUri = null;
                try
                {
                    // http and https stay in the WebView. Any other scheme is sanitized and opened
                    // through BuildFlags.openUrl, with a toast when no activity is found.
                    if (UriUtils.isHttpUri(uri))
                    {
                        // Let the WebView load it itself
                        lastUrl = urlString;
                        return false;
                    }

                    fallbackUri = IntentFactory.sanitize(uri);
                    urlString = fallbackUri.toString();
                    try
                    {
                        BuildFlags.openUrl(view.getContext(),  urlString);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = urlString;
                    return true;
                }
                catch (Exception e)
                {
                    // The failure toast names the quoted display URL for web URIs, the sanitized
                    // URI when one exists, and the original URI otherwise.
                    if (UriUtils.isHttpUri(uri))
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.quote(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
                    else if (fallbackUri != null)
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(fallbackUri)), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                    lastUrl = urlString;
                    return true;
                }
            }
            else if ("file:///android_asset/webkit/".equals(urlString))
            {
                return false;
            }
            else if ("about:blank".equalsIgnoreCase(urlString))
            {
                // Retry the last external link, or reload the last page
                boolean intentUrl = false;
                Uri lastUri = Uri.parse(lastUrl);
                if (lastUri != null)
                {
                    String lastScheme = lastUri.getScheme();
                    intentUrl = ("andromo".equals(lastScheme) ||
                            "tel".equals(lastScheme) ||
                            "mailto".equals(lastScheme) ||
                            "geo".equals(lastScheme) ||
                            "market".equals(lastScheme) ||
                            "vnd.youtube".equals(lastScheme) ||
                            "sms".equals(lastScheme) ||
                            "smsto".equals(lastScheme));
                }
                if (intentUrl)
                    handleUrl(view, lastUri);
                else
                    view.loadUrl(lastUrl);
                return true;
            }

            // Everything unmatched is recorded and loaded by the WebView itself.
            lastUrl = urlString;
            return false;
        }

        @Override
        public final void onLoadResource(WebView view, String url)        {}

        @Override
        public final void onPageFinished(WebView view, String url)
        {
            // Clears the loading state, collapses the refresh item and flushes cookies to storage.
            loading = false;
            if (refreshItem != null)
                MenuItemCompat.collapseActionView(refreshItem);
            CookieSyncManager.getInstance().sync();
            // Once the blank placeholder from showErrorDialog finishes loading, the back-forward
            // list is cleared, so Back cannot return to it.
            if (url.equals("about:blank"))
                view.clearHistory();
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // about:blank is not stored, so refresh and Retry keep pointing at the page that
            // failed.
            if (!url.equals("about:blank"))
                currentUrl = url;

            loading = true;
            showRefreshAction();
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            // Both error overloads go through showErrorDialog, whose URL comparison ignores
            // failures that are not the current page.
            showErrorDialog(view, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
        {
            showErrorDialog(view, request.getUrl().toString());
        }

        @Override
        public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail)
        {
            // After the render process is gone this WebView cannot be used again, so it is
            // taken out of the layout, destroyed and the field set to null; returning true tells
            // the system the app has handled the loss and should not be killed. The later null
            // checks on webView depend on this.
            if (webView != null)
            {
                ((ViewGroup) webView.getParent()).removeView(webView);
                // Each later use of webView in the activity checks for null, so setting it to null
                // here keeps those paths from touching a dead WebView.
                webView.destroy();
                webView = null;
            }
            
            return true;
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url)
        {
            // Defers to the default, so the WebView fetches every request itself.
            return (super.shouldInterceptRequest(view, url));
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
        {
            // Both shouldOverrideUrlLoading overloads funnel into handleUrl, so routing rules live
            // in one place.
            return (handleUrl(view, request.getUrl()));
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // A null or empty URL is recorded as lastUrl and consumed without loading anything.
            if ((url == null) || url.equals(""))
            {
                lastUrl = url;
                return true;
            }
            else
                return (handleUrl(view, Uri.parse(url)));
        }


    }

    final class ChromeHandler extends WebChromeClient
    {
        @Override
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
        {
            // Grants twice the estimated size: an estimate of 5 MB asks for a 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback)
        {
            // When both location permissions are already granted, the origin is allowed without
            // retaining the decision. Otherwise the callback is parked and permission is requested
            // under code 1, with a rationale dialog first when the system asks for one; the answer
            // arrives in onRequestPermissionsResult.
            if (geolocationEnabled)
            {
                if (ContextCompat.checkSelfPermission(Html161169.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(Html161169.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    callback.invoke(origin, true, false);
                else
                {
                    pendingGeoCallback = callback;
                    pendingGeoOrigin = origin;

                    if (ActivityCompat.shouldShowRequestPermissionRationale(Html161169.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(Html161169.this, Manifest.permission.ACCESS_COARSE_LOCATION))
                        new AlertDialog.Builder(Html161169.this).setMessage(getString(R.string.location_permission_request)).
                                setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // Both dialog buttons share this logic: positive requests
                                        // the permissions and negative denies the parked origin.
                                        if (which == DialogInterface.BUTTON_NEGATIVE)
                                            pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                        else if (which == DialogInterface.BUTTON_POSITIVE)
                                            ActivityCompat.requestPermissions(Html161169.this, LOCATION_PERMISSIONS, 1);
                                    }
                                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                if (which == DialogInterface.BUTTON_NEGATIVE)
                                    pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                else if (which == DialogInterface.BUTTON_POSITIVE)
                                    ActivityCompat.requestPermissions(Html161169.this, LOCATION_PERMISSIONS, 1);
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener()
                        {
                            public void onCancel(DialogInterface dialog)
                            {
                                // Dismissing the dialog with Back or an outside tap denies the
                                // origin, so the page is not left waiting for an answer.
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                            }
                        }).create().show();
                    else
                        ActivityCompat.requestPermissions(Html161169.this, LOCATION_PERMISSIONS, 1);
                }
            }
            else
                callback.invoke(origin, false, false);
        }

    }
    //endregion

}
