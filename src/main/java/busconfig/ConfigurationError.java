package busconfig;

/**
 * Thrown when a bus is built without a feature it needs.
 */
public final class ConfigurationError extends RuntimeException {
    public String message;

    @Override
    public String getMessage() {
        return message;
    }
}
