package app.saveimage;

import androidx.fragment.app.Fragment;

import app.pager.DispatchRunnable;

// UiRefreshThread: background thread that posts a task to the owner's activity UI thread, if the activity is present
public final class UiRefreshThread extends Thread {
    public final SaveImageDialog owner;
    public final int position;
    public final boolean reload;

    public UiRefreshThread(SaveImageDialog owner, int position, boolean reload) {
        this.owner = owner;
        this.position = position;
        this.reload = reload;
    }

    @Override
    public final void run() {
        // If the host returns null, nothing is posted and the saved position is dropped.
        Fragment host = owner;
        if (host.getActivity() != null) {
            host.getActivity().runOnUiThread(new DispatchRunnable(4, this));
        }
    }
}
