/*
 * Listener that receives the index of a selected item.
 */
package app.ui5;

public interface SelectionListener  {

  void onItemSelected(int index);
}
