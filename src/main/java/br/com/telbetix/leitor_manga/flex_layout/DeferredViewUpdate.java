/*
 * Runnable that applies one deferred UI change, chosen by mode. Modes 0 and 1 show, or fade out, a
 * child view of a ComicGridFragment or a ComicListFragment. Mode 2 switches a plain View between
 * visible and gone, and any other mode starts a PoolThumbnailRequest load. A fade-out hands off to
 * HideOnEndListener, which sets the view to GONE once the alpha animation ends.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.view.View;

import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;

public final class DeferredViewUpdate
implements Runnable {
    public final int mode;
    public final Object target;
    /**
     * For modes 0 to 2, true means show. On the request path the load happens only when this is
     * false, which the PoolThumbnailRequest constructor always sets.
     */
    public boolean visible;

    public DeferredViewUpdate(ComicGridFragment comicGridFragment) {
        this.mode = 0;
        this.target = comicGridFragment;
        this.visible = true;
    }

    public DeferredViewUpdate(Object object, boolean bl, int n) {
        this.mode = n;
        this.target = object;
        this.visible = bl;
    }

    public DeferredViewUpdate(PoolThumbnailRequest poolThumbnailRequest) {
        this.mode = 3;
        this.visible = false;
        this.target = poolThumbnailRequest;
    }

    @Override
    public final void run() {
        int n = this.mode;
        if (n != 0) {
            if (n != 1) {
                if (n != 2) {
                    if (!this.visible) {
                        PoolThumbnailRequest request = (PoolThumbnailRequest) this.target;
                        // Only a non-null request whose state is below 4 is loaded; a request at
                        // state 4 or higher is left alone.
                        if (request != null && request.state < 4) {
                            ((PoolThumbnailRequest) this.target).load();
                        }
                    }
                    return;
                }
                // Maps the flag onto the View constants: true gives 0 (VISIBLE) and false gives 8
                // (GONE).
                n = this.visible ? 0 : 8;
                ((View)this.target).setVisibility(n);
                return;
            }
            View view = ((ComicListFragment)this.target).getView();
            // getView() returns null when the fragment has no view, and the update is then
            // dropped.
            if (view == null) return;
            view = view.findViewById(2131362814);
            // Showing also resets alpha to 1, so a view left partly transparent by an earlier fade
            // becomes fully opaque again.
            if (this.visible) {
                view.setVisibility(View.VISIBLE);
                view.setAlpha(1.0f);
                return;
            }
            view.animate().alpha(0.0f).setDuration(140L).setListener(new HideOnEndListener(view, 1)).start();
            return;
        }
        View view = ((ComicGridFragment)this.target).getView();
        if (view == null) return;
        view = view.findViewById(2131362814);
        if (this.visible) {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(1.0f);
            return;
        }
        view.animate().alpha(0.0f).setDuration(140L).setListener(new HideOnEndListener(view, 0)).start();
    }
}
