/*
 * A row that inflates a layout with a start icon, a check icon, a title and a description. Its
 * checked state can be loaded from and saved to preferences under preferenceKey. On its own,
 * setChecked updates the flag, drawable state and check icon, and it saves and reports the change
 * only while the view is pressed. Inside a CheckableViewGroup, setChecked instead goes to
 * persistChecked, which saves the value, notifies the group's selectionListener and asks the group
 * to select this child. The group then sets the flag directly.
 */
package br.com.telbetix.leitor_manga.views.widget;

import callbacks.CheckableGroupChildListener;

import app.ui.AttrIds;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;

import app.ui3.CheckItemChangeListener;

import app.preference.PreferencesHelper;

import app.reader.buttons.ActionClickListener;

public class CheckboxRoundView extends ConstraintLayout implements Checkable {
    public boolean checked;
    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    /**
     * When null, nothing is read from or written to preferences.
     */
    public final String preferenceKey;
    public final boolean showIcon;
    public final boolean showCheckIndicator;
    public final String text;
    public final String description;
    public final Drawable icon;
    public CheckItemChangeListener checkChangeListener;

    public CheckboxRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        checked = false;
        this.setFocusable(true);
        // The findViewById calls below depend on the ids in this inflated layout.
        inflate(context, 2131558791, this);
        setBackgroundResource(2131230873);

        TypedArray a = attrs != null ?
                context.obtainStyledAttributes(attrs, AttrIds.checkboxRoundViewAttrs)
                :
                context.obtainStyledAttributes(2132017477, AttrIds.checkboxRoundViewAttrs);

        text = a.getString(2);
        description = a.getString(0);
        checked = a.getBoolean(1, false);
        showIcon = a.getBoolean(6, false);
        showCheckIndicator = a.getBoolean(5, true);
        icon = a.getDrawable(3);
        preferenceKey = a.getString(4);
        // A saved value overrides the attribute, which serves as the default when the key is
        // absent. During construction there is no parent and no press, so setChecked only updates
        // the flag and icon and writes nothing back.
        if (preferenceKey != null) {
            SharedPreferences preferences = PreferencesHelper.getDefaultPreferences(context);
            boolean savedValue = preferences.getBoolean(preferenceKey, checked);
            setChecked(savedValue);
        }

        ImageView iconStartCheck = this.findViewById(R.id.kuroStartIconCheck);
        ImageView iconStart = this.findViewById(R.id.kuroStartIcon);
        iconStart.setVisibility(showIcon ? VISIBLE : GONE);
        if (icon != null) {
            iconStart.setImageDrawable(icon);
        }
        iconStartCheck.setVisibility(showCheckIndicator ? VISIBLE : GONE);
        iconStartCheck.setImageResource(checked ? 2131230975 : 2131230976);
        setText(text);
        setDescription(description);
        setChecked(checked);
        setClipToOutline(true);
        setOnClickListener(new ActionClickListener(21, this));
        a.recycle();
    }

    /**
     * The value is written to settings under preferenceKey, and then, if a listener is attached,
     * the group selection is updated.
     */
    public final void persistChecked(boolean value) {
        if (preferenceKey != null) {
            KuroReaderApp.getInstance().settings.putBoolean(preferenceKey, value);
        }

        if (checkChangeListener != null) {
            // The listener must be the CheckableGroupChildListener set by CheckableViewGroup.
            CheckableGroupChildListener newSelect = (CheckableGroupChildListener) checkChangeListener;

            int indexChild = ((CheckableViewGroup) newSelect.owner).indexOfChild((View) newSelect.item);
            // Selection here depends on this child's index alone. When it differs from the group's
            // current index, selectionListener is told first, while getSelectedIndex still returns
            // the old value, and only then does setSelectedIndex move the check.
            if (indexChild != ((CheckableViewGroup) newSelect.owner).getSelectedIndex())
            {
                ((View) newSelect.item).getId();
                if (((CheckableViewGroup) newSelect.owner).selectionListener != null)
                    ((CheckableViewGroup) newSelect.owner).selectionListener.onItemSelected(indexChild);
                ((CheckableViewGroup) newSelect.owner).setSelectedIndex(indexChild);
            }
        }
    }

    public void setText(int resId) {
        setText(getResources().getString(resId));
    }

    public void setDescription(int resId) {
        setDescription(getResources().getString(resId));
    }

    /**
     * A null or empty value hides the title; if the layout lacks the TextView, nothing happens.
     */
    public void setText(String value) {
        TextView text = this.findViewById(R.id.textView);
        if (text != null && (value == null || value.isEmpty())) {
            text.setVisibility(GONE);
        } else if (text != null) {
            text.setVisibility(VISIBLE);
            text.setText(value);
        }
    }

    /**
     * Same rule as setText: an empty or null description hides its TextView.
     */
    public void setDescription(String value) {
        TextView text = this.findViewById(R.id.textDescription);
        if (text != null && (value == null || value.isEmpty())) {
            text.setVisibility(GONE);
        } else if (text != null) {
            text.setVisibility(VISIBLE);
            text.setText(value);
        }
    }

    @Override
    public final int[] onCreateDrawableState(int extraSpace) {
        // One extra slot holds state_checked, letting the background drawable show the checked
        // look.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean value) {
        // Inside a group, the group owns the checked flag, so nothing is changed here directly.
        if (this.getParent() instanceof CheckableViewGroup) {
            persistChecked(value);
            return;
        }
        // The drawable state and icon are only refreshed on an actual change.
        if (this.checked != value) {
            this.checked = value;
            refreshDrawableState();

            // update the check icon based on the state
            ImageView iconStartCheck = this.findViewById(R.id.kuroStartIconCheck);
            iconStartCheck.setImageResource(checked ? 2131230975 : 2131230976);
        }

        // a change made by the user's press is also saved and reported
        if (this.isPressed()) persistChecked(value);
    }

    @Override
    public final boolean isChecked() {
        return checked;
    }

    @Override
    public final void toggle() {
        // Inside a group, this also goes through persistChecked via setChecked.
        setChecked(!checked);
    }

    public void setOnCheckChangeListener(CheckItemChangeListener listener) {
        checkChangeListener = listener;
    }
}
