package br.com.telbetix.leitor_manga.views.preferences;

import app.ui.AttrIds;

import app.ui4.SliderSyncListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;

import br.com.telbetix.leitor_manga.R;

import com.google.android.material.slider.Slider;


import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;
import com.google.android.material.slider.LabelFormatter;

/**
 * Slider-only preference that stores an int under its own key in the default shared preferences.
 */
public class PreferenceSeekbar extends Preference {
    public int minValue;
    public int maxValue;
    public int defaultValue;
    public LabelFormatter labelFormatter;
    public TextView valueText;
    public Slider slider;
    public boolean enabled = true;
    public String preferenceKey;

    public PreferenceSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs, 2130969603, 0);

        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.seekbarAttrs, 2130969603, 0);

        a.getResourceId(0, 0);

        preferenceKey = a.getString(5);

        a.getText(4);
        a.getText(6);
        enabled = a.getBoolean(1, true);


        // Obtém o valor mínimo, máximo e padrão
        minValue = a.getInt(7, 0);
        // Without the attributes the range is 0 to 10, starting at 5.
        maxValue = a.getInt(3, 10);
        defaultValue = a.getInt(2, 5);

        if (a.hasValue(8)) {
            a.getBoolean(8, true);
        }

        a.getBoolean(9, false);

        a.recycle();

        setLayoutResource(2131558736);
    }

    @Override
    public final void setKey(String key) {
        super.setKey(key);
        // Armazena a chave do switch para salvar seu estado
        this.preferenceKey = key;
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        valueText = (TextView) holder.findViewById(R.id.valueText);


        slider = (Slider) holder.findViewById(R.id.brightnessSlider);
        slider.clearOnChangeListeners();
        // Range first, then value: a saved value outside minValue..maxValue makes the Material
        // Slider throw.
        slider.setValueFrom(minValue);
        slider.setValueTo(maxValue);
        slider.setEnabled(enabled);
        slider.setTickVisible(false);


        // Define o valor inicial do slider a partir do SharedPreferences
        if (preferenceKey != null) {
            int savedValue = preferences.getInt(preferenceKey, defaultValue);
            slider.setValue(savedValue);
            if (labelFormatter != null) {
                valueText.setText(labelFormatter.getFormattedValue(savedValue));
            }
        } else {
            // Without a key the slider starts at defaultValue and valueText keeps the layout's
            // text.
            slider.setValue(defaultValue); // Define o valor padrão caso a chave não esteja definida
        }

        // Define o formato de exibição para valores
        if (labelFormatter != null) {
            slider.setLabelFormatter(labelFormatter);
        }

        // Salva as mudanças no SharedPreferences ao alterar o valor do slider
        slider.addOnChangeListener(new SliderSyncListener(this, preferences, 1));
    }

    @Override
    public final void onSetInitialValue(Object defaultValue) {
        // Only Integer defaults replace the value read from attributes; any other type is ignored.
        if (defaultValue instanceof Integer) {
            this.defaultValue = (Integer) defaultValue;
        }
    }

    @Override
    public final void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.enabled = enabled;
        if (slider != null) {
            slider.setEnabled(enabled);
        }
    }
}
