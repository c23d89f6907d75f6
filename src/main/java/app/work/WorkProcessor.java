/*
 * Tracks running work units in a map keyed by id string, guarding every map access with one lock
 * object. startWork only reports whether an id is free; it does not add a runner.
 */
package app.work;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.work.WorkerParameters.RuntimeExtras;
import app.log.WorkLog;

/** Keeps the running units of background work by id and tells its listeners when one finishes. */
public class WorkProcessor {
    public static final String TAG = WorkLog.tagFor("Processor");

    public final Object lock = new Object();
    public final ArrayList<ExecutionListener> listeners = new ArrayList<>();
    private final HashMap<String, WorkRunner> runners = new HashMap<>();

    public WorkRunner findRunner(String id) {
        synchronized (lock) {
            return runners.get(id);
        }
    }

    public WorkRunner removeRunner(String id) {
        synchronized (lock) {
            return runners.remove(id);
        }
    }

    public boolean startWork(StartToken token, RuntimeExtras extras) {
        synchronized (lock) {
            // token.id.id is the string key; true means no runner is registered under it.
            return !runners.containsKey(token.id.id);
        }
    }
}
