package app.work;

import app.dispatch2.WorkId;

/** The request to start one unit of background work. */
public final class StartToken {
    public final WorkId id;

    public StartToken(WorkId id) {
        this.id = id;
    }
}
