/*
 * Supplies the FileStore to use.
 */
package app.di;

public interface StoreProvider {
    FileStore getStore();
}
