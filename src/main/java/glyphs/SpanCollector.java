package glyphs;

/**
 * Receives each emoji the processor finds (emoji2's package-private EmojiProcessCallback): j returns
 * false to stop the walk, a() is the result.
 */
public interface SpanCollector {
    boolean j(CharSequence text, int start, int end, GlyphMetadata metadata);

    Object a();
}
