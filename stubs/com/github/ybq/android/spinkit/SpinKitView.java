/*
 * Stand-in for com.github.ybq.android.spinkit.SpinKitView (the Android-SpinKit loading animation
 * library, not available from the registries this project uses). It is a plain indeterminate
 * ProgressBar under the same name, so layouts and code that show or hide the spinner work.
 */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public SpinKitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }
}
