/*
 * Runnable that calls back into a LibraryFlexFragment when run: modes 0 and 1 both call
 * updateLayout, and any other mode calls updateVisibility, so one class serves several posted
 * callbacks.
 */
package br.com.telbetix.leitor_manga.flex_layout;

public final class DeferredCallRunner implements Runnable {
    public final int mode;
    public final LibraryFlexFragment fragment;

    public DeferredCallRunner(LibraryFlexFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        LibraryFlexFragment fragment = this.fragment;
        switch (mode) {
            case 0:
                fragment.updateLayout();
                break;
            case 1:
                fragment.updateLayout();
                break;
            default:
                fragment.updateVisibility();
                break;
        }
    }
}
