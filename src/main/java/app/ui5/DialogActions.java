/*
 * Callback with two actions, one for each button of ConfirmDialogFragment.
 */
package app.ui5;

public interface DialogActions {

  void onPositiveClick();
  
  void onNegativeClick();
}
