/*
 * Per the tests, the first two run the action once the ad shows, AFTER_CLOSE runs it on close, and
 * AFTER_CLOSE_OR_FAIL runs it on close or failure.
 */
package com.obreto.jugoterapia.jugos.limpiadores.desintoxicantes.tratamiento.tres.dias;

/**
 * When InterstitialHelperBase runs its action, as returned by getStatus().
 */
final class InterstitialTiming {
  static final int BEFORE_SHOW = 0;
  static final int AFTER_SHOW = 1;
  static final int AFTER_CLOSE = 2;
  static final int AFTER_CLOSE_OR_FAIL = 3;

  private InterstitialTiming() {
  }
}
