/*
 * Mutable holder for a selected index, a label and a start/end index range, initialised to 0,
 * empty and -1.
 */
package app.bookmark;

public final class PageState {
    public int selectedIndex;
    public String label;
    public int startIndex;
    public int endIndex;

    public PageState() {
        this.selectedIndex = 0;
        this.label = "";
        this.startIndex = -1;
        this.endIndex = -1;
    }
}
