package sheetdialog;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * A bottom sheet dialog: its context, behaviour and the insets handler registered on it.
 */
public class SheetDialog extends AppCompatDialog {
    public final Context context;
    public BottomSheetBehavior behavior;
    public InsetsHandler insetsHandler;

    public SheetDialog(Context context) {
        super(context);
        this.context = context;
    }
}
