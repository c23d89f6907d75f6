package glyphs;

import android.graphics.Paint;

import androidx.core.graphics.PaintCompat;

/** Whether a paint's font renders a string as one glyph (PaintCompat.hasGlyph). */
public final class GlyphTester {
    private GlyphTester() {
    }

    public static boolean hasGlyph(Paint paint, String string) {
        return PaintCompat.hasGlyph(paint, string);
    }
}
