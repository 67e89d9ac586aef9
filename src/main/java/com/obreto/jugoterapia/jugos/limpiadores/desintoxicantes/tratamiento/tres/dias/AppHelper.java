/*
 * Builds and starts intents for links: openUrl hands any URL to a viewer, createMessageIntent
 * keeps only an sms number, and openAppUri starts one of the app's screens behind an interstitial.
 */
package com.obreto.jugoterapia.jugos.limpiadores.desintoxicantes.tratamiento.tres.dias;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

final class AppHelper {
  /**
   * Opens the URL in whatever app views it. Throws ActivityNotFoundException when none does.
   */
  static void openUrl(Context context, String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    // FLAG_ACTIVITY_NEW_TASK lets a Context that is not an activity start the viewer.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  /**
   * Opens the app's screen that an andromo://Screen/page URI names, on that page, around an
   * interstitial. Returns false when the app has no such screen.
   */
  static boolean openAppUri(AndromoActivity activity, Uri uri) {
    for (String screen : activity.getActivityClasses()) {
      if (screen.equals(uri.getHost())) {
        String packageName = activity.getPackageName();
        final Intent intent = new Intent().setClassName(activity, packageName + "." + screen)
            .putExtra(packageName + ".NAVIGATION_PAGE", uri.getPath());
        // The start waits inside the Runnable, so INTERSTITIAL_TIMING decides when it happens;
        // with AFTER_CLOSE it follows the ad's close.
        new AppInterstitial(activity, AdConfig.INTERSTITIAL_TIMING).showInterstitial(new Runnable() {
          @Override
          public void run() {
            activity.startActivity(intent);
          }
        });
        return true;
      }
    }
    return false;
  }

  /**
   * An intent that opens the messaging app on the number of an sms: or smsto: URI.
   */
  static Intent createMessageIntent(Uri uri, String scheme) {
    // For example, sms:5550100?body=hola gives sms:5550100, and the body is dropped.
    return new Intent(Intent.ACTION_SENDTO, Uri.fromParts(scheme, UriHelper.getAddress(uri), null));
  }

  private AppHelper() {
  }
}
