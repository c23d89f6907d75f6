package app.callback;

/**
 * Receives the result of a finished task (null when there is none).
 */
public interface Callback {
    void onResult(Object result);
}
