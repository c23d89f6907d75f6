/*
 * Loads a comic for InfoDialogFragment on a background thread, records success or failure on the
 * dialog, and posts the UI update back to the main thread.
 */
package br.com.telbetix.leitor_manga.fragment;

import app.comic.ComicReaderFactory;

import smb.DeferredTaskRunnable;

public final class InfoLoader implements Runnable {
    public final FileInfoFragment.InfoDialogFragment owner;

    public InfoLoader(FileInfoFragment.InfoDialogFragment infoDialogFragment) {
        this.owner = infoDialogFragment;
    }

    @Override
    public void run() {
        try {
            // Archive headers take the failure path without opening anything.
            if (this.owner.fileInfo.isArchive) {
                throw new Exception();
            }
            this.owner.result = ComicReaderFactory.fromHeader(this.owner.getActivity(), this.owner.fileInfo);
            this.owner.result.scanEntries(null);
        } catch (Exception e) {
            this.owner.failed = true;
        } finally {
            // The UI is updated whether loading succeeded or not.
            if (this.owner.getActivity() != null) {
                // The update is posted only while the dialog is attached to an activity; otherwise
                // nothing is shown.
                this.owner.getActivity().runOnUiThread(new DeferredTaskRunnable(2, this));
            }
        }
    }
}
