package checks;

/**
 * Null checks of parameters: a null value throws NullPointerException naming the parameter.
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static void checkNotNull(String name, Object value) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void checkNotNullParameter(String name, Object value) {
        checkNotNull(name, value);
    }

    /**
     * Equality that treats two nulls as equal.
     */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
