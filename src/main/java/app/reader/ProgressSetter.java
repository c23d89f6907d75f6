/*
 * Stores a progress value and a bar, and sets the value when run; both kinds call setProgress the
 * same way.
 */
package app.reader;

import android.widget.ProgressBar;

public final class ProgressSetter implements Runnable {

    public final int kind;

    public final ProgressBar p;
    /**
     * Passed unchanged to setProgress, which clamps it to the bar's range.
     */
    public final int progress;

    public ProgressSetter(ProgressBar p, int progress, int kind) {
        this.kind = kind;
        this.p = p;
        this.progress = progress;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                this.p.setProgress(this.progress);
                break;

            default:
                this.p.setProgress(this.progress);
                break;
        }
    }
}
