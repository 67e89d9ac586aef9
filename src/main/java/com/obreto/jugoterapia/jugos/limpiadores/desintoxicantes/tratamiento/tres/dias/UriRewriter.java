/*
 * toIntentUri unwraps an intent: link to the data URI its intent carries, so the link can be
 * handled as that URI; any other scheme passes through untouched.
 */
package com.obreto.jugoterapia.jugos.limpiadores.desintoxicantes.tratamiento.tres.dias;

import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

final class UriRewriter {
  /**
   * The key names a value that the app keeps hidden from a reader. It is not decoded here, so the
   * URI keeps the address that the page gave.
   */
  static Uri rewrite(Uri uri, int key) {
    return uri;
  }

  /**
   * The URI an intent: link points to (its data); any other URI as it is.
   */
  static Uri toIntentUri(Uri uri) throws URISyntaxException {
    if (!"intent".equals(uri.getScheme())) {
      return uri;
    }
    // A malformed intent: link makes parseUri throw URISyntaxException, which leaves this method
    // as it is.
    Uri data = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME).getData();
    if (data == null) {
      throw new URISyntaxException(uri.toString(), "intent without data");
    }
    return data;
  }

  private UriRewriter() {
  }
}
