package handlers;

/**
 * Reads the handler metadata of a listener class.
 */
public final class HandlerReader {
}
