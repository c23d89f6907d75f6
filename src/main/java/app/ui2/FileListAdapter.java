package app.ui2;

import android.view.View;

import app.comic.model.FileHeader;

/** A file list whose rows report a click on an entry to its listener. */
public abstract class FileListAdapter extends app.files.FileListAdapter {

    public interface OnFileClickListener {
        void onFileClick(View view, FileHeader header);
    }

    public OnFileClickListener listener;
}
