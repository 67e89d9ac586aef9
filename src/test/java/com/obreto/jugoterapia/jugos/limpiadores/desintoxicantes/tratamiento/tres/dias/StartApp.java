/*
 * Launches the app as the launcher would, and every Html73510Test starts through it. launch asks
 * the package manager for this package's launch intent, loads the class its component names and
 * has Robolectric drive that activity to resumed. The start test then writes the title, the loaded
 * page, each banner's text and the menu titles to standard output.
 */
package com.obreto.jugoterapia.jugos.limpiadores.desintoxicantes.tratamiento.tres.dias;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start: Robolectric, standing in for the phone, launches the activity that the manifest
 * marks MAIN/LAUNCHER, as Android would, and this prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
  /** Resolves the launcher activity through the package manager, then creates and resumes it. */
  static ActivityController<? extends Activity> launch(Intent extras) throws ClassNotFoundException {
    Context context = RuntimeEnvironment.getApplication();
    // The manifest must declare a MAIN/LAUNCHER activity; without one this intent is null and the
    // lines below throw NullPointerException.
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    if (extras != null) {
      // Only the extras of the passed intent are used, not its action or data.
      intent.putExtras(extras);
    }
    // A manifest class that is missing throws ClassNotFoundException, and one that is not an
    // Activity throws ClassCastException.
    Class<? extends Activity> launcher =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).setup();
    // Runs work posted to the main looper during startup before any test looks at the screen.
    shadowOf(Looper.getMainLooper()).idle();
    return controller;
  }

  @Test
  public void start() throws Exception {
    Activity activity = launch(null).get();
    System.out.println("Title: " + activity.getTitle());
    System.out.println("Page: " + shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl());
    ViewGroup ads = (ViewGroup) activity.findViewById(R.id.contentAdLayout);
    for (int i = 0; i < ads.getChildCount(); i++) {
      System.out.println("Banner: " + ((TextView) ads.getChildAt(i)).getText());
    }
    Menu menu = shadowOf(activity).getOptionsMenu();
    for (int i = 0; i < menu.size(); i++) {
      System.out.println("Menu item: " + menu.getItem(i).getTitle());
    }
  }
}
