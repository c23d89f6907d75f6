package app.style;

/**
 * Styles a view it is given (the fast-scroll popup text, for one).
 */
public interface ViewStyler {
    void apply(Object view);
}
