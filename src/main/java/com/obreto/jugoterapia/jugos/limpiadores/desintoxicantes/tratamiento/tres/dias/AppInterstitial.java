/*
 * Shows one placeholder interstitial per instance. The constructor loads it, and tryShow spends
 * that load and registers the audio receiver. The ad's close or failure goes back to
 * InterstitialHelperBase through onAdClosed and onAdFailed, and the base runs the action at the
 * point that getStatus names.
 */
package com.obreto.jugoterapia.jugos.limpiadores.desintoxicantes.tratamiento.tres.dias;

import android.app.Activity;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import placeholder.ads.PlaceholderAds;

/**
 * The app's interstitial, shown through the ad network.
 */
final class AppInterstitial extends InterstitialHelperBase {
  private final Activity activity;
  private final int timing;
  private boolean ready = false;
  private boolean closed = false;

  AppInterstitial(Activity activity, int timing) {
    this.activity = activity;
    this.timing = timing;
    load();
  }

  @Override
  protected boolean canShow(Activity context) {
    // A finishing activity gets no ad, so showing fails at once.
    return !context.isFinishing();
  }

  @Override
  protected int getStatus() {
    return timing;
  }

  @Override
  protected boolean isClosed() {
    return closed;
  }

  @Override
  protected boolean isReady() {
    return ready;
  }

  @Override
  protected void load() {
    // The network's placeholder ad is ready at once.
    ready = true;
  }

  @Override
  protected boolean tryShow() {
    if (!isReady() || !canShow(activity)) {
      return false;
    }
    // This is cleared before showing, so a second show on this instance fails until load runs
    // again, and only the constructor calls load.
    ready = false;

    // Waits for the audio player's next pause while the ad is up.
    unregisterAudioReceiver();
    appContext = activity.getApplicationContext();
    localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
    audioReceiver = new AudioServiceReceiver();
    localBroadcastManager.registerReceiver(audioReceiver, new IntentFilter(""));
    awaitingAudioItem = true;

    return PlaceholderAds.showInterstitial(activity, new PlaceholderAds.Listener() {
      @Override
      public void onClosed() {
        // closed is set first, so isClosed already answers true while onAdClosed runs.
        closed = true;
        onAdClosed();
      }

      @Override
      public void onFailed() {
        onAdFailed();
      }
    });
  }
}
