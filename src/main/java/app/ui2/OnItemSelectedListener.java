/*
 * Callback receiving the index of a chosen item, such as a tapped thumbnail.
 */
package app.ui2;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
