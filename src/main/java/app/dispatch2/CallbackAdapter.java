package app.dispatch2;

import androidx.work.impl.WorkDatabase;

/**
 * A statement of one of WorkManager's DAOs over its database; kind tells which statement.
 */
public final class CallbackAdapter {
    public final WorkDatabase database;
    public final int kind;

    public CallbackAdapter(WorkDatabase database, int kind) {
        this.database = database;
        this.kind = kind;
    }
}
