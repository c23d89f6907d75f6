/*
 * Provides a preference that shows an integer on a SeekBar, clamped to a minimum and maximum read
 * from the SeekBarPreference styleable attributes. The constructor fixes the range and key step,
 * onSetInitialValue loads the persisted value, and onBindViewHolder maps it onto the bar as an
 * offset from the minimum. Bar movements reach updateFromSeekBar, which asks the change listener
 * and then calls setValue to clamp, store and show the number. When the preference isn't
 * persistent, the value and range travel through SavedViewState instead of storage.
 */
package br.com.telbetix.leitor_manga.views.preferences;

import app.reader.SeekBarChangeHandler;
import app.ui4.KeyHandler;
import app.ui4.SavedViewState;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.AbsSavedState;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import br.com.telbetix.leitor_manga.R;


public class AdvancedSeekBarPreference extends Preference {
    public int minValue;
    public int maxValue;
    public int currentValue;
    public int keyIncrement;

    public final boolean continuous;
    public final boolean showValue;
    public final boolean notifyOnChange;

    public SeekBar seekBar;
    public TextView valueView;
    public boolean tracking;
    /**
     * The handler gets this preference and is attached to the bar in onBindViewHolder; keyListener
     * goes on the whole row view instead.
     */
    public final SeekBarChangeHandler seekBarListener = new SeekBarChangeHandler(1, this);
    public final KeyHandler keyListener = new KeyHandler(0, this);

    public AdvancedSeekBarPreference(Context context) {
        this(context, null);
    }

    public AdvancedSeekBarPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 2130969665);
    }

    public AdvancedSeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AdvancedSeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, androidx.preference.R.styleable.SeekBarPreference, defStyleAttr, defStyleRes);
        // The int fields start at zero, so the comparisons below run against 0: a max of 0 or an
        // increment of 0 leaves the field as it is and skips notifyChanged.
        minValue = a.getInt(3, 0);
        int maxValue1 = a.getInt(1, 100);
        int min = minValue;
        // The maximum never goes below the minimum, e.g. min 10 with max 5 gives a range of 10 to
        // 10.
        if (maxValue1 < min) {
            maxValue1 = min;
        }
        if (maxValue1 != maxValue) {
            maxValue = maxValue1;
            notifyChanged();
        }
        int incrementValue = a.getInt(4, 0);
        if (incrementValue != keyIncrement) {
            // The key step is made positive and capped at the span: with min 0 and max 100, -5
            // becomes 5 and 250 becomes 100. An increment of 0 stays 0 and is later taken from the
            // bar itself.
            keyIncrement = Math.min(maxValue - min, Math.abs(incrementValue));
            notifyChanged();
        }
        continuous = a.getBoolean(2, true);
        showValue = a.getBoolean(5, false);
        notifyOnChange = a.getBoolean(6, false);
        a.recycle();
    }

    /**
     * Out-of-range input is clamped first, e.g. 25 with a range of 0 to 20 becomes 20. Only a real
     * change updates the label, persists and optionally notifies; setting the current value again
     * does nothing.
     */
    public final void setValue(int seekBarValue, boolean notifyChanged) {
        int maxValue = this.maxValue;
        int minValue = this.minValue;
        if (seekBarValue < minValue) {
            seekBarValue = minValue;
        }
        if (seekBarValue > maxValue) {
            seekBarValue = maxValue;
        }
        if (seekBarValue != currentValue) {
            currentValue = seekBarValue;
            TextView textView = valueView;
            if (textView != null) {
                textView.setText(String.valueOf(seekBarValue));
            }
            persistInt(seekBarValue);
            if (notifyChanged) {
                notifyChanged();
            }
        }
    }

    // Seek bar progress is counted from the minimum value.
    public final void updateFromSeekBar(SeekBar seekBar) {
        // For example, min 5 and progress 7 give 12.
        int seekBarValue = this.minValue + seekBar.getProgress();
        if (seekBarValue != this.currentValue) {
            if (callChangeListener(seekBarValue)) {
                // Passes false, so notifyChanged() is skipped for changes coming from the seek bar itself.
                setValue(seekBarValue, false);
            } else {
                // A rejected change puts the bar and label back on the stored value, so the UI
                // doesn't keep showing a value the listener refused.
                seekBar.setProgress(this.currentValue - this.minValue);
                TextView textView = valueView;
                if (textView != null) {
                    textView.setText(String.valueOf(this.currentValue));
                }
            }
        }
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        preferenceViewHolder.itemView.setOnKeyListener(keyListener);
        this.seekBar = (SeekBar) preferenceViewHolder.findViewById(R.id.seekbar);
        TextView textView = (TextView) preferenceViewHolder.findViewById(R.id.seekbar_value);
        this.valueView = textView;
        if (showValue) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
            // Dropping the reference to a hidden label makes setValue and updateFromSeekBar skip
            // their text updates.
            this.valueView = null;
        }
        if (this.seekBar == null) {
            Log.e("SeekBarPreference", "SeekBar view is null in onBindViewHolder.");
        } else {
            seekBar.setOnSeekBarChangeListener(seekBarListener);
            // The bar runs from 0 to max - min, e.g. a range of 5 to 25 becomes 0 to 20, and
            // progress is value - 5.
            this.seekBar.setMax(maxValue - minValue);
            int i = this.keyIncrement;
            if (i != 0) {
                this.seekBar.setKeyProgressIncrement(i);
            } else {
                // When no step was configured, the bar's own key increment is copied back so the
                // field matches what the bar uses.
                this.keyIncrement = this.seekBar.getKeyProgressIncrement();
            }
            this.seekBar.setProgress(currentValue - minValue);
            int i2 = this.currentValue;
            TextView textView2 = this.valueView;
            if (textView2 != null) {
                textView2.setText(String.valueOf(i2));
            }
            // The bar follows the preference's enabled state on every bind.
            this.seekBar.setEnabled(isEnabled());
        }
    }

    @Override
    public final Object onGetDefaultValue(TypedArray a, int index) {
        // A default missing from the XML reads as 0.
        return a.getInt(index, 0);
    }

    @Override
    public final void onRestoreInstanceState(Parcelable parcelable) {
        // Exact class equality is used, so any other Parcelable, a subclass of SavedViewState
        // included, goes to the superclass unchanged.
        if (!parcelable.getClass().equals(SavedViewState.class)) {
            super.onRestoreInstanceState(parcelable);
            return;
        }
        SavedViewState status = (SavedViewState) parcelable;
        super.onRestoreInstanceState(status.getSuperState());
        // The field mapping must mirror onSaveInstanceState(): selectedIndex is the value, scrollOffset the min and
        // pageCount the max.
        currentValue = status.selectedIndex;
        minValue = status.scrollOffset;
        maxValue = status.pageCount;
        // Restored values are neither clamped nor persisted; notifyChanged makes the row rebind so
        // the bar picks them up.
        notifyChanged();
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Persistent preferences reload their value from storage through onSetInitialValue, so
        // only non-persistent ones save value and range here.
        if (isPersistent()) {
            return superState;
        }
        SavedViewState status = new SavedViewState(superState);
        status.selectedIndex = currentValue;
        status.scrollOffset = minValue;
        status.pageCount = maxValue;
        return status;
    }

    @Override
    public final void onSetInitialValue(Object defaultValue) {
        // A null default counts as 0; a persisted int wins when one exists, and passing true makes
        // the row rebind.
        setValue(getPersistedInt((Integer) (
                defaultValue == null ? 0 : defaultValue)), true);
    }
}
