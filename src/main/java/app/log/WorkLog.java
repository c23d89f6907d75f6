/*
 * Writes debug lines through Android's Log.d from one shared instance; tagFor builds the tag by
 * prefixing a name with "WM-".
 */
package app.log;

import android.util.Log;

/** WorkManager-style debug log (one shared instance). */
public final class WorkLog {
    private static final WorkLog INSTANCE = new WorkLog();

    public static WorkLog getInstance() {
        return INSTANCE;
    }

    public static String tagFor(String name) {
        return "WM-" + name;
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
