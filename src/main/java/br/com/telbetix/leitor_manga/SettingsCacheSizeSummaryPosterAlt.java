package br.com.telbetix.leitor_manga;

import br.com.telbetix.leitor_manga.utils.Utils;

public final class SettingsCacheSizeSummaryPosterAlt implements Runnable {
    public final SettingsCacheSizeCalculatorAlt task;
    public final long size;

    public SettingsCacheSizeSummaryPosterAlt(SettingsCacheSizeCalculatorAlt task, long size) {
        this.task = task;
        this.size = size;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Any exception from setSummary or formatByteCount is caught and dropped, so this task never throws
        // on the UI thread.
        try {
            this.task.preference.setSummary(Utils.formatByteCount(this.size));
        } catch (Exception unused) {
        }
    }
}
