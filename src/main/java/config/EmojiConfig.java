package config;

/**
 * The glyph-table configuration an emoji processor (ContentOverlayController kind 6) is built with:
 * EmojiCompat.Config's role as the processor holds it. It carries no members the callers read.
 */
public class EmojiConfig {
}
