/*
 * Shows a cover image, painting a theme placeholder color and an animated spinner until a real
 * image arrives, and derives its height from its width. Each image setter updates hasImage and
 * then either installs the spinner through ensureProgressDrawable or stops and drops it through
 * stopProgress. The spinner is built by startProgress and is paused or resumed as the screen and
 * window focus change. While canShowProgress is false, no spinner is installed.
 */
package br.com.telbetix.leitor_manga.views.widget;

import app.download2.ReaderUtils;

import app.ui.AttrIds;

import progress.SpinnerDrawable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that shows a progress spinner until an image is set
 * and keeps its height proportional to its width.
 */
public class CoverImageView extends AppCompatImageView {

    public static final int DEFAULT_VALUE = 0;
    public final int placeholderColor;
    public SpinnerDrawable progressDrawable;
    public final ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    /**
     * Height divided by width, so 1.5 gives a cover one and a half times as tall as it is wide.
     */
    public float aspectRatio = 1.5f;
    public boolean canShowProgress = true;
    public boolean hasImage = false;

    public CoverImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, AttrIds.coverImageView);
        aspectRatio = typedArray.getFloat(0, 1.5f);
        typedArray.recycle();
        // Shows the spinner from the start unless progress is disabled or an image is already set.
        hasImage = getDrawable() != null;
        // Field initializers such as hasImage = false and canShowProgress = true run only after
        // the superclass constructor, so any setter call made during it saw false for both; the
        // checks here use the drawable actually held.
        if (!hasImage) {
            ensureProgressDrawable();
        }
        placeholderColor = ReaderUtils.resolveThemeColor(context, 2130969661);
    }

    public final void startProgress() {
    // The spinner is built and started on the main thread; from any other thread the work is
    // posted, and progressDrawable stays null until the posted runnable runs.
    Runnable myRunnable = () -> {
            progressDrawable = new SpinnerDrawable(2);
            progressDrawable.setColor(ReaderUtils.resolveThemeColor(getContext(), 2130969200));
            progressDrawable.setScale(0.4f);
            progressDrawable.start();
        };
        if(Looper.getMainLooper().isCurrentThread()){
            myRunnable.run();
        } else {
            post(myRunnable);
        }

    }

    public final void ensureProgressDrawable() {
        if(!canShowProgress) {
            return;
        }
        if (progressDrawable == null) {
            startProgress();
        }
        // The identity check stops a loop with setImageDrawable, which calls back here only when
        // given null.
        if(getDrawable() != progressDrawable) {
            setImageDrawable(progressDrawable);
        }
    }

    public final void stopProgress() {
        if (progressDrawable != null) {
            progressDrawable.stop();
            // Clearing the field makes the next ensureProgressDrawable build a fresh spinner.
            progressDrawable = null;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
    try {
        // draw placeholder background while no image is set
        if(!hasImage) {
            canvas.drawColor(placeholderColor);
        }
        super.onDraw(canvas);
        } catch (Exception ignored){}
    }

    @Override
    public final void onMeasure(int wSpec, int hSpec) {
        super.onMeasure(wSpec, hSpec);
        // height follows width by the aspect ratio
        int w = getMeasuredWidth();
        // A measured width of 200 px with the default ratio gives a height of 300 px, whatever
        // height the parent's spec allowed.
        int h = Math.round(w * aspectRatio);
        setMeasuredDimension(w, h);
        setScaleType(scaleType);
    }

    @Override
    public final void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Stops the animation when the screen turns off; only a later gain of window focus
        // restarts it.
        if(screenState == SCREEN_STATE_OFF && progressDrawable != null) {
            progressDrawable.stop();
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if(hasWindowFocus) {
            // start progress only if view is visible
            if(progressDrawable != null && getVisibility() == VISIBLE) {
                progressDrawable.start();
            }
        } else  if(progressDrawable != null && getVisibility() == VISIBLE){
            progressDrawable.stop();
        }
    }

    public void setCanShowProgress(boolean canShowProgress) {
        this.canShowProgress = canShowProgress;
        if(!canShowProgress) {
            stopProgress();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        if (bitmap == null) {
            hasImage = false;
            // no image, show progress
            ensureProgressDrawable();
        } else {
            hasImage = true;
            // on setting image, dispose of progress drawable
            stopProgress();
            postInvalidate();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if(drawable == null) {
            hasImage = false;
            ensureProgressDrawable();
        } else {
            // Installing the spinner itself leaves hasImage false, so the placeholder color still
            // paints behind it.
            if(drawable != progressDrawable) {
                hasImage = true;
                stopProgress();
            }
            postInvalidate();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // hasImage is cleared even for a valid resource id, so the placeholder color is also
        // painted behind resource images.
        hasImage = false;
        postInvalidate();
        if(resId == 0) {
            ensureProgressDrawable();
        } else {
            stopProgress();
        }
    }
}
