package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Receiver of one thumbnail load (ThumbnailRequest.target). c is the view that shows the image, b
 * the list holder that owns it (null for a plain view) and a the holder's position when the
 * target was made, so a holder rebound to another item can tell a late result apart.
 * getBounds() gives the size to decode at (null: the request's own size), onLoadFailed() runs when
 * the load fails or finds nothing, onResourceReady(Bitmap) hands over the decoded bitmap.
 */
public abstract class LoadTarget {
    public int a;
    public Object b;
    public Object c;

    public LoadTarget(View view) {
        this.c = view;
        this.a = -1;
    }

    public LoadTarget(RecyclerView.ViewHolder holder, View view) {
        this.b = holder;
        this.c = view;
        this.a = holder.getPosition();
    }

    public abstract Rect getBounds();

    public abstract void onLoadFailed();

    public abstract void onResourceReady(Bitmap bitmap);
}
