/*
 * Subclasses supply their list of screen classes, their title, their content and their access
 * check; AppHelper.openAppUri matches andromo: hosts against getActivityClasses.
 */
package com.obreto.jugoterapia.jugos.limpiadores.desintoxicantes.tratamiento.tres.dias;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

/**
 * Base of the app's screens: sets the content view and runs the access check on create.
 */
public abstract class AndromoActivity extends Activity {
  public abstract String[] getActivityClasses();

  protected abstract String getActivityTitle();

  protected abstract boolean checkAccess();

  protected abstract void setupContentView();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The content is set before the check runs, so the check works with the screen's views already
    // in place.
    setupContentView();
    // A refused check finishes the screen.
    checkAccess();
  }

  /**
   * Removes the current banner; subclasses then show a fresh one.
   */
  public void refreshBannerAd() {
    // This is null when the layout has no contentAdLayout, and then nothing is removed.
    ViewGroup adLayout = findViewById(R.id.contentAdLayout);
    if (adLayout != null) {
      adLayout.removeAllViews();
    }
  }

  protected void setActivityTitle(int titleResId) {
    setTitle(titleResId);
  }

  public static class AccessChecker {
    /**
     * Access type "none" needs nothing and is allowed; any other type is refused and the activity
     * finishes.
     */
    public boolean isAccessAllowed(Activity activity, String accessType) {
      // Comparing from the literal means a null type is refused, with the activity finished,
      // rather than throwing a NullPointerException.
      if ("none".equals(accessType)) {
        return true;
      }
      activity.finish();
      return false;
    }
  }
}
