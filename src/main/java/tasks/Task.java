package tasks;

/**
 * A task slot the reader keeps (ReaderFragment.task, kind 1); kind tells its owner's use.
 */
public final class Task {
    public final int kind;

    public Task(int kind) {
        this.kind = kind;
    }
}
