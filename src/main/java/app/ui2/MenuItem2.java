/*
 * Plain data for one menu row: icon resource, texts and description.
 */
package app.ui2;

public final class MenuItem2 {
    public int iconResId;
    public String title;
    public String subtitle;
    public String description;
}
