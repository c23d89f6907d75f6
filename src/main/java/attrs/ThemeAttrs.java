/*
 * Holds a fixed, public static array of twelve integer attribute ids.
 */
package attrs;

public abstract class ThemeAttrs {
    public static final int[] styleableIds = {16842948, 16842987, 16842993, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969285, 2130969640, 2130969742, 2130969758};
}
