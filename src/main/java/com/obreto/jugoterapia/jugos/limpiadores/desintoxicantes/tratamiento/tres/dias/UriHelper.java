/*
 * Small static checks and rewrites of link URIs: which links are the app's own, which load in the
 * web view, and how tel, sms and web addresses are trimmed for use or display.
 */
package com.obreto.jugoterapia.jugos.limpiadores.desintoxicantes.tratamiento.tres.dias;

import android.net.Uri;

final class UriHelper {
  /**
   * andromo: URIs name the app's own screens.
   */
  static boolean isInternalUri(Uri uri) {
    return "andromo".equals(uri.getScheme());
  }

  static String getDisplayString(Uri uri) {
    return Uri.decode(uri.toString());
  }

  /**
   * tel://5550100 and tel:555-0100 become tel:5550100 and tel:555-0100.
   */
  static Uri normalizeTelUri(Uri uri) {
    return Uri.fromParts("tel", getAddress(uri), null);
  }

  static boolean shouldLoadInWebView(Uri uri) {
    String scheme = uri.getScheme();
    return "http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme);
  }

  /**
   * A web address as shown to the user, without its http:// or https://.
   */
  static String formatUrl(String url) {
    return url.replaceFirst("^https?://", "");
  }

  /**
   * The number or address of a URI such as sms://5550100?body=x: 5550100.
   */
  static String getAddress(Uri uri) {
    return uri.getSchemeSpecificPart().replaceFirst("^//", "").replaceFirst("\\?.*", "");
  }

  private UriHelper() {
  }
}
