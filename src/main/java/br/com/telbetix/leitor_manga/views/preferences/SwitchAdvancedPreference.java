package br.com.telbetix.leitor_manga.views.preferences;

import app.ui.AttrIds;

import app.ui4.CheckedChangeDispatcher;

import app.reader.buttons.ActionClickListener;


import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;

import br.com.telbetix.leitor_manga.R;

import com.google.android.material.materialswitch.MaterialSwitch;


/**
 * Switch preference with its own layout whose whole row toggles it; the state is a boolean under
 * key in the default shared preferences.
 */
public class SwitchAdvancedPreference extends Preference {
    public final Context context;
    public final int iconResId;
    public String key;
    public MaterialSwitch switchView;
    public boolean checked;
    public boolean defaultChecked = false;
    public boolean singleLine;
    public final boolean iconSpaceReserved;
    public final boolean enabled;

    public SwitchAdvancedPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 2130969603, 0);
    }

    public SwitchAdvancedPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.switchAdvancedAttrs, defStyleAttr, defStyleRes);
        this.context = context;
        // Carregar atributos personalizados
        this.iconResId = a.getResourceId(0, 0);

        this.key = a.getString(3);
        a.getText(2);
        a.getText(4);
        this.enabled = a.getBoolean(1,true);
        if (a.hasValue(5)) {
            this.defaultChecked = a.getBoolean(5, false); // Default value is false
        }

        if (a.hasValue(6)) {
            this.singleLine = a.getBoolean(6, true); // Default value is true
        }

        this.iconSpaceReserved = a.getBoolean(7, false); // Default value is false

        a.recycle();
        // Definir um layout personalizado
        setLayoutResource(2131558721);
        // Reads the stored state at construction when the XML gives a key; no view is bound yet,
        // so only the field changes.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (this.key != null) {
            setChecked(preferences.getBoolean(this.key, defaultChecked));
        }
    }

    @Override
    public void setKey(String key) {
        super.setKey(key);
        this.key = key;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Binding to a new key reloads the state from that key, with defaultChecked as fallback.
        this.checked = preferences.getBoolean(key, this.defaultChecked);
    }

    // Métodos para manipulação do estado do switch
    public final void setChecked(boolean checked) {
        // No-op when the value is already held. A bound switch showing a different state is
        // toggled by click, like a user tap; the check keeps it from flipping back.
        if (this.checked != checked) {
            this.checked = checked;
            if (this.switchView != null && this.switchView.isChecked() != checked) {
                this.switchView.performClick();
            }
        }
    }

    @Override
    public final String getKey() {
        return this.key;
    }

    /** The settings listener that a subclass keeps registered while it is attached; none here. */
    public SharedPreferences.OnSharedPreferenceChangeListener settingsListener() {
        return null;
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Registers again when a fragment whose view was destroyed binds this preference anew.
        SharedPreferences prefs = getSharedPreferences();
        if (prefs != null && settingsListener() != null) {
            prefs.registerOnSharedPreferenceChangeListener(settingsListener());
        }
    }

    @Override
    public void onDetached() {
        super.onDetached();
        SharedPreferences prefs = getSharedPreferences();
        if (prefs != null && settingsListener() != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(settingsListener());
        }
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        switchView = (MaterialSwitch) holder.findViewById(R.id.toggle_switch);
        // The saved state is applied before this bind attaches its change listener.
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(this.checked);
        switchView.setEnabled(enabled);
        // Clique em todo o layout do item
        ((LinearLayout) holder.findViewById(R.id.custom_preference_layout)).setOnClickListener(
                new ActionClickListener(14, this)
        );

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Configurando o listener do switch
        switchView.setOnCheckedChangeListener(new CheckedChangeDispatcher(SwitchAdvancedPreference.this, 3, preferences));

        // Definir resumo
        TextView titleView = (TextView) holder.findViewById(android.R.id.summary);
        // Despite its name this is the android.R.id.summary view; it shows getSummary() and its text colour
        // is kept for the title below.
        Integer titleColor = null;
        if (titleView != null) {
            CharSequence title = getSummary();
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
                titleColor = titleView.getCurrentTextColor();
            } else {
                titleView.setVisibility(View.GONE);
            }
        }

        // Definir título
        TextView summaryView = (TextView) holder.findViewById(android.R.id.title);
        boolean selectable = isSelectable();
        if (summaryView != null) {
            CharSequence summary = getTitle();
            if (!TextUtils.isEmpty(summary)) {
                summaryView.setText(summary);
                summaryView.setVisibility(View.VISIBLE);
                if (this.singleLine) {
                    summaryView.setSingleLine(this.singleLine);
                }
                // The title takes that colour only when the item is not selectable, isEnabled() is true
                // and the summary was shown.
                if (!selectable && isEnabled() && titleColor != null) {
                    summaryView.setTextColor(titleColor.intValue());
                }
            } else {
                summaryView.setVisibility(View.GONE);
            }
        }

        // Definir ícone
        ImageView iconView = (ImageView) holder.findViewById(android.R.id.icon);

        Drawable drawable = null;
        if (iconView != null) {
            // A zero resource id or a failed load leaves drawable null, which hides the icon.
            if (this.iconResId != 0) {
                drawable = AppCompatResources.getDrawable(this.context, this.iconResId);
                if (drawable != null) {
                    iconView.setImageDrawable(drawable);
                }
            }
            if (drawable != null) {
                iconView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the icon's space when iconSpaceReserved is set; GONE removes it.
                iconView.setVisibility(this.iconSpaceReserved ? View.INVISIBLE : View.GONE);
            }
        }

        View iconFrame = holder.findViewById(R.id.icon_frame);
        if (iconFrame != null) {
            if (drawable != null) {
                iconFrame.setVisibility(View.VISIBLE);
            } else {
                // The frame follows the same rule as the icon.
                iconFrame.setVisibility(this.iconSpaceReserved ? View.INVISIBLE : View.GONE);
            }
        }

        View itemView = holder.itemView;
        // The whole row is focusable and clickable only when it is selectable.
        itemView.setFocusable(selectable);
        itemView.setClickable(selectable);
    }
}
