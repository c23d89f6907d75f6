/*
 * A Number that keeps its original string and parses it on every conversion; an unparsable string
 * fails with NumberFormatException only when converted. Equality and hashing use the string alone,
 * so "1" and "1.0" are unequal even though they hold the same number.
 */
package treemap;

import java.math.BigDecimal;

public final class StringNumber extends Number {
    public final String string;

    @Override
    public final double doubleValue() {
        // The string is parsed again on each call; no value is cached.
        return Double.parseDouble(this.string);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof StringNumber) {
            return this.string.equals(((StringNumber) other).string);
        }
        return false;
    }

    @Override
    public final float floatValue() {
        return Float.parseFloat(this.string);
    }

    @Override
    public final int hashCode() {
        return this.string.hashCode();
    }

    @Override
    public final int intValue() {
        // Tries int first, then a long truncated to int, then BigDecimal for other forms.
        // "4294967297" parses as a long and truncates to 1.
        String str = this.string;
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException notInt) {
            try {
                return (int) Long.parseLong(str);
            } catch (NumberFormatException notLong) {
                // Strings that fit neither int nor long, such as "7.8" or "1e2", land here: "7.8"
                // gives 7.
                return new BigDecimal(str).intValue();
            }
        }
    }

    @Override
    public final long longValue() {
        String str = this.string;
        try {
            // Tries long first, then BigDecimal, whose longValue drops any fraction: "2.9" gives
            // 2, and "1e3" gives 1000.
            return Long.parseLong(str);
        } catch (NumberFormatException notLong) {
            return new BigDecimal(str).longValue();
        }
    }

    @Override
    public final String toString() {
        return this.string;
    }

    public StringNumber(String string) {
        this.string = string;
    }
}
