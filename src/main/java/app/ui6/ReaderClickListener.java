/*
 * Click listener for a ComicPreviewDialog, where kind selects one of four actions. Kind 0 opens
 * the dialog's comic with ComicReaderFactory, stores the reader in pendingTask and starts scanning
 * its entries, or shows an error panel. Kind 1 closes pendingTask, kind 2 launches an image
 * picker, and any other kind hides the content panel. Kinds 0, 1 and the default then reveal
 * actionArea from the clicked view, unless closing throws.
 */
package app.ui6;

import android.content.Intent;
import android.view.View;

import app.comic.ComicReader;
import app.comic.RarArchiveException;
import app.comic.SevenZipException;
import app.comic.ZipArchiveException;
import app.drawable.state.ActivityOptionsHelper;
import status.ComicStatusHelper;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import holders.ValueWrapper;

public final class ReaderClickListener implements View.OnClickListener {
    public final int kind;
    public final ComicPreviewDialog target;

    public ReaderClickListener(ComicPreviewDialog target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ComicPreviewDialog dialog = this.target;
                // With no comic, nothing is opened, but the action area is still revealed below.
                if (dialog.comic != null) {
                    boolean failed = false;
                    try {
                        dialog.pendingTask = app.comic.ComicReaderFactory.fromComic(dialog.getContext(), dialog.comic);
                    } catch (Exception error) {
                        failed = true;
                        error.printStackTrace();
                        KuroReaderApp.getInstance().broadcastLog("NewReaderFragment -> onCreate() -> AsyncTask::startTask(): " + error.getMessage());
                        ActivityOptionsHelper errorInfo = new ActivityOptionsHelper(14, error);
                        String archiveError = null;
                        // A value of -1 means ActivityOptionsHelper has no message for this error,
                        // so the archive code name is used; for example, a ZipArchiveException
                        // gives "Zip Error: " plus zipErrorName(code). Any other exception type
                        // leaves archiveError null.
                        if (errorInfo.getMessageRes() == -1) {
                            if (error instanceof ZipArchiveException) {
                                archiveError = "Zip Error: ".concat(ComicStatusHelper.zipErrorName(((ZipArchiveException) error).code));
                            } else if (error instanceof SevenZipException) {
                                archiveError = "7z Error: ".concat(ComicStatusHelper.sevenZipErrorName(((SevenZipException) error).code));
                            } else if (error instanceof RarArchiveException) {
                                archiveError = "Rar Error: ".concat(ComicStatusHelper.rarErrorName(((RarArchiveException) error).code));
                            }
                        } else {
                            archiveError = dialog.getString(new ActivityOptionsHelper(14, error).getMessageRes());
                        }
                        // Shows the error panel; its action reveals the action area again through
                        // ActionAreaRevealListener kind 0.
                        dialog.showMessageWithAction(2131952222, archiveError, new ActionAreaRevealListener(dialog, 0));
                    } finally {
                        // Starts loading when the reader was created, otherwise reports the failure
                        ComicReader task = dialog.pendingTask;
                        // On failure pendingTask was not reassigned in the try, so it may still
                        // hold an earlier reader; the flag keeps that reader from being scanned.
                        if (failed) {
                            // The catch block has already reported this failure.
                        } else if (task != null) {
                            task.scanEntries(new ValueWrapper(6, dialog));
                        } else {
                            // This branch runs when the factory returned null without throwing.
                            dialog.showMessage(2131952222, 2131953084, new ActionAreaRevealListener(dialog, 1));
                        }
                    }
                }
                // Runs once the reader has been started or the error shown, whichever happened.
                ComicPreviewDialog.revealView(dialog.actionArea, view);
                break;
            case 1:
                ComicPreviewDialog dialog2 = this.target;
                ComicReader pending = dialog2.pendingTask;
                if (pending != null) {
                    try {
                        pending.close();
                    } catch (Exception error) {
                        // A failing close is rethrown unchecked, so the action area is not
                        // revealed.
                        throw new RuntimeException(error);
                    }
                }
                ComicPreviewDialog.revealView(dialog2.actionArea, view);
                break;
            case 2:
                ComicPreviewDialog dialog3 = this.target;
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("image/*");
                // Asks for a single image; the result goes to the callback registered with
                // pickerLauncher.
                intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
                dialog3.pickerLauncher.launch(intent);
                break;
            default:
                ComicPreviewDialog dialog4 = this.target;
                // Hides the message panel that MessageRunnable and ErrorMessageRunnable make
                // visible.
                dialog4.contentArea.setVisibility(View.GONE);
                ComicPreviewDialog.revealView(dialog4.actionArea, view);
                break;
        }
    }
}
