package glyphs;

/**
 * The emoji processor's state machine (emoji2's private EmojiProcessor.ProcessorSm): a the state
 * (1 default, 2 walking), c the current node, d the last matched node, e the last code point, f the
 * depth. a() resets to the root; b() tells whether a single code point is shown as emoji.
 */
public class MatchState {
    public int a = 1;
    public final GlyphNode root;
    public GlyphNode c;
    public GlyphNode d;
    public int e;
    public int f;
    public final boolean useEmojiAsDefaultStyle;
    public final int[] emojiAsDefaultStyleExceptions;

    public MatchState(GlyphNode root, boolean useEmojiAsDefaultStyle, int[] exceptions) {
        this.root = root;
        this.c = root;
        this.d = root;
        this.useEmojiAsDefaultStyle = useEmojiAsDefaultStyle;
        this.emojiAsDefaultStyleExceptions = exceptions;
    }

    public void a() {
        this.a = 1;
        this.c = this.root;
        this.f = 0;
    }

    public boolean b() {
        if (this.c.b != null && this.c.b.defaultEmoji) {
            return true;
        }
        if (this.e == 65039) {
            return true;
        }
        if (this.useEmojiAsDefaultStyle) {
            if (this.emojiAsDefaultStyleExceptions == null) {
                return true;
            }
            return java.util.Arrays.binarySearch(this.emojiAsDefaultStyleExceptions, this.e) < 0;
        }
        return false;
    }
}
