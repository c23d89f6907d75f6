/*
 * Reacts to a biometric prompt for FlexMainActivity. On success it clears the activity's
 * backExitEnabled flag and queues TaskRunnable task 8 on the UI thread. On error it shows one
 * view, wires it to ActionClickListener action 3 and hides another.
 */
package app.ui;

import android.view.View;

import androidx.biometric.BiometricPrompt;

import app.dispatch.TaskRunnable;
import app.reader.buttons.ActionClickListener;
import br.com.telbetix.leitor_manga.FlexMainActivity;

public final class AppAuthenticationCallback
extends BiometricPrompt.AuthenticationCallback {
    public final FlexMainActivity activity;

    public AppAuthenticationCallback(FlexMainActivity flexMainActivity) {
        this.activity = flexMainActivity;
    }

    @Override
    public final void onAuthenticationFailed() {
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        FlexMainActivity flexMainActivity = this.activity;
        flexMainActivity.backExitEnabled = false;
        // The flag is cleared before the task is queued, so it is already false when the task runs
        // on the UI thread.
        flexMainActivity.runOnUiThread(new TaskRunnable(8, this));
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        FlexMainActivity flexMainActivity = this.activity;
        // Each view is looked up and null-checked, so a layout missing either view just skips that
        // step.
        if (flexMainActivity.findViewById(2131361946) != null) {
            flexMainActivity.findViewById(2131361946).setVisibility(View.VISIBLE);
            flexMainActivity.findViewById(2131361946).setOnClickListener(new ActionClickListener(3, this));
        }
        if (flexMainActivity.findViewById(2131363365) != null) {
            View view = flexMainActivity.findViewById(2131363365);
            view.setVisibility(View.GONE);
        }
    }
}
