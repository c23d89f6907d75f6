package app.consumer;

import app.task.ResultSink;

/** The consumer a background call (ReaderTask action 2) hands its result to. */
public interface ResultConsumer<T> extends ResultSink<T> {
}
