package app.dispatch2;

import androidx.work.impl.WorkDatabase;

/** Queries over the work database's work specs. */
public class WorkSpecDao {
    public final WorkDatabase database;

    public WorkSpecDao(WorkDatabase database) {
        this.database = database;
    }
}
