/*
 * Holds attribute identifier arrays for styled-attribute lookups, one per widget kind; each array
 * is kept in ascending order, which Android's obtainStyledAttributes expects of such arrays.
 */
package app.preference;

public abstract class StyleableIds {
    public static final int[] flagAttrs = {16843534, 2130969668};
    /**
     * gridAttrs is a subset of buttonAttrs: its first three values plus three of the later ones.
     */
    public static final int[] gridAttrs = {16843247, 16843248, 16843249, 2130969010, 2130969798, 2130969799};
    public static final int[] toolbarAttrs = {16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130968998, 2130969000, 2130969004, 2130969009, 2130969536, 2130969593};
    public static final int[] dividerAttrs = {2130970000};
    /**
     * Holds the four values of checkAttrs followed by the single value of dividerAttrs.
     */
    public static final int[] checkDividerAttrs = {16842930, 16843256, 2130969070, 2130969071, 2130970000};
    public static final int[] checkAttrs = {16842930, 16843256, 2130969070, 2130969071};
    /**
     * Thirty-six values, the most of any array here.
     */
    public static final int[] appearanceAttrs = {16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241, 16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130968633, 2130968635, 2130968990, 2130968993, 2130969056, 2130969058, 2130969169, 2130969199, 2130969208, 2130969239, 2130969271, 2130969282, 2130969550, 2130969580, 2130969667, 2130969708, 2130969735, 2130969797, 2130969940, 2130970018};
    public static final int[] bannerAttrs = {16842994, 16843049, 16843050, 2130968634};
    public static final int[] tabAttrs = {16843239, 2130969233, 2130969551};
    public static final int[] chipAttrs = {16843039, 16843040, 2130969451, 2130969459};
    public static final int[] sliderAttrs = {16842994, 16843062, 2130968626, 2130969466, 2130969664, 2130969722, 2130969996};
    /**
     * buttonAttrs and groupAttrs hold the same ten values as separate arrays.
     */
    public static final int[] buttonAttrs = {16843247, 16843248, 16843249, 16843627, 16843628, 2130969010, 2130969798, 2130969799, 2130969806, 2130969807};
    public static final int[] groupAttrs = {16843247, 16843248, 16843249, 16843627, 16843628, 2130969010, 2130969798, 2130969799, 2130969806, 2130969807};
}
