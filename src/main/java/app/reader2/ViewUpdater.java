/*
 * Runs on the UI thread to update one of the two counter sections of the loading dialog and, on a
 * final action, swap its indicator views. The kind-0 path is gated by the task's initialized flag
 * and the other path by busy. Each path sets its own flag on its final action, 2002 or 2004, so
 * later updates of that kind are dropped.
 */
package app.reader2;

import android.view.View;

public final class ViewUpdater implements Runnable {

   // 0 updates the first counter, anything else the second one
   public final int kind;
   public final int index;
   public final TaskThread owner;
   public final int total;
   public final int action;

   public ViewUpdater(TaskThread taskThread, int index, int total, int action, int i) {
      this.kind = i;
      this.owner = taskThread;
      this.index = index;
      this.total = total;
      this.action = action;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0:
            int total1 = this.total;
            LibraryUpdateTask lut = owner.loader;
            try {
               if (lut.initialized) {
                  return;
               }
            } catch (Exception exception) {
               return;
            }
            try {
               LoadingDialogFragment ldf = lut.host;
               // Shows a one-based position, so index 0 of 8 reads 1/8.
               ldf.counterView.setText((this.index + 1) + "/" + total1);
               // Setting initialized here ends this branch's updates; ProgressUpdater also stops
               // once busy is set as well.
               if (action == 2002) {
                  lut.initialized = true;
                  ldf.getView().findViewById(2131363115).setVisibility(View.INVISIBLE);
                  ldf.getView().findViewById(2131363114).setVisibility(View.VISIBLE);
               }
            } catch (Exception exception2) {
            }
            return;
         default:
            int total2 = this.total;
            LibraryUpdateTask lut2 = owner.loader;
            try {
               // Once busy has been set by an earlier 2004, updates of this kind do nothing.
               if (lut2.busy) {
                  return;
               }
            } catch (Exception exception3) {
               return;
            }
            try {
               LoadingDialogFragment ldf2 = lut2.host;
               // This view is shown on each update and hidden again by the 2004 action just below.
               ldf2.getView().findViewById(2131362161).setVisibility(View.VISIBLE);
               ldf2.titleView.setText((this.index + 1) + "/" + total2);
               ldf2.titleView.setAlpha(1.0f);
               ldf2.getView().findViewById(2131363118).setAlpha(1.0f);
               if (action == 2004) {
                  lut2.busy = true;
                  ldf2.getView().findViewById(2131362161).setVisibility(View.INVISIBLE);
                  ldf2.getView().findViewById(2131362668).setVisibility(View.VISIBLE);
               }
            } catch (Exception exception4) {
            }
            return;
      }
   }
}
