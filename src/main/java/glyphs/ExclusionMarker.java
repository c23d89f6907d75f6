package glyphs;

/**
 * Marks the emoji that spans the whole of one excluded sequence (emoji2's MarkExclusionCallback):
 * the exclusion flag is bit 4 of the metadata's cache.
 */
public class ExclusionMarker implements SpanCollector {
    public final String exclusion;

    public ExclusionMarker(String exclusion, int kind) {
        this.exclusion = exclusion;
    }

    @Override
    public boolean j(CharSequence text, int start, int end, GlyphMetadata metadata) {
        if (start == 0 && end == this.exclusion.length()) {
            metadata.c |= 4;
        }
        return false;
    }

    @Override
    public Object a() {
        return this;
    }
}
