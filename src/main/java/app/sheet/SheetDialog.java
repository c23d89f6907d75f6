package app.sheet;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

/** A sheet dialog that closes on an outside touch when it is cancelable and the theme allows it. */
public class SheetDialog extends AppCompatDialog {
    public boolean cancelable = true;
    public boolean closeOnTouchOutside;
    public boolean closeOnTouchOutsideResolved;

    public SheetDialog(Context context) {
        super(context);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        this.cancelable = flag;
    }
}
