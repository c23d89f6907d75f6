package glyphs;

import android.os.Build;

/** The platform level the glyph check runs on (Build.VERSION.SDK_INT). */
public final class GlyphState {
    public static final int level = Build.VERSION.SDK_INT;

    private GlyphState() {
    }
}
