/*
 * Static and shared; Html73510Test sees a 4096 by 2048 hardware canvas fill both fields on the
 * first draw.
 */
package com.obreto.jugoterapia.jugos.limpiadores.desintoxicantes.tratamiento.tres.dias;

/**
 * The largest bitmap the hardware canvas takes, as MaxTextureSizeLinearLayout read it; 0 until then.
 */
final class TextureLimits {
  static int maxBitmapWidth = 0;
  static int maxBitmapHeight = 0;

  private TextureLimits() {
  }
}
