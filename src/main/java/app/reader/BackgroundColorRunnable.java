/*
 * Paints a page view holder's container with a stored colour when run. The kind value selects a
 * branch, and both branches apply the same colour.
 */
package app.reader;

import app.comic.holder.PageViewHolder;

public final class BackgroundColorRunnable implements Runnable {
    public final int kind;
    public final PageViewHolder host;
    public final int color;

    /**
     * The colour is the second argument and kind the third, which is not the order in which the
     * fields are assigned.
     */
    public BackgroundColorRunnable(PageViewHolder pageViewHolder, int i, int i2) {
        this.kind = i2;
        this.host = pageViewHolder;
        this.color = i;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.host.container.setBackgroundColor(this.color);
                return;
            default:
                this.host.container.setBackgroundColor(this.color);
                return;
        }
    }
}
