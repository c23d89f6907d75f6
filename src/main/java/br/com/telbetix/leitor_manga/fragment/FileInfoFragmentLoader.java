package br.com.telbetix.leitor_manga.fragment;

import app.comic.ComicReaderFactory;

import smb.DeferredTaskRunnable;

/**
 * Loads file details for the FileInfoFragment side pane off the UI thread, as InfoLoader does for
 * the dialog. It sets either mangaFile or flag before posting back to the UI.
 */
public final class FileInfoFragmentLoader implements Runnable {
    public final FileInfoFragment owner;

    public FileInfoFragmentLoader(FileInfoFragment fileInfoFragment) {
        this.owner = fileInfoFragment;
    }

    @Override
    public void run() {
        try {
            // Archives are sent to the failure path, as in InfoLoader.
            if (this.owner.fileInfo.isArchive) {
                throw new Exception();
            }
            this.owner.mangaFile = ComicReaderFactory.fromHeader(this.owner.getActivity(), this.owner.fileInfo);
            this.owner.mangaFile.scanEntries(null);
        } catch (Exception e) {
            this.owner.flag = true;
        } finally {
            if (this.owner.getActivity() != null) {
                this.owner.getActivity().runOnUiThread(new DeferredTaskRunnable(1, this));
            }
        }
    }
}
