/*
 * Builds a checkable icon tile whose constructor reads the icon and label from styled attributes
 * and stacks an image and a one-line label inside the frame. Checked state is shown only through
 * the background drawable, which setChecked swaps; toggle goes through setChecked so the
 * background follows the flag.
 */
package br.com.telbetix.leitor_manga.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.AttrIds;

import br.com.telbetix.leitor_manga.R;

//Checkable button made of an ImageView with a TextView label at its bottom
public class CheckableFrameLayout extends FrameLayout implements Checkable {

    /**
     * Assigning this directly skips the background change made in setChecked.
     */
    public boolean checked;

    public CheckableFrameLayout(Context context, AttributeSet attrs) {
        // Passing 0 as defStyleAttr makes CheckableIcon the only default style.
        super(context, attrs, 0, R.style.CheckableIcon);

        final TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.checkableIcon);
        final String text = a.getString(1);
        // Falls back to ic_book when the source attribute is absent.
        final int srcId = a.getResourceId(0, R.drawable.ic_book);

        //Creates the ImageView for the button
        ImageView img = new ImageView(new ContextThemeWrapper(context,
                R.style.CheckableIconIcon), null, R.style.CheckableIconIcon);
        img.setImageResource(srcId);
        addView(img);

        //Creates the TextView displayed at the bottom of the button
        TextView txt = new TextView(new ContextThemeWrapper(context,
                R.style.CheckableIconText), null, R.style.CheckableIconText);
        txt.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        txt.setLines(1);
        txt.setEllipsize(TextUtils.TruncateAt.END);
        txt.setText(text);
        // Added after the image, so the label draws on top of it.
        addView(txt);

        a.recycle();
    }

    @Override
    public final boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        setBackgroundResource(checked ? R.drawable.checkable_icon_bg_checked : R.drawable.checkable_icon_bg);
    }

    @Override
    public final void toggle() {
        // Routed through setChecked so the background is updated too.
        setChecked(!checked);
    }
}
