package app.callback;

import androidx.emoji2.text.EmojiCompat;

import java.util.concurrent.ThreadPoolExecutor;

import app.work.WorkController;

/**
 * Told when the emoji font has loaded or failed (DispatchRunnable kind 6); the loading executor is shut
 * down once the load has ended either way.
 */
public class EmojiLoadCallback extends EmojiCompat.InitCallback {
    private ThreadPoolExecutor executor;

    public static void cancelWork(WorkController controller, String id) {
        controller.cancel(id);
    }

    public final EmojiLoadCallback shutdownAfter(ThreadPoolExecutor executor) {
        this.executor = executor;
        return this;
    }

    public void fail(Throwable throwable) {
        onFailed(throwable);
    }

    @Override
    public void onInitialized() {
        if (executor != null) {
            executor.shutdown();
        }
    }

    @Override
    public void onFailed(Throwable throwable) {
        if (executor != null) {
            executor.shutdown();
        }
    }
}
