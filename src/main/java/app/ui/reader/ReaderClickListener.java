/*
 * One click listener type that serves three different views, chosen by mode. Mode 0 is the preview
 * image in EditChapterDialog: it opens the full preview panel for the page typed in the page
 * field. Mode 1 is a row of a file list: it opens a folder or toggles the row's check state. Any
 * other mode is a breadcrumb item. The meaning of firstRef, secondRef and index changes with the
 * mode, so each branch casts them to its own types.
 */
package app.ui.reader;

import android.view.View;
import android.widget.TextView;

import app.comic.model.FileHeader;
import app.comic.model.FileListAdapter;
import app.comic.model.FilePickerFragment;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.filesystem.breadcrumb.BreadcrumbLayoutView;
import br.com.telbetix.leitor_manga.views.reader.PinchImageView;

import breadcrumb.BreadcrumbItem;
import breadcrumb.BreadcrumbListener;

import callbacks.ViewCallback;

import imagefit.ImageFitMode;

import java.io.File;

import tiles.TileDrawable;

public final class ReaderClickListener implements View.OnClickListener {
    public final int mode;
    public final Object firstRef;
    public final Object secondRef;
    /**
     * This is the total page count in mode 0, but the row position in mode 1 and the crumb index
     * in the default mode.
     */
    public final int index;

    public ReaderClickListener(Object first, int index, Object second, int mode) {
        super();
        this.mode = mode;
        firstRef = first;
        this.index = index;
        secondRef = second;
    }

    @Override
    public void onClick(View clicked) {
        int totalPages;
        EditChapterDialog activity;
        int tapCount;
        View view;
        switch(mode) {
            case 0: {
                activity = ((EditChapterDialog) firstRef);
                totalPages = index;
                if(activity.pageInputLayout == null || activity.pageInputLayout.getEditText() == null) {
                    tapCount = 0;
                }
                else {
                    String pageText = activity.pageInputLayout.getEditText().getText().toString();
                    try {
                        // tapCount ends up as a page number in 1..totalPages, or 0 when the text
                        // is empty, out of range or not a number. For example, with 10 pages "4"
                        // gives 4, while "11" and "x" give 0.
                        tapCount = (pageText.isEmpty() || Integer.parseInt(pageText) > totalPages || Integer.parseInt(pageText) <= 0 ? 0 : Integer.parseInt(pageText));
                    }
                    catch(Exception e) {
                        tapCount = 0;
                    }
                }
                
                // A value of 0 means no valid page, so the click does nothing.
                if(tapCount != 0) {
                    if(activity.previewPanel != null) {
                        activity.previewPanel.setVisibility(View.VISIBLE);
                    }

                    // In mode 0, secondRef is the dialog's root view, which holds the preview
                    // panel.
                    view = (View) secondRef;
                    TextView cbxText = view.findViewById(R.id.cbx_text);
                    cbxText.setText(String.format(activity.getString(R.string.page_number), Integer.valueOf(tapCount)));
                    PinchImageView imageView = (PinchImageView) view.findViewById(R.id.cbx_toolbar);
                    imageView.setInReader(false);
                    // Zoom and pan are reset before the new page is shown, so the last page's view
                    // state does not carry over.
                    imageView.reset();
                    imageView.setImageFitMode(ImageFitMode.CENTER_INSIDE);
                    TileDrawable tileDrawable = new TileDrawable();
                    tileDrawable.scaleTable = new ViewCallback(imageView, 13, tileDrawable);
                    // The region decoder is opened on a background thread, with the 1-based page
                    // turned into a 0-based index.
                    new RegionDecodeThread(activity, tapCount - 1, tileDrawable, imageView).start();
                }
                break;
            }
            case 1: {
                FilePickerFragment fragment = ((FilePickerFragment) ((FileListAdapter) firstRef).host);
                // With nothing checked, a tap opens the item's path. Once any row is checked, taps
                // toggle rows instead.
                if(fragment.listView.getCheckedItemCount() == 0) {
                    fragment.navigateTo(new File(((FileHeader) secondRef).path));
                }
                else {
                    fragment.listView.setItemChecked(index, !fragment.listView.isItemChecked(index));
                    if(fragment.listView.getCheckedItemCount() != 0) {
                        // The label shows the checked count, for example "%s (3)" with the done
                        // text. When the count drops back to 0, control falls through to the plain
                        // label below.
                        fragment.confirmButton.setText(String.format("%s (%d)", fragment.getString(R.string.action_done), Integer.valueOf(fragment.listView.getCheckedItemCount())));
                        break;
                    }
                }

                fragment.confirmButton.setText(R.string.action_done);
                break;
            }
            default: {
                BreadcrumbLayoutView breadcrumbLayoutView = (BreadcrumbLayoutView) firstRef;
                // Tapping the current crumb only scrolls it into view and does not notify the
                // listener.
                if(breadcrumbLayoutView.data.selectedIndex == this.index) {
                    breadcrumbLayoutView.scrollToSelected();
                    return;
                }

                // The listener may be unset, in which case the click is ignored.
                BreadcrumbListener breadcrumbViewClickListener = breadcrumbLayoutView.listener;
                if(breadcrumbViewClickListener != null) {
                    breadcrumbViewClickListener.onItemClick((BreadcrumbItem) secondRef);
                }
                break;
            }
        }
    }

    /**
     * Builds a mode 1 listener for a file list row.
     */
    public ReaderClickListener(int position, FileListAdapter adapter, FileHeader item) {
        super();
        mode = 1;
        this.firstRef = adapter;
        this.secondRef = item;
        this.index = position;
    }
}
