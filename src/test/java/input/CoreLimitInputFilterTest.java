/*
 * Robolectric tests of LimitInputFilter, set as the only filter of an editable text. The type
 * helper applies the edit through the filter and returns the text that results. An edit that would
 * make the number exceed the limit, or that adds non-digits, leaves the text unchanged, and
 * clearing the field is allowed.
 */
package input;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The column-count fields of the library drawer accept numbers from 0 to the limit only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreLimitInputFilterTest {

    /**
     * The filters run on every edit of a SpannableStringBuilder, so append goes through
     * LimitInputFilter just as typing would.
     */
    private static String type(String current, String typed, int max) {
        SpannableStringBuilder field = new SpannableStringBuilder(current);
        field.setFilters(new android.text.InputFilter[]{new LimitInputFilter(max)});
        field.append(typed);
        return field.toString();
    }

    @Test
    public void keepsNumbersUpToTheLimit() {
        // 25 equals the limit, so the limit is inclusive.
        assertEquals("25", type("2", "5", 25));
        assertEquals("7", type("", "7", 25));
    }

    @Test
    public void rejectsNumbersAboveTheLimitAndText() {
        // 26 is over 25, so the typed digit is dropped and "2" stays.
        assertEquals("2", type("2", "6", 25));
        assertEquals("3", type("3", "x", 25));
    }

    @Test
    public void allowsClearingTheField() {
        SpannableStringBuilder field = new SpannableStringBuilder("12");
        field.setFilters(new android.text.InputFilter[]{new LimitInputFilter(25)});
        // Deleting every character leaves an empty text, which the filter lets through even though
        // it is not a number.
        field.delete(0, 2);
        assertEquals("", field.toString());
    }
}
