package app.task;

import androidx.core.util.Consumer;

/** Takes the result of a background call on the thread the result is posted to. */
public interface ResultSink<T> extends Consumer<T> {
}
