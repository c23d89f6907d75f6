package app.future;

import java.util.concurrent.Future;

/** The pending result of a unit of background work (true: run it again). */
public interface ResultFuture<V> extends Future<V> {
}
