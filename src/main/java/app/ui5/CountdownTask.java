/*
 * Drives the ConfirmDialogFragment countdown in two modes. Mode 0 loops on a worker thread: each
 * second it lowers the dialog's countdownSeconds by 1000 and posts a mode-1 copy of itself to the
 * button. Any other mode rewrites the button text with the remaining whole seconds. After the
 * loop, a UiTask is posted to the button.
 */
package app.ui5;

import android.widget.Button;

import app.download.UiTask;

import java.util.Locale;

public final class CountdownTask implements Runnable {

  public final int mode;

  public final ConfirmDialogFragment dialog;

  public final Button button;

  public final String label;

  public CountdownTask(ConfirmDialogFragment dialog, Button button, String label, int mode) {
    this.mode = mode;
    this.dialog = dialog;
    this.button = button;
    this.label = label;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0:
      {
        // Ticks once per second on a worker thread, posting label updates to the button
        do {
          try {
            Thread.sleep(1000L);
          } catch (InterruptedException exception) {
            exception.printStackTrace();
          }
          // Starting at 3000, the loop posts updates for 2000, 1000 and 0, then stops and posts
          // the final UiTask.
          dialog.countdownSeconds -= 1000;
          button.post(new CountdownTask(dialog, button, label, 1));
        } while (dialog.countdownSeconds != 0);
        button.post(new UiTask(button, 10, label));
        return;
      }
      default:
        button.setText(String.format(Locale.getDefault(), "%s (%d)", label, Integer.valueOf(dialog.countdownSeconds / 1000)));
        return;
    }
  }
}
