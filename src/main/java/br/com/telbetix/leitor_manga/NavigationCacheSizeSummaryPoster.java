package br.com.telbetix.leitor_manga;

import br.com.telbetix.leitor_manga.utils.Utils;

/**
 * Runs on the UI thread with the byte total computed by NavigationCacheSizeCalculator.
 */
public final class NavigationCacheSizeSummaryPoster implements Runnable {
    public final NavigationCacheSizeCalculator task;
    public final long size;

    public NavigationCacheSizeSummaryPoster(NavigationCacheSizeCalculator task, long size) {
        this.task = task;
        this.size = size;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // No exception is caught here, so any exception from setSummary or formatByteCount propagates on
        // the UI thread.
        this.task.preference.setSummary(Utils.formatByteCount(this.size));
    }
}
