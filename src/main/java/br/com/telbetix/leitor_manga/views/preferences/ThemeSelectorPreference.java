/*
 * A plain preference that only sets a fixed layout; the same attribute constant is passed as both
 * defStyleAttr and defStyleRes.
 */
package br.com.telbetix.leitor_manga.views.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

public class ThemeSelectorPreference extends Preference {
    public ThemeSelectorPreference(Context ctx, AttributeSet attrs) {
        super(ctx, attrs, 2130969603, 2130969603);
        setLayoutResource(2131558614);
    }
}
