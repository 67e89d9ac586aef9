/*
 * Robolectric tests of the launch screen, Html73510. Each test starts the app through
 * StartApp.launch, feeds URLs to the web view's WebViewClient, and reads what followed from
 * shadows: started intents, toasts, dialogs and menu items. The interstitial tests also look into
 * the static audio state of InterstitialHelperBase and the single LocalBroadcastManager, which
 * clearAudioState resets after every test. runsAroundShow and the shared action counter pin down,
 * for each InterstitialTiming, when the action runs.
 */
package com.obreto.jugoterapia.jugos.limpiadores.desintoxicantes.tratamiento.tres.dias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class Html73510Test {
  /**
   * The screen's first page; X_PAGE is x.html in the same folder, which the page extra /x.html
   * points to.
   */
  static final String INDEX = "file:///android_asset/Html73510/index.html";
  static final String X_PAGE = "file:///android_asset/Html73510/x.html";

  ActivityController<? extends android.app.Activity> controller;
  Html73510 activity;
  ShadowWebView web;

  /**
   * The launcher activity is expected to be Html73510, or the cast fails; extras, when given,
   * reach it in its launch intent.
   */
  void start(Intent extras) throws Exception {
    controller = StartApp.launch(extras);
    activity = (Html73510) controller.get();
    web = shadowOf(activity.webView);
  }

  /**
   * true means the screen dealt with the URL itself, by an intent, a toast or a reload; false
   * leaves the loading to the web view.
   */
  boolean open(String url) {
    return web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, url);
  }

  /**
   * Takes one recorded activity start off the application's list and gives null when none is left,
   * so a null shows nothing more was started.
   */
  Intent nextStarted() {
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  MenuItem refreshItem() {
    return shadowOf(activity).getOptionsMenu().findItem(R.id.refresh);
  }

  @Test
  public void startShowsFirstPageTitleBannerAndRefreshItem() throws Exception {
    start(null);
    assertEquals(activity.getString(R.string.Html73510_activity_title), activity.getTitle().toString());
    assertEquals(INDEX, web.getLastLoadedUrl());
    assertNotNull(activity.getAssets().open("Html73510/index.html"));
    assertEquals(1, ((ViewGroup) activity.findViewById(R.id.contentAdLayout)).getChildCount());
    assertNotNull(refreshItem());
  }

  @Test
  public void accessNoneIsAllowedAndAnyOtherFinishesTheScreen() throws Exception {
    start(null);
    AndromoActivity.AccessChecker checker = new AndromoActivity.AccessChecker();
    assertTrue(checker.isAccessAllowed(activity, "none"));
    assertFalse(activity.isFinishing());
    assertFalse(checker.isAccessAllowed(activity, "subscription"));
    assertTrue(activity.isFinishing());
  }

  /**
   * The layout around the web view reads the canvas limits on its first hardware draw, then sets
   * willNotDraw so that onDraw is skipped and the reading is never repeated.
   */
  @Test
  public void textureLimitsAreReadOnFirstHardwareDrawOnly() throws Exception {
    start(null);
    MaxTextureSizeLinearLayout root = (MaxTextureSizeLinearLayout) activity.webView.getParent();
    assertFalse(root.willNotDraw());
    // A plain Canvas does not report hardware acceleration, so this one overrides the three
    // answers the layout reads.
    root.onDraw(new Canvas() {
      @Override
      public boolean isHardwareAccelerated() {
        return true;
      }

      @Override
      public int getMaximumBitmapWidth() {
        return 4096;
      }

      @Override
      public int getMaximumBitmapHeight() {
        return 2048;
      }
    });
    assertEquals(4096, TextureLimits.maxBitmapWidth);
    assertEquals(2048, TextureLimits.maxBitmapHeight);
    assertTrue(root.willNotDraw());
  }

  /**
   * The extra is joined to the screen's asset folder, so /x.html loads X_PAGE.
   */
  @Test
  public void navigationExtraOpensThatPage() throws Exception {
    start(new Intent().putExtra(Html73510.class.getPackage().getName() + ".NAVIGATION_PAGE", "/x.html"));
    assertEquals(X_PAGE, web.getLastLoadedUrl());
  }

  @Test
  public void recreationRestoresThePage() throws Exception {
    start(null);
    web.pushEntryToHistory(X_PAGE);
    Bundle saved = new Bundle();
    controller.saveInstanceState(saved);
    // The web view's state rides in the activity's view hierarchy bundle, which is why the
    // recreated screen shows X_PAGE rather than INDEX.
    assertTrue(saved.containsKey("android:viewHierarchyState"));
    controller.recreate();
    assertEquals(X_PAGE, ((Html73510) controller.get()).webView.getUrl());
  }

  @Test
  public void refreshReloadsAndShowsProgressWhilePageLoads() throws Exception {
    start(null);
    assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh));
    assertEquals(1, web.getReloadInvocations());
    // onPageStarted gives the refresh item a progress action view. It must survive a menu rebuild,
    // done by invalidating the menu and idling the main looper, until onPageFinished removes it.
    web.getWebViewClient().onPageStarted(activity.webView, INDEX, null);
    assertNotNull(refreshItem().getActionView());
    activity.invalidateOptionsMenu();
    shadowOf(Looper.getMainLooper()).idle();
    assertNotNull(refreshItem().getActionView());
    web.getWebViewClient().onPageFinished(activity.webView, INDEX);
    assertNull(refreshItem().getActionView());
  }

  @Test
  public void backStepsThroughHistoryThenLeaves() throws Exception {
    start(null);
    web.setCanGoBack(true);
    pressBack();
    assertEquals(1, web.getGoBackInvocations());
    assertFalse(activity.isFinishing());
    web.setCanGoBack(false);
    pressBack();
    assertTrue(activity.isFinishing());
  }

  /**
   * Both halves of a press go out, since back handling may act on either the down or the up event.
   */
  void pressBack() {
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
  }

  @Test
  public void linksGoToTheirAppsOrLoadInThePage() throws Exception {
    start(null);
    String[][] cases = {
        {"tel://5550100", Intent.ACTION_DIAL, "tel:5550100"},
        {"sms:5550100?body=hola", Intent.ACTION_SENDTO, "sms:5550100"},
        {"smsto://5550100", Intent.ACTION_SENDTO, "smsto:5550100"},
        {"mailto:ana@example.com", Intent.ACTION_VIEW, "mailto:ana@example.com"},
        {"geo:40.4,-3.7", Intent.ACTION_VIEW, "geo:40.4,-3.7"},
        {"market://details?id=x", Intent.ACTION_VIEW, "market://details?id=x"},
        {"vnd.youtube:abc", Intent.ACTION_VIEW, "vnd.youtube:abc"}};
    for (String[] c : cases) {
      assertTrue(c[0], open(c[0]));
      Intent started = nextStarted();
      assertEquals(c[0], c[1], started.getAction());
      assertEquals(c[0], c[2], started.getDataString());
    }
    assertFalse(open("https://example.com/"));
    assertTrue(open(""));
    // No activity was started for the last two links.
    assertNull(nextStarted());
  }

  @Test
  public void linksWithNoAppOrScreenShowTheirMessage() throws Exception {
    start(null);
    // From here Robolectric throws ActivityNotFoundException for intents that nothing resolves, so
    // every link below fails and the screen shows its toast instead.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    Object[][] cases = {
        {"tel:5550100", R.string.dialer_not_available},
        {"sms:5550100", R.string.no_app_found_to_open_url},
        {"mailto:ana@example.com", R.string.no_email_clients_configured},
        {"geo:40.4,-3.7", R.string.no_app_found_to_open_map_location},
        {"market://details?id=x", R.string.no_app_found_to_open_market_link},
        {"vnd.youtube:abc", R.string.no_app_found_to_open_url}};
    for (Object[] c : cases) {
      assertTrue(open((String) c[0]));
      assertEquals(activity.getString((Integer) c[1]), ShadowToast.getTextOfLatestToast());
    }
    // A host that matches none of getActivityClasses fails too, and the toast shows the link with
    // its escapes decoded.
    assertTrue(open("andromo://Missing/x%20y.html"));
    assertEquals(activity.getString(R.string.failed_to_open_url, "andromo://Missing/x y.html"),
        ShadowToast.getTextOfLatestToast());
  }

  /**
   * about:blank sends the screen back to the last URL it was given: after tel: it dials again, and
   * after an https page it loads that page in the web view again.
   */
  @Test
  public void aboutBlankReturnsToTheLastUrl() throws Exception {
    start(null);
    open("tel:5550100");
    nextStarted();
    assertTrue(open("about:blank"));
    assertEquals("tel:5550100", nextStarted().getDataString());
    assertFalse(open("https://example.com/a"));
    assertTrue(open("about:blank"));
    assertEquals("https://example.com/a", web.getLastLoadedUrl());
    assertNull(nextStarted());
  }

  @Test
  public void downloadGoesToAnAppForItsTypeElseOpensTheUrl() throws Exception {
    start(null);
    String url = "https://example.com/plan.pdf";
    // With activity checks off, the download leaves as a view intent carrying both the URL and its
    // MIME type.
    web.getDownloadListener().onDownloadStart(url, "", "", "application/pdf", 100);
    Intent started = nextStarted();
    assertEquals(url, started.getDataString());
    assertEquals("application/pdf", started.getType());

    // Now only a browser for https links exists, and its filter has no PDF type. The typed intent
    // fails, so the screen retries with the bare URL, which the browser takes.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.View");
    IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
    https.addCategory(Intent.CATEGORY_DEFAULT);
    https.addDataScheme("https");
    shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
    shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, https);
    web.getDownloadListener().onDownloadStart(url, "", "", "application/pdf", 100);
    started = nextStarted();
    assertEquals(url, started.getDataString());
    assertNull(started.getType());
  }

  @Test
  public void geolocationIsDeniedWithoutAsking() throws Exception {
    start(null);
    final Object[] answer = new Object[2];
    web.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com",
        (origin, allow, retain) -> {
          answer[0] = origin;
          answer[1] = allow;
        });
    assertEquals("https://example.com", answer[0]);
    assertEquals(false, answer[1]);
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestDialog());
  }

  @Test
  public void databaseOverQuotaGetsTwiceItsEstimate() throws Exception {
    start(null);
    final long[] quota = new long[1];
    web.getWebChromeClient().onExceededDatabaseQuota(INDEX, "db", 0, 5000000, 0, q -> quota[0] = q);
    // Only the estimate, 5000000, is nonzero here, and the new quota is twice that.
    assertEquals(10000000, quota[0]);
  }

  /**
   * This is the shared action for the interstitial tests; runsAroundShow resets the counter.
   */
  int runs = 0;
  final Runnable action = () -> runs++;

  /**
   * InterstitialHelperBase keeps its receiver and flags in statics, and LocalBroadcastManager
   * hands out one instance, so without this reset, state left by one test would reach the next.
   */
  @After
  public void clearAudioState() {
    InterstitialHelperBase.unregisterAudioReceiver();
    InterstitialHelperBase.awaitingAudioItem = false;
  }

  /**
   * Dialog sends its dismiss to the listener through the main looper, so the idle is what delivers
   * onClosed.
   */
  static void closeInterstitial() {
    ShadowDialog.getLatestDialog().dismiss();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Carries an audio state name under the same action and extra key that the interstitial's
   * receiver listens for.
   */
  static void broadcast(String state) {
    LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("").putExtra("", state));
  }

  @Test
  public void refreshLeavesOneFreshBanner() throws Exception {
    start(null);
    ViewGroup adLayout = (ViewGroup) activity.findViewById(R.id.contentAdLayout);
    View first = adLayout.getChildAt(0);
    activity.refreshBannerAd();
    assertEquals(1, adLayout.getChildCount());
    assertNotSame(first, adLayout.getChildAt(0));
  }

  @Test
  public void andromoLinkOpensItsScreenAfterTheInterstitialCloses() throws Exception {
    start(null);
    assertTrue(open("andromo://Html73510/x.html"));
    // AdConfig uses AFTER_CLOSE, so the ad dialog is up and no screen starts until it is
    // dismissed.
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    assertNull(nextStarted());
    closeInterstitial();
    Intent started = nextStarted();
    assertEquals(Html73510.class.getName(), started.getComponent().getClassName());
    assertEquals("/x.html", started.getStringExtra(Html73510.class.getPackage().getName() + ".NAVIGATION_PAGE"));
  }

  @Test
  public void pausedBroadcastDuringInterstitialEndsTheWait() throws Exception {
    start(null);
    open("andromo://Html73510/x.html");
    assertTrue(InterstitialHelperBase.awaitingAudioItem);
    // Set beforehand so that the Paused broadcast can be seen clearing it.
    InterstitialHelperBase.lastAudioItem = new AudioItem();
    broadcast("Paused");
    assertFalse(InterstitialHelperBase.awaitingAudioItem);
    assertNull(InterstitialHelperBase.lastAudioItem);
    closeInterstitial();
    // After the close, both maps of the manager are empty, so the receiver was unregistered under
    // every action.
    assertTrue(InterstitialHelperBase.localBroadcastManager.receivers.isEmpty());
    assertTrue(InterstitialHelperBase.localBroadcastManager.actions.isEmpty());
  }

  /** Runs of the action when the interstitial has shown, then when it has closed or failed. */
  String runsAroundShow(int timing, boolean fail) {
    runs = 0;
    // A fresh instance is made each time, since an instance loads only in its constructor and so
    // shows once.
    AppInterstitial interstitial = new AppInterstitial(activity, timing);
    assertTrue(interstitial.showInterstitial(action));
    int shown = runs;
    if (fail) {
      interstitial.onAdFailed();
    } else {
      closeInterstitial();
    }
    // For example, 0,1 means the action had not run when the ad showed and ran once after the ad
    // closed or failed.
    return shown + "," + runs;
  }

  @Test
  public void timingSetsWhenTheActionRuns() throws Exception {
    start(null);
    assertEquals("1,1", runsAroundShow(InterstitialTiming.BEFORE_SHOW, false));
    assertEquals("1,1", runsAroundShow(InterstitialTiming.AFTER_SHOW, false));
    assertEquals("0,1", runsAroundShow(InterstitialTiming.AFTER_CLOSE, false));
    assertEquals("0,1", runsAroundShow(InterstitialTiming.AFTER_CLOSE_OR_FAIL, false));
    // This onAdFailed comes after a successful show, and only AFTER_CLOSE_OR_FAIL runs the action
    // for it.
    assertEquals("0,0", runsAroundShow(InterstitialTiming.AFTER_CLOSE, true));
    assertEquals("0,1", runsAroundShow(InterstitialTiming.AFTER_CLOSE_OR_FAIL, true));
  }

  @Test
  public void failedShowRunsTheActionAtOnceAndANewerActionReplacesAnOlder() throws Exception {
    start(null);
    AppInterstitial interstitial = new AppInterstitial(activity, InterstitialTiming.AFTER_CLOSE);
    final int[] olderRuns = new int[1];
    assertTrue(interstitial.showInterstitial(() -> olderRuns[0]++));
    // This instance already spent its load, so the show fails. The new action runs at once, and
    // the older one, still pending, never runs, not even on close.
    assertFalse(interstitial.showInterstitial(action));
    assertEquals(1, runs);
    closeInterstitial();
    assertEquals(0, olderRuns[0]);
    assertEquals(1, runs);

    // A finishing activity also refuses the ad, and the action again runs at once.
    activity.finish();
    assertFalse(new AppInterstitial(activity, InterstitialTiming.AFTER_CLOSE).showInterstitial(action));
    assertEquals(2, runs);
  }

  @Test
  public void onlyTheFirstPausedCountsAndUnregisteringRemovesEveryRegistration() throws Exception {
    start(null);
    new AppInterstitial(activity, InterstitialTiming.AFTER_CLOSE).showInterstitial(action);
    LocalBroadcastManager manager = InterstitialHelperBase.localBroadcastManager;
    IntentFilter twoActions = new IntentFilter("");
    twoActions.addAction("other");
    // The same receiver is registered again under two actions, so the manager holds two records
    // for it, and unregistering must remove both.
    manager.registerReceiver(InterstitialHelperBase.audioReceiver, twoActions);
    AudioItem item = new AudioItem();
    InterstitialHelperBase.lastAudioItem = item;
    broadcast("Playing");
    broadcast("Stopped");
    assertTrue(InterstitialHelperBase.awaitingAudioItem);
    assertSame(item, InterstitialHelperBase.lastAudioItem);
    // This first Paused ends the wait. The item set again before the second Paused survives it, so
    // later Paused broadcasts change nothing.
    broadcast("Paused");
    InterstitialHelperBase.lastAudioItem = item;
    broadcast("Paused");
    assertSame(item, InterstitialHelperBase.lastAudioItem);

    // The second call finds nothing registered and does nothing.
    AdHelper.onInterstitialFinished();
    AdHelper.onInterstitialFinished();
    assertTrue(manager.receivers.isEmpty());
    assertTrue(manager.actions.isEmpty());
    assertNull(InterstitialHelperBase.audioReceiver);
  }
}
