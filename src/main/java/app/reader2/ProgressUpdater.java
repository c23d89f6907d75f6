/*
 * Runs on the UI thread to push an HTML-formatted message and a progress value into the loading
 * dialog.
 */
package app.reader2;

import android.text.Html;

public final class ProgressUpdater implements Runnable {

   public final String message;
   public final int maxValue;
   public final int progressValue;
   public final TaskThread owner;

   public ProgressUpdater(TaskThread taskThread, String str, int maxProgress, int progressValue) {
      this.owner = taskThread;
      this.message = str;
      this.maxValue = maxProgress;
      this.progressValue = progressValue;
   }

   @Override
   public final void run() {
      String message = this.message;
      int maxValue = this.maxValue;
      int progressValue = this.progressValue;
      LibraryUpdateTask lut = owner.loader;
      try {
         // Skipped only once both initialized and busy are set, which ViewUpdater does on actions
         // 2002 and 2004.
         if (lut.initialized) {
            if (lut.busy) {
               return;
            }
         }
         LoadingDialogFragment ldf = lut.host;
         ldf.messageView.setText(Html.fromHtml(message));
         ldf.progressBar.setMax(maxValue);
         // The value is shifted by one, so index 4 with maximum 10 shows 5 of 10.
         ldf.progressBar.setProgress(progressValue + 1);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
