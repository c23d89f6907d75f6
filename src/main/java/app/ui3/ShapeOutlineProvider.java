/*
 * An outline provider that gives a view a rounded rectangle with 20-pixel corners for shape 0, and
 * an oval for any other shape, both spanning the view's full size.
 */
package app.ui3;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class ShapeOutlineProvider extends ViewOutlineProvider {
   public final int shape;

   public ShapeOutlineProvider(int shape) {
      this.shape = shape;
   }

   public final void getOutline(View view, Outline outline) {
      switch(this.shape) {
      case 0:
         outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 20.0F);
         return;
      default:
         outline.setOval(0, 0, view.getWidth(), view.getHeight());
      }
   }
}
