/*
 * Receives the outcome of an image load for one view and decides, by kind, whether and how to show
 * it. Kinds 0 and 1 act on the calling thread and apply the result only while the view holder's
 * position still matches, recycling a bitmap that arrives too late. Kinds 2 and 3 post the result
 * to the view's UI thread through UiTask. Any other kind applies the result only while the view is
 * attached to a window. getBounds reports the view's current size for every kind.
 */
package app.reader.menu;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import app.imageloader.LoadTarget;

import app.dispatch.TaskRunnable;
import app.download.UiTask;

import androidx.recyclerview.widget.RecyclerView;

/**
 * kind picks the behaviour in each method. c must hold a View in every kind. b must be a
 * ComicViewHolder in kind 0 and a RecyclerView.ViewHolder in kind 1.
 */
public class ImageTarget extends LoadTarget {
    public final int kind;

    /**
     * Kinds 0 and 1 cast the holder, so they need the other constructor; this one suits kinds that
     * never read it.
     */
    public ImageTarget(View view, int i) {
        super(view);
        this.kind = i;
    }

    public ImageTarget(RecyclerView.ViewHolder itemViewHolder, View view, int i) {
        super(itemViewHolder, view);
        this.kind = i;
    }

    /**
     * Bounds start at the view's origin with its current size, which is 0 by 0 before layout. Any
     * exception yields null, and only kind 3 does not print the trace.
     */
    @Override
    public final Rect getBounds() {
        switch (this.kind) {
            case 0:
                View view = (View) this.c;
                try {
                    return new Rect(0, 0, view.getWidth(), view.getHeight());
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            case 1:
                View view2 = (View) this.c;
                try {
                    return new Rect(0, 0, view2.getWidth(), view2.getHeight());
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return null;
                }
            case 2:
                View view3 = (View) this.c;
                try {
                    return new Rect(0, 0, view3.getWidth(), view3.getHeight());
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return null;
                }
            case 3:
                View view4 = (View) this.c;
                try {
                    return new Rect(0, 0, view4.getWidth(), view4.getHeight());
                } catch (Exception unused) {
                    return null;
                }
            default:
                View view5 = (View) this.c;
                try {
                    return new Rect(0, 0, view5.getWidth(), view5.getHeight());
                } catch (Exception e4) {
                    e4.printStackTrace();
                    return null;
                }
        }
    }

    /**
     * Kinds 0 and 1 show the fallback image only if the holder is still at the matching position;
     * otherwise the row now belongs to another item and is left as it is.
     */
    @Override
    public void onLoadFailed() {
        switch (this.kind) {
            case 0:
                ImageView imageView = (ImageView) ((View) this.c);
                if (((ComicViewHolder) this.b).getPosition() == this.a) {
                    imageView.setImageResource(2131230966);
                    return;
                }
                return;
            case 1:
                ImageView imageView2 = (ImageView) ((View) this.c);
                if (((RecyclerView.ViewHolder) this.b).getPosition() == this.a) {
                    imageView2.setImageResource(2131230966);
                    return;
                }
                return;
            // The view's post runs UiTask on the UI thread with no bitmap, using code 7 here and
            // code 8 for kind 3 and the default.
            case 2:
                ((View) this.c).post(new UiTask(this, 7, null));
                return;
            case 3:
                ((View) this.c).post(new UiTask(this, 8, null));
                return;
            default:
                View view = (View) this.c;
                // Nothing is posted to a view that is null or detached.
                if (view == null || !view.isAttachedToWindow()) {
                    return;
                }
                view.post(new UiTask(this, 8, null));
                return;
        }
    }

    @Override
    public void onResourceReady(Bitmap bitmap) {
        switch (this.kind) {
            case 0:
                ImageView imageView = (ImageView) ((View) this.c);
                // A bitmap for a row that has been rebound is recycled at once to free its pixel
                // memory, since no view will show it.
                if (((ComicViewHolder) this.b).getPosition() == this.a) {
                    imageView.setImageBitmap(bitmap);
                    return;
                } else {
                    bitmap.recycle();
                    return;
                }
            case 1:
                ImageView imageView2 = (ImageView) ((View) this.c);
                if (((RecyclerView.ViewHolder) this.b).getPosition() != this.a) {
                    bitmap.recycle();
                    return;
                } else {
                    // Kind 1 also skips a null or already recycled bitmap, because an ImageView
                    // cannot draw a recycled one.
                    if (bitmap == null || bitmap.isRecycled()) {
                        return;
                    }
                    imageView2.setImageBitmap(bitmap);
                    return;
                }
            case 2:
                ((View) this.c).post(new UiTask(this, 7, bitmap));
                return;
            case 3:
                ((View) this.c).post(new UiTask(this, 8, bitmap));
                return;
            default:
                View view = (View) this.c;
                // A detached view gets no image, and the bitmap is recycled instead.
                if (view == null || !view.isAttachedToWindow()) {
                    bitmap.recycle();
                    return;
                } else {
                    ((ImageView) view).setImageBitmap(bitmap);
                    return;
                }
        }
    }
}
