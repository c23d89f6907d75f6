/*
 * Shows a loading status message. When visible is true, it makes a progress indicator
 * indeterminate and displays text built by substituting text into one of two format strings,
 * chosen by expanded. Kinds 0 and 1 update the standard and flex-layout reader's progress bar and
 * text_progress view, reached through a BookLoadTask in the holder. Any other kind updates a
 * ComicPreviewDialog's error area, progress bar and title. When visible is false, no view is
 * changed.
 */
package app.reader;

import android.content.res.Resources;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.comic.ProgressHolder;
import app.download.ReaderOverlayFragment;
import app.menu.PreviewDialogHolder;
import app.signin2.TaggedHolder;
import app.ui6.ComicPreviewDialog;
import br.com.telbetix.leitor_manga.R;

public final class StatusTextUpdater implements Runnable {
    /**
     * The single argument substituted into the chosen format string.
     */
    public final String text;
    /**
     * When true, container_page_progress_num is used instead of container_page_progress.
     */
    public final boolean expanded;
    public final boolean visible;
    public final ProgressHolder holder;

    public final int kind;

    public StatusTextUpdater(ProgressHolder holder, boolean visible, boolean expanded, String text, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.visible = visible;
        this.expanded = expanded;
        this.text = text;
    }

    @Override
    public void run() {
        TextView textView;
        String string;
        switch (this.kind) {
            case 0:
                com.google.android.gms.internal.auth.n_2 loadHolder = (com.google.android.gms.internal.auth.n_2) this.holder;
                if (this.visible) {
                    BookLoadTask task = (BookLoadTask) loadHolder.b;
                    // The progress bar found here is stored back into the holder before being made
                    // indeterminate.
                    loadHolder.a = (ProgressBar) ((ReaderFragment) task.owner).activity.findViewById(R.id.progress_bar);
                    ((ProgressBar) loadHolder.a).setIndeterminate(true);

                    ReaderOverlayFragment overlay = (ReaderFragment) task.owner;
                    textView = (TextView) overlay.activity.findViewById(R.id.text_progress);
                    if (!this.expanded) {
                        string = String.format(overlay.activity.getResources().getString(R.string.container_page_progress), this.text);
                    } else {
                        string = String.format(overlay.activity.getResources().getString(R.string.container_page_progress_num), this.text);
                    }
                    // When text_progress is absent, no text is shown, but the bar has already been
                    // made indeterminate.
                    if (textView != null) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(string);
                    }
                    return;
                }
                loadHolder.getClass();
                return;
            case 1:
                TaggedHolder taggedHolder = (TaggedHolder) this.holder;
                if (this.visible) {
                    BookLoadTask flexTask = (BookLoadTask) taggedHolder.second;
                    // Same steps as kind 0 for the flex-layout reader; the holder's first slot
                    // receives the progress bar.
                    taggedHolder.first = (ProgressBar) ((br.com.telbetix.leitor_manga.flex_layout.ReaderFragment) flexTask.owner).activity.findViewById(R.id.progress_bar);
                    ((ProgressBar) taggedHolder.first).setIndeterminate(true);
                    br.com.telbetix.leitor_manga.flex_layout.ReaderFragment flexFragment = (br.com.telbetix.leitor_manga.flex_layout.ReaderFragment) flexTask.owner;
                    TextView flexTextView = (TextView) flexFragment.activity.findViewById(R.id.text_progress);
                    Resources flexResources = flexFragment.activity.getResources();
                    String flexText = !this.expanded ? String.format(flexResources.getString(R.string.container_page_progress), this.text) : String.format(flexResources.getString(R.string.container_page_progress_num), this.text);
                
                    if (flexTextView != null) {
                        flexTextView.setVisibility(View.VISIBLE);
                        flexTextView.setText(flexText);
                    }
                } else {
                    taggedHolder.getClass();
                }
                return;
            default:
                PreviewDialogHolder dialogHolder = (PreviewDialogHolder) this.holder;
                // When not visible, the dialog is left untouched.
                if (!this.visible) {
                    dialogHolder.getClass();
                    return;
                }
                ((ComicPreviewDialog) dialogHolder.dialog).errorArea.setVisibility(View.VISIBLE);
                ((ComicPreviewDialog) dialogHolder.dialog).progressBar.setIndeterminate(true);
             

                Resources resources = ((ComicPreviewDialog) dialogHolder.dialog).getActivity().getResources();
                string = !this.expanded ? String.format(resources.getString(R.string.container_page_progress), this.text) : String.format(resources.getString(R.string.container_page_progress_num), this.text);
                // The error area is shown and the bar made indeterminate even when titleText is
                // null; only the text is skipped.
                if (((ComicPreviewDialog) dialogHolder.dialog).titleText != null) {
                    ((ComicPreviewDialog) dialogHolder.dialog).titleText.setText(string);
                    return;
                }
                return;
        }
    }
}
