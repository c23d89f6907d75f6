package codec;

import app.config.ActionEntry;

/**
 * Builds an EncoderSession from a given ActionEntry.
 */
public interface EncoderFactory {
    EncoderSession create(ActionEntry entry);
}
