package br.com.telbetix.leitor_manga.views.preferences;

import app.ui.AttrIds;

import app.ui4.CheckedChangeDispatcher;
import app.ui4.SliderSyncListener;

import app.reader.buttons.ActionClickListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;

import br.com.telbetix.leitor_manga.R;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;


import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;
import com.google.android.material.slider.LabelFormatter;

/**
 * A switch plus a slider. The switch state lives under "custom_brightness" and the slider value
 * under valueKey, both in the default shared preferences.
 */
public class PreferenceRangeSwitch extends Preference {
    public MaterialSwitch brightnessSwitch;
    public TextView valueText;
    public int minValue;
    public int maxValue;
    public int defaultValue;
    public LabelFormatter labelFormatter;
    public Slider brightnessSlider;
    public String valueKey;
    public boolean enabled = true;
    public boolean defaultChecked = false;
    public boolean customBrightness;
    public String preferenceKey;

    public PreferenceRangeSwitch(Context context, AttributeSet attrs) {
        super(context, attrs, 2130969603, 0);

        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.rangeSwitchAttrs, 2130969603, 0);

        a.getResourceId(0, 0);

        preferenceKey = a.getString(3);

        a.getText(2);
        a.getText(4);
        enabled = a.getBoolean(1, true);

        valueKey = a.getString(11);

        // Obtém o valor mínimo, máximo e padrão
        minValue = a.getInt(10, 0);
        // Without the attributes the range is 0 to 10 and the start value is 5.
        maxValue = a.getInt(9, 10);
        defaultValue = a.getInt(8, 5);

        // Valor padrão para o switch (chave de checagem)
        if (a.hasValue(5)) {
            // defaultChecked stays false unless the attribute is given.
            defaultChecked = a.getBoolean(5, false);
        }

        if (a.hasValue(6)) {
            a.getBoolean(6, true);
        }

        a.getBoolean(7, false);

        a.recycle();

        setLayoutResource(2131558739);
    }

    @Override
    public final void setKey(String key) {
        // The key passed in is not used; the switch is always bound to "custom_brightness", read
        // here with defaultChecked as fallback.
        super.setKey("custom_brightness");
        // Armazena a chave do switch para salvar seu estado
        this.preferenceKey = "custom_brightness";
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        customBrightness = preferences.getBoolean("custom_brightness", defaultChecked);
    }


    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        brightnessSwitch = (MaterialSwitch) holder.findViewById(R.id.toggle_switch);
        brightnessSwitch.setChecked(customBrightness); // Define o estado salvo do switch
        brightnessSwitch.setEnabled(enabled);
        valueText = (TextView) holder.findViewById(R.id.valueText);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Define o comportamento do switch
        brightnessSwitch.setOnCheckedChangeListener(new CheckedChangeDispatcher(PreferenceRangeSwitch.this, 2, preferences));

        brightnessSlider = (Slider) holder.findViewById(R.id.brightnessSlider);
        brightnessSlider.clearOnChangeListeners();
        // The range is set before the value so the value is checked against the new bounds; a
        // stored value outside minValue..maxValue makes the Material Slider throw.
        brightnessSlider.setValueFrom(minValue);
        brightnessSlider.setValueTo(maxValue);
        // The slider can be moved only while the switch is on and the preference is enabled.
        brightnessSlider.setEnabled(customBrightness && enabled);

        brightnessSlider.setTickVisible(false);

        // Define o valor inicial do slider a partir do SharedPreferences
        if (valueKey != null) {
            int savedValue = preferences.getInt(valueKey, defaultValue);
            brightnessSlider.setValue(savedValue);
            if (labelFormatter != null) {
                valueText.setText(labelFormatter.getFormattedValue(savedValue));
            }
        } else {
            // With no valueKey the value text is not set here.
            brightnessSlider.setValue(defaultValue); // Define o valor padrão caso a chave não esteja definida
        }

        // Define o formato de exibição para valores
        if (labelFormatter != null) {
            brightnessSlider.setLabelFormatter(labelFormatter);
        }

        // Salva as mudanças no SharedPreferences ao alterar o valor do slider
        brightnessSlider.addOnChangeListener(new SliderSyncListener(this, preferences, 0));

        ActionClickListener listener = new ActionClickListener(13, this);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.enabled = enabled;
        if (brightnessSwitch != null) {
            brightnessSwitch.setEnabled(enabled);
        }
        if (brightnessSlider != null) {
            brightnessSlider.setEnabled(customBrightness && enabled);
        }
    }
}
