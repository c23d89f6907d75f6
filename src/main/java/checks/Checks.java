/*
 * A false expression makes checkArgument throw IllegalArgumentException; true returns without
 * effect.
 */
package checks;

/** Argument checks (google-http-client's Preconditions.checkArgument). */
public final class Checks {
    private Checks() {
    }

    public static void checkArgument(boolean expression) {
        com.google.api.client.util.Preconditions.checkArgument(expression);
    }
}
