package br.com.telbetix.leitor_manga.views.preferences;

import app.download2.PreferenceChangeListener;
import app.download2.ReaderUtils;
import app.ui3.BaseDialogFragment;
import app.ui4.FullscreenToggleListener;
import app.ui4.SwitchClickListener;
import app.ui4.TimeoutSliderListener;
import app.reader.buttons.ActionClickListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.y_2;
import androidx.preference.Preference;

import br.com.telbetix.leitor_manga.R;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.RangeSlider;

import app.preference.l_2;
import app.preference.w_2;

/**
 * A switch preference pinned to the key "auto_fullscreen". A click opens a dialog that edits the
 * switch and a timeout of 0..20.
 */
public class FullscreenPreference extends SwitchAdvancedPreference implements l_2 {
    public String preferenceKey;
    public final PreferenceChangeListener preferenceListener;

    public FullscreenPreference(Context context) {
        super(context, null);
        // Both constructors repeat the same setup, so a change to one must be copied to the other.
        C("auto_fullscreen");
        B();
        V = false;
        G(2131952803);
        m = this;
        preferenceListener = new PreferenceChangeListener(4, this);
    }

    public FullscreenPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        C("auto_fullscreen");
        B();
        V = false;
        G(2131952803);
        m = this;
        preferenceListener = new PreferenceChangeListener(4, this);
    }

    // The key is fixed, whatever value is passed in.
    @Override
    public final void C(String key) {
        super.C("auto_fullscreen");
        this.preferenceKey = "auto_fullscreen";
    }

    @Override
    public final boolean d(Preference preference) {
        // Returns true so the click counts as handled. The cast needs the context to be a y_2
        // activity, or it throws ClassCastException.
        String keyName = this.preferenceKey;
        FullscreenTimeoutDialog dialog = new FullscreenTimeoutDialog();
        dialog.f0(2, 2132017479);
        Bundle args = new Bundle();
        // The dialog reads the key back from these arguments when it is created.
        args.putString("key", keyName);
        dialog.U(args);
        y_2 activity = (y_2) this.a;
        dialog.h0(activity.v(), null);
        return true;
    }

    @Override
    public final void n(w_2 preferenceManager) {
        super.n(preferenceManager);
        SharedPreferences prefs = preferenceManager.f();
        if (prefs != null) {
            // Registered only when a SharedPreferences instance exists; nothing here unregisters
            // it.
            prefs.registerOnSharedPreferenceChangeListener(this.preferenceListener);
        }
    }

    public static class FullscreenTimeoutDialog extends BaseDialogFragment {
        public String keyName;

        @Override
        public final boolean isWideLayout() {
            return false;
        }

        @Override
        public final void setupContent(LayoutInflater inflater, ViewGroup container) {
            inflater.inflate(2131558730, container, true);
        }

        @Override
        public final void A(Bundle savedState) {
            super.A(savedState);
            Bundle args = this.q;
            if (args != null) {
                // keyName stays null if the dialog is created without arguments.
                keyName = args.getString("key");
            }
        }

        @Override
        public final void L(View view, Bundle savedState) {
            super.L(view, savedState);
            Context context = view.getContext();
            SharedPreferences prefs = w_2.b(context);
            String keyName = this.keyName;

            MaterialSwitch toggle = view.findViewById(R.id.fullscreen_toggle);
            toggle.setChecked(prefs.getBoolean(keyName, false));
            toggle.setOnCheckedChangeListener(new FullscreenToggleListener(this, prefs, view));

            view.findViewById(R.id.switch_container)
                    .setOnClickListener(new SwitchClickListener(toggle, 0));
            view.findViewById(R.id.get_descriptor)
                    .setOnClickListener(new ActionClickListener(12, this));

            RangeSlider slider = view.findViewById(R.id.fullscreen_slider);
            // The slider is usable only while the fullscreen switch is stored as on.
            slider.setEnabled(prefs.getBoolean(keyName, false));
            slider.setValueFrom(0f);
            slider.setValueTo(20f);
            // The stored timeout is clamped to the slider range before setValues, with a default
            // of 2. For example, a stored 35 shows as 20.
            int currentValue = ReaderUtils.clamp(prefs.getInt("fullscreen_timeout", 2), 0, 20);
            slider.setValues(Float.valueOf(currentValue));

            TextView label = view.findViewById(R.id.fullscreen_hint);
            // Zero gets its own text. Any other count uses the plural string, so 5 picks the form
            // for 5 and fills in 5.
            String currentHint = o(2131952805) + " " +
                    (currentValue == 0
                            ? o(2131952804)
                            : n().getQuantityString(2131820554, currentValue, currentValue));
            label.setText(currentHint);
            slider.setLabelFormatter(new SecondsLabelFormatter());
            slider.a(new TimeoutSliderListener(this, label, prefs));
        }
    }
}
