package text;

/**
 * The lower-case hexadecimal digits, by value.
 */
public final class CharTable {
    public static final char[] chars = "0123456789abcdef".toCharArray();

    private CharTable() {
    }
}
