/*
 * Bridges page-processing progress and gesture callbacks to the reader fragment. Progress and
 * completion events go to the UI thread as ReaderUiTask code 0 and OverlayTextTask code 0, and
 * nothing is posted while the fragment has no activity.
 */
package app.reader;

import app.gesture.GestureCallback;
import app.render.ProgressListener;

public final class ReaderPageCallback implements ProgressListener, GestureCallback {
    public final ReaderFragment reader;

    public ReaderPageCallback(ReaderFragment reader) {
        this.reader = reader;
    }

    @Override
    public void onComplete() {
        if (reader.getActivity() != null) {
            reader.getActivity().runOnUiThread(new OverlayTextTask(this, 0));
        }
    }

    public int getPageCount() {
        return reader.pageProvider.getPageCount();
    }

    @Override
    public void onProgress(int page) {
        if (reader.getActivity() != null) {
            reader.getActivity().runOnUiThread(new ReaderUiTask(page, 0, this));
        }
    }
}
