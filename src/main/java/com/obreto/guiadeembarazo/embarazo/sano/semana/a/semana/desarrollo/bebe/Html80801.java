/*
 * Shows a web page in a WebView and sends links with special schemes to other apps instead of
 * loading them. The WebView client runs every navigation through handleUrl, which records the last
 * handled URL in lastUrl so that a later about:blank navigation can replay or reload it. The
 * chrome client answers geolocation prompts, holding the callback and origin in fields until
 * onRequestPermissionsResult settles them under request code 1. onCreate sets up the WebView
 * before it picks the intent page, the saved state or the default page. Page start and finish
 * toggle pageLoading and the refresh item's action view, and onCreateOptionsMenu catches up if the
 * menu is built during a load.
 */
package com.obreto.guiadeembarazo.embarazo.sano.semana.a.semana.desarrollo.bebe;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Html80801 extends AndromoActivity {
    /**
     * -1 means the theme is not resolved yet; onCreate resolves it only while the field still
     * holds -1.
     */
    int themeId = -1;

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Html80801_activity_title);
    }

    @Override
    protected final boolean hasHelperOption() {
        return helper.hasOption(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.webview_main);
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();
        // The content banner is loaded again after the base class has done its own refresh.
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout),  AdSettings.AdPlacement.CONTENT);
    }
    
	WebView webView;
    private int pendingRequestCode = -1;
	
	/**
	 * This is false in the shown code, so handleUrl sends sms and smsto links to startUriActivity
	 * and never enters its fallback-intent branch.
	 */
	private boolean useCustomSchemeHandling = false;
	
	private boolean pageLoading = false;
	/**
	 * This is false in the shown code, so onCreate leaves WebView geolocation off and the chrome
	 * client refuses each prompt at once.
	 */
	private boolean geolocationEnabled = false;

    /**
     * One flag drives the built-in zoom, zoom support, overview mode and wide viewport settings in
     * onCreate.
     */
    private boolean zoomEnabled = true;

    private static AndromoActivity.AndromoHelper helper = new AndromoActivity.AndromoHelper();

    MenuItem refreshMenuItem;
    /**
     * Expanding the refresh item's action view serves as the loading indicator. It does nothing
     * until onCreateOptionsMenu has set refreshMenuItem, which is why that method calls it again
     * if a load is already running.
     */
    protected final void startRefreshing() {
        if (refreshMenuItem != null) {
            MenuItemCompat.expandActionView(refreshMenuItem);
        }
    }
    
	private final class CustomWebChromeClient extends WebChromeClient {
		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Each time storage runs out, the quota is set to twice the estimate. For example, an
			// estimate of 5 MB gives a 10 MB quota.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			if (geolocationEnabled) {
				if (ContextCompat.checkSelfPermission(Html80801.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Html80801.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					// Permissions already granted, so allow geolocation.
			        callback.invoke(origin, true, false);
				} else {
					// The callback and origin are kept so that the dialog listeners or
					// onRequestPermissionsResult can answer later. Only one pending prompt is
					// held, so a second prompt overwrites the first.
					geoCallback = callback;
					geoOrigin = origin;

			        // When the system asks for a rationale, a dialog explains the request first.
			        // OK requests the permissions, while Cancel or dismissing the dialog refuses
			        // the origin.
			        if (ActivityCompat.shouldShowRequestPermissionRationale(Html80801.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
			        	ActivityCompat.shouldShowRequestPermissionRationale(Html80801.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
				        String promptText = getString(R.string.location_permission_request);
						DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
					        @Override
							public void onClick(DialogInterface dialog, int which) {
					        	switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										// Request code 1 is the code that
										// onRequestPermissionsResult matches to answer the stored
										// callback.
										ActivityCompat.requestPermissions(Html80801.this, locationPermissions, 1);
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										geoCallback.invoke(geoOrigin, false, false);
										break;
									default:
										break;
					        	}
					        }
						};
						DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								geoCallback.invoke(geoOrigin, false, false);
							}
						};
						new AlertDialog.Builder(Html80801.this)
							.setMessage(promptText)
							.setPositiveButton(android.R.string.ok, onClickListener)
							.setNegativeButton(android.R.string.cancel, onClickListener)
							.setOnCancelListener(onCancelListener)
							.create()
							.show();
			        } else {
			            ActivityCompat.requestPermissions(Html80801.this, locationPermissions, 1);
			        }
				}
			} else {
		        callback.invoke(origin, false, false);
			}
		}
	}
	
	private final class CustomWebViewClient extends WebViewClient {
		/**
		 * Holds the last URL that was handled or passed to the WebView. The about:blank branch
		 * reads it to decide what to replay.
		 */
		String lastUrl = "";
		
		public CustomWebViewClient () {
			super();
		}
		
		@Override
		public void onLoadResource(WebView view, String url) {
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true for a null or empty URL stops the WebView from trying to load it.
			if (url == null || url.equals("")) {
				lastUrl = url;
				return true;
			}
			
			// This older callback parses the string so that both overloads share handleUrl.
			return handleUrl(view, Uri.parse(url));
		}
		
		@Override
		@TargetApi(Build.VERSION_CODES.N)
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// Only the URL of the request is used.
			return handleUrl(view, request.getUrl());
		}
		
		/**
		 * Returns true when the navigation was handled here or blocked, and false to let the
		 * WebView load it. Checks run in order: app URIs, then the fixed scheme list, then the
		 * custom-scheme branch, then the asset and about:blank cases, and finally a plain load.
		 */
		private boolean handleUrl (WebView view, Uri uri) {
			String scheme = uri.getScheme();
			String url = uri.toString();

			// A failed app URI shows its display URL in a toast, and the WebView never loads it
			// either way.
			if (UriUtils.isAppUri(uri)) {
				if (!ExternalIntentUtils.openAppUri(Html80801.this, uri)) {
					Toast.makeText(Html80801.this.getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
				}

				lastUrl = uri.toString();
				return true;
			} else if ("tel".equals(scheme)) {
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call.
				launchIntent(Intent.ACTION_DIAL, UriIntentFactory.prepare(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
				return true;
			} else if (!useCustomSchemeHandling && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				startUriActivity(UriIntentFactory.prepare(uri, 5432), scheme);
				return true;
			} else if ("mailto".equals(scheme)) {
				launchIntent(Intent.ACTION_VIEW, UriIntentFactory.prepare(uri, 5418), R.string.no_email_clients_configured);
				return true;
			} else if ("geo".equals(scheme)) {
				launchIntent(Intent.ACTION_VIEW, UriIntentFactory.prepare(uri, 5418), R.string.no_app_found_to_open_map_location);
				return true;
			} else if ("market".equals(scheme)) {
				launchIntent(Intent.ACTION_VIEW, UriIntentFactory.prepare(uri, 5432), R.string.no_app_found_to_open_market_link);
				return true;
			} else if ("vnd.youtube".equals(scheme)) {
				launchIntent(Intent.ACTION_VIEW, UriIntentFactory.prepare(uri, 5383), R.string.no_app_found_to_open_url);
				return true;
			}
			
			// In this branch, web URIs go to the WebView. Any other URI is turned into a fallback
			// URI and opened externally, and a missing app only shows a toast.
			if (useCustomSchemeHandling) {
				Uri intentUri = null;
				String fallbackUrl = null;
		    	try {
		    		if (UriUtils.isWebUri(uri)) {
		    			lastUrl = url;
		    			return false;
		    		}
		    		intentUri = UriIntentFactory.toFallbackUri(uri);
		    		fallbackUrl = intentUri.toString();
		            try {
		            	ExternalIntentUtils.openUrl(view.getContext(), fallbackUrl);
		            } catch (ActivityNotFoundException e) {
		    			Toast.makeText(Html80801.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
		            }

		            lastUrl = fallbackUrl;
		            return true;
		    	} catch (Exception e) {
		    	}
		    	
		    	// This is reached only when something in the try threw. If the fallback URI had
		    	// already been built, it is reported and remembered; otherwise the original URI
		    	// is.
		    	if (UriUtils.isWebUri(uri)) {
	            	Toast.makeText(Html80801.this.getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.shortenUrl(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
		    	} else if (intentUri != null) {
	            	Toast.makeText(Html80801.this.getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(intentUri)), Toast.LENGTH_SHORT).show();
	            	lastUrl = fallbackUrl;
	            	return true;
		    	} else {
	            	Toast.makeText(Html80801.this.getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
		    	}
	            lastUrl = url;
	            return true;
			}
			
			// The WebView loads this asset directory itself, and lastUrl is left unchanged.
			if ("file:///android_asset/webkit/".equals(url)) {
				// Let the WebView load this itself.
				return false;
			}
			
			// Example: if lastUrl is "tel:123", about:blank runs handleUrl again and the dialer
			// opens again. If lastUrl is an http page, that page is reloaded instead.
			if ("about:blank".equalsIgnoreCase(url)) {
				// Handle the previous URL again if its scheme is handled here, otherwise reload it.
				Uri lastUri = Uri.parse(lastUrl);
				if (lastUri != null) {
					String lastScheme = lastUri.getScheme();

					if ("andromo".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme)
							|| "geo".equals(lastScheme) || "market".equals(lastScheme)
							|| "vnd.youtube".equals(lastScheme)
							|| "sms".equals(lastScheme) || "smsto".equals(lastScheme)) {
						handleUrl(view, lastUri);
					} else {
						// Web url for which we don't handle deep links; just
						// reload the web page we were on.
						view.loadUrl(lastUrl);
					}
				}
				return true;
			}
			// The URL is recorded before the WebView loads it, so an about:blank navigation can
			// later reload it.
			lastUrl = url;
			
			// Let the WebView load the URL.
			return false;
		}

		/**
		 * lastUrl is set before the launch so it is updated even when the launch fails. Any
		 * exception shows errorMessage unless it is 0, and handleUrl ignores the boolean result.
		 */
		private boolean launchIntent(String action, Uri uri, int errorMessage) {
			lastUrl = uri.toString();
            try {
            	Intent intent = new Intent(action, uri);
            	startActivity(intent);
            	return true;
            } catch (Exception e) {
            	if (errorMessage != 0) {
            		Toast.makeText(Html80801.this.getApplicationContext(), errorMessage , Toast.LENGTH_SHORT).show();
            	}
            	return false;
            }
		}
		
		/**
		 * ExternalIntentUtils builds the intent from the URI and scheme. Any failure shows the
		 * generic no-app toast.
		 */
		private boolean startUriActivity(Uri uri, String scheme) {
			lastUrl = uri.toString();
            try {
            	Intent intent = ExternalIntentUtils.createIntent(uri, scheme);
            	startActivity(intent);
            	return true;
            } catch (Exception e) {
            	Toast.makeText(Html80801.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            	return false;
            }
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// Clears the loading flag and collapses the indicator, then asks CookieSyncManager to
			// write the cookies out.
			pageLoading = false;
			if (refreshMenuItem != null) {
				MenuItemCompat.collapseActionView(refreshMenuItem);
			}
            
            CookieSyncManager.getInstance().sync();
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The flag lets a menu created later still show the indicator for this load.
			pageLoading = true;
			
			startRefreshing();
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}
	}
	
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (themeId == -1) {
        	themeId = ThemeResolver.getThemeId(this);
        }
        setActivityTitle(R.string.Html80801_activity_title);
  
        // The sync manager must exist before onPageFinished, onPause and onResume call
        // getInstance.
        CookieSyncManager.createInstance(this);
        
        webView = findViewById(R.id.webView1);
		webView.setWebChromeClient(new CustomWebChromeClient());
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
		webView.setWebViewClient(new CustomWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
        // The database path is built under the app's private data directory from the package name.
        webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        
        // Updates for Lollipop and up
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        	// From Lollipop on, mixed content is allowed in compatibility mode and third-party
        	// cookies are accepted for this WebView.
        	webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        	CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
        	webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // The on-screen zoom buttons stay hidden while pinch zoom follows zoomEnabled.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        
        // Listen for downloads
        webView.setDownloadListener(new DownloadListener() {
            // A download is handed to any app that can view the URL with its MIME type. If none
            // exists, the URL is opened through ExternalIntentUtils.
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					ExternalIntentUtils.openUrl(webView.getContext(), url);
				}
            }
        });
        
        // Check if we're supposed to navigate to another URL
        String url = "";
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("com.obreto.guiadeembarazo.embarazo.sano.semana.a.semana.desarrollo.bebe.NAVIGATION_PAGE");
        }
        
        if (url != null && !url.equals("")) {
        	url = "file:///android_asset/Html80801" + url;
        	if (!isAssetPageUrl(url)) {
        		url = null;
        	}
        }
        
        // The order of precedence is a valid page from the intent, then the saved state, then the
        // default content string.
        if (url != null && !url.equals("")) {
        	// Load a URL passed into us.
    		webView.loadUrl(url);
    	} else if (savedInstanceState != null) {
        	// Restore an earlier state
    		webView.restoreState(savedInstanceState);
        } else {
        	// Load the default startup page
    		webView.loadUrl(getString(R.string.Html80801_webview_content));
        }

        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout),  AdSettings.AdPlacement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.webview_options_menu, menu);

    	// The item is stored for startRefreshing and onPageFinished. If a page started loading
    	// before the menu existed, the indicator is shown now.
    	refreshMenuItem = menu.findItem(R.id.refresh);
    	if (pageLoading) {
    		startRefreshing();
    	}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	   // Back walks the WebView history first and leaves the activity only when there is no page
	   // to go back to.
	   if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
	       webView.goBack();
	       return true;
	   }
	   return super.onKeyDown(keyCode, event);
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh:
			if (webView != null) {
				webView.reload();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
    
	/**
	 * Rejects a null path or any ".." segment, after turning backslashes into slashes. For
	 * example, "/a/../b" fails, as does "..\x" because it becomes "../x", while "/a/b.html"
	 * passes.
	 */
	private static boolean isAssetPageUrl(String url) {
		String path = Uri.parse(url).getPath();
		if (path == null) {
			return false;
		}
		for (String segment : path.replace('\\', '/').split("/")) {
			if ("..".equals(segment)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Calls a public no-argument method of the WebView by name through reflection. A missing
	 * method, an inaccessible method or a method that throws is silently ignored.
	 */
	private void invokeWebViewMethod(String method) {
		if (webView != null) {
			try {
				webView.getClass().getMethod(method).invoke(webView, (Object[]) null);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        invokeWebViewMethod("onPause");
		// stopSync here pairs with startSync in onResume.
		CookieSyncManager.getInstance().stopSync();
    }
    
	private static String[] locationPermissions = new String[] {
	       Manifest.permission.ACCESS_FINE_LOCATION,
	       Manifest.permission.ACCESS_COARSE_LOCATION
	};
	private GeolocationPermissions.Callback geoCallback = null;
	private String geoOrigin = null;
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
	    switch (requestCode) {
	        case 1: {
	        	// Answers only when a prompt is pending. It grants only if the results are
	        	// non-empty and every entry is granted, so {GRANTED, DENIED} or an empty array
	        	// refuses. It then clears the pending fields and returns without calling super.
	        	if (geoCallback != null && geoOrigin != null) {
	        		boolean granted = false;
	        		if (grantResults.length > 0) {
	        			granted = true;
	        			for (int i : grantResults) {
	        				if (i != PackageManager.PERMISSION_GRANTED) {
	        					granted = false;
	        					break;
	        				}
	        			}
	        		}
	        		geoCallback.invoke(geoOrigin, granted, false);
	        		geoCallback = null;
	        		geoOrigin = null;
	        		return;
	        	}
	            break;
	        }
	    }
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
    }
	
    @Override
    public void onSaveInstanceState(Bundle saveState) {
    	super.onSaveInstanceState(saveState);
    	// WebView state is written beside the view hierarchy; onCreate restores it when no page is
    	// passed in the intent.
    	webView.saveState(saveState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
