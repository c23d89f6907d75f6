package compat;

import android.view.View;

import app.download2.ReaderUtils;

/**
 * Gives a settings row the left and right system insets (display cutouts, side navigation bar) as
 * extra padding, through ReaderUtils.applyViewState.
 */
public final class InsetsHelper {
    private InsetsHelper() {
    }

    public static void applyInsets(View view) {
        ReaderUtils.applyViewState(view, null, new app.download2.InsetsHelper(true, false, true, false));
    }
}
