package app.dispatch2;

/** Holds the context a background loader starts from. */
public class ContextHolder {
    public final Object context;

    public ContextHolder(Object context) {
        this.context = context;
    }
}
