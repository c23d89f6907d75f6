/*
 * Worker thread that carries out a FileActionFragment run, handling one item per loop pass. Mode 0
 * deletes: items the file manager's StorageProvider reports as selectable go through authenticate.
 * Local items with provider 0 are deleted through resolveDocumentFile, and failures are counted
 * and reported before the dialog closes. Any other mode renames selectable items through
 * renameFile and posts a ReaderTask with the old and new headers. Both modes spin while the
 * fragment's cancelled flag is set, post the processed count to the UI thread after each item and
 * dismiss the dialog at the end.
 */
package app.ui6;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;
import app.dialogs.DialogUtils;
import app.comic.model.FileHeader;
import app.comic.model.StorageProvider;
import app.reader.ReaderTask;
import app.scroll.DelayedScrollTask;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.flex_layout.FileManagerFlexFragment;
import br.com.telbetix.leitor_manga.utils.Utils;

public final class FileOperationThread extends Thread {
    public final int mode;
    public final FileActionFragment owner;

    public FileOperationThread(FileActionFragment fileActionFragment, int i) {
        super();
        this.mode = i;
        this.owner = fileActionFragment;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                FileActionFragment owner = this.owner;
                // The item count is taken once, and the loop ends when i reaches it, e.g. 3 items
                // end after the third pass.
                int size = owner.items.size();
                FileManagerFlexFragment managerFragment = owner.findFileManager();
                int i = 0;
                int failures = 0;
                // cancelled is set by resolveDocumentFile when no tree uri exists, and onActivityResult clears it
                // on RESULT_OK.
                while (true) {
                    // waits while the storage permission is being requested
                    if (owner.cancelled) {
                        continue;
                    }
                    if (i != size) {
                        FileHeader fileHeader = (FileHeader) owner.items.get(i);
                        // Items the provider does not report as selectable, or every item when no
                        // file manager is found, take the local document path.
                        if (managerFragment == null || !((StorageProvider) managerFragment.fileManager.source).isSelectable(fileHeader)) {
                            if (fileHeader.provider == 0) {
                                try {
                                    if (!owner.cancelled) {
                                        // The path comes from the header's File.
                                        // resolveDocumentFile may create missing folders or the
                                        // file itself before the delete is tried.
                                        DocumentFile documentFile = FileActionFragment.resolveDocumentFile(owner, fileHeader.toFile().getAbsolutePath(), owner.getContext());
                                        // Continuing without incrementing i retries this same item
                                        // after the permission screen returns RESULT_OK.
                                        if (documentFile == null && owner.cancelled) {
                                            continue;
                                        }
                                        // The manager is notified only when the document is
                                        // non-null, writable and deleted. None of the other
                                        // outcomes count as a failure.
                                        if (documentFile != null && documentFile.canWrite() && documentFile.delete() && managerFragment != null) {
                                            managerFragment.onFileChanged(fileHeader, null, !fileHeader.isFolder ? 1 : 0);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    KuroReaderApp.getInstance().broadcastLog("FileActionsFragmentDialog -> delete() : " + e.getMessage());
                                }
                            } else {
                                // Non-local items outside the provider count as failures without
                                // any attempt.
                                failures++;
                            }
                        } else {
                            try {
                                // A false result counts as a failure; an exception is printed and
                                // counted too.
                                if (((StorageProvider) managerFragment.fileManager.source).authenticate(fileHeader)) {
                                    managerFragment.onFileChanged(fileHeader, null, !fileHeader.isFolder ? 1 : 0);
                                } else {
                                    failures++;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                failures++;
                            }
                        }
                        // i advances after each handled item, whether it succeeded, failed or
                        // threw.
                        i++;
                        try {
                            // Posts the count done so far, e.g. 2 after the second item, to the UI
                            // thread together with the fragment. An exception here, such as
                            // getActivity returning null after detach, is printed and the loop
                            // goes on.
                            owner.getActivity().runOnUiThread(new DelayedScrollTask(i, 17, owner));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (failures != 0) {
                            // A non-zero failure total is posted before dismissal; with no
                            // failures the dialog just closes.
                            owner.getActivity().runOnUiThread(new DelayedScrollTask(failures, 16, this));
                        }
                        owner.dismiss();
                        return;
                    }
                }
            }
            default: {
                FileActionFragment owner = this.owner;
                int size = owner.items.size();
                FileManagerFlexFragment managerFragment = owner.findFileManager();
                int i = 0;
                while (true) {
                    // waits while the storage permission is being requested
                    if (owner.cancelled) {
                        continue;
                    }
                    if (i != size) {
                        FileHeader fileHeader = (FileHeader) owner.items.get(i);
                        // Renaming only touches selectable items. The others, and every item when
                        // no file manager exists, are skipped but still counted.
                        if (managerFragment != null && ((StorageProvider) managerFragment.fileManager.source).isSelectable(fileHeader)) {
                            try {
                                // The new path swaps the last occurrence of the old filename, e.g.
                                // /a/old.cbz renamed to new.cbz gives /a/new.cbz.
                                if (((StorageProvider) managerFragment.fileManager.source).renameFile(fileHeader, replaceLast(fileHeader.path, fileHeader.filename, owner.inputLayout.getEditText().getText().toString().trim()), owner.inputLayout.getEditText().getText().toString().trim())) {
                                    // The new header copies the old one and then swaps the
                                    // filename, the path and, when present, the uri.
                                    FileHeader renamedHeader = new FileHeader();
                                    renamedHeader.copyFrom(fileHeader);
                                    renamedHeader.filename = owner.inputLayout.getEditText().getText().toString().trim();
                                    renamedHeader.path = replaceLast(fileHeader.path, fileHeader.filename, owner.inputLayout.getEditText().getText().toString().trim());
                                    if (fileHeader.uri != null) {
                                        // Every occurrence in the uri string of the text
                                        // Utils.getFileName returns is replaced by the url-encoded
                                        // new name, so a space becomes %20.
                                        renamedHeader.uri = Uri.parse(fileHeader.uri.toString().replace(Utils.getFileName(fileHeader.uri.toString()), Uri.encode(owner.inputLayout.getEditText().getText().toString().trim())));
                                    }
                                    // ReaderTask runs on the UI thread with the manager fragment
                                    // and both headers.
                                    owner.getActivity().runOnUiThread(new ReaderTask(managerFragment, fileHeader, renamedHeader, 8, false));
                                } else {
                                    // A false result shows the failure message on the UI thread,
                                    // and the loop still moves on to the next item.
                                    owner.getActivity().runOnUiThread(() -> DialogUtils.showMessage(owner.getContext(), R.drawable.ic_error_40px, owner.getString(R.string.operation_unsuccessful), null));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        i++;
                        try {
                            owner.getActivity().runOnUiThread(new DelayedScrollTask(i, 17, owner));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        owner.dismiss();
                        return;
                    }
                }
            }
        }
    }

    private static String replaceLast(String text, String target, String replacement) {
        // Replaces only the last match, e.g. ("/x/a/a", "a", "b") gives "/x/a/b". With no match
        // the text comes back unchanged.
        int index = text.lastIndexOf(target);
        return index < 0 ? text : text.substring(0, index) + replacement + text.substring(index + target.length());
    }
}
