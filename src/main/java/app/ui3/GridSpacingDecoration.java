/*
 * An item decoration that spaces spanCount columns evenly, with outer edge spacing when
 * includeEdge is set.
 */
package app.ui3;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
   public int spanCount;
   public int spacing;
   public boolean includeEdge;

   @Override
   public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      int position = parent.getChildAdapterPosition(view);
      int spanCount = this.spanCount;
      // Assumes each item takes one span; spanCount must be non-zero.
      int column = position % spanCount;
      if (this.includeEdge) {
         // With spacing 12 and 3 columns, left/right offsets are 12/4, 8/8 and 4/12, so each gap
         // between columns totals 12 and both outer edges get 12.
         outRect.left = this.spacing - this.spacing * column / this.spanCount;
         outRect.right = this.spacing * (column + 1) / this.spanCount;
         if (position < spanCount) {
            outRect.top = this.spacing;
         }

         outRect.bottom = this.spacing;
      } else {
         // With spacing 12 and 3 columns, left/right are 0/8, 4/4 and 8/0: outer edges get nothing
         // while the inner gaps still total 12.
         outRect.left = this.spacing * column / this.spanCount;
         outRect.right = this.spacing - this.spacing * (column + 1) / this.spanCount;
         if (position >= spanCount) {
            outRect.top = this.spacing;
         }
      }

   }
}
