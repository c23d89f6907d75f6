package app.files;

import android.content.Context;
import android.content.Intent;

import broadcast.BroadcastQueue;

/**
 * The "FileManagerService" extra of the ACTIONS_FILE_MANAGER broadcast that the file manager page
 * (FileManagerServiceReceiver) handles by ordinal: 0 reloads the folder, 1 scrolls back to the
 * last opened file (and sets the return transition), 2 reloads the cover at the "item" index.
 * FILE_OPENED has no handler there.
 */
public enum FileCloser {
    RELOAD_LIST,
    SCROLL_TO_LAST_OPENED,
    UPDATE_ITEM,
    FILE_OPENED;

    public static final String ACTION_FILE_MANAGER = "br.com.telbetix.leitor_manga.ACTIONS_FILE_MANAGER";

    private static void send(Context context, FileCloser action, int index) {
        Intent intent = new Intent(ACTION_FILE_MANAGER);
        intent.putExtra("FileManagerService", action);
        if (index != -1) {
            intent.putExtra("item", new int[]{index});
        }
        BroadcastQueue.getInstance(context).sendBroadcast(intent);
    }

    /**
     * A reader opened a file of the current folder.
     */
    public static void notifyOpened(Context context) {
        send(context, FILE_OPENED, -1);
    }

    public static void register(Context context) {
        notifyOpened(context);
    }

    /**
     * The reader closed its file: the list scrolls back to it.
     */
    public static void notifyClosed(Context context) {
        send(context, SCROLL_TO_LAST_OPENED, -1);
    }

    public static void close(Context context) {
        notifyClosed(context);
    }

    /**
     * The reader moved to the file at index, whose cover the list reloads.
     */
    public static void notifyPositionChanged(Context context, int index) {
        send(context, UPDATE_ITEM, index);
    }

    public static void saveIndex(Context context, int index) {
        notifyPositionChanged(context, index);
    }
}
