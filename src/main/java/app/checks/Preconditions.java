/*
 * Static helper comparing two objects through Objects.equals, so two nulls count as equal.
 */
package app.checks;

import java.util.Objects;

/**
 * Equality that accepts nulls.
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
