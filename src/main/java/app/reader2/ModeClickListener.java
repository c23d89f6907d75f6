/*
 * Click handler shared by the dialog's option rows; it maps the row it was built for to a
 * startLoading option.
 */
package app.reader2;

import android.view.View;

public final class ModeClickListener implements View.OnClickListener {

   // Which of the three option rows this listener belongs to
   public final int kind;
   public final LoadingDialogFragment owner;
   public final View view;

   public ModeClickListener(LoadingDialogFragment loadingDialogFragment, View view, int i) {
      this.kind = i;
      this.owner = loadingDialogFragment;
      this.view = view;
   }

   @Override
   public final void onClick(View view) {
      // Kind 0 starts option 3 and kind 1 starts option 2, while any other kind, such as the logs
      // button's 2, starts option 1. The stored root view, not the clicked one, is passed on.
      switch (this.kind) {
         case 0:
            owner.startLoading(this.view, 3);
            return;
         case 1:
            owner.startLoading(this.view, 2);
            return;
         default:
            owner.startLoading(this.view, 1);
            return;
      }
   }
}
