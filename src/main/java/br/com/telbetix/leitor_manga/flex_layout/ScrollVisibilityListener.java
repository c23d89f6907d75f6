/*
 * Scroll listener shared by several screens and switched on kind. Kinds 0, 1 and 2 hide a floating
 * card when the list scrolls down and bring it back when it scrolls up, for SeriesDetailFragment,
 * ComicGridFragment and ComicListFragment respectively. The scrolling flag blocks a new animation
 * until an animation listener clears it; ScrollAnimationListener does this for kind 0. Any other
 * kind treats owner as an IdleListener: any movement sets scrolling, and the next idle scroll
 * state calls onIdle once.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import recycler.IdleListener;

public final class ScrollVisibilityListener extends RecyclerView.OnScrollListener {
    /**
     * Decides how owner is cast, so owner must match the kind or the cast throws.
     */
    public final int kind;
    public final Object owner;
    /**
     * For the card kinds, true while a hide or show animation runs, so that further scroll
     * callbacks do not restart it. For the idle kind, true once the list has moved since the last
     * idle state.
     */
    public boolean scrolling;

    public ScrollVisibilityListener(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
        this.scrolling = false;
    }

    // The card-hiding kinds ignore scroll state changes
    private final void onSeriesScrollStateChanged(RecyclerView recyclerView, int i) {
    }

    private final void onGridScrollStateChanged(RecyclerView recyclerView, int i) {
    }

    private final void onListScrollStateChanged(RecyclerView recyclerView, int i) {
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int i) {
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
                return;
            default:
                // State 0 is RecyclerView.SCROLL_STATE_IDLE. The flag is cleared before onIdle is
                // called, so each scroll gives one idle callback, and a settle without any
                // movement gives none.
                if (i == 0 && this.scrolling) {
                    this.scrolling = false;
                    ((IdleListener) this.owner).onIdle();
                }
                return;
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int i, int i2) {
        switch (this.kind) {
            case 0:
                SeriesDetailFragment seriesDetailFragment = (SeriesDetailFragment) this.owner;
                // Nothing animates in selection mode, or when the fragment has no continue card.
                if (!seriesDetailFragment.selectionMode && seriesDetailFragment.hasContinueCard) {
                    // A positive dy means the user scrolled down. A zero dy is handled like an
                    // upward scroll, so it too can bring the card back.
                    if (i2 > 0) {
                        // Skips when the card is already GONE or an animation is running.
                        // Otherwise the card shrinks to 90% and fades out, and the end listener
                        // sets it GONE.
                        if (seriesDetailFragment.continueCard.getVisibility() == View.GONE || this.scrolling) {
                            return;
                        }
                        this.scrolling = true;
                        seriesDetailFragment.continueCard.animate().scaleX(0.9f).scaleY(0.9f).alpha(0.0f).setListener(new ScrollAnimationListener(this, 0)).start();
                        return;
                    } else if (seriesDetailFragment.continueCard.getVisibility() != View.GONE || this.scrolling) {
                        return;
                    } else {
                        this.scrolling = true;
                        seriesDetailFragment.continueCard.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setListener(new ScrollAnimationListener(this, 1)).start();
                        return;
                    }
                } else {
                    return;
                }
            case 1:
                // Same hide and show logic as kind 0, applied to the details card, with
                // FlexAnimatorListener receiving the animation callbacks.
                ComicGridFragment comicGridFragment = (ComicGridFragment) this.owner;
                if (!comicGridFragment.selectionMode && comicGridFragment.hasLatestData) {
                    if (i2 > 0) {
                        if (comicGridFragment.detailsCard.getVisibility() == View.GONE || this.scrolling) {
                            return;
                        }
                        this.scrolling = true;
                        comicGridFragment.detailsCard.animate().scaleX(0.9f).scaleY(0.9f).alpha(0.0f).setListener(new FlexAnimatorListener(this, 0)).start();
                        return;
                    } else if (comicGridFragment.detailsCard.getVisibility() != View.GONE || this.scrolling) {
                        return;
                    } else {
                        this.scrolling = true;
                        comicGridFragment.detailsCard.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setListener(new FlexAnimatorListener(this, 1)).start();
                        return;
                    }
                } else {
                    return;
                }
            case 2:
                // Same logic again for the overlay view, with OverlayAnimatorListener receiving
                // the animation callbacks.
                ComicListFragment comicListFragment = (ComicListFragment) this.owner;
                if (!comicListFragment.selectionMode && comicListFragment.hasLatestComic) {
                    if (i2 > 0) {
                        if (comicListFragment.overlayView.getVisibility() == View.GONE || this.scrolling) {
                            return;
                        }
                        this.scrolling = true;
                        comicListFragment.overlayView.animate().scaleX(0.9f).scaleY(0.9f).alpha(0.0f).setListener(new OverlayAnimatorListener(this, 0)).start();
                        return;
                    } else if (comicListFragment.overlayView.getVisibility() != View.GONE || this.scrolling) {
                        return;
                    } else {
                        this.scrolling = true;
                        comicListFragment.overlayView.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setListener(new OverlayAnimatorListener(this, 1)).start();
                        return;
                    }
                } else {
                    return;
                }
            default:
                // A nonzero delta on either axis counts as movement. A (0, 0) callback, which
                // RecyclerView sends after a layout change, leaves the flag alone.
                if (i != 0 || i2 != 0) {
                    this.scrolling = true;
                    return;
                }
                return;
        }
    }
}
