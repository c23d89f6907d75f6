package glyphs;

import android.text.TextPaint;

import androidx.emoji2.text.EmojiCompat;
import androidx.core.graphics.PaintCompat;

/**
 * The default glyph checker (emoji2's package-private DefaultGlyphChecker): asks the paint whether
 * the font renders the sequence as one glyph. b is its per-thread string builder.
 */
public class DefaultChecker implements EmojiCompat.GlyphChecker {
    public static final ThreadLocal<StringBuilder> b = new ThreadLocal<>();
    public final TextPaint a = new TextPaint();

    public DefaultChecker() {
        this.a.setTextSize(10);
    }

    @Override
    public boolean hasGlyph(CharSequence charSequence, int start, int end, int sdkAdded) {
        if (b.get() == null) {
            b.set(new StringBuilder());
        }
        StringBuilder builder = b.get();
        builder.setLength(0);
        while (start < end) {
            builder.append(charSequence.charAt(start));
            ++start;
        }
        return PaintCompat.hasGlyph(this.a, builder.toString());
    }
}
