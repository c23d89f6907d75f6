package app.dispatch2;

/**
 * A list that reloads its entries.
 */
public interface CategoryListFragment_D {
    void reload();
}
