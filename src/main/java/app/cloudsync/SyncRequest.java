/*
 * Lists the requests CloudSyncService.onReceive reads from its broadcast extra; only full sync and
 * logout are acted on.
 */
package app.cloudsync;

public enum SyncRequest {
    REQUEST_FULL_SYNC,
    REQUEST_PAUSE_SYNC,
    REQUEST_LOGOUT,
    REQUEST_FAVORITES_SYNC
}
