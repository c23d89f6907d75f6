package messages;

/**
 * Wraps a message the bus could not deliver; kind is the wrapper's kind (2 from the bus).
 */
public final class DeadMessage {
    public final int kind;
    public final Object message;

    public DeadMessage(int kind, Object message) {
        this.kind = kind;
        this.message = message;
    }
}
