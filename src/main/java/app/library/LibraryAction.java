package app.library;

import android.content.Context;
import android.content.Intent;

import broadcast.BroadcastQueue;

/**
 * The "LibraryManagerService" extra of the ACTION_LIBRARY broadcast that the library page
 * handles by ordinal (ConnectivityReceiver): 0 refreshes the progress of the selected comic, 1
 * rebinds the comic at the "item" index, 3 reloads the list, 4 updates the recent card from
 * "book", 5 and 6 start and stop the cloud sync view. BOOK_OPENED has no handler there.
 */
public enum LibraryAction {
    UPDATE_PROGRESS,
    UPDATE_ITEM,
    BOOK_OPENED,
    UPDATE_BOOK_LIST,
    UPDATE_RECENT_BOOK,
    CLOUD_SYNC_START,
    CLOUD_SYNC_STOP;

    public static final String ACTION_LIBRARY = "br.com.telbetix.leitor_manga.ACTION_LIBRARY";

    private static void send(Context context, LibraryAction action, int index) {
        Intent intent = new Intent(ACTION_LIBRARY);
        intent.putExtra("LibraryManagerService", action);
        if (index != -1) {
            intent.putExtra("item", new int[]{index});
        }
        BroadcastQueue.getInstance(context).sendBroadcast(intent);
    }

    /**
     * A reader opened a library comic.
     */
    public static void notifyOpened(Context context) {
        send(context, BOOK_OPENED, -1);
    }

    public static void register(Context context) {
        notifyOpened(context);
    }

    /**
     * A reader closed its library comic, so the selected comic's progress is refreshed.
     */
    public static void notifyClosed(Context context) {
        send(context, UPDATE_PROGRESS, -1);
    }

    public static void close(Context context) {
        notifyClosed(context);
    }

    /**
     * The reader moved to the library comic at index, which the library rebinds.
     */
    public static void notifyPositionChanged(Context context, int index) {
        send(context, UPDATE_ITEM, index);
    }

    public static void saveIndex(Context context, int index) {
        notifyPositionChanged(context, index);
    }
}
