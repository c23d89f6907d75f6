package sheetdialog;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;

/**
 * A bottom sheet behaviour whose extra callbacks sit in the list extraCallbacks; each state change and slide
 * is passed on to them.
 */
public class SheetBehavior extends BottomSheetBehavior {
    public final ArrayList extraCallbacks = new ArrayList();

    public SheetBehavior() {
        addBottomSheetCallback(new BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                for (Object callback : new ArrayList(extraCallbacks)) {
                    ((BottomSheetCallback) callback).onStateChanged(bottomSheet, newState);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                for (Object callback : new ArrayList(extraCallbacks)) {
                    ((BottomSheetCallback) callback).onSlide(bottomSheet, slideOffset);
                }
            }
        });
    }
}
