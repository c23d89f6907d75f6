/*
 * Keeps receivers in two indexes under one lock: by receiver, for unregistering, and by action,
 * for matching. registerReceiver puts one BroadcastReceiverEntry in both indexes,
 * unregisterReceiver takes it out of both and marks it dead, and sendBroadcast reads the action
 * index, gathers the matching entries and adds a record to pendingBroadcasts for the handler. All
 * three hold lock throughout, so the maps and the pending list change only under it. register,
 * unregister, send, enqueue and forContext only forward to these methods.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import app.render.PageWorkHandler;
import com.google.android.gms.internal.auth.n_2;

/**
 * In-process broadcasts, one queue per application. sendBroadcast matches the intent against the
 * registered filters and queues one record per intent (a: the intent, b: the matching entries);
 * the main-looper PageWorkHandler in mode 3 delivers the queue on message 1.
 */
public final class BroadcastQueue {
    /**
     * Guards the creation of instance, so that concurrent first calls build only one queue.
     */
    private static final Object INSTANCE_LOCK = new Object();
    public static BroadcastQueue instance;

    public final Context context;
    public final Object lock = new Object();
    public final HashMap<BroadcastReceiver, ArrayList<BroadcastReceiverEntry>> receivers = new HashMap<>();
    public final HashMap<String, ArrayList<BroadcastReceiverEntry>> actions = new HashMap<>();
    public final ArrayList<n_2> pendingBroadcasts = new ArrayList<>();
    public final PageWorkHandler handler;

    private BroadcastQueue(Context context) {
        this.context = context;
        this.handler = new PageWorkHandler(this, context.getMainLooper(), 3);
    }

    /**
     * Stores the application context when there is one, so the shared queue does not hold the
     * caller's own context. Later calls return the first instance, whatever context they pass.
     */
    public static BroadcastQueue getInstance(Context context) {
        synchronized (INSTANCE_LOCK) {
            if (instance == null) {
                Context appContext = context.getApplicationContext();
                instance = new BroadcastQueue(appContext != null ? appContext : context);
            }
            return instance;
        }
    }

    public static BroadcastQueue forContext(Context context) {
        return getInstance(context);
    }

    /**
     * Registering the same receiver again adds a second entry, which is then matched separately.
     * Each action of the filter gets the same entry object, so sendBroadcast and
     * unregisterReceiver reach it by action.
     */
    public final void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (this.lock) {
            BroadcastReceiverEntry entry = new BroadcastReceiverEntry(filter, receiver);
            ArrayList<BroadcastReceiverEntry> filters = this.receivers.get(receiver);
            if (filters == null) {
                filters = new ArrayList<>(1);
                this.receivers.put(receiver, filters);
            }
            filters.add(entry);
            for (int i = 0; i < filter.countActions(); i++) {
                String action = filter.getAction(i);
                ArrayList<BroadcastReceiverEntry> entries = this.actions.get(action);
                if (entries == null) {
                    entries = new ArrayList<>(1);
                    this.actions.put(action, entries);
                }
                entries.add(entry);
            }
        }
    }

    public final void register(BroadcastReceiver receiver, IntentFilter filter) {
        registerReceiver(receiver, filter);
    }

    public final void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (this.lock) {
            // An unknown receiver returns at once. Removing it from receivers first means a second
            // call finds nothing.
            ArrayList<BroadcastReceiverEntry> filters = this.receivers.remove(receiver);
            if (filters == null) {
                return;
            }
            // Walks every filter registered for the receiver and every action of each, so no
            // action list keeps an entry of that receiver.
            for (int i = filters.size() - 1; i >= 0; i--) {
                BroadcastReceiverEntry filter = filters.get(i);
                filter.dead = true;
                for (int j = 0; j < filter.filter.countActions(); j++) {
                    String action = filter.filter.getAction(j);
                    ArrayList<BroadcastReceiverEntry> entries = this.actions.get(action);
                    if (entries != null) {
                        // Iterates backwards, so removing index k does not shift entries that are
                        // not yet checked.
                        for (int k = entries.size() - 1; k >= 0; k--) {
                            BroadcastReceiverEntry entry = entries.get(k);
                            if (entry.receiver == receiver) {
                                entry.dead = true;
                                entries.remove(k);
                            }
                        }
                        // Drops an action with no entries left, so sendBroadcast returns false for
                        // it straight away.
                        if (entries.size() <= 0) {
                            this.actions.remove(action);
                        }
                    }
                }
            }
        }
    }

    public final void unregister(BroadcastReceiver receiver) {
        unregisterReceiver(receiver);
    }

    /**
     * Queues the intent for every receiver whose filter matches it. Returns false when none
     * matches.
     */
    public final boolean sendBroadcast(Intent intent) {
        synchronized (this.lock) {
            String action = intent.getAction();
            String type = intent.resolveTypeIfNeeded(this.context.getContentResolver());
            Uri data = intent.getData();
            String scheme = intent.getScheme();
            Set<String> categories = intent.getCategories();
            ArrayList<BroadcastReceiverEntry> entries = this.actions.get(action);
            if (entries == null) {
                return false;
            }
            ArrayList<BroadcastReceiverEntry> matching = null;
            for (int i = 0; i < entries.size(); i++) {
                BroadcastReceiverEntry entry = entries.get(i);
                // broadcasting marks entries already taken in this scan. An entry listed twice
                // under one action, as with a filter naming that action twice, is therefore added
                // only once.
                if (entry.broadcasting) {
                    continue;
                }
                // IntentFilter.match returns a negative code when the intent does not match, and
                // zero or more when it does.
                int match = entry.filter.match(action, type, scheme, data, categories, "BroadcastQueue");
                if (match >= 0) {
                    if (matching == null) {
                        matching = new ArrayList<>();
                    }
                    matching.add(entry);
                    entry.broadcasting = true;
                }
            }
            if (matching == null) {
                return false;
            }
            // Clears the marks so the next send sees these entries again. The lock keeps other
            // threads from seeing them set.
            for (int i = 0; i < matching.size(); i++) {
                matching.get(i).broadcasting = false;
            }
            this.pendingBroadcasts.add(new n_2((Object) matching, (Object) intent));
            // Posts message 1 only when none is waiting, so several sends made before the handler
            // runs share a single message.
            if (!this.handler.hasMessages(1)) {
                this.handler.sendEmptyMessage(1);
            }
            return true;
        }
    }

    public final boolean send(Intent intent) {
        return sendBroadcast(intent);
    }

    public final boolean enqueue(Intent intent) {
        return sendBroadcast(intent);
    }
}
