package app.dispatch2;

import androidx.work.impl.WorkDatabase;

/**
 * A WorkManager DAO: the database its queries run on.
 */
public final class ComicSaveTask {
    public final WorkDatabase database;

    public ComicSaveTask(WorkDatabase database) {
        this.database = database;
    }
}
