/*
 * A click listener that drives a ContentSlideView: action 0 closes it and every other action value
 * opens it.
 */
package app.ui3;

import android.view.View;

import br.com.telbetix.leitor_manga.views.ContentSlideView;

public final class SlideClickListener implements View.OnClickListener {
   public final ContentSlideView slideView;
   public final int action;

   public SlideClickListener(ContentSlideView slideView, int action) {
      this.action = action;
      this.slideView = slideView;
   }

   /**
    * The call acts on the view passed at construction, not on the clicked view.
    */
   public final void onClick(View view) {
      ContentSlideView slideView = this.slideView;
      switch(this.action) {
      case 0:
         slideView.close();
         return;
      case 1:
         slideView.open();
         return;
      case 2:
         slideView.open();
         return;
      default:
         slideView.open();
      }
   }
}
