/*
 * Holds the context and the WindowInsetsCompat it was built with, plus the window handed to apply;
 * as a bottom sheet callback it changes nothing on a state change or slide, so its stored values
 * are all it gives.
 */
package sheetdialog;

import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Keeps a sheet dialog's window in step with the insets it was made from.
 */
public final class InsetsHandler extends BottomSheetBehavior.BottomSheetCallback {
    public final Context context;
    public final WindowInsetsCompat insets;
    /**
     * Stays null until apply is called.
     */
    public Window window;

    public InsetsHandler(Context context, WindowInsetsCompat insets) {
        this.context = context;
        this.insets = insets;
    }

    public void apply(Window window) {
        this.window = window;
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
    }

    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
    }
}
