package app.sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * A bottom sheet callback whose subclasses act on state changes only. onLayout is the subclasses'
 * hook for the sheet's layout; the slide is not followed.
 */
public abstract class SheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {

    public void onLayout(View view) {
    }

    @Override
    public void onSlide(View view, float slideOffset) {
    }
}
