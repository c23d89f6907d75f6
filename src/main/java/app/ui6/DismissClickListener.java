package app.ui6;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final int mode;
    public final FileScanFragment owner;

    public DismissClickListener(FileScanFragment fileScanFragment, int i) {
        this.mode = i;
        this.owner = fileScanFragment;
    }

    @Override
    public final void onClick(View view) {
        // Both modes make the same dismiss() call. The mode only tells apart the dismiss
        // and close buttons that share this listener.
        switch (mode) {
            case 0:
                owner.dismiss();
                return;
            default:
                owner.dismiss();
                return;
        }
    }
}
