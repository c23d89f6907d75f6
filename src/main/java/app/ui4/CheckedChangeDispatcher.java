/*
 * One checked-change listener whose kind picks the preference control it serves: 1 a checkbox, 0
 * the mini status bar dialog, 2 a range switch, any other value an advanced switch. target is cast
 * to that control, and extra to SharedPreferences or, for kind 0, to an int array of view ids. The
 * constructor's arguments must match the kind, or the cast throws when the first change arrives.
 */
package app.ui4;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import br.com.telbetix.leitor_manga.views.preferences.MiniStatusBarPreference;
import br.com.telbetix.leitor_manga.views.preferences.PreferenceCheckbox;
import br.com.telbetix.leitor_manga.views.preferences.PreferenceRangeSwitch;
import br.com.telbetix.leitor_manga.views.preferences.SwitchAdvancedPreference;

public final class CheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target; public final Object extra;

    public CheckedChangeDispatcher(Object target, int flags, Object extra) { this.kind = flags; this.target = target; this.extra = extra; }

    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind){
            // Stores the new state under the checkbox's own preference key.
            case 1:{
                int flag = PreferenceCheckbox.defaultFlag;
                PreferenceCheckbox checkbox = (PreferenceCheckbox) target;
                checkbox.getClass();
                SharedPreferences.Editor editor = ((SharedPreferences) extra)
                        .edit().putBoolean(checkbox.preferenceKey, isChecked);

                // apply updates the in-memory preferences at once, and commit then writes the same
                // edit synchronously.
                editor.apply(); editor.commit();
                return;
            }
            // Saves the mini status switch, then enables or disables, and makes clickable or not,
            // every view whose id is listed in extra.
            case 0:{
                MiniStatusBarPreference.MiniStatusBarDialog dialog = (MiniStatusBarPreference.MiniStatusBarDialog) target;
                dialog.settings.setBoolean("mini_status_enabled", isChecked);

                for (int viewId : (int[]) extra) {
                    dialog.rootView.findViewById(viewId).setEnabled(isChecked);
                    dialog.rootView.findViewById(viewId).setClickable(isChecked);
                }

                // Each slider is enabled only while both the master switch and its own checkbox
                // are checked.
                dialog.paddingSlider.setEnabled(isChecked && dialog.paddingCheckBox.isChecked());
                dialog.transparencySlider.setEnabled(isChecked && dialog.transparencyCheckBox.isChecked());
                return;
            }
            case 2:{
                PreferenceRangeSwitch rangeSwitch = (PreferenceRangeSwitch) target;
                // The control's field is set as well as the preference, so its in-memory state
                // matches what is stored.
                rangeSwitch.customBrightness = isChecked;
                SharedPreferences.Editor editor = ((SharedPreferences) extra).edit().putBoolean(rangeSwitch.preferenceKey, isChecked);


                editor.apply(); editor.commit();
                return;
            }
            default:{
                SwitchAdvancedPreference preference = (SwitchAdvancedPreference) target;
                // Same pattern as kind 2: field first, then the value under the preference's key.
                preference.checked = isChecked;
                SharedPreferences.Editor editor = ((SharedPreferences) extra).edit().putBoolean(preference.key, isChecked);

                editor.apply(); editor.commit();
                return;
            }
        }
    }
}
