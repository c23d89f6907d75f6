package app.net.connectivity;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity monitor: while started, a receiver for connectivity broadcasts
 * is registered and the callback is told when the connected state changes.
 */
public final class ConnectivityMonitor implements com.bumptech.glide.manager.ConnectivityMonitor {
    public boolean connected;
    public boolean registered;

    // Receiver that updates this monitor
    public final ConnectivityReceiver receiver = new ConnectivityReceiver(0, this);

    public final Context appContext;
    public final com.bumptech.glide.manager.ConnectivityMonitor.ConnectivityListener callback;

    /**
     * Create ConnectivityMonitor
     * 
     * @param context  Context for registering receiver
     * @param callback Callback for connectivity changes
     */
    public ConnectivityMonitor(
            Context context,
            com.bumptech.glide.manager.ConnectivityMonitor.ConnectivityListener callback) {

        // Keeping the application context avoids holding a shorter-lived context from the caller
        // while the receiver is registered.
        this.appContext = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    public void onStop() {
        // The registered flag makes stop repeatable. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        if (registered) {
            appContext.unregisterReceiver(receiver);
            registered = false;
        }
    }

    @Override
    public void onStart() {
        if (!registered) {

            // check if the active network is connected
            var cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // The state is read before registering, so the first broadcast calls back only if the
            // state really changed.
            connected = (activeNetwork != null) && activeNetwork.isConnected();

            var filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            appContext.registerReceiver(receiver, filter);
            registered = true;
        }
    }

    /**
     * Suspension leaves the receiver registered and the state unchanged.
     */
    @Override
    public void onDestroy() {
    }
}
