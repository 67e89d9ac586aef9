/*
 * Fixed ad settings: when the interstitial action runs, and the banner size in dp that
 * AdHelper.showBanner hands to the ad network.
 */
package com.obreto.jugoterapia.jugos.limpiadores.desintoxicantes.tratamiento.tres.dias;

/**
 * The app's ad settings.
 */
final class AdConfig {
  /**
   * When the action around an interstitial runs: one of the InterstitialTiming constants.
   */
  static final int INTERSTITIAL_TIMING = InterstitialTiming.AFTER_CLOSE;

  enum BannerSize {
    /**
     * PlaceholderAds.createBanner scales this by screen density, so at density 2 the banner is 640
     * by 100 pixels.
     */
    STANDARD(320, 50);

    /** Size in dp. */
    final int width;
    final int height;

    BannerSize(int width, int height) {
      this.width = width;
      this.height = height;
    }
  }

  private AdConfig() {
  }
}
