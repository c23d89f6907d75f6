/*
 * Wide dialog that shows an optional title and message resource while a BackgroundTask runs on a
 * new thread. callback must be set before the activity is created; if it is null, the dialog
 * dismisses itself right away.
 */
package app.ui6;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dispatch.BackgroundTask;
import app.ui3.BaseDialogFragment;

public class MessageDialogFragment extends BaseDialogFragment {
    public int messageRes;
    public int titleRes;
    public BackgroundTask callback;

    @Override
    public final boolean isWideLayout() {
        return true;
    }

    @Override
    public final void setupContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(2131558585, container, true);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(2131362330).setClipToOutline(true);
        // A value of 0 means unset, so the layout keeps its own text.
        if (this.titleRes != 0) {
            ((TextView) view.findViewById(2131362335)).setText(this.titleRes);
        }
        if (this.messageRes != 0) {
            ((TextView) view.findViewById(2131362332)).setText(this.messageRes);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BackgroundTask task = this.callback;
        if (task != null) {
            // TaskRunnable kind 0 calls execute, then onError if an Exception is thrown, and
            // onFinished in every case, all on this background thread.
            new Thread(new TaskRunnable(task, 0)).start();
        } else {
            this.dismiss();
        }
    }
}
