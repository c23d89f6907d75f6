/*
 * A single-method callback that BaseDialogFragment.onDismiss invokes during dismissal.
 */
package app.ui3;

public interface DismissCallback {
   void onDismissed();
}
