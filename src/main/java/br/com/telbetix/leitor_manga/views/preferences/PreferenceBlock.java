/*
 * Provides a preference category with a fixed style and layout that applies window insets to its
 * row on Android 9 (P) and newer.
 */
package br.com.telbetix.leitor_manga.views.preferences;

import compat.InsetsHelper;
import androidx.preference.PreferenceViewHolder;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.preference.PreferenceCategory;


public class PreferenceBlock extends PreferenceCategory {
    public PreferenceBlock(Context context, AttributeSet attrs) {
        super(context, attrs, 2132017514, 0);
        this.setLayoutResource(2131558724);
    }

    @Override
    public final boolean shouldDisableDependents() {
        // Returning true means preferences that depend on this category are always disabled.
        return true;
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            InsetsHelper.applyInsets(preferenceViewHolder.itemView);
        }
    }
}
