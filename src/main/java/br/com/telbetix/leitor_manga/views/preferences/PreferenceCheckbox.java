/*
 * Provides a Material checkbox tied to a boolean stored under a key given as a styled attribute.
 * The constructor reads the key, loads the stored state and attaches a CheckedChangeDispatcher
 * that receives the preferences.
 */
package br.com.telbetix.leitor_manga.views.preferences;

import app.ui.AttrIds;
import app.ui4.CheckedChangeDispatcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.checkbox.MaterialCheckBox;

public class PreferenceCheckbox extends MaterialCheckBox {
    public String preferenceKey;
    public PreferenceCheckbox(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, AttrIds.attrIdsM);
        // Without the attribute the key stays null and the checkbox is left unbound to any
        // preference.
        if (typedArray.hasValue(defaultFlag)) {
            this.preferenceKey = typedArray.getString(defaultFlag);
        }

        // The checked state is kept in the default shared preferences under the given key.
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", defaultFlag);
        String title = this.preferenceKey;
        if (title != null) {
            // The layout's checked state is the fallback, and it is applied before the listener is
            // attached so loading doesn't fire it.
            this.setChecked(prefs.getBoolean(title, this.isChecked()));
            this.setOnCheckedChangeListener(new CheckedChangeDispatcher(this, 1, prefs));
        }

        typedArray.recycle();
    }
    public static final int defaultFlag = 0;
}
