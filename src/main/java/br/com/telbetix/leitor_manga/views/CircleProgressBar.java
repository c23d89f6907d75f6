/*
 * A circular progress indicator for a value from 0 to 100. It draws a grey ring, then a pie wedge
 * that grows clockwise from 12 o'clock. The wedge is yellow below 100. At 100 or more it turns
 * green and a white check icon is drawn on top. setProgress only stores the value and invalidates,
 * and all geometry is worked out in onDraw.
 */
package br.com.telbetix.leitor_manga.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.utils.Utils;

public class CircleProgressBar extends View {
    public final Paint outlinePaint;
    public final Paint progressPaint;
    public final Paint grayPaint;
    public final Paint fillPaint;
    public final Drawable checkIcon;
    public final int iconInset;
    /**
     * The 4 px inset keeps the wedge inside the ring and away from the view's edges.
     */
    public final float strokeInset = 4f;
    public float progress;
    public RectF bounds;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Paint para o preenchimento branco
        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);

        // Paint cinza
        grayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        grayPaint.setColor(0xFF808080);
        grayPaint.setStyle(Paint.Style.FILL);

        // Paint para o contorno cinza
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setColor(0xFFA0A0A0);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2.0f);

        // Paint para o progresso
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(getResources().getColor(R.color.yellow_500));
        progressPaint.setStyle(Paint.Style.FILL);

        progress = 0;

        checkIcon = getResources().getDrawable(R.drawable.ic_check, context.getTheme());
        iconInset = Utils.dpToPx(getContext(), 11);
        checkIcon.setTint(Color.parseColor("#ffffff"));

    }

    @Override
    public final void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float centerX = width / 2;
        float centerY = height / 2;

        // Converts percent to degrees. For example, progress 25 gives 90 degrees and progress 50
        // gives 180 degrees.
        float angle = progress * 360 / 100;

        // The arc bounds are cached on the first draw from the size at that moment, so they do not
        // follow later size changes.
        if (bounds == null) {
            bounds = new RectF(strokeInset, strokeInset, width - strokeInset, height - strokeInset);
        }

        // The radius is based on width. Pulling it in by 1 px puts the outer edge of the 2 px
        // stroke on the view's edge.
        canvas.drawCircle(centerX, centerY, centerX - 1, outlinePaint);

        // The paint is shared between draws, so the yellow colour is set again below 100 after a
        // previous draw turned it green.
        if (progress >= 100f) {
            progressPaint.setColor(Color.parseColor("#4CAF50"));
        } else {
            progressPaint.setColor(getResources().getColor(R.color.yellow_500));
        }

        // Desenhar progresso
        if (angle > 0) {
            // A start angle of 270 is 12 o'clock, and a positive sweep runs clockwise. useCenter
            // true fills the area as a pie wedge rather than an open arc.
            canvas.drawArc(bounds, 270f, angle, true, progressPaint);
        }

        if (progress >= 100f) {
            // The check icon is inset 11dp on every side of the view.
            checkIcon.setBounds(iconInset, iconInset, getWidth() - iconInset, getHeight() - iconInset);
            checkIcon.draw(canvas);
        }

    }

    public void setProgress(float newProgress) {
        this.progress = newProgress;
        invalidate();
    }
}
