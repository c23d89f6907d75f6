package task;

/**
 * Two values handed on together: first and second.
 */
public final class TaskHolder {
    public final Object first;
    public final Object second;

    public TaskHolder(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
