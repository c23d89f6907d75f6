/*
 * Receives the result of a thumbnail load for one list row and reports the size to decode at, with
 * kind choosing which adapter and holder types the inherited fields are cast to. getBounds sizes
 * the image from the target view and falls back to a share of an adapter-held width, or to cached
 * sizes, when the view has not been measured. onResourceReady and onLoadFailed act only while the
 * holder's getPosition() still equals the inherited a, and a bitmap that arrives otherwise is
 * recycled.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import recycler.BaseAdapter;
import recycler.ItemViewHolder;
import app.comic.holder.CheckableItemHolder;
import app.comic.holder.ComicBookHolder;
import app.comic.holder.ComicGridHolder;
import app.dispatch.TaskRunnable;

public final class ThumbnailTarget2 extends app.imageloader.LoadTarget {
   /**
    * Cast per kind to ComicListAdapter5, ComicListAdapter6, PagePreviewAdapter, PageAdapter or
    * PreviewAdapter.
    */
   public final BaseAdapter holder;
   /**
    * Values 0 to 3 pick specific branches in each method, and any other value takes the
    * PreviewAdapter and CheckableItemHolder branch.
    */
   public final int kind;

   public ThumbnailTarget2(BaseAdapter adapter, ItemViewHolder viewHolder, View view, int kind) {
      super(viewHolder, view);
      this.kind = kind;
      this.holder = adapter;
   }

   /**
    * Returns null instead of throwing when a cast or a view access fails.
    */
   @Override
   public final Rect getBounds() {
      switch(this.kind) {
      case 0: {
         View view = (View)this.c;
         Rect rect;
         try {
            int width = view.getWidth();
            int height = view.getHeight();
            ComicListAdapter5 adapter = (ComicListAdapter5)this.holder;
            // The fallbacks apply only in view mode 1; in other modes an unmeasured view yields a
            // zero-sized rectangle.
            if (adapter.actionState.viewMode == 1) {
               if (width == 0) {
                  // Not laid out yet: use one grid column's share of the width
                  width = adapter.position / ((GridLayoutManager)adapter.recyclerView.getLayoutManager()).getSpanCount();
               }
               if (height == 0) {
                  // Height becomes 1.5 times the width. For example, 1080 over 3 spans gives width
                  // 360 and height 540; integer division truncates, so 1000 over 3 gives 333 and
                  // 499.
                  height = (int)((double)width * 1.5D);
               }
            }
            rect = new Rect(0, 0, width, height);
         } catch (Exception e) {
            e.printStackTrace();
            rect = null;
         }
         return rect;
      }
      case 1: {
         View view = (View)this.c;
         Rect rect;
         try {
            int width = view.getWidth();
            int height = view.getHeight();
            ComicListAdapter6 adapter = (ComicListAdapter6)this.holder;
            // Same fallback as kind 0, but it reads ComicListAdapter6's displayOptions and
            // sortMode.
            if (adapter.displayOptions.viewMode == 1) {
               if (width == 0) {
                  width = adapter.sortMode / ((GridLayoutManager)adapter.recyclerView.getLayoutManager()).getSpanCount();
               }
               if (height == 0) {
                  height = (int)((double)width * 1.5D);
               }
            }
            rect = new Rect(0, 0, width, height);
         } catch (Exception e) {
            e.printStackTrace();
            rect = null;
         }
         return rect;
      }
      case 2: {
         View view = (View)this.c;
         Rect rect;
         try {
            int width = view.getWidth();
            int height = view.getHeight();
            // Kind 2 and the default apply the width fallback in every view mode. A layout manager
            // that is not a GridLayoutManager throws ClassCastException, which is caught below.
            if (width == 0) {
               PagePreviewAdapter adapter = (PagePreviewAdapter)this.holder;
               width = adapter.lastPage / ((GridLayoutManager)adapter.recyclerView.getLayoutManager()).getSpanCount();
            }
            int finalHeight = height == 0 ? (int)((double)width * 1.5D) : height;
            rect = new Rect(0, 0, width, finalHeight);
         } catch (Exception e) {
            e.printStackTrace();
            rect = null;
         }
         return rect;
      }
      case 3: {
         ItemViewHolder viewHolder = (ItemViewHolder)this.b;
         int width;
         int height;
         try {
            // Measures the holder's cover view rather than the inherited c view.
            width = ((ComicGridHolder)viewHolder).coverView.getWidth();
            height = ((ComicGridHolder)viewHolder).coverView.getHeight();
         } catch (Exception e) {
            e.printStackTrace();
            return null;
         }
         PageAdapter adapter = (PageAdapter)this.holder;
         try {
            // Falls back to the last measured size while the view has none
            if (width == 0) {
               width = adapter.cachedWidth;
            } else {
               // Nonzero sizes are stored on the adapter, so later unmeasured holders of the same
               // adapter reuse them.
               adapter.cachedWidth = width;
            }
            if (height == 0) {
               height = adapter.cachedHeight;
            } else {
               adapter.cachedHeight = height;
            }
            return new Rect(0, 0, width, height);
         } catch (Exception e) {
            e.printStackTrace();
            return null;
         }
      }
      default: {
         View view = (View)this.c;
         Rect rect;
         try {
            int width = view.getWidth();
            int height = view.getHeight();
            if (width == 0) {
               PreviewAdapter adapter = (PreviewAdapter)this.holder;
               width = adapter.listWidth / ((GridLayoutManager)adapter.recyclerView.getLayoutManager()).getSpanCount();
            }
            int finalHeight = height == 0 ? (int)((double)width * 1.5D) : height;
            rect = new Rect(0, 0, width, finalHeight);
         } catch (Exception e) {
            e.printStackTrace();
            rect = null;
         }
         return rect;
      }
      }
   }

   /**
    * Kinds 0 and 1 set a fixed image resource, kind 2 and the default post a TaskRunnable to the
    * view's message queue, and kind 3 clears the cover and shows the icon view. Each acts only
    * when the holder's getPosition() equals a.
    */
   @Override
   public final void onLoadFailed() {
      ComicBookHolder comicHolder;
      ItemViewHolder viewHolder;
      switch(this.kind) {
      case 0:
         comicHolder = (ComicBookHolder)(ItemViewHolder)this.b;
         if (comicHolder.getPosition() == super.a) {
            ((ImageView)((View)this.c)).setImageResource(2131230966);
         }

         return;
      case 1:
         comicHolder = (ComicBookHolder)(ItemViewHolder)this.b;
         if (comicHolder.getPosition() == super.a) {
            ((ImageView)((View)this.c)).setImageResource(2131230966);
         }

         return;
      case 2:
         viewHolder = (ItemViewHolder)this.b;
         if (viewHolder.getPosition() == super.a) {
            ((View)this.c).post(new TaskRunnable(14, this));
         }

         return;
      case 3:
         viewHolder = (ItemViewHolder)this.b;
         if (viewHolder.getPosition() == super.a) {
            ((ComicGridHolder)viewHolder).coverView.setImageBitmap(null);
            ((ComicGridHolder)viewHolder).iconView.setVisibility(View.VISIBLE);
         }

         return;
      default:
         CheckableItemHolder checkableHolder = (CheckableItemHolder)(ItemViewHolder)this.b;
         if (checkableHolder.getPosition() == super.a) {
            ((View)this.c).post(new TaskRunnable(15, this));
         }
      }
   }

   /**
    * When the positions differ, the bitmap is not shown, and recycle() frees its pixel memory so
    * it cannot be drawn afterwards.
    */
   @Override
   public final void onResourceReady(Bitmap bitmap) {
      ComicBookHolder comicHolder;
      ItemViewHolder viewHolder;
      switch(this.kind) {
      case 0:
         comicHolder = (ComicBookHolder)(ItemViewHolder)this.b;
         if (comicHolder.getPosition() == super.a) {
            ((ImageView)((View)this.c)).setImageBitmap(bitmap);
            return;
         }

         bitmap.recycle();
         return;
      case 1:
         comicHolder = (ComicBookHolder)(ItemViewHolder)this.b;
         if (comicHolder.getPosition() == super.a) {
            ((ImageView)((View)this.c)).setImageBitmap(bitmap);
            return;
         }

         bitmap.recycle();
         return;
      case 2:
         if (((ItemViewHolder)this.b).getPosition() == super.a) {
            ((ImageView)((View)this.c)).setImageBitmap(bitmap);
            return;
         }

         bitmap.recycle();
         return;
      case 3:
         viewHolder = (ItemViewHolder)this.b;
         // Kind 3 draws into the ComicGridHolder's cover view instead of the inherited c view.
         if (viewHolder.getPosition() == super.a) {
            ((ComicGridHolder)viewHolder).coverView.setImageBitmap(bitmap);
            return;
         }

         bitmap.recycle();
         return;
      default:
         CheckableItemHolder checkableHolder = (CheckableItemHolder)(ItemViewHolder)this.b;
         if (checkableHolder.getPosition() == super.a) {
            ((ImageView)((View)this.c)).setImageBitmap(bitmap);
            return;
         }

         bitmap.recycle();
      }
   }
}
