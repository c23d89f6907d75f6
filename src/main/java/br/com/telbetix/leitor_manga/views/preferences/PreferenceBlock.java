package br.com.telbetix.leitor_manga.views.preferences;

import compat.InsetsHelper;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.preference.PreferenceCategory;

import app.preference.y_2;

/**
 * A category with a fixed layout. Window insets are applied to each bound row, but only on API 28
 * and above.
 */
public class PreferenceBlock extends PreferenceCategory {
    public PreferenceBlock(Context context, AttributeSet attrs) {
        super(context, attrs, 2132017514, 0);
        this.S0 = 2131558724;
    }

    @Override
    public final boolean I() {
        return true;
    }

    @Override
    public final void o(y_2 preferenceViewHolder) {
        super.o(preferenceViewHolder);
        if (Build.VERSION.SDK_INT >= 28) {
            InsetsHelper.applyInsets(preferenceViewHolder.a);
        }
    }
}
