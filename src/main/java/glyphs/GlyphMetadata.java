package glyphs;

import flatbuf.TableView;

/**
 * One emoji of the metadata table (emoji2's TypefaceEmojiRasterizer as the processor reads it).
 * c holds the glyph cache in its low two bits (0 unchecked, 1 absent, 2 present) and the exclusion
 * flag in bit 4; c() is its metadata item.
 */
public class GlyphMetadata {
    public int c;
    public boolean defaultEmoji;
    public final TableView item;

    public GlyphMetadata(TableView item) {
        this.item = item;
    }

    public TableView c() {
        return this.item;
    }
}
