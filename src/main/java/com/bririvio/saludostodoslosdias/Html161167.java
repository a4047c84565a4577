/*
 * Shows one WebView screen and sends links it should not display to other apps. On create it loads
 * a bundled asset page named by an intent extra, else a saved state, else a default URL from
 * resources. The inner WebViewClient subclass records the current and last URLs, shows a retry
 * dialog when the current page fails, and in routeUrl hands schemes such as tel, mailto, geo,
 * market and vnd.youtube to launch helpers. The WebChromeClient subclass answers geolocation
 * prompts and can park the callback in activity fields until onRequestPermissionsResult settles it
 * under request code 1. Lifecycle methods pause and resume the WebView and cookie syncing, and the
 * refresh menu item follows the loading flag set by page start and finish.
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
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

/**
 * Supplies title, layout, archive name and ad settings to AndromoActivity through overrides;
 * isAdEnabled always returns false here.
 */
public class Html161167 extends AndromoActivity
{
	/**
	 * Answers WebView storage-quota and geolocation prompts; the geolocation path can leave a
	 * pending callback that the dialog listeners or onRequestPermissionsResult must answer later.
	 */
	final class ChromeWebClient extends WebChromeClient
	{
		@Override
		public final void onExceededDatabaseQuota( String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater )
		{
			// Grants twice the estimated size whatever the current or total quota is, e.g. an
			// estimate of 5 MB yields a 10 MB quota.
			quotaUpdater.updateQuota( estimatedSize * 2 );
		}
		@Override
		public final void onGeolocationPermissionsShowPrompt( final String origin, final GeolocationPermissions.Callback callback )
		{
			// geolocationEnabled starts false and is not set anywhere shown, so every origin is
			// denied at once here and nothing is retained (third argument false).
			if ( !geolocationEnabled )
			{
				callback.invoke( origin, false, false );
			}
			else if ( android.support.v4.content.ContextCompat.checkSelfPermission( Html161167.this, "android.permission.ACCESS_FINE_LOCATION" ) == PackageManager.PERMISSION_GRANTED
				&& android.support.v4.content.ContextCompat.checkSelfPermission( Html161167.this, "android.permission.ACCESS_COARSE_LOCATION" ) == PackageManager.PERMISSION_GRANTED )
			{
				// Both location permissions are already held, so the origin is allowed directly
				// and no pending callback is stored.
				callback.invoke( origin, true, false );
			}
			else
			{
				// Kept so the asynchronous permission result or the dialog listeners can answer
				// the same origin; a second prompt arriving before then overwrites both fields.
				pendingGeoCallback = callback;
				pendingGeoOrigin = origin;
				
				// The system request is made at once only when neither permission needs a
				// rationale; otherwise an explanatory dialog comes first.
				final boolean noRationaleNeeded = !ActivityCompat.shouldShowRequestPermissionRationale( Html161167.this, "android.permission.ACCESS_FINE_LOCATION" )
					&& !ActivityCompat.shouldShowRequestPermissionRationale( Html161167.this, "android.permission.ACCESS_COARSE_LOCATION" );
				
				if ( noRationaleNeeded )
				{
					// Request code 1 is what onRequestPermissionsResult checks to route the result
					// back to pendingGeoCallback.
					ActivityCompat.requestPermissions( Html161167.this, LOCATION_PERMISSIONS, 1 );
				}
				else
				{
					final String message = getString( R.string.location_permission_request );
					final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick( final DialogInterface dialog, final int which )
						{
							// OK goes on to the system permission request and Cancel denies the
							// origin; any other button value does nothing.
							switch ( which )
							{
								case DialogInterface.BUTTON_POSITIVE:
									ActivityCompat.requestPermissions( Html161167.this, LOCATION_PERMISSIONS, 1 );
									break;
								
								case DialogInterface.BUTTON_NEGATIVE:
									pendingGeoCallback.invoke( pendingGeoOrigin, false, false );
									break;
							}
						}
					};
					// Dismissing the dialog without pressing a button still denies the origin, so
					// the page's prompt is not left unanswered.
					final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
					{
						@Override
						public void onCancel( final DialogInterface dialog )
						{
							pendingGeoCallback.invoke( pendingGeoOrigin, false, false );
						}
					};
					(new android.support.v7.app.AlertDialog.Builder(Html161167.this)).setMessage(message).setPositiveButton(android.R.string.ok, clickListener)
						.setNegativeButton(android.R.string.cancel, clickListener).setOnCancelListener(cancelListener).create().show();
				}
			}
		}
	}
	
	/**
	 * Tracks navigation for the activity: page events set currentUrl and the loading flag,
	 * failures of the current page bring up a retry dialog, and routeUrl decides which links leave
	 * the WebView. lastUrl holds the most recent link handled, which routeUrl replays when the
	 * WebView lands on about:blank.
	 */
	final class PageWebViewClient extends WebViewClient
	{
		/**
		 * Records the URI in lastUrl before trying to start an activity for it; any exception
		 * gives false and a toast of errorMsg, unless errorMsg is 0.
		 */
		private boolean launchIntent( final String intentName, final Uri uri, final int errorMsg )
		{
			lastUrl = uri.toString();
			try
			{
				final Intent intent = new Intent( intentName, uri );
				startActivity( intent );
				return true;
			}
			catch ( final Exception ex )
			{
				if ( errorMsg != 0 )
				{
					Toast.makeText( Html161167.this.getApplicationContext(), errorMsg, Toast.LENGTH_SHORT ).show();
				}
				return false;
			}
		}
		
		/**
		 * Works like launchIntent, but the intent comes from BuildFlags.buildIntent with the
		 * scheme passed as type, and a failure always shows the no-app toast.
		 */
		private boolean startExternalActivity( final Uri uri, final String type )
		{
			lastUrl = uri.toString();
			try
			{
				final Intent intent = BuildFlags.buildIntent( uri, type );
				startActivity( intent );
				return true;
			}
			catch ( final Exception ex )
			{
				Toast.makeText( Html161167.this.getApplicationContext(), R.string.no_app_found_to_open_url,
					Toast.LENGTH_SHORT ).show();
				return false;
			}
		}
		
		String lastUrl = "";
		/**
		 * Reacts only when the failing URL equals currentUrl, so errors for other URLs are
		 * ignored. The page is swapped for about:blank, which onPageFinished clears from history
		 * and routeUrl treats as a replay point; the dialog is skipped while the activity is
		 * paused or finishing.
		 */
		private void showRetryDialog( final WebView view, final String url )
		{
			if ( Html161167.this.currentUrl != null && Html161167.this.currentUrl.equals( url ) )
			{
				view.loadUrl( "about:blank" );
				if ( resumed && !isFinishing() )
				{
					final android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder( Html161167.this );
					alertDialog.setTitle( "No Internet connection" );
					alertDialog.setMessage( "Please check your connection and try again." );
					alertDialog.setPositiveButton( "Retry", new DialogInterface.OnClickListener()
					{
						@Override
						public final void onClick( final DialogInterface dialog, final int which )
						{
							// currentUrl is read at click time; onPageStarted never records
							// about:blank, so it is still the failed page unless another page has
							// started since.
							if ( Html161167.this.currentUrl != null )
							{
								view.loadUrl( Html161167.this.currentUrl );
							}
						}
					} );
					alertDialog.setNegativeButton( "Cancel", new DialogInterface.OnClickListener()
					{
						@Override
						public final void onClick( final DialogInterface dialog, final int which )
						{
							dialog.dismiss();
						}
					} );
					alertDialog.create().show();
				}
			}
		}
		
		@Override
		public final void onLoadResource( final WebView view, final String url )
		{
			// do nothing
		}
		
		@Override
		public final void onPageFinished( final WebView view, final String url )
		{
			// Collapsing the refresh item's action view brings back the refresh button that
			// hideRefreshButton replaced when loading began.
			loading = false;
			
			if ( refreshItem != null )
			{
				android.support.v4.view.MenuItemCompat.collapseActionView( refreshItem );
			}
			
			// Flushes cookies gathered during the load to persistent storage.
			CookieSyncManager.getInstance().sync();
			
			// about:blank is the placeholder set by showRetryDialog; with history cleared,
			// canGoBack is false, so the back key in onKeyDown goes to the activity instead of
			// stepping back into the failed page.
			if ( url.equals( "about:blank" ) )
			{
				view.clearHistory();
			}
		}
		
		@Override
		public final void onPageStarted( final WebView view, final String url, final Bitmap favicon )
		{
			// Skipping the placeholder keeps refresh and retry aimed at the real page.
			if ( !url.equals( "about:blank" ) )
			{
				Html161167.this.currentUrl = url;
			}
			
			// Set before the menu may exist, so onCreateOptionsMenu can hide the refresh button
			// for a load already under way.
			loading = true;
			
			hideRefreshButton();
		}
		
		@SuppressWarnings( { "synthetic-access", "deprecation" } )
		@Override
		public final void onReceivedError( final WebView view, final int errorCode, final String description, final String failingUrl )
		{
			// The older callback gives the failing URL directly; both overloads end in
			// showRetryDialog, which compares it with currentUrl.
			showRetryDialog( view, failingUrl );
		}
		
		@TargetApi( android.os.Build.VERSION_CODES.N )
		@Override
		public final void onReceivedError( final WebView view, final WebResourceRequest request, final WebResourceError error )
		{
			// The request may be for any resource on the page, not only the main document;
			// showRetryDialog ignores URLs other than currentUrl.
			showRetryDialog( view, request.getUrl().toString() );
		}
		
		@Override
		public final boolean onRenderProcessGone( final WebView view, final RenderProcessGoneDetail detail )
		{
			// Returning true after taking the WebView out of the layout and destroying it keeps the
			// app process alive when the renderer dies; webView is null afterwards, and onKeyDown
			// checks for that.
			if ( Html161167.this.webView != null )
			{
				( (ViewGroup) Html161167.this.webView.getParent() ).removeView( Html161167.this.webView );
				Html161167.this.webView.destroy();
				Html161167.this.webView = null;
			}
			return true;
		}
		
		@Override
		public final WebResourceResponse shouldInterceptRequest( final WebView view, final String url )
		{
			// Defers to the default WebViewClient behaviour, which returns null, so the WebView
			// loads every resource itself.
			return super.shouldInterceptRequest( view, url );
		}
		
		@TargetApi( android.os.Build.VERSION_CODES.N )
		@Override
		public final boolean shouldOverrideUrlLoading( final WebView view, final WebResourceRequest request )
		{
			final Uri uri = request.getUrl();
			// Both overloads share routeUrl; a true result stops the WebView from loading the URL
			// itself.
			return routeUrl( view, uri );
		}
		
		@Override
		public final boolean shouldOverrideUrlLoading( final WebView view, final String url )
		{
			// Null or empty URLs are swallowed (true) and stored in lastUrl, which a later
			// about:blank replay parses.
			if ( url == null || url.equals( "" ) )
			{
				lastUrl = url;
				return true;
			}
			else
			{
				final Uri uri = Uri.parse( url );
				return routeUrl( view, uri );
			}
		}
		
		/*
		 * Hands special URL schemes over to other apps; on about:blank the
		 * last URL is either routed again or reloaded in the WebView.
		 */
		private boolean routeUrl( final WebView view, final Uri uri )
		{
			final String scheme = uri.getScheme();
			final String url = uri.toString();
			
			// Stays true for every branch that hands the link elsewhere; the WebView loads the URL
			// only where a branch sets false.
			boolean ret = true;
			// App links (andromo://) are always handed to BuildFlags.tryOpen instead of loading
			// inside this WebView, and a failure only shows a toast.
			if ( UriUtils.isAppLink( uri ) )
			{
				if ( !BuildFlags.tryOpen( Html161167.this, uri ) )
				{
					Toast.makeText( Html161167.this.getApplicationContext(), getString( R.string.failed_to_open_url, UriUtils.getDisplayUrl( uri ) ), Toast.LENGTH_SHORT ).show();
					
				}
				lastUrl = uri.toString();
			}
			else if ( "tel".equals( scheme ) )
			{
				// Opens the dialer rather than placing a call; launchIntent's result is ignored,
				// so ret stays true even when no dialer exists.
				launchIntent( Intent.ACTION_DIAL, IntentFactory.createUri( UriUtils.getTelUri( uri ), 5432 ), R.string.dialer_not_available );
			}
			else if ( !externalSchemesEnabled && ( "sms".equals( scheme ) || "smsto".equals( scheme ) ) )
			{
				// Reached only while externalSchemesEnabled is false, its starting value; sms and
				// smsto links go through startExternalActivity with the scheme as type.
				startExternalActivity( IntentFactory.createUri( uri, 5432 ), scheme );
			}
			else if ( "mailto".equals( scheme ) )
			{
				// mailto, geo, market and vnd.youtube each launch ACTION_VIEW with their own
				// failure message, and in each case the WebView does not load the link.
				launchIntent( Intent.ACTION_VIEW, IntentFactory.createUri( uri, 5418 ), R.string.no_email_clients_configured );
			}
			else if ( "geo".equals( scheme ) )
			{
				launchIntent( Intent.ACTION_VIEW, IntentFactory.createUri( uri, 5418 ), R.string.no_app_found_to_open_map_location );
			}
			else if ( "market".equals( scheme ) )
			{
				launchIntent( Intent.ACTION_VIEW, IntentFactory.createUri( uri, 5432 ), R.string.no_app_found_to_open_market_link );
			}
			else if ( "vnd.youtube".equals( scheme ) )
			{
				launchIntent( Intent.ACTION_VIEW, IntentFactory.createUri( uri, 5383 ), R.string.no_app_found_to_open_url );
			}
			else if ( externalSchemesEnabled )
			{
				Uri sanitizedUri = null;
				String sanitizedUrl = null;
				try
				{
					// http(s) URLs (UriUtils.isHttpUri) return false, so the WebView handles them
					// itself and no intent is built.
					if ( UriUtils.isHttpUri( uri ) )
					{
						lastUrl = url;
						return false;
					}
					else
					{
						sanitizedUri = IntentFactory.sanitize( uri );
						sanitizedUrl = sanitizedUri.toString();
						ret = true;
						try
						{
							BuildFlags.openUrl( view.getContext(), sanitizedUrl );
						}
						catch ( final android.content.ActivityNotFoundException ex )
						{
							Toast.makeText( Html161167.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT ).show();
						}
						lastUrl = sanitizedUrl;
					}
				}
				catch ( final Exception error )
				{
					// Exceptions from sanitize or openUrl other than ActivityNotFoundException
					// land here; the toast shows the sanitized form when sanitizing succeeded, and
					// lastUrl takes the same form as the toast.
					if ( UriUtils.isHttpUri( uri ) )
					{
						Toast.makeText( Html161167.this.getApplicationContext(), getString( R.string.failed_to_open_url, UriUtils.quote( UriUtils.getDisplayUrl( uri ) ) ), Toast.LENGTH_SHORT ).show();
						ret = true;
						lastUrl = url;
					}
					else
					{
						if ( sanitizedUri == null )
						{
							
							Toast.makeText( Html161167.this.getApplicationContext(), getString( R.string.failed_to_open_url, UriUtils.getDisplayUrl( uri ) ), Toast.LENGTH_SHORT ).show();
							lastUrl = url;
							ret = true;
						}
						else
						{
							Toast.makeText( Html161167.this.getApplicationContext(), getString( R.string.failed_to_open_url, UriUtils.getDisplayUrl( sanitizedUri ) ), Toast.LENGTH_SHORT ).show();
							lastUrl = sanitizedUrl;
							ret = true;
						}
						
					}
				}
			}
			else if ( "file:///android_asset/webkit/".equals( url ) )
			{
				// This asset URL loads in the WebView and leaves lastUrl unchanged, so a later
				// replay still targets the link before it.
				ret = false;
			}
			else if ( "about:blank".equalsIgnoreCase( url ) )
			{
				// When the last handled link used one of the handed-off schemes, it is routed out
				// again; otherwise lastUrl goes back into the WebView, e.g. after an https page
				// failed, that page is loaded again instead of leaving about:blank on screen. ret
				// stays true here.
				final Uri last = Uri.parse( lastUrl );
				boolean lastUrlUnsupported;
				if ( last == null )
				{
					lastUrlUnsupported = false;
				}
				else
				{
					final String lastScheme = last.getScheme();
					lastUrlUnsupported = "andromo".equals( lastScheme ) || "tel".equals( lastScheme ) || "mailto".equals( lastScheme )
						|| "geo".equals( lastScheme ) || "market".equals( lastScheme )
						|| "vnd.youtube".equals( lastScheme ) || "sms".equals( lastScheme ) || "smsto".equals( lastScheme );
				}
				if ( lastUrlUnsupported )
				{
					// try to send last URL to the OS as an intent
					routeUrl( view, last );
				}
				else
				{
					// reload last URL using WebView to continue navigation
					view.loadUrl( lastUrl );
				}
			}
			else
			{
				// Every other URL loads inside the WebView and becomes the replay target.
				lastUrl = url;
				ret = false;
			}
			
			return ret;
		}
	}
	
	/**
	 * Calls a public no-argument WebView method by name through reflection; nothing happens if
	 * webView is null or the lookup or call throws one of the three caught exceptions.
	 */
	private void callWebViewNoArgMethod( String name )
	{
		if ( webView != null )
		{
			try
			{
				WebView.class.getMethod( name ).invoke( webView );
			}
			catch ( NoSuchMethodException e )
			{
				/* do nothing */
			}
			catch ( IllegalAccessException e )
			{
				/* do nothing */
			}
			catch ( InvocationTargetException e )
			{
				/* do nothing */
			}
		}
	}
	
	/**
	 * Both permissions are requested together, under request code 1, on both request paths.
	 */
	private static String[] LOCATION_PERMISSIONS = { "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION" };
	
	@Override
	protected final boolean isAdEnabled()
	{
		return false;
	}
	
	@Override
	public final String[] getActivityClasses()
	{
		return getResources().getStringArray( R.array.activity_000_classes );
	}
	
	@Override
	protected final String getArchiveName()
	{
		return "HTML Archive";
	}
	
	@Override
	protected final String getActivityTitle()
	{
		return getString( R.string.Html161167_activity_title );
	}
	
	/**
	 * Static, so one helper is shared by all instances of this activity.
	 */
	private static AndromoActivity.ActivityHelper adsHelper = new AndromoActivity.ActivityHelper();
	
	@Override
	protected final boolean shouldShowInterstitial()
	{
		return adsHelper.shouldShow( this, "none" );
	}
	
	@Override
	protected final void applyLayout()
	{
		setContentView( R.layout.webview_main );
	}
	
	@SuppressWarnings( "unused" )
	@Override
	public final void initAds()
	{
		super.initAds();
		findViewById( R.id.contentAdLayout );
		
		final int adSystem = com.bririvio.saludostodoslosdias.ads.AdConfig.mode;
		
		AdLoader.load();
	}
	
	/**
	 * Expanding the refresh item's action view takes the button's place while a page loads;
	 * onPageFinished collapses it again.
	 */
	protected final void hideRefreshButton()
	{
		if ( refreshItem != null )
		{
			android.support.v4.view.MenuItemCompat.expandActionView( refreshItem );
		}
	}
	
	/**
	 * True only between onResume and onPause; showRetryDialog checks it so no dialog is shown
	 * while the activity is in the background.
	 */
	private boolean resumed;
	
	/**
	 * Set when a geolocation prompt needs a runtime request or rationale dialog, and cleared in
	 * onRequestPermissionsResult once the callback has been answered.
	 */
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	/**
	 * -1 means not fetched yet; onCreate fills it once from GalleryLayoutHelper.
	 */
	int sessionId = -1;
	/**
	 * Null until onCreateOptionsMenu runs; hideRefreshButton and onPageFinished check for that.
	 */
	MenuItem refreshItem;
	private String currentUrl;
	
	@SuppressWarnings( "unused" )
	@Override
	public void onCreate( final Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		if ( sessionId == -1 )
		{
			sessionId = GalleryLayoutHelper.getSessionId( Html161167.this );
		}
		
		setActionBarTitle( R.string.Html161167_activity_title );
		
		// Creates the CookieSyncManager that onPageFinished, onPause and onResume later get
		// through getInstance.
		CookieSyncManager.createInstance( this );
		
		webView = findViewById( R.id.webView1 );
		
		webView.setWebChromeClient( new ChromeWebClient() );
		
		if ( geolocationEnabled )
		{
			webView.getSettings().setGeolocationEnabled( true );
		}
		
		webView.setWebViewClient( new PageWebViewClient() );
		
		webView.getSettings().setJavaScriptEnabled( true );
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically( true );
		webView.getSettings().setLightTouchEnabled( true );
		webView.getSettings().setDatabaseEnabled( true );
		webView.getSettings().setDatabasePath( "/data/data/" + getPackageName() + "/databases/" );
		
		webView.getSettings().setDomStorageEnabled( true );
		if ( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
		{
			webView.getSettings().setMixedContentMode( android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE );
			CookieManager.getInstance().setAcceptThirdPartyCookies( webView, true );
		}
		// The SDK version is always above ECLAIR_MR1 (7) on any device that runs this code, so
		// plugins are always set to ON.
		if ( android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1 )
		{
			webView.getSettings().setPluginState( android.webkit.WebSettings.PluginState.ON );
		}
		
		// All zoom-related settings follow zoomEnabled together, while on-screen zoom controls
		// stay hidden either way.
		webView.getSettings().setBuiltInZoomControls( zoomEnabled );
		webView.getSettings().setDisplayZoomControls( false );
		webView.getSettings().setSupportZoom( zoomEnabled );
		webView.getSettings().setLoadWithOverviewMode( zoomEnabled );
		webView.getSettings().setUseWideViewPort( zoomEnabled );
		// A download is offered to an app that can view the URL with its MIME type; if none
		// exists, BuildFlags.openUrl gets the raw URL.
		webView.setDownloadListener( new DownloadListener()
		{
			@Override
			public final void onDownloadStart( final String url, final String userAgent, final String contentDisposition, final String mimetype,
					final long contentLength )
			{
				final Intent intent = new Intent( Intent.ACTION_VIEW );
				intent.setDataAndType( Uri.parse( url ), mimetype );
				try
				{
					startActivity( intent );
				}
				catch ( final ActivityNotFoundException ex )
				{
					BuildFlags.openUrl( Html161167.this.webView.getContext(), url );
				}
			}
		} );
		
		final Intent intent = Html161167.this.getIntent();
		String navPage = "";
		if ( intent != null )
		{
			navPage = intent.getStringExtra( "com.bririvio.saludostodoslosdias.NAVIGATION_PAGE" );
		}
		
		if ( navPage != null && !navPage.equals( "" ) )
		{
			webView.loadUrl( "file:///android_asset/Html161167" + navPage );
		}
		else if ( savedInstanceState != null )
		{
			webView.restoreState( savedInstanceState );
		}
		else
		{
			webView.loadUrl( getString( R.string.Html161167_webview_content ) );
		}
		
		findViewById( R.id.contentAdLayout );
		
		final int adSystem = com.bririvio.saludostodoslosdias.ads.AdConfig.mode;
		
		AdLoader.load();
	}
	
	@Override
	public boolean onCreateOptionsMenu( final Menu menu )
	{
		getMenuInflater().inflate( R.menu.webview_options_menu, menu );
		// Kept for later expand and collapse calls; a load that started before the menu existed
		// hides the button at once.
		refreshItem = menu.findItem( R.id.refresh );
		if ( loading )
		{
			hideRefreshButton();
		}
		
		return super.onCreateOptionsMenu( menu );
	}
	
	@Override
	public void onDestroy()
	{
		// Destroyed and cleared here so any later callback sees null rather than a destroyed view.
		if ( webView != null )
		{
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown( final int keyCode, final KeyEvent event )
	{
		// Back steps through WebView history first, and goes to the activity when there is no
		// history or the view is gone.
		if ( keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack() )
		{
			webView.goBack();
			return true;
		}
		
		return super.onKeyDown( keyCode, event );
	}
	
	@Override
	public boolean onOptionsItemSelected( final MenuItem item )
	{
		switch ( item.getItemId() )
		{
			
			case R.id.refresh:
			{
				if ( webView != null )
				{
					// Reloads the last page that started, or falls back to reload() before any
					// page has started.
					if ( currentUrl != null )
					{
						webView.loadUrl( currentUrl );
					}
					else
					{
						webView.reload();
					}
				}
				return true;
			}
			
			default:
			{
				return super.onOptionsItemSelected( item );
			}
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		// Pauses the WebView and cookie syncing after the superclass; resumed turns false so
		// failures in the background show no retry dialog.
		callWebViewNoArgMethod( "onPause" );
		
		CookieSyncManager.getInstance().stopSync();
		
		resumed = false;
	}
	
	@Override
	public void onRequestPermissionsResult( final int requestCode, final String[] permissions, final int[] grantResults )
	{
		// Results for another request code, or with no pending prompt, go to the superclass.
		if ( requestCode != 1 || pendingGeoCallback == null || pendingGeoOrigin == null )
		{
			super.onRequestPermissionsResult( requestCode, permissions, grantResults );
		}
		else if ( grantResults.length > 0 )
		{
			boolean broke = false;
			
			// Any permission not granted denies the origin; e.g. fine denied and coarse granted
			// gives a denial, and only both granted allow it.
			for ( int item : grantResults )
			{
				if ( item != PackageManager.PERMISSION_GRANTED )
				{
					pendingGeoCallback.invoke( pendingGeoOrigin, false, false );
					broke = true;
					break;
				}
			}
			
			if ( !broke )
			{
				pendingGeoCallback.invoke( pendingGeoOrigin, true, false );
			}
			
			// Cleared so a later result with no pending prompt goes to the superclass instead of
			// answering this callback again.
			pendingGeoCallback = null;
			pendingGeoOrigin = null;
		}
		else
		{
			// An empty grantResults array, as when the request is interrupted, counts as a denial.
			pendingGeoCallback.invoke( pendingGeoOrigin, false, false );
			pendingGeoCallback = null;
			pendingGeoOrigin = null;
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		callWebViewNoArgMethod( "onResume" );
		
		CookieSyncManager.getInstance().startSync();
		
		resumed = true;
	}
	
	@Override
	public void onSaveInstanceState( final Bundle outState )
	{
		super.onSaveInstanceState( outState );
		if ( webView != null )
		{
			// Stores WebView history in the bundle that onCreate passes to restoreState when no
			// navigation extra is present.
			webView.saveState( outState );
		}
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
	
	private int savedIndex = -1;
	
	/**
	 * Chooses routeUrl's branches for sms links and for schemes no earlier branch matched.
	 */
	private boolean externalSchemesEnabled = false;
	
	/**
	 * Set by onPageStarted and onPageFinished; read by onCreateOptionsMenu.
	 */
	private boolean loading = false;
	private boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;
	/**
	 * Set null by onDestroy and onRenderProcessGone; the menu, key, save-state and reflection
	 * paths check for null.
	 */
	WebView webView;
}
