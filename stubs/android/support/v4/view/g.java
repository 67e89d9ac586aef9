// Stand-in for the support library's menu item helper, known here by its obfuscated name g: b
// shows a loading indicator on a menu item and a removes it, through the platform's MenuItem.
package android.support.v4.view;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;

public final class g {
  public static void a(MenuItem item) {
    item.setIcon((Drawable) null);
  }

  public static void b(MenuItem item) {
    item.setIcon(android.R.drawable.ic_popup_sync);
    if (item.getIcon() instanceof Animatable) {
      ((Animatable) item.getIcon()).start();
    }
  }

  private g() {
  }
}
