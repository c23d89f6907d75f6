package busconfig;

/**
 * Thrown when a bus is built without a feature it needs, or a runtime property is asked for that
 * it does not have.
 */
public final class ConfigurationError extends RuntimeException {
    public String message;

    public ConfigurationError() {
    }

    public ConfigurationError(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
