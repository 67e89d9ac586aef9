/*
 * Adds a network banner of a given BannerSize to a layout, and drops an interstitial's audio
 * receiver once that interstitial is over.
 */
package com.obreto.jugoterapia.jugos.limpiadores.desintoxicantes.tratamiento.tres.dias;

import android.app.Activity;
import android.widget.LinearLayout;

import placeholder.ads.PlaceholderAds;

final class AdHelper {
  static void showBanner(Activity activity, LinearLayout layout, AdConfig.BannerSize size) {
    // A screen without an ad layout gets no banner and no error.
    if (layout != null) {
      layout.addView(PlaceholderAds.createBanner(activity, size.width, size.height));
    }
  }

  /**
   * Called when an interstitial's part is over; safe to call again.
   */
  static void onInterstitialFinished() {
    InterstitialHelperBase.unregisterAudioReceiver();
  }

  private AdHelper() {
  }
}
