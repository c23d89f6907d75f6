/*
 * Offers the "auto_fullscreen" switch preference, whose click opens FullscreenTimeoutDialog. The
 * preference hands its fixed key to the dialog through a Bundle; the dialog reads it in onCreate
 * and then, in onViewCreated, binds a switch to that boolean and a 0 to 20 slider to the
 * "fullscreen_timeout" int, both in the default SharedPreferences. preferenceListener is
 * registered on the preference's SharedPreferences when attached and is also returned by
 * settingsListener.
 */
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

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import br.com.telbetix.leitor_manga.R;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.RangeSlider;


public class FullscreenPreference extends SwitchAdvancedPreference implements Preference.OnPreferenceClickListener {
    public String preferenceKey;
    public final PreferenceChangeListener preferenceListener;

    /**
     * Both constructors do the same setup; setKey is overridden below, so the call here always
     * lands on "auto_fullscreen".
     */
    public FullscreenPreference(Context context) {
        super(context, null);
        setKey("auto_fullscreen");
        setIconSpaceReserved(false);
        setDefaultValue(false);
        setTitle(2131952803);
        setOnPreferenceClickListener(this);
        // The listener receives this preference and is the one registered in
        // onAttachedToHierarchy.
        preferenceListener = new PreferenceChangeListener(4, this);
    }

    public FullscreenPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKey("auto_fullscreen");
        setIconSpaceReserved(false);
        setDefaultValue(false);
        setTitle(2131952803);
        setOnPreferenceClickListener(this);
        preferenceListener = new PreferenceChangeListener(4, this);
    }

    // The key is fixed, whatever value is passed in.
    @Override
    public final void setKey(String key) {
        super.setKey("auto_fullscreen");
        this.preferenceKey = "auto_fullscreen";
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Returns true so the click counts as handled. The cast needs the context to be a FragmentActivity,
        // or it throws ClassCastException.
        String keyName = this.preferenceKey;
        FullscreenTimeoutDialog dialog = new FullscreenTimeoutDialog();
        dialog.setStyle(2, 2132017479);
        Bundle args = new Bundle();
        // The key goes through the fragment arguments, which Android keeps when it recreates the
        // fragment, rather than through a field set from outside.
        args.putString("key", keyName);
        dialog.setArguments(args);
        FragmentActivity activity = (FragmentActivity) getContext();
        dialog.show(activity.getSupportFragmentManager(), null);
        return true;
    }

    @Override
    public final void onAttachedToHierarchy(PreferenceManager preferenceManager) {
        super.onAttachedToHierarchy(preferenceManager);
        SharedPreferences prefs = preferenceManager.getSharedPreferences();
        if (prefs != null) {
            // Registered only when a SharedPreferences instance exists; onDetached unregisters it.
            prefs.registerOnSharedPreferenceChangeListener(this.preferenceListener);
        }
    }

    @Override
    public final SharedPreferences.OnSharedPreferenceChangeListener settingsListener() {
        // Returns the same instance that onAttachedToHierarchy registers.
        return this.preferenceListener;
    }

    public static class FullscreenTimeoutDialog extends BaseDialogFragment {
        /**
         * Set from the "key" argument in onCreate, which runs before onViewCreated reads it.
         */
        public String keyName;

        @Override
        public final boolean isWideLayout() {
            return false;
        }

        @Override
        public final void setupContent(LayoutInflater inflater, ViewGroup container) {
            // Inflates straight into the container with attachToRoot true, so nothing has to be
            // added afterwards.
            inflater.inflate(2131558730, container, true);
        }

        @Override
        public final void onCreate(Bundle savedState) {
            super.onCreate(savedState);
            Bundle args = getArguments();
            if (args != null) {
                keyName = args.getString("key");
            }
        }

        @Override
        public final void onViewCreated(View view, Bundle savedState) {
            super.onViewCreated(view, savedState);
            Context context = view.getContext();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String keyName = this.keyName;

            MaterialSwitch toggle = view.findViewById(R.id.fullscreen_toggle);
            toggle.setChecked(prefs.getBoolean(keyName, false));
            // The listener is attached after setChecked, so loading the stored state doesn't fire
            // it.
            toggle.setOnCheckedChangeListener(new FullscreenToggleListener(this, prefs, view));

            view.findViewById(R.id.switch_container)
                    .setOnClickListener(new SwitchClickListener(toggle, 0));
            view.findViewById(R.id.get_descriptor)
                    .setOnClickListener(new ActionClickListener(12, this));

            RangeSlider slider = view.findViewById(R.id.fullscreen_slider);
            // The slider is usable only while the stored switch value is on.
            slider.setEnabled(prefs.getBoolean(keyName, false));
            slider.setValueFrom(0f);
            slider.setValueTo(20f);
            // Stored values outside 0 to 20 are pulled into range, e.g. 35 shows as 20, and a
            // missing value shows as 2.
            int currentValue = ReaderUtils.clamp(prefs.getInt("fullscreen_timeout", 2), 0, 20);
            slider.setValues(Float.valueOf(currentValue));

            TextView label = view.findViewById(R.id.fullscreen_hint);
            // The hint joins a prefix string with either a fixed text for 0 or a plural string for
            // the count, e.g. 5 picks the plural form for 5 and formats 5 into it.
            String currentHint = getString(2131952805) + " " +
                    (currentValue == 0
                            ? getString(2131952804)
                            : getResources().getQuantityString(2131820554, currentValue, currentValue));
            label.setText(currentHint);
            slider.setLabelFormatter(new SecondsLabelFormatter());
            // The change listener is added after the initial value is set, so loading it doesn't
            // fire the listener.
            slider.addOnChangeListener(new TimeoutSliderListener(this, label, prefs));
        }
    }
}
