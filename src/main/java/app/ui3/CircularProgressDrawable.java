/*
 * Draws a circular progress ring, with an optional filled disc and track, and in the middle either
 * the percent text or, at completion, an icon. Callers assign paint, textBounds, iconBounds and
 * the color fields. setProgress stores progress, formats percentText and measures it into
 * textBounds. When scaleText is set, onBoundsChange sizes the text so "100%" fits inside the ring.
 * draw reads percentText and textBounds, so setProgress must have run before the first draw.
 */
package app.ui3;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.Locale;

public final class CircularProgressDrawable extends Drawable {
   public boolean showIcon;
   public Drawable icon;
   public float progress;
   public int intrinsicWidth;
   public int intrinsicHeight;
   public String percentText;
   public int progressColor;
   public boolean showTrack;
   public int trackColor;
   public int completeColor;
   public boolean filled;
   public int fillColor;
   public boolean scaleText;
   public Paint paint;
   public Rect textBounds;
   public Rect iconBounds;

   public final void draw(Canvas canvas) {
      float progress = this.progress;
      // Negative progress draws nothing at all.
      if (!(progress < 0.0F)) {
         float centerX = this.getBounds().exactCenterX();
         float centerY = this.getBounds().exactCenterY();
         // Half the shorter side, so the circle fits non-square bounds.
         float radius = Math.min(this.getBounds().width(), this.getBounds().height()) / 2.0F;
         int completeColor = this.completeColor;
         Paint paint = this.paint;
         // The filled disc uses fillColor below 1 and completeColor once progress reaches 1.
         if (this.filled && progress < 1.0F) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(this.fillColor);
            canvas.drawCircle(centerX, centerY, radius, paint);
         } else if (this.filled && this.progress >= 1.0F) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(completeColor);
            canvas.drawCircle(centerX, centerY, radius, paint);
         }

         // Pulling the radius in by half the stroke width keeps the stroked ring inside the
         // bounds.
         radius -= paint.getStrokeWidth() / 2.0F;
         paint.setStyle(Paint.Style.STROKE);
         if (this.showTrack) {
            paint.setColor(this.trackColor);
            canvas.drawCircle(centerX, centerY, radius, paint);
         }

         paint.setColor(this.progressColor);
         // The arc starts at −90 degrees (the top) and sweeps progress × 360 degrees; 0.25 sweeps
         // 90 degrees, a quarter ring.
         canvas.drawArc(centerX - radius, centerY - radius, centerX + radius, centerY + radius, -90.0F, this.progress * 360.0F, false, paint);
         if (this.showIcon) {
            Drawable icon = this.icon;
            if (icon != null) {
               progress = this.progress;
               float ulp = Math.ulp(progress);
               // Subtracting one ulp lets a value a hair below 1 count as complete.
               if (progress >= 1.0F - ulp) {
                  // shrink the icon bounds to 60% of the drawable, centered
                  Rect bounds = this.getBounds();
                  Rect iconRect = this.iconBounds;
                  iconRect.set(bounds);
                  int right = iconRect.right;
                  int left = iconRect.left;
                  int bottom = iconRect.bottom;
                  int top = iconRect.top;
                  // The factor is about −0.2 of the height, so top moves down and bottom up by
                  // 20%; for a 100-pixel-tall rect, top 0 becomes 20 and bottom 100 becomes 80.
                  float insetY = (bottom - top) * -0.39999998F / 2.0F;
                  iconRect.top = (int)(top - insetY);
                  iconRect.bottom = (int)(bottom + insetY);
                  float insetX = (right - left) * -0.39999998F / 2.0F;
                  iconRect.left = (int)(left - insetX);
                  iconRect.right = (int)(right + insetX);
                  icon.setBounds(iconRect);
                  icon.draw(canvas);
                  // Returning here keeps the percent text from drawing over the icon.
                  return;
               }
            }
         }

         // The percent text is drawn when showIcon is false, or the progress is not
         // complete or there is no icon.
         paint.setStyle(Paint.Style.FILL);
         paint.setColor(completeColor);
         float halfHeight = this.getBounds().height() / 2.0F;
         Rect text = this.textBounds;
         // The baseline puts the measured text box's middle at half the bounds height by adding
         // half the text height and subtracting its bottom extent.
         canvas.drawText(this.percentText, centerX, halfHeight + (float)text.height() / 2.0F - (float)text.bottom, paint);
      }
   }

   public final int getIntrinsicHeight() {
      return this.intrinsicHeight;
   }

   public final int getIntrinsicWidth() {
      return this.intrinsicWidth;
   }

   public final int getOpacity() {
      // -3 is PixelFormat.TRANSLUCENT, since the ring leaves pixels uncovered.
      return -3;
   }

   public final void onBoundsChange(Rect rect) {
      super.onBoundsChange(rect);
      if (this.scaleText) {
         float width = (float)rect.width();
         Paint paint = this.paint;
         width -= paint.getStrokeWidth() * 2.0F;
         // scale the text so that "100%" fits inside the ring
         paint.setTextSize(48.0F);
         Rect measured = this.iconBounds;
         // iconBounds serves as a scratch rect here; draw overwrites it before using it for the
         // icon.
         paint.getTextBounds("100%", 0, 4, measured);
         paint.setTextSize(width * 48.0F / (float)measured.width());
         // percentText must already be set by setProgress, or this measure fails.
         paint.getTextBounds(this.percentText, 0, this.percentText.length(), this.textBounds);
         this.invalidateSelf();
      }
   }

   public final void setAlpha(int alpha) {
      this.paint.setAlpha(alpha);
   }

   public final void setColorFilter(ColorFilter filter) {
      this.paint.setColorFilter(filter);
   }

   public final void setProgress(float progress) {
      this.progress = progress;
      // The percent is truncated, not rounded: 0.456 gives 45 and the text "45%", formatted in the
      // default locale.
      String text = String.format(Locale.getDefault(), "%1$d%%", (int)(this.progress * 100.0F));
      this.percentText = text;
      Paint paint = this.paint;
      int length = text.length();
      Rect bounds = this.textBounds;
      paint.getTextBounds(text, 0, length, bounds);
      this.invalidateSelf();
   }
}
