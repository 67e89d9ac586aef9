/*
 * Shows a bundled asset page or a configured URL in a WebView inside an ad-supported activity, and
 * routes tapped links by their scheme. onCreate configures the WebView, installs AppWebViewClient
 * and AppWebChromeClient, and then picks the first page. A navigation extra on the launch intent
 * comes first, then the saved state, then a string resource. AppWebViewClient sends tel, mailto,
 * geo, market, sms and similar links to other apps, and keeps lastUrl so that an about:blank load
 * can be turned back into the previous target. The pageLoading flag and refreshItem are shared
 * between the client callbacks and the options menu, so the spinner appears even when the menu is
 * built after a load has started.
 */
package com.obreto.jugoterapia.jugos.limpiadores.desintoxicantes.tratamiento.tres.dias;

import android.Manifest;
import android.annotation.SuppressLint;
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
import java.lang.reflect.Method;

public class Html73510 extends AndromoActivity {
  WebView webView;
  MenuItem refreshItem;
  /**
   * A value of -1 means no theme chosen yet; onCreate fills it from ThemeHelper only while it is
   * still -1, so a value set earlier is kept.
   */
  int themeResId = -1;

  private int selectedIndex = -1;
  /**
   * When false, sms and smsto links go straight to a messaging app, and ordinary links take the
   * last branch of shouldOverrideUri. When true, sms links skip that branch, and links that
   * UriHelper does not keep in the WebView are converted to intent URIs and opened outside the
   * app.
   */
  private boolean handleUrlsInternally = false;
  /**
   * Set by onPageStarted and cleared by onPageFinished; onCreateOptionsMenu reads it so that a
   * menu created in the middle of a load still shows the spinner.
   */
  private boolean pageLoading = false;
  /**
   * Gates both the WebView geolocation setting and the prompt handling in AppWebChromeClient;
   * while it is false, every page location prompt is denied at once.
   */
  private boolean geolocationEnabled = false;
  /**
   * One switch for the built-in zoom, zoom support, overview mode and wide-viewport settings
   * applied in onCreate.
   */
  private boolean zoomEnabled = true;

  /**
   * Holds a page's location prompt while the asynchronous runtime permission request is in flight;
   * onRequestPermissionsResult answers it and clears both this field and geoOrigin.
   */
  private GeolocationPermissions.Callback geoCallback = null;
  private String geoOrigin = null;
  /**
   * Matched in onRequestPermissionsResult to recognise the location request; results carrying any
   * other code go to super.
   */
  private static final int LOCATION_REQUEST_CODE = 1;
  /**
   * Both permissions are requested together, and a page is allowed location only when every entry
   * in the result is granted.
   */
  private static String[] LOCATION_PERMISSIONS = {
      Manifest.permission.ACCESS_FINE_LOCATION,
      Manifest.permission.ACCESS_COARSE_LOCATION
  };

  private static AndromoActivity.AccessChecker activityHelper = new AndromoActivity.AccessChecker();

  @Override
  public final String[] getActivityClasses() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  /**
   * Get the title for this activity
   *
   * @return String with the title for this activity
   */
  @Override
  protected final String getActivityTitle() {
    return getString(R.string.Html73510_activity_title);
  }

  @Override
  protected final boolean checkAccess() {
    return activityHelper.isAccessAllowed(this, "none");
  }

  /**
   * Set the content view for this activity
   */
  @Override
  protected final void setupContentView() {
    setContentView(R.layout.webview_main);
  }

  @Override
  public final void refreshBannerAd() {
    super.refreshBannerAd();
    // After the base class refresh, the banner is shown again in the same contentAdLayout
    // container that onCreate uses.
    AdHelper.showBanner(this, findViewById(R.id.contentAdLayout), AdConfig.BannerSize.STANDARD);
  }

  /**
   * Shows the loading progress on the refresh item
   */
  protected final void startRefreshing() {
    // refreshItem stays null until onCreateOptionsMenu runs, so an onPageStarted call before that
    // is a no-op; the menu callback catches up through pageLoading.
    if (refreshItem != null) {
      MenuItemCompat.setActionView(refreshItem, R.layout.refresh_progress);
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @SuppressLint({ "SetJavaScriptEnabled" })
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Pick appropriate theme
    super.onCreate(savedInstanceState);
    // Keeps a theme id that is already set, and otherwise asks ThemeHelper for one.
    if (themeResId == -1) {
      themeResId = ThemeHelper.getThemeResId(this);
    }

    setActivityTitle(R.string.Html73510_activity_title);

    // The CookieSyncManager instance has to exist before onResume, onPause and onPageFinished call
    // getInstance() on it.
    CookieSyncManager.createInstance(this);

    webView = findViewById(R.id.webView1);

    webView.setWebChromeClient(new AppWebChromeClient());
    // Location support in the WebView is turned on only when geolocationEnabled is set; the chrome
    // client still answers prompts either way.
    if (geolocationEnabled) {
      webView.getSettings().setGeolocationEnabled(true);
    }

    webView.setWebViewClient(new AppWebViewClient());
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    webView.getSettings().setLightTouchEnabled(true);
    webView.getSettings().setDatabaseEnabled(true);
    // Web SQL databases are stored under the app's own data directory, built from the package
    // name.
    webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
    webView.getSettings().setDomStorageEnabled(true);

    // On Lollipop and later, mixed content uses compatibility mode and this view accepts
    // third-party cookies; older versions keep the WebView defaults.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }

    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
      //noinspection deprecation
      webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }

    // Pinch zoom follows zoomEnabled, while the on-screen zoom buttons always stay hidden.
    webView.getSettings().setBuiltInZoomControls(zoomEnabled);
    webView.getSettings().setDisplayZoomControls(false);
    webView.getSettings().setSupportZoom(zoomEnabled);
    // Overview mode and the wide viewport also follow zoomEnabled, so turning zoom off also turns
    // off wide-viewport layout.
    webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
    webView.getSettings().setUseWideViewPort(zoomEnabled);

    // The WebView does not save downloads itself; each one is offered to another app as a VIEW
    // intent typed with the server's MIME type.
    webView.setDownloadListener(new DownloadListener() {
      @Override
      public final void onDownloadStart(String url,
                                        String userAgent,
                                        String contentDisposition,
                                        String mimetype,
                                        long contentLength) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse(url), mimetype);

        try {
          startActivity(i);
        } catch (ActivityNotFoundException e) {
          // When no app handles that type, the URL is passed to AppHelper.openUrl instead.
          AppHelper.openUrl(webView.getContext(), url);
        }
      }
    });

    // Get the intent info to see what url was tapped.
    String navValue = "";
    Intent intent = this.getIntent();
    if (intent != null) {
      navValue = intent.getStringExtra(
          "com.obreto.jugoterapia.jugos.limpiadores.desintoxicantes.tratamiento.tres.dias.NAVIGATION_PAGE");
    }

    if ((navValue != null) && !navValue.equals("")) {
      String url = "file:///android_asset/Html73510" + navValue;
      webView.loadUrl(url);
    } else if (savedInstanceState != null) {
      // Used only when the activity is recreated without a navigation extra; it reads back what
      // onSaveInstanceState stored with saveState.
      webView.restoreState(savedInstanceState);
    } else {
      webView.loadUrl(getString(R.string.Html73510_webview_content));
    }

    AdHelper.showBanner(this, findViewById(R.id.contentAdLayout), AdConfig.BannerSize.STANDARD);
  }

  /**
   * Initialize the contents of the Activity's standard options menu.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // inflate the menu resource
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.webview_options_menu, menu);

    // remember the refresh item for showing the loading progress icon
    refreshItem = menu.findItem(R.id.refresh);
    // A load may have started before the menu existed, so the spinner is applied here as well as
    // in onPageStarted.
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
    // The back key first walks the WebView history; only when there is no history left does the
    // activity handle the key.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
      webView.goBack();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    switch (item.getItemId()) {
      case R.id.refresh:
        if (webView != null) {
          webView.reload();
        }
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @SuppressLint("NewApi")
  private void callWebViewMethod(String name) {
    if (webView != null) {
      try {
        Method method = WebView.class.getMethod(name);
        method.invoke(webView);
      } catch (NoSuchMethodException unused) {
        // No such method.
      } catch (IllegalAccessException unused) {
        // Illegal Access.
      } catch (InvocationTargetException unused) {
        // Invocation Target Exception.
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();

    // calls WebView.onPause() through reflection
    callWebViewMethod("onPause");

    // Cookie syncing is stopped while the activity is paused and restarted in onResume.
    CookieSyncManager.getInstance().stopSync();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String[] permissions,
                                         int[] grantResults) {
    // Handles the result here only when it is the location request and a prompt is still pending;
    // otherwise the base activity gets it.
    if ((requestCode == LOCATION_REQUEST_CODE) && (geoCallback != null) && (geoOrigin != null)) {
      // allow stays false for an empty result array, as when the request is interrupted, and
      // becomes true only if every entry is granted; {GRANTED, DENIED} gives false.
      boolean allow = false;
      if (grantResults.length > 0) {
        allow = true;
        for (int result : grantResults) {
          if (result != PackageManager.PERMISSION_GRANTED) {
            allow = false;
            break;
          }
        }
      }

      // The third argument false tells the WebView not to retain the decision, so the page may
      // prompt again later.
      geoCallback.invoke(geoOrigin, allow, false);
      // Clearing the pending prompt means a later result with the same code falls through to
      // super.
      geoCallback = null;
      geoOrigin = null;
      return;
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // calls WebView.onResume() through reflection
    callWebViewMethod("onResume");

    CookieSyncManager.getInstance().startSync();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Stores the WebView's back/forward list in the bundle that onCreate restores.
    webView.saveState(outState);
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  private final class AppWebViewClient extends WebViewClient {
    /**
     * The last URL handled or loaded; when the WebView asks for about:blank, this is where the
     * code goes back to.
     */
    String lastUrl = "";

    @Override
    public final void onLoadResource(WebView view, String url) {
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
      // Clears the flag, removes the spinner view if the menu exists, and then flushes cookies to
      // storage.
      pageLoading = false;
      if (refreshItem != null) {
        MenuItemCompat.setActionView(refreshItem, null);
      }

      CookieSyncManager.getInstance().sync();
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
      pageLoading = true;
      startRefreshing();
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view,
                                                            String url) {
      return super.shouldInterceptRequest(view, url);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view,
                                                  WebResourceRequest request) {
      // The Nougat-and-later callback forwards the request URL to the same logic as the older
      // String overload.
      return shouldOverrideUri(view, request.getUrl());
    }

    @SuppressWarnings("deprecation")
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
      // A null or empty URL is recorded and swallowed; returning true keeps the WebView from
      // loading it.
      if ((url == null) || url.equals("")) {
        lastUrl = url;
        return true;
      }

      Uri uri = Uri.parse(url);
      return shouldOverrideUri(view, uri);
    }

    /**
     * Returns true when the link has been handled here or dropped, and false to let the WebView
     * load it. The checks run in order: app-internal URIs, tel, sms/smsto (only when not handling
     * URLs internally), mailto, geo, market, vnd.youtube, then either the internal-handling path
     * or the default path.
     */
    private boolean shouldOverrideUri(WebView view, Uri uri) {
      String scheme = uri.getScheme();
      String url = uri.toString();

      // App-internal URIs are never loaded in the WebView; AppHelper opens them, and if it fails a
      // toast shows the URI's display string.
      if (UriHelper.isInternalUri(uri)) {
        boolean urlOpened = AppHelper.openAppUri(Html73510.this, uri);
        if (!urlOpened) {
          Toast.makeText(getApplicationContext(),
              getString(R.string.failed_to_open_url, UriHelper.getDisplayString(uri)),
              Toast.LENGTH_SHORT).show();
        }
        lastUrl = uri.toString();
        return true;
      } else if ("tel".equals(scheme)) {
        // Phone numbers are normalised by UriHelper and rewritten by UriRewriter before the dialer
        // is started.
        tryStartActivity(Intent.ACTION_DIAL,
            UriRewriter.rewrite(UriHelper.normalizeTelUri(uri), 5432),
            R.string.dialer_not_available);
        return true;
      } else if (!handleUrlsInternally && ("sms".equals(scheme) || "smsto".equals(scheme))) {
        tryOpenUri(UriRewriter.rewrite(uri, 5432), scheme);
        return true;
      } else if ("mailto".equals(scheme)) {
        tryStartActivity(Intent.ACTION_VIEW,
            UriRewriter.rewrite(uri, 5418),
            R.string.no_email_clients_configured);
        return true;
      } else if ("geo".equals(scheme)) {
        tryStartActivity(Intent.ACTION_VIEW,
            UriRewriter.rewrite(uri, 5418),
            R.string.no_app_found_to_open_map_location);
        return true;
      } else if ("market".equals(scheme)) {
        tryStartActivity(Intent.ACTION_VIEW,
            UriRewriter.rewrite(uri, 5432),
            R.string.no_app_found_to_open_market_link);
        return true;
      } else if ("vnd.youtube".equals(scheme)) {
        tryStartActivity(Intent.ACTION_VIEW,
            UriRewriter.rewrite(uri, 5383),
            R.string.no_app_found_to_open_url);
        return true;
      } else if (handleUrlsInternally) {
        String intentUriString = null;
        Uri intentUri = null;
        try {
          if (UriHelper.shouldLoadInWebView(uri)) {
            lastUrl = url;
            return false;
          }
          intentUri = UriRewriter.toIntentUri(uri);
          intentUriString = intentUri.toString();

          try {
            AppHelper.openUrl(view.getContext(), intentUriString);
          } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(),
                R.string.no_app_found_to_open_url,
                Toast.LENGTH_SHORT).show();
          }
          lastUrl = intentUriString;
          return true;
        } catch (Exception e) {
        }

        // opening the url failed, so report which one
        String failedUrl;
        // The reported URL depends on how far the code got: a WebView-bound URI is reported
        // formatted, a built intent URI is reported as such, and otherwise the original URI is
        // reported.
        if (UriHelper.shouldLoadInWebView(uri)) {
          failedUrl = UriHelper.formatUrl(UriHelper.getDisplayString(uri));
        } else if (intentUri != null) {
          Toast.makeText(getApplicationContext(),
              getString(R.string.failed_to_open_url, UriHelper.getDisplayString(intentUri)),
              Toast.LENGTH_SHORT).show();
          lastUrl = intentUriString;
          return true;
        } else {
          failedUrl = UriHelper.getDisplayString(uri);
        }
        Toast.makeText(getApplicationContext(),
            getString(R.string.failed_to_open_url, failedUrl),
            Toast.LENGTH_SHORT).show();
        lastUrl = url;
        return true;
      } else {
        // This exact asset URL always loads in the WebView.
        if ("file:///android_asset/webkit/".equals(url)) {
          return false;
        }

        // about:blank is never shown. If the last target used one of the externally handled
        // schemes, that handling runs again; otherwise the WebView reloads lastUrl.
        if ("about:blank".equalsIgnoreCase(url)) {
          // go back to the last url, handling it again if its scheme is one handled above
          Uri parsedLastUri = Uri.parse(lastUrl);
          if (parsedLastUri != null) {
            String lastScheme = parsedLastUri.getScheme();
            if ("andromo".equals(lastScheme) ||
                ("tel".equals(lastScheme)) ||
                ("mailto".equals(lastScheme)) ||
                ("geo".equals(lastScheme)) ||
                ("market".equals(lastScheme)) ||
                ("vnd.youtube".equals(lastScheme)) ||
                ("sms".equals(lastScheme)) ||
                ("smsto".equals(lastScheme))) {
              shouldOverrideUri(view, parsedLastUri);
              return true;
            }
          }

          view.loadUrl(lastUrl);
          return true;
        }

        // Every other URL is recorded and left to the WebView.
        lastUrl = url;
        return false;
      }
    }

    /**
     * @param scheme - The scheme of the URI
     * @return true if the message app was started successfully, false otherwise
     */
    private boolean tryOpenUri(Uri uri, String scheme) {
      // lastUrl is recorded before the attempt, so even a failed launch becomes the target an
      // about:blank load returns to.
      lastUrl = uri.toString();
      try {
        // Any exception from building or starting the message intent gives a toast and a result of
        // false.
        Intent sendIntent = AppHelper.createMessageIntent(uri, scheme);
        startActivity(sendIntent);

        return true;
      } catch (Exception e) {
        Toast.makeText(getApplicationContext(),
            R.string.no_app_found_to_open_url,
            Toast.LENGTH_SHORT).show();
      }

      return false;
    }

    /**
     * @param action     - The action to request from startActivity
     * @param uri        - The uri to use to create the intent being started
     * @param failMessageId - If 0, fail silently if the intent can't be handled.  Otherwise, use this as the resource id for an error message to show
     * @return true if the activity was started successfully, false otherwise
     */
    private boolean tryStartActivity(String action, Uri uri, int failMessageId) {
      // As in tryOpenUri, the URI is recorded first and any launch exception is caught.
      lastUrl = uri.toString();
      try {
        Intent intent = new Intent(action, uri);
        startActivity(intent);

        return true;
      } catch (Exception e) {
        // A failMessageId of 0 fails silently.
        if (failMessageId != 0) {
          Toast.makeText(getApplicationContext(), failMessageId, Toast.LENGTH_SHORT).show();
        }
      }

      return false;
    }
  }

  private final class AppWebChromeClient extends WebChromeClient {
    @Override
    public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
      // Each time a page's database exceeds its quota, the new quota is twice the estimated size;
      // an estimate of 5 MB gives 10 MB.
      quotaUpdater.updateQuota(estimatedSize * 2);
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(final String origin,
                                                         GeolocationPermissions.Callback callback) {
      // When enabled and both permissions are already granted, the prompt is allowed at once;
      // otherwise the prompt is stored and the permissions are requested, with an explanation
      // dialog first when the system suggests one.
      if (geolocationEnabled) {
        if ((ContextCompat.checkSelfPermission(Html73510.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
            (ContextCompat.checkSelfPermission(Html73510.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
          callback.invoke(origin, true, false);
          return;
        }

        // Stored before asking, so that onRequestPermissionsResult or the dialog listeners can
        // answer this prompt later.
        geoCallback = callback;
        geoOrigin = origin;

        if (ActivityCompat.shouldShowRequestPermissionRationale(Html73510.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
            ActivityCompat.shouldShowRequestPermissionRationale(Html73510.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
          // OK starts the runtime request; Cancel, or dismissing the dialog with back, denies the
          // page immediately.
          DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              switch (which) {
                case DialogInterface.BUTTON_POSITIVE://Yes button clicked
                  ActivityCompat.requestPermissions(Html73510.this, LOCATION_PERMISSIONS, LOCATION_REQUEST_CODE);
                  break;

                case DialogInterface.BUTTON_NEGATIVE: //No button clicked
                  geoCallback.invoke(geoOrigin, false, false);
                  break;
              }
            }
          };

          DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
              geoCallback.invoke(geoOrigin, false, false);
            }
          };

          String message = getString(R.string.location_permission_request);
          new AlertDialog.Builder(Html73510.this)
              .setMessage(message)
              .setPositiveButton(android.R.string.ok, dialogClickListener)
              .setNegativeButton(android.R.string.cancel, dialogClickListener)
              .setOnCancelListener(cancelListener)
              .create()
              .show();
        } else {
          ActivityCompat.requestPermissions(Html73510.this, LOCATION_PERMISSIONS, LOCATION_REQUEST_CODE);
        }
      } else {
        callback.invoke(origin, false, false);
      }
    }
  }
}
