package intents;

import android.content.Intent;

/**
 * Owner of a ConnectivityReceiver of kind 1: it is handed every intent that receiver gets.
 */
public interface IntentHandler {
    void handleIntent(Intent intent);
}
