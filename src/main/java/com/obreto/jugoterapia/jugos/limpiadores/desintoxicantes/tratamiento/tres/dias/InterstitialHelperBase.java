/*
 * Base class for interstitial ad helpers. showInterstitial runs a caller's action at the moment
 * the subclass's getStatus timing selects: before showing, after showing, after the ad closes, or
 * after it closes or fails. The action waits in pendingAction and is cleared once it runs, so it
 * runs at most once. Subclasses report ad events through onAdClosed and onAdFailed. Static fields
 * hold an audio broadcast receiver and the last paused audio item, shared by every helper.
 */
package com.obreto.jugoterapia.jugos.limpiadores.desintoxicantes.tratamiento.tres.dias;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.ArrayList;

public abstract class InterstitialHelperBase {
  private Runnable pendingAction = null;
  boolean shown = true;

  /**
   * Filled by the receiver only while awaitingAudioItem is set, and the flag is reset at the same
   * time, so only the first paused item after a request is kept.
   */
  static AudioItem lastAudioItem = null;
  static boolean awaitingAudioItem = false;
  static LocalBroadcastManager localBroadcastManager = null;
  static AudioServiceReceiver audioReceiver = null;
  static Context appContext = null;

  public static class AudioServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if ((intent != null) && "".equals(intent.getAction())) {
        String actionName = intent.getStringExtra("");
        switch (AudioPlayer.State.valueOf(actionName)) {
          case Playing:
          case Preparing:
          case Stopped:
            break;
          case Paused:
            if (awaitingAudioItem) {
              lastAudioItem = intent.getParcelableExtra("");
              awaitingAudioItem = false;
            }
            break;
        }
      }
    }
  }

  /**
   * Removes audioReceiver by editing LocalBroadcastManager's receiver and action tables directly
   * under their lock. Each of its records is marked dead and taken out of every action list it
   * appears in, and actions left with no receivers are dropped. localBroadcastManager must be set
   * whenever audioReceiver is, and once the field is nulled, repeated calls do nothing.
   */
  static void unregisterAudioReceiver() {
    if (audioReceiver != null) {
      try {
        // remove every registration of the receiver from the broadcast manager
        synchronized (localBroadcastManager.receivers) {
          ArrayList<LocalBroadcastManager.ReceiverRecord> records = localBroadcastManager.receivers.remove(audioReceiver);
          if (records != null) {
            for (int i = records.size() - 1; i >= 0; i--) {
              LocalBroadcastManager.ReceiverRecord record = records.get(i);
              record.dead = true;
              for (int j = 0; j < record.filter.countActions(); j++) {
                String action = record.filter.getAction(j);
                ArrayList<LocalBroadcastManager.ReceiverRecord> actionRecords = localBroadcastManager.actions.get(action);
                if (actionRecords != null) {
                  for (int k = actionRecords.size() - 1; k >= 0; k--) {
                    LocalBroadcastManager.ReceiverRecord actionRecord = actionRecords.get(k);
                    if (actionRecord.receiver == audioReceiver) {
                      actionRecord.dead = true;
                      actionRecords.remove(k);
                    }
                  }
                  if (actionRecords.size() <= 0) {
                    localBroadcastManager.actions.remove(action);
                  }
                }
              }
            }
          }
        }
      } catch (IllegalArgumentException e) {
        Log.e("InterstitialHelperBase", "IllegalArgumentException calling unRegisterReceiver: " + e.getMessage());
        e.printStackTrace();
      }
      audioReceiver = null;
    }
  }

  /**
   * With BEFORE_SHOW, the action runs before tryShow, so the later runPendingAction finds nothing.
   * If tryShow fails, the action runs now whatever the timing. With AFTER_CLOSE and a successful
   * show, the action waits for onAdClosed.
   */
  public final boolean showInterstitial(Runnable postShowAction) {
    boolean started = false;
    pendingAction = postShowAction;
    if (getStatus() == InterstitialTiming.BEFORE_SHOW) {
      runPendingAction();
      AdHelper.onInterstitialFinished();
    }

    if (tryShow()) {
      started = true;
    }

    if (!started || (getStatus() == InterstitialTiming.AFTER_SHOW)) {
      runPendingAction();
      AdHelper.onInterstitialFinished();
    }

    return started;
  }

  protected abstract boolean canShow(Activity context);

  protected abstract int getStatus();

  protected abstract boolean isClosed();

  protected abstract boolean isReady();

  protected abstract void load();

  protected void onHide() {
  }

  protected abstract boolean tryShow();

  /**
   * Clearing the action after it runs keeps it from running twice.
   */
  private void runPendingAction() {
    if (pendingAction != null) {
      pendingAction.run();
      pendingAction = null;
    }
  }

  protected final void onAdClosed() {
    // Both close-based timings run the pending action here; the finish is reported either way.
    if ((getStatus() == InterstitialTiming.AFTER_CLOSE) || (getStatus() == InterstitialTiming.AFTER_CLOSE_OR_FAIL)) {
      runPendingAction();
    }

    AdHelper.onInterstitialFinished();
  }

  protected final void onAdFailed() {
    // Only AFTER_CLOSE_OR_FAIL runs the action on failure; with AFTER_CLOSE, a failed ad leaves
    // the action pending.
    if (getStatus() == InterstitialTiming.AFTER_CLOSE_OR_FAIL) {
      runPendingAction();
    }

    AdHelper.onInterstitialFinished();
  }
}
