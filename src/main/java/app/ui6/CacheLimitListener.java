/*
 * Reacts to radio group selections in one of two modes chosen by the constructor's last argument.
 * In mode 0, used by the cache limiter screen, the checked id picks a limiter type from 0 to 3 and
 * stores it under "cache_limiter_type". It enables only the matching input field and gives it
 * focus. Any other mode treats first as a TouchActionSettingsFragment and second as an array of
 * action and id pairs, then reports the chosen action with the switch state held in target.
 * Because the untyped fields hold different objects per mode, the constructor arguments must match
 * the mode or the casts fail.
 */
package app.ui6;

import android.util.Pair;
import android.widget.RadioGroup;
import android.widget.TextView;

import selection.ActionSelectedListener;
import touch.ActionType;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;

import com.google.android.material.materialswitch.MaterialSwitch;

public final class CacheLimitListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * 0 for the cache limiter group; any other value selects the touch action branch.
     */
    public final int mode;
    /**
     * The size field in mode 0, otherwise the owning TouchActionSettingsFragment.
     */
    public final Object first;
    /**
     * The number field in mode 0, otherwise a Pair array of action and radio id.
     */
    public final Object second;
    /**
     * The age field in mode 0; in the other mode it is cast to MaterialSwitch and its checked
     * state is sent with the action.
     */
    public final TextView target;

    public CacheLimitListener(Object obj, Object obj2, TextView textView, int i) {
        this.mode = i;
        this.first = obj;
        this.second = obj2;
        this.target = textView;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        TextView tvAge;
        TextView tvNumber;
        TextView tvSize;
        switch (this.mode) {
            case 0:
                tvSize = (TextView) this.first;
                tvNumber = (TextView) this.second;
                tvAge = this.target;
                // The nested checks map ids to stored types: the first id gives 0, size gives 1,
                // number gives 2 and age gives 3. An id that matches none returns without storing
                // anything.
                if (i != 2131362770) {
                    if (i != R.id.size) {
                        if (i != R.id.number) {
                            if (i == R.id.age) {
                                // Type 3: only the age field is enabled, and focus moves to it so
                                // a value can be typed at once.
                                KuroReaderApp.getInstance().settings.setInt(3, "cache_limiter_type");
                                // Any field may be missing from the layout, so each one is
                                // null-checked before use.
                                if (tvSize != null) {
                                    tvSize.setEnabled(false);
                                }
                                if (tvNumber != null) {
                                    tvNumber.setEnabled(false);
                                }
                                if (tvAge != null) {
                                    tvAge.setEnabled(true);
                                    tvAge.requestFocus();
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        // Type 2: only the number field stays enabled and takes focus.
                        KuroReaderApp.getInstance().settings.setInt(2, "cache_limiter_type");
                        if (tvSize != null) {
                            tvSize.setEnabled(false);
                        }
                        if (tvNumber != null) {
                            tvNumber.setEnabled(true);
                            tvNumber.requestFocus();
                        }
                        if (tvAge != null) {
                            tvAge.setEnabled(false);
                            return;
                        }
                        return;
                    }
                    // Type 1: only the size field stays enabled and takes focus.
                    KuroReaderApp.getInstance().settings.setInt(1, "cache_limiter_type");
                    if (tvSize != null) {
                        tvSize.setEnabled(true);
                        tvSize.requestFocus();
                    }
                    if (tvNumber != null) {
                        tvNumber.setEnabled(false);
                    }
                    if (tvAge != null) {
                        tvAge.setEnabled(false);
                        return;
                    }
                    return;
                }
                // Type 0 disables all three fields and focuses none, so no limit value can be
                // edited.
                KuroReaderApp.getInstance().settings.setInt(0, "cache_limiter_type");
                if (tvSize != null) {
                    tvSize.setEnabled(false);
                }
                if (tvNumber != null) {
                    tvNumber.setEnabled(false);
                }
                if (tvAge != null) {
                    tvAge.setEnabled(false);
                    return;
                }
                return;
            default:
                // Reached for every mode other than 0, so first must be this fragment type or the
                // cast throws.
                TouchActionSettingsFragment dialog = (TouchActionSettingsFragment) this.first;
                // Each pair holds an action and the radio id that selects it. On a match, the
                // action is reported with the switch state, then dismiss() is called even
                // when no listener is set. The loop does not stop at a match, so an id repeated in
                // the array is handled once per occurrence.
                for (Pair pair : (Pair[]) this.second) {
                    if (i == ((Integer) pair.second).intValue()) {
                        ActionSelectedListener listener = dialog.touchListener;
                        if (listener != null) {
                            listener.onActionSelected((ActionType) pair.first, ((MaterialSwitch) this.target).isChecked());
                        }
                        dialog.dismiss();
                    }
                }
                return;
        }
    }
}
