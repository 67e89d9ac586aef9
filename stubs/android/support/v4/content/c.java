// Stand-in for the support library's local broadcast manager, known here by its obfuscated name c:
// broadcasts within the app's process. Its fields hold the registrations as c.a records: a by
// receiver, b by action.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;

public final class c {
  /**
   * One registration: a its filter, b its receiver, c set once it is unregistered.
   */
  public static final class a {
    public final IntentFilter a;
    public final BroadcastReceiver b;
    public boolean c;

    a(IntentFilter filter, BroadcastReceiver receiver) {
      a = filter;
      b = receiver;
    }
  }

  private static c instance;

  public final HashMap<BroadcastReceiver, ArrayList<a>> a = new HashMap<>();
  public final HashMap<String, ArrayList<a>> b = new HashMap<>();
  private final Context context;

  private c(Context context) {
    this.context = context;
  }

  /** The app's one instance. */
  public static synchronized c a(Context context) {
    if (instance == null) {
      instance = new c(context.getApplicationContext());
    }
    return instance;
  }

  /** Registers the receiver for broadcasts that match the filter. */
  public void a(BroadcastReceiver receiver, IntentFilter filter) {
    synchronized (a) {
      a record = new a(filter, receiver);
      a.computeIfAbsent(receiver, k -> new ArrayList<>()).add(record);
      for (int i = 0; i < filter.countActions(); i++) {
        b.computeIfAbsent(filter.getAction(i), k -> new ArrayList<>()).add(record);
      }
    }
  }

  /** Delivers the intent to every live receiver whose filter matches; false when none does. */
  public boolean a(Intent intent) {
    ArrayList<a> matches = new ArrayList<>();
    synchronized (a) {
      ArrayList<a> records = b.get(intent.getAction());
      if (records != null) {
        for (a record : records) {
          if (!record.c && record.a.match(intent.getAction(), intent.getType(), intent.getScheme(),
              intent.getData(), intent.getCategories(), "c") >= 0) {
            matches.add(record);
          }
        }
      }
    }
    for (a record : matches) {
      record.b.onReceive(context, intent);
    }
    return !matches.isEmpty();
  }
}
