/*
 * A TaskListener whose handle does nothing; its constructor ignores both arguments, and value
 * starts as null.
 */
package tasks;

import app.comic.page.PageFetcher;

import app.dranevik.ThreadPool;

import task.Task;

public final class NoopTaskHandler implements TaskListener {
    public Object value = null;

    @Override
    public final void handle(Task task) {
        // Nothing to do.
    }

    public NoopTaskHandler(ThreadPool threadPool, PageFetcher pageFetcher) {
    }
}
