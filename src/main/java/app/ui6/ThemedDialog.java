/*
 * Plain Dialog that only passes a context and theme resource to the framework constructor.
 */
package app.ui6;

import android.app.Dialog;
import android.content.Context;

public final class ThemedDialog extends Dialog {
    public ThemedDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
