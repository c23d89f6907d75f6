/*
 * Runs one of five background jobs on its own thread, chosen by kind. Kind 0 loads a comic group's
 * child items and posts a cover update to the holder's view. Kind 1 extracts a comic archive into
 * a directory. Kind 2 decodes image bytes into a tiled zoom source for a preview dialog. Kind 3
 * scans a document-tree URI and higher kinds scan a filesystem folder, both for a
 * LibraryUpdateTask. The meaning of the owner, file and data fields depends entirely on kind.
 */
package app.ui2;

import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.net.Uri;
import android.view.View;

import app.comic.ComicReader;
import app.comic.ProgressHolder;
import app.comic.holder.ComicItemHolder;
import app.comic.model.FileHeader;
import app.drawable.state.TaggedHolder;
import app.reader2.LibraryUpdateTask;
import app.ui5.ClickDispatcher;
import app.ui6.ComicPreviewDialog;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.views.reader.PinchImageView;
import app.comic.ComicGroup;
import tiles.RegionTileSource;

import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.util.ArrayList;

public final class BackgroundTask extends Thread {
    public final int kind;
    public final Object owner;
    public final Object file;
    public final Object data;

    public BackgroundTask(Object owner, Object data, Object file, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
        this.data = data;
        this.file = file;
    }

    /**
     * Shortcut for kind 1: the reader's archive is extracted into file, and the ProgressHolder is
     * kept in data.
     */
    public BackgroundTask(ComicReader comicReader, File file, ProgressHolder progressHolder) {
        super();
        this.kind = 1;
        this.owner = comicReader;
        this.file = file;
        this.data = progressHolder;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ComicGroup group = (ComicGroup) data;
                ComicListAdapter adapter = (ComicListAdapter) owner;
                ComicListener listener = adapter.listener;
                // Without a listener the children cannot be fetched, so nothing is posted and the
                // card keeps its previous content.
                if (listener != null) {
                    ArrayList childItems = listener.getChildItems(group);
                    ComicItemHolder holder = (ComicItemHolder) this.file;
                    // Posting hands the fetched children to CoverUpdateRunnable kind 0, which then
                    // touches the card's views on the view's thread.
                    holder.rootView.post(new CoverUpdateRunnable(adapter, group, holder, childItems, 0));
                    return;
                }
                return;
            }
            case 1: {
                ComicReader comicReader = (ComicReader) owner;
                // The directory path gets a trailing slash before extraction. The TaggedHolder
                // wraps this task, so the extractor receives a reference back to it.
                comicReader.getArchive().extractTo(((File) this.file).getAbsolutePath() + "/", new TaggedHolder(18, this));
                return;
            }
            case 2: {
                PinchImageView imageView = (PinchImageView) this.file;
                ComicPreviewDialog dialog = (ComicPreviewDialog) owner;
                MaterialButton button = (MaterialButton) dialog.rootView.findViewById(R.id.retry_button);
                try {
                    byte[] bytes = (byte[]) data;
                    // The whole byte array is decoded. Any failure, including bytes that are not
                    // an image, drops to the catch and shows the invalid-format message with a
                    // retry handler bound to the button.
                    BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(bytes, 0, bytes.length, false);
                    dialog.zoomController.attach(new RegionTileSource(decoder),
                            new Point(imageView.getWidth(), imageView.getHeight()));
                    // The retry button is only hidden after a successful attach, and hiding it is
                    // posted to the button's thread because run() is on a worker thread.
                    button.post(() -> button.setVisibility(View.GONE));
                    return;
                } catch (Exception e) {
                    dialog.showMessage(R.string.invalid_format, R.string.invalid_format_comic,
                            new ClickDispatcher(this, 17, button));
                    return;
                }
            }
            case 3: {
                FileHeader fileHeader = (FileHeader) this.file;
                final Uri uri = fileHeader.uri;
                final String path = fileHeader.path;
                final LibraryUpdateTask task = (LibraryUpdateTask) owner;
                ArrayList folders = (ArrayList) this.data;
                task.scanDocumentTree(folders, uri, path);
                return;
            }
            // Every kind above 3 lands here. Note that the argument order of scanFolder (path,
            // folders) is the reverse of scanDocumentTree's list-first order.
            default: {
                File dir = (File) this.file;
                LibraryUpdateTask task = (LibraryUpdateTask) owner;
                ArrayList folders = (ArrayList) this.data;
                String dirPath = dir.getAbsolutePath();
                task.scanFolder(dirPath, folders);
                return;
            }
        }
    }
}
