/*
 * Shows every color scheme the device's API level allows as a horizontal row of swatches, marks
 * the selected one and stores the selection as the scheme's string key. onSetInitialValue resolves
 * the stored or default key into selectedScheme. onBindViewHolder rebuilds the whole row from that
 * field on every bind, so a new selection appears once notifyChanged causes a rebind. The
 * horizontal scroll offset sits in a one-element array shared with the scroll listener; it is
 * written into the saved instance state and posted back to the scroll view on the next bind.
 * Premium schemes that are not selected get a badge and a different click listener.
 */
package br.com.telbetix.leitor_manga.views.preferences;

import app.reader.ClickHandler;

import app.ui4.FlagSavedState;
import app.ui4.ProClickListener;
import app.ui4.ScrollRunnable;
import app.ui4.ScrollSyncListener;

import app.compat.RebuildCompat;
import app.prefs2.PreferenceStore;
import app.theme.ColorScheme;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import java.lang.ref.WeakReference;

import androidx.appcompat.view.ContextThemeWrapper;

public class PreferenceColorScheme extends Preference {
    /**
     * Read once from ColorScheme.values(); bind walks it in enum order, so swatches follow
     * declaration order, minus those filtered out by minSdk.
     */
    public final ColorScheme[] colorSchemes;
    public ColorScheme selectedScheme;
    /**
     * A value of -1 means no offset is known; bind restores only a position of 0 or more.
     */
    public final int[] scrollPosition;
    public final ClickHandler clickListener;
    /**
     * Kept so the next bind can remove it from the view tree observer before adding a fresh one.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    public PreferenceColorScheme(Context ctx) {
        this(ctx, null);
    }

    public PreferenceColorScheme(Context ctx, AttributeSet attrs) {
        this(ctx, attrs, 0);
    }

    public PreferenceColorScheme(Context ctx, AttributeSet attrs, int defStyle) {
        this(ctx, attrs, defStyle, 0);
    }

    public PreferenceColorScheme(Context ctx, AttributeSet attrs, int defStyle, int defStyleRes) {
        // A fixed style resource is passed to super whatever defStyleRes the caller gave.
        super(ctx, attrs, defStyle, 2132017602);
        this.colorSchemes = ColorScheme.values();
        this.selectedScheme = ColorScheme.DEFAULT;
        this.scrollPosition = new int[]{-1};
        this.clickListener = new ClickHandler(3, this);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder viewHolder) {
        super.onBindViewHolder(viewHolder);
        View view = viewHolder.findViewById(2131362660);
        // Both the row container and the scroll view must be of these types; otherwise bind does
        // nothing beyond what super did.
        if (view instanceof LinearLayout) {
            View view2 = viewHolder.findViewById(2131362661);
            if (view2 instanceof HorizontalScrollView) {
                int i;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    RebuildCompat.beforeScrollRebuild((HorizontalScrollView) view2);
                    RebuildCompat.beforeLayoutRebuild((LinearLayout) view);
                }

                LinearLayout viewGroup = (LinearLayout) view;
                // Clearing the old swatches lets each bind, for example after notifyChanged, build
                // the row from scratch.
                viewGroup.removeAllViews();
                Context ctx = getContext();
                boolean darkTheme = PreferenceStore.isDarkTheme(ctx);

                for (ColorScheme colorScheme : colorSchemes) {
                    // Schemes that need a newer API are skipped, so a swatch's position in the row
                    // need not match its index in colorSchemes.
                    if (Build.VERSION.SDK_INT >= colorScheme.minSdk) {
                        // Each swatch inflates under its own scheme's light or dark theme, chosen
                        // by the app's dark-theme setting, so its attributes resolve to that
                        // scheme's colours.
                        ContextThemeWrapper context = new ContextThemeWrapper(ctx, darkTheme ? colorScheme.darkTheme : colorScheme.lightTheme);
                        View inflateView = LayoutInflater.from(context).inflate(2131558725, viewGroup, false);
                        inflateView.findViewById(2131362156).setVisibility((colorScheme == this.selectedScheme) ? View.VISIBLE : View.GONE);
                        ((TextView) inflateView.findViewById(2131363502)).setText(colorScheme.title);
                        // All swatches share the one clickListener instance; the tag holds the
                        // scheme this swatch stands for.
                        inflateView.setTag(colorScheme);
                        inflateView.setOnClickListener(this.clickListener);
                        // Hidden first so the badge's visibility does not depend on the inflated
                        // layout; only the premium case below turns it on.
                        inflateView.findViewById(2131363113).setVisibility(View.GONE);
                        // The selected scheme never shows the badge, even if it is premium; other
                        // premium schemes get the badge, and their clicks go to ProClickListener
                        // instead of clickListener.
                        if (colorScheme != this.selectedScheme && colorScheme.premium) {
                            inflateView.findViewById(2131363113).setVisibility(View.VISIBLE);
                            inflateView.setOnClickListener(new ProClickListener(0));
                        }
                        viewGroup.addView(inflateView);
                    }
                }

                HorizontalScrollView horizontalScrollView = (HorizontalScrollView) view2;
                // A saved offset of 0 or more is applied through post, so the scroll runs after
                // the newly added children have gone through layout rather than against an empty
                // row.
                if ((i = this.scrollPosition[0]) >= 0) {
                    horizontalScrollView.post(new ScrollRunnable(horizontalScrollView, i, 0));
                }

                ViewTreeObserver vto = view2.getViewTreeObserver();
                if (vto != null) {
                    // Removing the previous listener stops repeated binds from stacking listeners
                    // on the observer.
                    if (this.scrollListener != null) {
                        vto.removeOnScrollChangedListener(this.scrollListener);
                    }
                    // The scroll view is held only through a WeakReference, and the listener
                    // receives the same scrollPosition array that onSaveInstanceState reads.
                    this.scrollListener = new ScrollSyncListener(new WeakReference(horizontalScrollView), this.scrollPosition, 0);
                    vto.addOnScrollChangedListener(this.scrollListener);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    RebuildCompat.afterScrollRebuild(horizontalScrollView);
                    RebuildCompat.afterLayoutRebuild(viewGroup);
                }
            }
        }
    }

    @Override
    public final Object onGetDefaultValue(TypedArray ta, int index) {
        // The default arrives as a string, which onSetInitialValue treats as a scheme key.
        return ta.getString(index);
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // Only a FlagSavedState carries the scroll offset; any other state goes straight to super
        // and leaves scrollPosition as it was.
        if (!(state instanceof FlagSavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            FlagSavedState serailizedState = (FlagSavedState) state;
            super.onRestoreInstanceState(serailizedState.superState);
            this.scrollPosition[0] = serailizedState.flags;
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        AbsSavedState superState = (AbsSavedState) super.onSaveInstanceState();
        // When super has nothing to save, null is returned and the offset is dropped; otherwise
        // the offset travels in the flags field.
        return superState == null ? null : new FlagSavedState(superState, scrollPosition[0]);
    }

    @Override
    public final void onSetInitialValue(Object defaultValue) {
        ColorScheme scheme;
        if (defaultValue == null) {
            // A null default falls back to getPersistedString("default"); values that are neither a String nor a
            // ColorScheme resolve to ColorScheme.DEFAULT.
            defaultValue = getPersistedString("default");
        }

        if (defaultValue instanceof String) {
            scheme = ColorScheme.fromKey((String) defaultValue);
        } else if (defaultValue instanceof ColorScheme) {
            scheme = (ColorScheme) defaultValue;
        } else {
            scheme = ColorScheme.DEFAULT;
        }

        // Resolved again through its key so passed and stored values map to the same constant; persistString
        // and notifyChanged run only when the selection actually changes.
        ColorScheme colorScheme = ColorScheme.fromKey(scheme.key);
        if (colorScheme != this.selectedScheme) {
            // selectedScheme starts as DEFAULT, so an initial value that resolves to DEFAULT is
            // neither persisted nor notified.
            this.selectedScheme = colorScheme;
            persistString(colorScheme.key);
            notifyChanged();
        }
    }

    /** Public for the scheme swatches' click handler (ClickHandler kind 3). */
    @Override
    public boolean persistString(String value) {
        return super.persistString(value);
    }
}
