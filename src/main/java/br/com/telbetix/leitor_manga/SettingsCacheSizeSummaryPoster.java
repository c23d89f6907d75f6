/*
 * Posted by SettingsCacheSizeCalculator to the UI thread, it shows the byte total as that
 * calculator's preference summary.
 */
package br.com.telbetix.leitor_manga;

import br.com.telbetix.leitor_manga.utils.Utils;

public final class SettingsCacheSizeSummaryPoster implements Runnable {
    public final SettingsCacheSizeCalculator owner;
    public final long size;

    public SettingsCacheSizeSummaryPoster(SettingsCacheSizeCalculator owner, long size) {
        this.owner = owner;
        this.size = size;
    }

    @Override
    public final void run() {
        // Nothing is caught, so any exception here propagates on the UI thread.
        owner.preference.setSummary(Utils.formatByteCount(size));
    }
}
