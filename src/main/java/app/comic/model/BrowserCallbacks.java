/*
 * Callback pair a file browser uses to report a chosen entry and to ask for a refresh.
 */
package app.comic.model;

public interface BrowserCallbacks {
    void onEntrySelected(FileHeader fileHeader);

    void onRefresh();
}
