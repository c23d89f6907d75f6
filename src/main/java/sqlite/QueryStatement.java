/*
 * Holds a SQL string and a fixed-size array of string arguments that callers fill by position;
 * bindTo copies them into a SupportSQLiteProgram.
 */
package sqlite;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

/**
 * A query with its string arguments (bound by position from 1), as WorkManager's DAOs run them.
 */
public final class QueryStatement implements SupportSQLiteQuery {
    public final String sql;
    public final String[] args;

    public QueryStatement(String sql, int argCount) {
        this.sql = sql;
        this.args = new String[argCount];
    }

    /**
     * Same as the constructor, with the two arguments in the other order.
     */
    public static QueryStatement acquire(int argCount, String sql) {
        return new QueryStatement(sql, argCount);
    }

    public void bindString(int index, String value) {
        // Positions start at 1, as in SQLite, so index 1 fills args[0]; index 0 or above argCount
        // throws ArrayIndexOutOfBoundsException.
        args[index - 1] = value;
    }

    /**
     * Drops the bound arguments.
     */
    public void release() {
        // The array keeps its length, so a later bindTo binds NULL at every position.
        java.util.Arrays.fill(args, null);
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public void bindTo(SupportSQLiteProgram statement) {
        // A slot never bound is sent as SQL NULL: with argCount 2 and only bindString(1, "a"),
        // position 1 gets "a" and position 2 gets NULL.
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                statement.bindNull(i + 1);
            } else {
                statement.bindString(i + 1, args[i]);
            }
        }
    }

    @Override
    public int getArgCount() {
        return args.length;
    }
}
