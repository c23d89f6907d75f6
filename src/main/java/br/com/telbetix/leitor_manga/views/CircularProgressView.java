package br.com.telbetix.leitor_manga.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The reading-progress circle of the category cards: a CircleProgressBar that also takes its
 * progress as a ratio (0 to 1) or as a whole percentage.
 */
public class CircularProgressView extends CircleProgressBar {

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int percent) {
        setProgress((float) percent);
    }

    public void setProgressRatio(float ratio) {
        setProgress(ratio * 100f);
    }
}
