package shared;

import glyphs.GlyphNode;

/** The emoji metadata repository as the emoji processor reads it: the root of its code-point tree. */
public class RepoHolder {
    public GlyphNode root = new GlyphNode();
}
