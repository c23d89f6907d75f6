/*
 * Key listener whose type picks the target: 0 drives an AdvancedSeekBarPreference's bar, 1 edits a
 * tag chip input, any other value drives a SeekBarPreference found inside v. Returning false
 * leaves the key to the view's normal handling; only the seek bar branches can return true,
 * through the bar's onKeyDown.
 */
package app.ui4;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.preference.SeekBarPreference;

import br.com.telbetix.leitor_manga.views.preferences.AdvancedSeekBarPreference;
import br.com.telbetix.leitor_manga.views.widget.TagChipInputLayout;

import com.google.android.material.chip.Chip;

public final class KeyHandler implements View.OnKeyListener {
    public final int type; public final Object target;
    public KeyHandler(int type, Object target) { this.type = type; this.target = target; }

    @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (type){
            case 0:{
                // Only key presses are acted on; releases fall through to return false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    AdvancedSeekBarPreference preference = (AdvancedSeekBarPreference) target;
                    // When continuous is false, left and right are left unhandled so they do not
                    // move the bar; other keys still reach it.
                    if (!preference.continuous) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            return false;
                        }
                    }
                    // Center and enter keys are not passed on to the seek bar.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                            || keyCode == KeyEvent.KEYCODE_ENTER) {
                        return false;
                    }
                    // Type 0 reads the bar from the preference field, while the default type looks
                    // it up in v by id.
                    View seekbar = preference.seekBar;
                    if (seekbar == null) {
                        Log.e("SeekBarPreference", "SeekBar view is null and hence cannot be adjusted.");
                        return false;
                    }
                    // The bar's answer, true when it consumed the key, becomes this listener's
                    // result.
                    return seekbar.onKeyDown(keyCode, event);
                }
                return false;
            }
            case 1: {
               // On each delete press while at least one chip exists, the last chip's text goes
               // back into the input field and the chip is removed.
               if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                   TagChipInputLayout tagChipInputLayout = (TagChipInputLayout) target;
                 if (tagChipInputLayout.chipGroup.getChildCount() > 0) {
                      Chip chip = ( Chip ) tagChipInputLayout.chipGroup.getChildAt(  tagChipInputLayout.chipGroup.getChildCount() - 1 );
                      tagChipInputLayout.inputField.append( chip.getText());
                      tagChipInputLayout.chipGroup.removeView( chip );
                       if (tagChipInputLayout.changeListener != null)
                           ((app.comic.editor.TagFieldBinder) tagChipInputLayout.changeListener.target).I(tagChipInputLayout.getText());
                  }
             }
             // Returns false on every path, so the delete key still reaches the field itself.
             return false;
            }
            default:{
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    SeekBarPreference preference = (SeekBarPreference) target;
                    // A preference that is not adjustable leaves left and right to normal
                    // handling.
                    if (!preference.isAdjustable()) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            return false;
                        }
                    }
                    // Center and enter keys are not passed on to the seek bar.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                            || keyCode == KeyEvent.KEYCODE_ENTER) {
                        return false;
                    }
                    View seekbar = v.findViewById(androidx.preference.R.id.seekbar);
                    if (seekbar == null) {
                        Log.e("SeekBarPreference", "SeekBar view is null and hence cannot be adjusted.");
                        return false;
                    }
                    return seekbar.onKeyDown(keyCode, event);
                }

                return false;
            }

        }

    }
}
