/*
 * Builds static tables of attribute ids once, in the static initializer, then exposes most of them
 * again under view-specific names. Each table lists its values in ascending order, so every
 * value's position is fixed by that order; inserting a value shifts the index of each later one.
 * The named fields are the same array objects as the lettered ones, not copies.
 */
package app.ui;

public abstract class AttrIds {
    /**
     * final fixes each reference but not the array contents, and several view-named fields below
     * point at these same arrays.
     */
    public static final int[] attrIdsA;
    public static final int[] attrIdsB;
    public static final int[] attrIdsC;
    public static final int[] attrIdsD;
    public static final int[] attrIdsE;
    public static final int[] attrIdsF;
    public static final int[] attrIdsG;
    public static final int[] attrIdsH;
    public static final int[] attrIdsI;
    public static final int[] attrIdsJ;
    public static final int[] attrIdsK;
    public static final int[] attrIdsL;
    public static final int[] attrIdsM;
    public static final int[] attrIdsN;
    public static final int[] attrIdsO;
    public static final int[] attrIdsP;
    public static final int[] attrIdsQ;
    public static final int[] attrIdsR;
    public static final int[] attrIdsS;
    public static final int[] attrIdsT;
    public static final int[] attrIdsU;
    public static final int[] attrIdsV;
    public static final int[] attrIdsW;
    public static final int[] attrIdsX;
    public static final int[] attrIdsY;

    static {
        // One local is reused across several tables, but each assignment creates a new array, so
        // earlier fields keep their own arrays.
        int[] nArray = new int[]{16842754, 16842766, 16842965, 16842996, 16842997, 16843014, 16843087, 16843237, 2130969229, 2130969706, 2130969899};
        attrIdsA = nArray;
        nArray = new int[]{2130968716};
        attrIdsB = nArray;
        nArray = new int[]{16842965, 16842996, 16842997, 16843014, 16843087, 2130969199};
        attrIdsC = nArray;
        nArray = new int[]{2130969450, 2130969526, 2130969638, 2130969670};
        attrIdsD = nArray;
        nArray = new int[]{16842784, 16843014, 16843087, 2130969479, 2130969601, 2130969712, 2130969719};
        attrIdsE = nArray;
        nArray = new int[]{16842766, 16842996, 16842997, 16843014, 2130968582, 2130968975, 2130969203, 2130969221, 2130969706, 2130969841, 2130969961};
        attrIdsF = nArray;
        nArray = new int[]{16842901, 16842904, 16843093, 16843097, 16843780, 16843782, 16843980, 2130968660, 2130969552, 2130969781};
        attrIdsG = nArray;
        nArray = new int[]{2130969614};
        attrIdsH = nArray;
        nArray = new int[]{2130968915, 2130968916};
        attrIdsI = nArray;
        nArray = new int[]{2130968654, 2130969644};
        attrIdsJ = nArray;
        nArray = new int[]{16843017, 16843264, 2130969168};
        attrIdsK = nArray;
        nArray = new int[]{2130968739, 2130968740, 2130968741, 2130968742};
        attrIdsL = nArray;
        nArray = new int[]{2130969601, 2130969639};
        attrIdsM = nArray;
        nArray = new int[]{16842754, 16842766, 16842788, 16843062, 16843233, 16843240, 16843241, 16844089, 16844124, 16844129};
        attrIdsN = nArray;
        nArray = new int[]{16842754, 16842766, 16843233, 16843240, 16843241, 16843245, 16844124, 16844129, 2130968987, 2130969456, 2130969469, 2130969624};
        attrIdsO = nArray;
        nArray = new int[]{2130969644, 2130969645, 2130969646, 2130969647, 2130969648};
        attrIdsP = nArray;
        // attrIdsQ gets a fresh array equal in content to attrIdsP, so shapeableLinearLayout and
        // shapeableCoordinatorLayout are distinct objects holding the same ids.
        int[] nArray2 = new int[]{2130969644, 2130969645, 2130969646, 2130969647, 2130969648};
        attrIdsQ = nArray2;
        nArray2 = new int[]{2130968997, 2130968999, 2130969001, 2130969002, 2130969003, 2130969376, 2130969378, 2130969380, 2130969381, 2130969457, 2130969994};
        attrIdsR = nArray2;
        nArray2 = new int[]{16843520, 16843945, 2130969588};
        attrIdsS = nArray2;
        nArray2 = new int[]{2130968655, 2130969564, 2130969621, 2130969756, 2130969935, 2130970035};
        attrIdsT = nArray2;
        int[] nArray3 = new int[]{16842754, 16842766, 16843233, 16843240, 16843241, 16843245, 16844124, 16844129};
        attrIdsU = nArray3;
        int[] nArray4 = new int[]{16843087, 16843088};
        attrIdsV = nArray4;
        nArray4 = new int[]{16842965, 2130968594, 2130968596, 2130969011, 2130969199, 2130969464, 2130969939};
        attrIdsW = nArray4;
        nArray4 = new int[]{2130969670, 2130969824};
        attrIdsX = nArray4;
        // attrIdsY holds a single id, so its only valid index is 0.
        nArray4 = new int[]{16842948};
        attrIdsY = nArray4;
    }

    // The tables under the names the views read them by (the same arrays as above).
    public static final int[] actionButtonAttrs = attrIdsA;
    /**
     * These aliases read blank finals assigned in the static block above, so they must stay below
     * it. Java runs static initializers in source order and rejects reading those fields earlier.
     */
    public static final int[] checkableOutlineIcon = attrIdsC;
    public static final int[] checkableViewGroupAttrs = attrIdsD;
    public static final int[] checkboxRoundViewAttrs = attrIdsE;
    public static final int[] circleButton = attrIdsF;
    public static final int[] compoundTextView = attrIdsI;
    public static final int[] coverImageView = attrIdsJ;
    /**
     * attrIdsRoundCover and coverImageView both refer to the array in attrIdsJ, so it is one
     * object under three names.
     */
    public static final int[] attrIdsRoundCover = attrIdsJ;
    public static final int[] iconButton = attrIdsL;
    public static final int[] seekbarAttrs = attrIdsN;
    public static final int[] rangeSwitchAttrs = attrIdsO;
    public static final int[] shapeableLinearLayout = attrIdsP;
    public static final int[] shapeableCoordinatorLayout = attrIdsQ;
    public static final int[] simpleMenuAttrs = attrIdsS;
    public static final int[] switchAdvancedAttrs = attrIdsU;
    public static final int[] attrIdsChipInput = attrIdsV;
    public static final int[] tipCardView = attrIdsW;
    /**
     * attrIdsTabLayout is attrIdsX; lettered tables without an alias here are reached by their
     * lettered names only.
     */
    public static final int[] attrIdsTabLayout = attrIdsX;
    // views.CheckableFrameLayout (icon over a label): android:src, android:text, in id order.
    public static final int[] checkableIcon = {android.R.attr.src, android.R.attr.text};
}
