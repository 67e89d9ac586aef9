/*
 * Returns ApplicationInfo.theme, a style resource id, which is 0 when the application element sets
 * no theme.
 */
package com.obreto.jugoterapia.jugos.limpiadores.desintoxicantes.tratamiento.tres.dias;

import android.content.Context;

final class ThemeHelper {
  /**
   * The theme that the manifest gives the app.
   */
  static int getThemeResId(Context context) {
    return context.getApplicationInfo().theme;
  }

  private ThemeHelper() {
  }
}
