// Stand-in for the support library's local broadcast manager, which broadcasts within the app's
// process. InterstitialHelperBase removes registrations from its maps itself, and the served class
// keeps them private, so this one holds them in public fields: receivers by receiver, actions by
// action.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;

public final class LocalBroadcastManager {
  /**
   * One registration; dead is set once it is unregistered.
   */
  public static final class ReceiverRecord {
    public final IntentFilter filter;
    public final BroadcastReceiver receiver;
    public boolean dead;

    ReceiverRecord(IntentFilter filter, BroadcastReceiver receiver) {
      this.filter = filter;
      this.receiver = receiver;
    }
  }

  private static LocalBroadcastManager instance;

  public final HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>> receivers = new HashMap<>();
  public final HashMap<String, ArrayList<ReceiverRecord>> actions = new HashMap<>();
  private final Context context;

  private LocalBroadcastManager(Context context) {
    this.context = context;
  }

  /** The app's one instance. */
  public static synchronized LocalBroadcastManager getInstance(Context context) {
    if (instance == null) {
      instance = new LocalBroadcastManager(context.getApplicationContext());
    }
    return instance;
  }

  /** Registers the receiver for broadcasts that match the filter. */
  public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
    synchronized (receivers) {
      ReceiverRecord record = new ReceiverRecord(filter, receiver);
      receivers.computeIfAbsent(receiver, k -> new ArrayList<>()).add(record);
      for (int i = 0; i < filter.countActions(); i++) {
        actions.computeIfAbsent(filter.getAction(i), k -> new ArrayList<>()).add(record);
      }
    }
  }

  /** Delivers the intent to every live receiver whose filter matches; false when none does. */
  public boolean sendBroadcast(Intent intent) {
    ArrayList<ReceiverRecord> matches = new ArrayList<>();
    synchronized (receivers) {
      ArrayList<ReceiverRecord> records = actions.get(intent.getAction());
      if (records != null) {
        for (ReceiverRecord record : records) {
          if (!record.dead && record.filter.match(intent.getAction(), intent.getType(),
              intent.getScheme(), intent.getData(), intent.getCategories(), "LocalBroadcastManager") >= 0) {
            matches.add(record);
          }
        }
      }
    }
    // Receivers run here, on the calling thread, before sendBroadcast returns. The support
    // library's class only queues the broadcast at this point and delivers it later on the main
    // thread; its sendBroadcastSync is the call that delivers at once.
    for (ReceiverRecord record : matches) {
      record.receiver.onReceive(context, intent);
    }
    return !matches.isEmpty();
  }
}
