/*
 * Shows a comic's status as a StatusBadgeDrawable installed as the view's background, and sizes
 * the view to that drawable. setStatus asks ComicStatusHelper for the comic's status, works out a
 * read percentage for status 2, configures the badge with both values, then copies the drawable's
 * intrinsic size into the layout params. getBadgeDrawable lazily creates the badge and reuses it
 * on later calls, so every path that configures or measures the view shares one drawable instance.
 */
package br.com.telbetix.leitor_manga.views;

import app.ui3.ShapeOutlineProvider;
import app.ui3.StatusBadgeDrawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import status.ComicStatusHelper;

import br.com.telbetix.leitor_manga.comic.ComicBookData;

public class BadgeProgressView extends View {

    public ComicBookData comicBook;
    public int percent;

    public BadgeProgressView(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0, 0);
        percent = 0;
        setOutlineProvider(new ShapeOutlineProvider(0));

        // In the layout editor there is no comic, so the badge is configured with fixed preview
        // values and the params are resized to match.
        if (isInEditMode()) {
            getBadgeDrawable().configure(4, -1);
            final ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                params.width = getBadgeDrawable().intrinsicWidth;
                params.height = getBadgeDrawable().intrinsicHeight;
                setLayoutParams(params);
            }
        }
    }

    /**
     * Returns the current background when it is already a StatusBadgeDrawable. Otherwise it
     * creates one and sets it as the background, replacing any other background, so later calls
     * get the same instance.
     */
    private StatusBadgeDrawable getBadgeDrawable() {
        final Drawable bg = getBackground();
        final StatusBadgeDrawable badgeDrawable = bg instanceof StatusBadgeDrawable ? (StatusBadgeDrawable) bg : null;

        if (badgeDrawable != null) {
            return badgeDrawable;
        }
        final StatusBadgeDrawable newDrawable = new StatusBadgeDrawable(getContext());
        setBackground(newDrawable);
        return newDrawable;
    }

    private void setPercent(int percent) {
        this.percent = percent;
        getBadgeDrawable();
        final ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = getBadgeDrawable().intrinsicWidth;
            params.height = getBadgeDrawable().intrinsicHeight;
            setLayoutParams(params);
        }
    }

    public float getPercent() {
        Drawable badge = getBackground();
        if (badge instanceof StatusBadgeDrawable) {
            return 0;
        }

        return 0;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // The drawable's intrinsic width and height are passed in place of the incoming specs.
            // If getting the drawable throws, the parent's specs go through unchanged.
            widthMeasureSpec = getBadgeDrawable().intrinsicWidth;
            heightMeasureSpec = getBadgeDrawable().intrinsicHeight;
        } catch (Exception ignored) {
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setStatus(ComicBookData comicBook) {
        this.comicBook = comicBook;
        if (comicBook != null) {
            final int priority = ComicStatusHelper.getComicStatus(comicBook);
            // Only status 2 gets a percentage, using integer division. For example, savedPage 30
            // of numPages 120 gives 3000/120 = 25, and 7 of 9 gives 77 after truncation. Every
            // other status passes -1.
            if (priority == 2) {
                percent = (comicBook.savedPage * 100) / comicBook.numPages;
            } else {
                percent = -1;
            }

            getBadgeDrawable().configure(priority, percent);

            // Resizing after configure lets the view follow the badge's new intrinsic size. When
            // no layout params are set yet, the size is left alone.
            final ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                params.width = getBadgeDrawable().intrinsicWidth;
                params.height = getBadgeDrawable().intrinsicHeight;
                setLayoutParams(params);
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
