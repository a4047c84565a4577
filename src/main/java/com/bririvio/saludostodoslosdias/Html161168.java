/*
 * Hosts a single WebView screen: onCreate configures the view (JavaScript, DOM and database
 * storage, zoom, cookies, downloads) and loads either an asset page named by an intent extra,
 * saved state, or a URL from a string resource. UrlWebViewClient decides for each link whether the
 * WebView loads it or it goes to another app through an Intent. It tracks currentUrl and lastUrl
 * so a failed load, replaced by about:blank, can be retried or dispatched again.
 * PermissionChromeClient bridges page geolocation prompts to runtime location permissions, parking
 * the callback in pendingGeoCallback and pendingGeoOrigin until onRequestPermissionsResult answers
 * it. Lifecycle methods pause and resume the WebView and cookie syncing, and the resumed flag
 * gates the retry dialog.
 */
package com.bririvio.saludostodoslosdias;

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
import android.view.KeyEvent;
import android.view.Menu;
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
import java.lang.reflect.Method;

public class Html161168 extends AndromoActivity {
	/**
	 * Requested together under request code 1, which is the code onRequestPermissionsResult
	 * matches.
	 */
	private static String[] locationPermissions = { 
		android.Manifest.permission.ACCESS_FINE_LOCATION, 
		android.Manifest.permission.ACCESS_COARSE_LOCATION };
	private static ActivityHelper activityHelper = new ActivityHelper();

	/**
	 * Set to null by onRenderProcessGone and onDestroy, so code that can run after those points
	 * checks it for null.
	 */
	WebView webView;
	/**
	 * -1 means not yet assigned; onCreate fills it only while it still holds -1.
	 */
	int sessionId = -1;

	/**
	 * Last URL other than about:blank that a page started loading; refresh and Retry reload it,
	 * and showRetryDialog compares failing URLs against it.
	 */
	private String currentUrl;
	private int lastRequestId = -1;
	MenuItem refreshItem;
	/**
	 * Selects between the two branches at the end of handleUrlLoading, and while false also sends
	 * sms and smsto links to launchExternalIntent.
	 */
	private boolean externalLinks = false;
	/**
	 * True between onPageStarted and onPageFinished; lets onCreateOptionsMenu expand the refresh
	 * item when the menu is built during a load.
	 */
	private boolean pageLoading = false;
	/**
	 * While false, geolocation stays off in the settings and every page prompt is denied at once.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * One switch drives built-in zoom, overview mode and wide viewport together in onCreate.
	 */
	private boolean zoomEnabled = true;
	/**
	 * Holds a geolocation prompt while runtime permission is requested; onRequestPermissionsResult
	 * answers and clears it.
	 */
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;
	/**
	 * True between onResume and onPause; showRetryDialog builds its dialog only while it is true.
	 */
	private boolean resumed;

	// Calls a no-argument WebView method by reflection, ignoring any failure.
	private void invokeWebViewMethod(String methodName) {
		if (webView != null) {
			try {
				// A null parameter-type array looks up the public no-argument method; when it is
				// absent, NoSuchMethodException is swallowed and nothing happens.
				Method method = WebView.class.getMethod(methodName, (Class<?>[]) null);
				method.invoke(webView, (Object[]) null);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}

	@Override
	protected final boolean isAdEnabled() {
		return false;
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getArchiveName() {
		return "HTML Archive";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Html161168_activity_title);
	}

	@Override
	protected final boolean shouldShowInterstitial() {
		// Delegates to the shared helper with the fixed key "none".
		return activityHelper.shouldShow(this, "none");
	}

	@Override
	protected final void applyLayout() {
		setContentView(R.layout.webview_main);
	}

	@Override
	public final void initAds() {
		super.initAds();
		findViewById(R.id.contentAdLayout);
		final int adMode = AdConfig.mode;
		AdLoader.load();

	}

	/**
	 * Expands the refresh item's action view while a page loads, and onPageFinished collapses it;
	 * the null check covers loads that start before the options menu exists.
	 */
	protected final void updateRefreshItem() {
		if (refreshItem != null) {
			android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
		}
	}

	/**
	 * Records lastUrl on most routing paths so that a later about:blank navigation can send the
	 * previous link through again.
	 */
	final class UrlWebViewClient extends WebViewClient {
		String lastUrl = "";

		@Override
		public final void onReceivedError(WebView view, int errorCode, String description, String url) {
			// Both error overloads route the failing URL to showRetryDialog.
			showRetryDialog(view, url);
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			showRetryDialog(view, request.getUrl().toString());
		}

		@Override
		public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {

			// Returning true says the app has handled the renderer loss and keeps the process
			// alive; the dead WebView is taken out of the layout, destroyed and nulled, so later
			// code must check webView for null.
			if (webView != null) {
				((ViewGroup) webView.getParent()).removeView(webView);
				webView.destroy();
				webView = null;
			}

			return true;
		}

		// Replaces a failed page with a blank one and offers to retry it.
		private void showRetryDialog(final WebView view, String url) {
			// Only an error on the page in currentUrl blanks the view and offers a retry, so
			// failures of resources with other URLs leave the page as it is.
			if (currentUrl != null && currentUrl.equals(url)) {
				// onPageStarted skips about:blank, so currentUrl still holds the failed URL for
				// Retry, and onPageFinished clears the history once the blank page is done.
				view.loadUrl("about:blank");

				if (resumed && !isFinishing()) {
					android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html161168.this);
					builder.setTitle("No Internet connection");
					builder.setMessage("Please check your connection and try again.");
					builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (currentUrl != null)
								view.loadUrl(currentUrl);
						}

					});
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					});

					builder.create().show();
				}
			}
		}

		@Override
		public final void onLoadResource(WebView view, String url) {
		}

		@Override
		public final void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Keeps currentUrl on the last real page when an error swaps in the blank page.
			if (!url.equals("about:blank")) {

				currentUrl = url;
			}

			pageLoading = true;
			updateRefreshItem();
		}

		@Override
		public final void onPageFinished(WebView view, String url) {

			pageLoading = false;
			if (refreshItem != null) {
				android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
			}

			// Flushes cookies after every finished page so they outlive the process.
			CookieSyncManager.getInstance().sync();

			if (url.equals("about:blank")) {
				view.clearHistory();

			}

		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			Uri uri = request.getUrl();
			return handleUrlLoading(view, uri);
		}

		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true cancels the navigation, so a null or empty URL goes nowhere and is
			// only recorded.
			if (url == null || url.equals("")) {
				lastUrl = url;
				return true;
			}
			Uri uri = Uri.parse(url);

			return handleUrlLoading(view, uri);
		}

		@Override
		public final WebResourceResponse shouldInterceptRequest(WebView webView, String request) {
			return super.shouldInterceptRequest(webView, request);
		}


		/**
		 * Returns true when the app dealt with the URL itself (intent, toast or redispatch) and
		 * false to let the WebView load it. Checks run in order: app links, tel, sms and smsto
		 * (only while externalLinks is false), mailto, geo, market, vnd.youtube, then the
		 * externalLinks split. For example "tel:123" leads to the dialer and true, and an https
		 * link with externalLinks false sets lastUrl and returns false.
		 */
		private boolean handleUrlLoading(WebView view, Uri uri) {
			String scheme = uri.getScheme();
			String url = uri.toString();

			if (UriUtils.isAppLink(uri)) {
				// When BuildFlags.tryOpen reports failure, a toast names the URL.
				if (!BuildFlags.tryOpen(Html161168.this, uri)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
				}
				lastUrl = uri.toString();
				return true;
			}

			if ("tel".equals(scheme)) {
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call.
				launchIntentWithFallback(Intent.ACTION_DIAL, IntentFactory.createUri(UriUtils.getTelUri(uri), 5432), R.string.dialer_not_available);
				return true;
			}

			if (!externalLinks && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				launchExternalIntent(IntentFactory.createUri(uri, 5432), scheme);
				return true;
			}

			if ("mailto".equals(scheme)) {
				launchIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5418), R.string.no_email_clients_configured);
				return true;
			}

			if ("geo".equals(scheme)) {
				launchIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5418), R.string.no_app_found_to_open_map_location);
				return true;
			}

			if ("market".equals(scheme)) {
				launchIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5432), R.string.no_app_found_to_open_market_link);
				return true;
			}

			if ("vnd.youtube".equals(scheme)) {
				launchIntentWithFallback(Intent.ACTION_VIEW, IntentFactory.createUri(uri, 5383), R.string.no_app_found_to_open_url);
				return true;
			}

			// URIs that UriUtils.isHttpUri accepts stay in the WebView; any other scheme is passed
			// through IntentFactory.sanitize and opened with BuildFlags.openUrl.
			if (externalLinks) {
				String newUrl = null;
				Uri actualUri = null;

				try {
					if (UriUtils.isHttpUri(uri)) {
						lastUrl = url;
						return false;
					}

					actualUri = IntentFactory.sanitize(uri);
					newUrl = actualUri.toString();
					try {
						BuildFlags.openUrl(view.getContext(), newUrl);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}

					lastUrl = newUrl;
					return true;
				} catch (Exception e) {
					// The toast depends on how far the try got: if actualUri was built, it names
					// that URI and the link counts as handled; otherwise it names the original URI
					// and execution falls through to record lastUrl.
					if (UriUtils.isHttpUri(uri)) {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.quote(UriUtils.getDisplayUrl(uri))),
								Toast.LENGTH_SHORT).show();
					} else if (actualUri != null) {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(actualUri)), Toast.LENGTH_SHORT)
								.show();
						lastUrl = newUrl;
						return true;
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
					}
				}

				lastUrl = url;
				return true;
			} else {
				// This asset URL loads in the WebView without changing lastUrl.
				if ("file:///android_asset/webkit/".equals(url)) {
					return false;
				}

				// A blank page stands in for a failed load: dispatch the last link again.
				if ("about:blank".equalsIgnoreCase(url)) {
					// Schemes in this list go back through handleUrlLoading rather than into the
					// WebView, so the redirect repeats the intent instead of loading a page that
					// cannot render.
					Uri lastUri = Uri.parse(lastUrl);
					boolean lastUrlUnsupported = false;
					if (lastUri != null) {
						String lastScheme = lastUri.getScheme();
						lastUrlUnsupported = ("andromo".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme) || "geo".equals(lastScheme)
								|| "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme) || "sms".equals(lastScheme) || "smsto".equals(lastScheme));
					}
					if (lastUrlUnsupported) {
						handleUrlLoading(view, lastUri);
					} else {
						view.loadUrl(lastUrl);
					}
					return true;
				}

				lastUrl = url;
				return false;
			}
		}

		/**
		 * Records lastUrl before trying, so the link can be replayed even when no app handles it;
		 * any exception becomes a toast and false.
		 */
		private boolean launchExternalIntent(Uri uri, String scheme) {
			lastUrl = uri.toString();

			try {
				Intent intent = BuildFlags.buildIntent(uri, scheme);
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
				return false;
			}

			return true;
		}

		/**
		 * An errorResourceId of 0 suppresses the toast but still returns false on failure.
		 */
		private boolean launchIntentWithFallback(String action, Uri uri, int errorResourceId) {
			lastUrl = uri.toString();

			try {

				Intent intent = new Intent(action, uri);
				startActivity(intent);
			} catch (Exception e) {
				if (errorResourceId != 0) {
					Toast.makeText(getApplicationContext(), errorResourceId, Toast.LENGTH_SHORT).show();
				}
				return false;
			}

			return true;
		}
	}

	final class PermissionChromeClient extends WebChromeClient {
		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota,
				WebStorage.QuotaUpdater quotaUpdater) {
			// Each overflow grants twice the estimated size; an estimate of 5 MB yields a 10 MB
			// quota.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			if (geolocationEnabled) {
				// With both permissions already granted, the origin is allowed at once and the
				// false third argument keeps the grant from being retained.
				if (android.support.v4.content.ContextCompat.checkSelfPermission(Html161168.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
						&& android.support.v4.content.ContextCompat.checkSelfPermission(Html161168.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					callback.invoke(origin, true, false);
					return;
				}

				// Kept until the permission request is answered.
				pendingGeoCallback = callback;
				pendingGeoOrigin = origin;

				// When the system advises a rationale, a dialog explains first: OK requests the
				// permissions, while Cancel or dismissing the dialog denies the pending prompt.
				if (ActivityCompat.shouldShowRequestPermissionRationale(Html161168.this, android.Manifest.permission.ACCESS_FINE_LOCATION)
						|| ActivityCompat.shouldShowRequestPermissionRationale(Html161168.this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
					String message = getString(R.string.location_permission_request);
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE: {
								ActivityCompat.requestPermissions(Html161168.this, locationPermissions, 1);
								return;
							}
							case DialogInterface.BUTTON_NEGATIVE: {
								pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
								break;
							}
							}
						}
					};

					android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html161168.this);
					builder.setMessage(message);
					builder.setPositiveButton(android.R.string.ok, listener);
					builder.setNegativeButton(android.R.string.cancel, listener);
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
						}
					});
					builder.create().show();
				} else {
					// With no rationale needed, the request goes straight out and its answer
					// arrives in onRequestPermissionsResult.
					ActivityCompat.requestPermissions(Html161168.this, locationPermissions, 1);
				}
			} else {
				callback.invoke(origin, false, false);
			}
		}
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (sessionId == -1) {
			sessionId = GalleryLayoutHelper.getSessionId(this);
		}

		setActionBarTitle(R.string.Html161168_activity_title);

		String url;
		String navigationPage = "";

		// Must run before the CookieSyncManager.getInstance calls in onPageFinished, onPause and
		// onResume, since getInstance throws until an instance exists.
		CookieSyncManager.createInstance(this);

		webView = findViewById(R.id.webView1);

		// Both clients are attached before any URL loads, so the first page already goes through
		// the routing and permission logic.
		webView.setWebChromeClient(new PermissionChromeClient());

		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}

		webView.setWebViewClient(new UrlWebViewClient());

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Web databases are kept in the app's private databases directory.
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		// From Lollipop, secure pages may load mixed content in compatibility mode and third-party
		// cookies are accepted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptThirdPartyCookies(webView, true);
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		// Pinch zoom stays available without the on-screen zoom buttons.
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// Downloads open in an app registered for the URL and MIME type; if none exists,
				// BuildFlags.openUrl gets the URL.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					BuildFlags.openUrl(webView.getContext(), url);
				}
			}

		});

		Intent intent = getIntent();
		if (intent != null) {
			navigationPage = intent.getStringExtra("com.bririvio.saludostodoslosdias.NAVIGATION_PAGE");
		}
		if (navigationPage != null && !navigationPage.equals("")) {
			url = "file:///android_asset/Html161168" + navigationPage;
			webView.loadUrl(url);
		} else if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		} else {
			url = getString(R.string.Html161168_webview_content);
			webView.loadUrl(url);
		}

		findViewById(R.id.contentAdLayout);
		final int adMode = AdConfig.mode;
		AdLoader.load();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);
		// Kept so updateRefreshItem and onPageFinished can expand and collapse it later.
		refreshItem = menu.findItem(R.id.refresh);

		if (pageLoading) {
			updateRefreshItem();
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		// Destroyed before super.onDestroy and set to null, so later callbacks see no WebView.
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves through the WebView history before the activity handles the key, while the
		// WebView is still there.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.refresh) {
			if (webView != null) {

				// currentUrl is preferred over reload because after an error the WebView shows
				// about:blank, and reload would only reload that page.
				if (currentUrl != null) {
					webView.loadUrl(currentUrl);
				} else {
					webView.reload();
				}
			}

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Pauses the WebView by reflection and stops cookie syncing until onResume.
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();

		resumed = false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 1: {
			// Answered only while a prompt is pending; otherwise the result falls through to
			// super.
			if (pendingGeoCallback != null && pendingGeoOrigin != null) {
				if (grantResults.length > 0) {
					boolean allGranted = false;
					// allGranted ends true only if each result is granted; for [GRANTED, DENIED]
					// the loop stops on the second and yields false.
					for (int r : grantResults) {
						allGranted = (r == PackageManager.PERMISSION_GRANTED);
						if (!allGranted) {
							break;
						}
					}

					pendingGeoCallback.invoke(pendingGeoOrigin, allGranted, false);
				} else {
					pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
				}

				// Cleared so a later permission result cannot answer the same prompt twice.
				pendingGeoCallback = null;
				pendingGeoOrigin = null;
				return;
			}
		}
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Mirrors onPause: resumes the WebView and cookie syncing, then lets retry dialogs show.
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();

		resumed = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (webView != null) {
			// Pairs with restoreState in onCreate, which is used when no navigation page extra is
			// present.
			webView.saveState(outState);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
