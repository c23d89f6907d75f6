package br.com.telbetix.leitor_manga;

import br.com.telbetix.leitor_manga.utils.Utils;

/**
 * Writes a value, formatted as a byte count, into the owner's preference summary.
 */
public final class TimedTask implements Runnable {
    public final SettingsCacheSizeCalculator owner;
    public final long timestamp;

    public TimedTask(SettingsCacheSizeCalculator owner, long timestamp) {
        this.owner = owner;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        owner.preference.setSummary(Utils.formatByteCount(timestamp));
    }
}
