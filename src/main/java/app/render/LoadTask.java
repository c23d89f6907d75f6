/*
 * Describes one page decode request and posts it as message 2 to a worker thread's handler. The
 * handler reads the index, the quality and order flags, and the two listeners, and moves state
 * from 1 to 2 and then to 4, while 6 marks the task as cancelled.
 */
package app.render;

import android.os.Message;

import app.comic.ComicReader;

public final class LoadTask {

    public BitmapCallback listener;
    public RegionDecoderCallback regionListener;
    public int state;
    public boolean reversed;
    public boolean highQuality;
    public ComicReader archive;
    public int pageIndex;

    public static LoadTask create(int index, ComicReader reader) {
        LoadTask task = new LoadTask();
        task.reversed = false;
        task.highQuality = false;
        task.state = 1;
        task.archive = reader;
        task.pageIndex = index;
        return task;
    }

    /**
     * The thread's handler is only set once its looper is prepared, so this must run after the
     * thread has started.
     */
    public final void enqueue(WorkHandlerThread thread) {
        this.state = 1;
        PageWorkHandler handler = (PageWorkHandler) thread.handler;
        // Message.obtain reuses a pooled message instead of allocating a new one for each page.
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = this;
        handler.sendMessage(msg);
    }

    /** Same as {@link #enqueue(WorkHandlerThread)} (the retry buttons' name). */
    public final void load(WorkHandlerThread thread) {
        enqueue(thread);
    }

    /**
     * Posting at the front makes this page decode before every request already waiting in the
     * queue.
     */
    public final void enqueueFront(WorkHandlerThread thread) {
        this.state = 1;
        PageWorkHandler handler = (PageWorkHandler) thread.handler;
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = this;
        handler.sendMessageAtFrontOfQueue(msg);
    }

    public final boolean isCancelled() {
        return this.state == 6;
    }

}
