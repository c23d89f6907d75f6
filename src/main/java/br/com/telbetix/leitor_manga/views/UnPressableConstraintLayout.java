/*
 * A ConstraintLayout with an empty dispatchSetPressed, so its pressed state is not passed down to
 * its children.
 */
package br.com.telbetix.leitor_manga.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class UnPressableConstraintLayout extends ConstraintLayout {
    public UnPressableConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void dispatchSetPressed(boolean pressed) {}
}
