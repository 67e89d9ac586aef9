// Stand-in for the ad network, which these machines lack: a placeholder banner (one solid shape
// with the word "Ad") and a placeholder interstitial that closes when dismissed.
package placeholder.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class PlaceholderAds {
  public interface Listener {
    void onClosed();

    void onFailed();
  }

  /** A banner of the given size in dp. */
  public static View createBanner(Context context, int widthDp, int heightDp) {
    float density = context.getResources().getDisplayMetrics().density;
    TextView banner = createAdView(context, Color.rgb(0x1e, 0x5a, 0x96));
    banner.setLayoutParams(new LinearLayout.LayoutParams(
        Math.round(widthDp * density), Math.round(heightDp * density)));
    return banner;
  }

  /** Shows a full-screen ad; false, after onFailed, when it cannot be shown. */
  public static boolean showInterstitial(Activity activity, final Listener listener) {
    final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    View ad = createAdView(activity, Color.rgb(0x96, 0x3c, 0x1e));
    ad.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.setContentView(ad);
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface d) {
        listener.onClosed();
      }
    });
    try {
      dialog.show();
      return true;
    } catch (WindowManager.BadTokenException e) {
      listener.onFailed();
      return false;
    }
  }

  private static TextView createAdView(Context context, int color) {
    TextView view = new TextView(context);
    view.setText("Ad");
    view.setGravity(Gravity.CENTER);
    view.setTextColor(Color.WHITE);
    view.setBackgroundColor(color);
    return view;
  }

  private PlaceholderAds() {
  }
}
