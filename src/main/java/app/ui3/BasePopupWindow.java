/*
 * An abstract PopupWindow base whose constructor applies one fixed animation style to every
 * subclass.
 */
package app.ui3;

import android.content.Context;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow {
   public BasePopupWindow(Context context) {
      super(context);
      this.setAnimationStyle(2132017595);
   }
}
