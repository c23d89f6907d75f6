package glyphs;

import android.util.SparseArray;

/**
 * One node of the emoji code-point tree (emoji2's package-private MetadataRepo.Node): a the children
 * by code point, b the emoji that ends at this node (null when none does).
 */
public class GlyphNode {
    public SparseArray<GlyphNode> a;
    public GlyphMetadata b;

    /** Adds the path of code points under this node and puts the emoji at its end. */
    public void put(GlyphMetadata metadata, int[] codePoints, int start) {
        if (start >= codePoints.length) {
            this.b = metadata;
            return;
        }
        if (this.a == null) {
            this.a = new SparseArray<>(1);
        }
        GlyphNode child = this.a.get(codePoints[start]);
        if (child == null) {
            child = new GlyphNode();
            this.a.put(codePoints[start], child);
        }
        child.put(metadata, codePoints, start + 1);
    }
}
