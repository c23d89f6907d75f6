package sheetdialog;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

/**
 * A bottom sheet dialog: its context, behaviour and the insets handler registered on it.
 */
public class SheetDialog extends AppCompatDialog {
    public final Context context;
    public SheetBehavior behavior;
    public InsetsHandler insetsHandler;

    public SheetDialog(Context context) {
        super(context);
        this.context = context;
    }
}
