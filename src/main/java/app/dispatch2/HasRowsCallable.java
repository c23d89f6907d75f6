/*
 * Runs the query against the WorkDatabase held by the given ComicSaveTask and reports whether the
 * first column of the first row is non-zero. The cursor is closed on every path, and the statement
 * is released only when the object is finalized.
 */
package app.dispatch2;

import android.database.Cursor;

import androidx.work.impl.WorkDatabase;

import java.util.concurrent.Callable;

import sqlite.QueryStatement;

public final class HasRowsCallable implements Callable {
    public final QueryStatement query;
    public final ComicSaveTask  dao;

    public HasRowsCallable(ComicSaveTask comicSaveTask, QueryStatement statement) {
        dao = comicSaveTask;
        query = statement;
    }

    @Override
    public final Object call() {
        WorkDatabase work = dao.database;
        Cursor cursor = work.query(query, null);
        try {
            final boolean exists;
            // An empty result, where moveToFirst fails, yields false, as does a first column of 0.
            if (cursor.moveToFirst()
                    && (exists = cursor.getInt(0) != 0)) {
                return true;
            } else {
                return false;
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public final void finalize() {
        query.release();
    }
}
