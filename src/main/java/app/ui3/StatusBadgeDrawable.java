/*
 * Draws a status badge: a colored label whose color and text follow the index GridTypeMapper gives
 * for state, optionally followed by a percent segment. configure measures the texts, lays
 * labelRect and percentRect side by side from the origin, and sets intrinsic size and bounds to
 * cover both. draw paints the label and, when percentText is not empty, the percent segment. State
 * 0 draws nothing, and the paint's alpha acts as the badge's overall alpha.
 */
package app.ui3;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import br.com.telbetix.leitor_manga.utils.Utils;

import java.util.Locale;

import mapping.GridTypeMapper;

public final class StatusBadgeDrawable extends Drawable {
   public String text;
   public int state;
   public final Paint paint = new Paint(1);
   public int intrinsicWidth;
   public int intrinsicHeight;
   public final Context context;
   /**
    * Color used until configure picks one from resources.
    */
   public int color = -2293760;
   /**
    * Empty text means no percent segment is drawn.
    */
   public String percentText = "";
   public RectF labelRect = new RectF();
   public RectF percentRect = new RectF();
   /**
    * padding[0] is the 4 dp vertical padding added above and below the text, and padding[1] the 6
    * dp horizontal padding added on each side.
    */
   public final int[] padding;
   public final Rect textBounds = new Rect();
   public final Rect percentBounds = new Rect();

   public StatusBadgeDrawable(Context context) {
      this.context = context;
      this.paint.setStrokeCap(Paint.Cap.ROUND);
      this.paint.setTextAlign(Paint.Align.CENTER);
      float textSize = 12.0F;

      try {
         DisplayMetrics metrics = Utils.getDisplayMetricsSafe(context);
         if (metrics != null) {
            // Converts 12 with the display metrics; if metrics are missing or the call throws, the
            // raw value 12 is used.
            textSize = TypedValue.applyDimension(2, 12.0F, metrics);
         }
      } catch (Exception e) {
         // keep the default text size
      }

      this.paint.setTextSize(textSize);
      this.padding = new int[]{Utils.dpToPx(context, 4), Utils.dpToPx(context, 6)};
   }

   public final void configure(int state, int percent) {
      this.state = state;
      Context context = this.context;
      Resources resources = context.getResources();
      int colorRes;
      // Indices 1 to 3 each pick a color; any other index, including 0, takes the default.
      switch (GridTypeMapper.toIndex(state)) {
         case 1:
            colorRes = 2131100464;
            break;
         case 2:
            colorRes = 2131100465;
            break;
         case 3:
            colorRes = 2131100462;
            break;
         default:
            colorRes = 2131100463;
      }

      this.color = resources.getColor(colorRes);
      resources = context.getResources();
      int labelRes;
      switch (GridTypeMapper.toIndex(state)) {
         case 1:
            labelRes = 2131952362;
            break;
         case 2:
            labelRes = 2131952365;
            break;
         case 3:
            labelRes = 2131952358;
            break;
         default:
            labelRes = 2131952360;
      }

      // Upper-cased in the default locale before it is measured.
      String label = resources.getString(labelRes).toUpperCase();
      this.text = label;
      Paint paint = this.paint;
      int length = label.length();
      Rect bounds = this.textBounds;
      paint.getTextBounds(label, 0, length, bounds);
      RectF newRect = new RectF();
      this.labelRect = newRect;
      newRect.top = 0.0F;
      RectF rect = this.labelRect;
      int height = bounds.height();
      int[] padding = this.padding;
      // Example: text 20 high and 50 wide with padding 8 and 12 pixels gives a label rect from (0,
      // 0) to (74, 36).
      rect.bottom = (float)(height + padding[0] * 2);
      rect = this.labelRect;
      rect.left = 0.0F;
      rect.right = (float)(bounds.width() + padding[1] * 2);
      // Any percent below 0 hides the percent segment.
      if (percent > -1) {
         this.percentText = String.format(Locale.getDefault(), "%d%%", percent);
         paint = this.paint;
         length = this.percentText.length();
         bounds = this.percentBounds;
         paint.getTextBounds(this.percentText, 0, length, bounds);
         this.percentRect = new RectF();
         rect = this.percentRect;
         rect.top = 0.0F;
         rect.bottom = this.labelRect.bottom;
         rect.left = this.labelRect.right;
         // The segment starts at the label's right edge; with label right 74, text width 30 and
         // 12-pixel padding, it ends at 74 + 30 + 24 = 128.
         rect.right = this.percentRect.left + (float)(bounds.width() + padding[1] * 2);
         this.intrinsicHeight = (int)this.labelRect.bottom;
         rect = this.percentRect;
      } else {
         this.percentText = "";
         this.percentRect = new RectF();
         rect = this.labelRect;
         this.intrinsicHeight = (int)rect.bottom;
      }

      // rect is the last segment, so its right edge is the badge's total width.
      this.intrinsicWidth = (int)rect.right;
      Rect drawableBounds = this.getBounds();
      drawableBounds.top = 0;
      drawableBounds.left = 0;
      drawableBounds.right = this.intrinsicWidth;
      drawableBounds.bottom = this.intrinsicHeight;
      // Bounds are reset to the origin at the intrinsic size, replacing any bounds set earlier.
      this.setBounds(drawableBounds);
      this.invalidateSelf();
   }

   public final void draw(Canvas canvas) {
      if (this.state == 0) {
         return;
      }

      Paint paint = this.paint;
      // The current alpha is saved first because setColor replaces alpha with the color's own.
      int alpha = paint.getAlpha();
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(this.color);
      // Combines the two alphas: a color alpha of 255 with a saved alpha of 128 gives 128.
      paint.setAlpha(paint.getAlpha() * alpha / 255);
      // state 2 rounds only the left corners of the label
      float[] leftRadii = {20.0F, 20.0F, 0.0F, 0.0F, 0.0F, 0.0F, 20.0F, 20.0F};
      // Each pair of radii is x and y for top-left, top-right, bottom-right and bottom-left in
      // turn.
      float[] radii = this.state != 2
            ? new float[]{20.0F, 20.0F, 20.0F, 20.0F, 20.0F, 20.0F, 20.0F, 20.0F}
            : leftRadii;
      Path path = new Path();
      Path.Direction direction = Path.Direction.CW;
      path.addRoundRect(this.labelRect, radii, direction);
      canvas.drawPath(path, paint);
      paint.setColor(-1);
      paint.setAlpha(alpha);
      float halfHeight = this.labelRect.height() / 2.0F;
      Rect bounds = this.textBounds;
      // With a label 36 high and text bounds from −15 to 5, the baseline is 10 + 18 − 5 = 23,
      // centering the glyph box.
      float baseline = bounds.height() / 2.0F + halfHeight - bounds.bottom;
      // x is the label's middle, which centers the text because the constructor set center
      // alignment.
      canvas.drawText(this.text, this.labelRect.width() / 2.0F, baseline, paint);
      if (!this.percentText.isEmpty()) {
         paint.setColor(-16755456);
         paint.setAlpha(alpha);
         Path percentPath = new Path();
         // Only the right corners are rounded, so the segment joins the label's flat right edge.
         percentPath.addRoundRect(this.percentRect, new float[]{0.0F, 0.0F, 20.0F, 20.0F, 20.0F, 20.0F, 0.0F, 0.0F}, direction);
         canvas.drawPath(percentPath, paint);
         paint.setColor(-1);
         paint.setAlpha(alpha);
         float percentHalfHeight = this.percentRect.height() / 2.0F;
         Rect percentBounds = this.percentBounds;
         float percentBaseline = percentBounds.height() / 2.0F + percentHalfHeight - percentBounds.bottom;
         float labelWidth = this.labelRect.width();
         // labelWidth is added because percentRect begins where the label ends.
         canvas.drawText(this.percentText, this.percentRect.width() / 2.0F + labelWidth, percentBaseline, paint);
      }
   }

   public final int getIntrinsicHeight() {
      return this.intrinsicHeight;
   }

   public final int getIntrinsicWidth() {
      return this.intrinsicWidth;
   }

   public final int getOpacity() {
      return -3;
   }

   public final void onBoundsChange(Rect rect) {
      // Bounds changes need no extra work; configure sets the size.
      super.onBoundsChange(rect);
   }

   public final void setAlpha(int alpha) {
      this.paint.setAlpha(alpha);
   }

   public final void setColorFilter(ColorFilter filter) {
      this.paint.setColorFilter(filter);
   }
}
