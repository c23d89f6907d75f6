package strings;

/**
 * Joins the string forms of a collection's items with a separator (google-http-client's
 * Joiner.on(separator).join). The int is the kind R8 merged in; only kind 1 (join) is used.
 */
public final class Joiner {
    public final String separator;
    public final int kind;

    public Joiner(String separator, int kind) {
        this.separator = separator;
        this.kind = kind;
    }

    public String join(Iterable<?> parts) {
        return com.google.api.client.util.Joiner.on(this.separator.charAt(0)).join(parts);
    }
}
