package app.text;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit of a number field only while the resulting text is a whole number no greater
 * than max; anything else (too large, not a number) is refused.
 */
public final class MaxValueFilter implements InputFilter {
    public final int max;

    public MaxValueFilter(int max) {
        this.max = max;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        try {
            if (Long.parseLong(result) <= max) {
                return null;
            }
        } catch (NumberFormatException ignored) {
        }
        return "";
    }
}
