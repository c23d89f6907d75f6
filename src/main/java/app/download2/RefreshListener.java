package app.download2;

/**
 * Receives the result of an activity started for a result.
 */
public interface RefreshListener {
    void onResult(Object result);
}
