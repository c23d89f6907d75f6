package res;

import br.com.telbetix.leitor_manga.R;

/**
 * Styleable tables read by hand from text appearances.
 */
public final class StyleableAttrs {
    // Material's MaterialTextAppearance: android:letterSpacing, android:lineHeight, lineHeight.
    public static final int[] TEXT_APPEARANCE = R.styleable.MaterialTextAppearance;

    private StyleableAttrs() {
    }
}
