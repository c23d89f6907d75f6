package input;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a number field at or below max: an edit whose resulting text is not a number from 0 to
 * max is rejected. An edit that leaves the field empty is allowed.
 */
public final class LimitInputFilter implements InputFilter {
    public final int max;

    public LimitInputFilter(int max) {
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        try {
            int value = Integer.parseInt(result);
            if (value >= 0 && value <= max) {
                return null;
            }
        } catch (NumberFormatException ignored) {
        }
        return "";
    }
}
