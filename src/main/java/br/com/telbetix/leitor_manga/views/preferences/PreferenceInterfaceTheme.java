/*
 * Shows each interface theme the device's API level allows as a row of preview images with titles,
 * marks the selected one and stores the selection as the theme's int value. onSetInitialValue
 * resolves the persisted or default int into selectedTheme. onBindViewHolder rebuilds the row from
 * that field on each bind, so a change shows once notifyChanged causes a rebind. The horizontal
 * scroll offset lives in a one-element array shared with the scroll listener, is saved in a
 * ValueSavedState and is reapplied on the next bind. Premium themes other than the selected one
 * show a different icon and send their clicks to ProClickListener.
 */
package br.com.telbetix.leitor_manga.views.preferences;

import app.reader.ClickHandler;

import app.ui4.ProClickListener;
import app.ui4.ScrollRunnable;
import app.ui4.ScrollSyncListener;
import app.ui4.ValueSavedState;

import app.compat.RebuildCompat;
import app.theme.InterfaceTheme;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.AbsSavedState;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import java.lang.ref.WeakReference;


public class PreferenceInterfaceTheme extends Preference {
    /**
     * Taken from InterfaceTheme.values() once; bind shows them in that order, skipping those whose
     * minSdk is above the running API level.
     */
    public final InterfaceTheme[] themes;
    public InterfaceTheme selectedTheme;
    /**
     * A value of -1 means no known scroll offset; bind restores only values of 0 or more.
     */
    public final int[] scrollPosition;
    public final ClickHandler clickListener;
    /**
     * Kept so a later bind can remove it from the observer before registering a new one.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    public PreferenceInterfaceTheme(Context ctx) {
        this(ctx, null);
    }

    public PreferenceInterfaceTheme(Context ctx, AttributeSet attrs) {
        this(ctx, attrs, 0);
    }

    public PreferenceInterfaceTheme(Context ctx, AttributeSet attrs, int defStyle) {
        this(ctx, attrs, defStyle, 0);
    }

    public PreferenceInterfaceTheme(Context ctx, AttributeSet attrs, int defStyle, int defStyleRes) {
        // The style resource passed to super is fixed and does not depend on defStyleRes.
        super(ctx, attrs, defStyle, 2132017602);
        this.themes = InterfaceTheme.values();
        // LIGHT is the starting selection, so an initial value that resolves to LIGHT is neither
        // persisted nor notified.
        this.selectedTheme = InterfaceTheme.LIGHT;
        this.scrollPosition = new int[]{-1};
        this.clickListener = new ClickHandler(4, this);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder viewHolder) {
        super.onBindViewHolder(viewHolder);
        View view = viewHolder.findViewById(2131362660);
        // Both views must have the expected types; otherwise nothing past super's binding happens.
        if (view instanceof LinearLayout) {
            View hsvView = viewHolder.findViewById(2131362661);
            if (hsvView instanceof HorizontalScrollView) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    RebuildCompat.beforeScrollRebuild((HorizontalScrollView) hsvView);
                    RebuildCompat.beforeLayoutRebuild((LinearLayout) view);
                }

                LinearLayout llView = (LinearLayout) view;
                // Every bind starts from an empty row, so the indicator always follows the current
                // selectedTheme.
                llView.removeAllViews();

                for (InterfaceTheme theme : this.themes) {
                    // Because skipped themes leave gaps, a child's position in the row can differ
                    // from its index in themes.
                    if (Build.VERSION.SDK_INT >= theme.minSdk) {
                        // Items inflate with the preference's own context, with no per-theme
                        // wrapper; each theme shows itself only through its preview image and
                        // title.
                        View inflateView = LayoutInflater.from(getContext()).inflate(2131558744, llView, false);
                        inflateView.findViewById(2131362156).setVisibility((theme == this.selectedTheme) ? View.VISIBLE : View.GONE);
                        ((ImageView) inflateView.findViewById(2131362666)).setImageResource(theme.preview);
                        ((TextView) inflateView.findViewById(2131363502)).setText(theme.title);
                        // The tag carries the theme; every item shares the single clickListener
                        // instance.
                        inflateView.setTag(theme);
                        inflateView.setOnClickListener(this.clickListener);
                        // For a premium theme that is not selected, the view that marks the
                        // selection is reused: it is made visible with another drawable, and the
                        // click goes to ProClickListener instead of clickListener. The selected
                        // theme keeps its normal marker even when it is premium.
                        if (theme != this.selectedTheme && theme.premium) {
                            inflateView.findViewById(2131362156).setVisibility(View.VISIBLE);
                            ((ImageView) inflateView.findViewById(2131362156)).setImageResource(2131231079);
                            inflateView.setOnClickListener(new ProClickListener(1));
                        }
                        llView.addView(inflateView);
                    }
                }

                HorizontalScrollView horizontalScrollView = (HorizontalScrollView) hsvView;
                int i = this.scrollPosition[0];
                // Posting delays the scroll until after the freshly added items are laid out; a
                // negative value skips it.
                if (i >= 0) {
                    horizontalScrollView.post(new ScrollRunnable(horizontalScrollView, i, 1));
                }

                ViewTreeObserver vto = hsvView.getViewTreeObserver();
                if (vto != null) {
                    // Without this removal, every bind would add one more listener to the
                    // observer.
                    if (this.scrollListener != null) {
                        vto.removeOnScrollChangedListener(this.scrollListener);
                    }
                    // The weakly held scroll view and the shared scrollPosition array tie the
                    // listener to the same offset slot that onSaveInstanceState reads.
                    this.scrollListener = new ScrollSyncListener(new WeakReference(horizontalScrollView), this.scrollPosition, 1);
                    vto.addOnScrollChangedListener(this.scrollListener);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    RebuildCompat.afterScrollRebuild(horizontalScrollView);
                    RebuildCompat.afterLayoutRebuild(llView);
                }
            }
        }
    }

    @Override
    public final Object onGetDefaultValue(TypedArray ta, int index) {
        // The default is read as an int, or 0 when absent; onSetInitialValue maps it through
        // InterfaceTheme.fromValue.
        return ta.getInt(index, 0);
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // Only a ValueSavedState holds the scroll offset; other states go to super unchanged and
        // leave scrollPosition alone.
        if (!(state instanceof ValueSavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            ValueSavedState serailizedState = (ValueSavedState) state;
            super.onRestoreInstanceState(serailizedState.superState);
            this.scrollPosition[0] = serailizedState.value;
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        AbsSavedState superState = (AbsSavedState) super.onSaveInstanceState();
        // A null state from super yields null, and the offset is lost; otherwise it is stored in
        // the value field.
        return superState == null ? null : new ValueSavedState(superState, scrollPosition[0]);
    }

    @Override
    public final void onSetInitialValue(Object defaultValue) {
        InterfaceTheme colorScheme;
        try {
            if (defaultValue == null) {
                // An exception from getPersistedInt(1) is swallowed and leaves the value null, which then
                // resolves to InterfaceTheme.LIGHT like any non-Integer value.
                defaultValue = getPersistedInt(1);
            }
        } catch (Exception e) {
        }
        // When nothing was stored, getPersistedInt returns its default of 1, which fromValue then
        // resolves.
        if (defaultValue instanceof Integer) {
            colorScheme = InterfaceTheme.fromValue((Integer) defaultValue);
        } else if (defaultValue instanceof InterfaceTheme) {
            colorScheme = (InterfaceTheme) defaultValue;
        } else {
            colorScheme = InterfaceTheme.LIGHT;
        }

        // Resolved again through its value so every input maps to the same constant; persistInt and
        // notifyChanged run only when the selection changes.
        InterfaceTheme theme = InterfaceTheme.fromValue(colorScheme.value);
        if (theme != this.selectedTheme) {
            this.selectedTheme = theme;
            persistInt(theme.value);
            notifyChanged();
        }
    }

    /** Public for the theme swatches' click handler (ClickHandler kind 4). */
    @Override
    public boolean persistInt(int value) {
        return super.persistInt(value);
    }
}
