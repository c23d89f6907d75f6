/*
 * Callback interface for sync events: scope changes, integer status updates and cancellation.
 */
package app.drivesync.ui;

import java.util.HashSet;

public interface SyncListener {
    void onScopesChanged(HashSet scopes);
    
    void onStatus(int status);
    
    void onCancel();
}
