package messages;

/**
 * Wraps a message the bus could not deliver; kind is the wrapper's kind (2 from the bus).
 */
public final class UnhandledMessage {
    public final int kind;
    public final Object message;

    public UnhandledMessage(int kind, Object message) {
        this.kind = kind;
        this.message = message;
    }
}
