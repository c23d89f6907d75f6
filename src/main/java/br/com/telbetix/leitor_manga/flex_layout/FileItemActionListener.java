/*
 * Handles taps, long presses and drags on file-list items. A tap opens a readable folder in place,
 * or starts ViewerActivity for a file or archive with a cover transition. A long press or drag
 * shows a popup menu or an info view, gated by the storage provider's capabilities. Before a file
 * is opened or its info shown, the non-folder, non-archive items of the current list are stored as
 * the app's pendingComics, with lastOpenedIndex reset to -1, so the next screen works from the
 * same list.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.content.res.Configuration;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.fragment.FileInfoFragment;
import br.com.telbetix.leitor_manga.utils.Utils;
import app.dialogs.DialogUtils;
import app.comic.model.FileHeader;
import app.comic.model.ProviderCapability;
import app.comic.model.StorageProvider;
import app.library.ReaderMode;
import app.ui2.ItemCallback;
import app.ui2.PageAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public final class FileItemActionListener implements ItemCallback {
    public final FileManagerFlexFragment fragment;

    public FileItemActionListener(FileManagerFlexFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns early when the file manager has no source provider, so nothing appears.
     */
    @Override
    public final void onItemLongClick(View view, FileHeader header) {
        FileManagerFlexFragment fragment = this.fragment;
        StorageProvider provider = (StorageProvider) fragment.fileManager.source;
        if (provider == null) {
            return;
        }
        // A folder gets the options menu only when the provider offers FOLDER_OPTIONS. It is never
        // opened from a long press.
        if (header.isFolder) {
            if (!provider.getCapabilities().contains(ProviderCapability.FOLDER_OPTIONS)) {
                return;
            }
            new FileItemPopupMenu(fragment, fragment.activity, header, (StorageProvider) fragment.fileManager.source).showAsDropDown(view, 0, 0, 17);
            return;
        }
        // For files, "file_long_click" decides what a long press does. The default "1" shows the options
        // menu; any other value shows the info view. Both need FILE_OPTIONS.
        if (!((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getString("file_long_click", "1").equals("1")) {
            if (((StorageProvider) fragment.fileManager.source).getCapabilities().contains(ProviderCapability.FILE_OPTIONS)) {
                // Collects the plain files of the list and skips folders and archives. With no
                // adapter or pages the list stays empty but is still stored.
                ArrayList files = new ArrayList();
                PageAdapter adapter = fragment.fileAdapter;
                if (adapter != null && adapter.pages != null) {
                    Iterator<FileHeader> it = adapter.pages.iterator();
                    while (it.hasNext()) {
                        FileHeader next = it.next();
                        if (!next.isFolder && !next.isArchive) {
                            files.add(next);
                        }
                    }
                }
                // lastOpenedIndex is set to -1 here. FileManagerServiceReceiver later adds it to
                // lastOpenedPage to find the item to scroll to.
                KuroReaderApp.getInstance().pendingComics = files;
                KuroReaderApp.getInstance().lastOpenedIndex = -1;
                // On a large screen in landscape with an info pane present, the info goes to that
                // pane. Otherwise a dialog tagged "dialog_file_info" is shown in the child
                // fragment manager.
                if (fragment.isLargeScreen() && fragment.infoFragment != null && fragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    fragment.infoFragment.showInfo(header);
                    return;
                } else {
                    FileInfoFragment.InfoDialogFragment infoDialog = FileInfoFragment.InfoDialogFragment.newInstance();
                    FragmentActivity activity = fragment.activity;
                    infoDialog.fileInfo = header;
                    infoDialog.context = activity;
                    infoDialog.show(fragment.getChildFragmentManager(), "dialog_file_info");
                    return;
                }
            }
            return;
        }
        // With the default long-press setting, a file gets the options menu only when FILE_OPTIONS
        // is offered.
        if (((StorageProvider) fragment.fileManager.source).getCapabilities().contains(ProviderCapability.FILE_OPTIONS)) {
            new FileItemPopupMenu(fragment, fragment.activity, header, (StorageProvider) fragment.fileManager.source).showAsDropDown(view, 0, 0, 17);
        }
    }

    /**
     * Makes the same decisions as onItemLongClick, except that the popup menu is placed at the
     * drag offsets instead of at the anchor with the extra argument a long press passes.
     */
    @Override
    public final void onItemDrag(View view, FileHeader header, int xOffset, int yOffset) {
        FileManagerFlexFragment fragment = this.fragment;
        StorageProvider provider = (StorageProvider) fragment.fileManager.source;
        if (provider == null) {
            return;
        }
        if (header.isFolder) {
            if (!provider.getCapabilities().contains(ProviderCapability.FOLDER_OPTIONS)) {
                return;
            }
            // Folders follow the same FOLDER_OPTIONS rule as a long press.
            new FileItemPopupMenu(fragment, fragment.activity, header, (StorageProvider) fragment.fileManager.source).showAsDropDown(view, xOffset, yOffset);
            return;
        }
        if (!((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getString("file_long_click", "1").equals("1")) {
            if (((StorageProvider) fragment.fileManager.source).getCapabilities().contains(ProviderCapability.FILE_OPTIONS)) {
                ArrayList files = new ArrayList();
                PageAdapter adapter = fragment.fileAdapter;
                if (adapter != null && adapter.pages != null) {
                    Iterator<FileHeader> it = adapter.pages.iterator();
                    while (it.hasNext()) {
                        FileHeader next = it.next();
                        if (!next.isFolder && !next.isArchive) {
                            files.add(next);
                        }
                    }
                }
                KuroReaderApp.getInstance().pendingComics = files;
                KuroReaderApp.getInstance().lastOpenedIndex = -1;
                if (fragment.isLargeScreen() && fragment.infoFragment != null && fragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    fragment.infoFragment.showInfo(header);
                    return;
                } else {
                    FileInfoFragment.InfoDialogFragment infoDialog = FileInfoFragment.InfoDialogFragment.newInstance();
                    FragmentActivity activity = fragment.activity;
                    infoDialog.fileInfo = header;
                    infoDialog.context = activity;
                    infoDialog.show(fragment.getChildFragmentManager(), "dialog_file_info");
                    return;
                }
            }
            return;
        }
        if (((StorageProvider) fragment.fileManager.source).getCapabilities().contains(ProviderCapability.FILE_OPTIONS)) {
            new FileItemPopupMenu(fragment, fragment.activity, header, (StorageProvider) fragment.fileManager.source).showAsDropDown(view, xOffset, yOffset);
        }
    }

    /**
     * A folder opens only when isReadable. Otherwise a message dialog is shown and nothing loads.
     */
    @Override
    public final void onItemClick(View view, FileHeader header) {
        boolean isFolder = header.isFolder;
        FileManagerFlexFragment fragment = this.fragment;
        if (isFolder) {
            if (header.isReadable) {
                fragment.loadFolder(header, null);
                return;
            }
            Context context = fragment.activity;
            DialogUtils.show(context, 2131231015, context.getString(2131952299), null);
            return;
        }
        // Builds the pendingComics list the viewer gets, in adapter order, with folders and
        // archives left out. For example, [folder F, archive A, file B, file C] gives [B, C].
        ArrayList files = new ArrayList();
        Iterator<FileHeader> it = fragment.fileAdapter.pages.iterator();
        while (it.hasNext()) {
            FileHeader next = it.next();
            if (!next.isFolder && !next.isArchive) {
                files.add(next);
            }
        }
        KuroReaderApp.getInstance().pendingComics = files;
        KuroReaderApp.getInstance().lastOpenedIndex = -1;
        // The exit shared-element callback is replaced before the transition starts.
        // FileManagerServiceReceiver installs a TransitCoverMapper when it later receives ordinal
        // 1.
        fragment.activity.setExitSharedElementCallback(new NoOpMapCallback(0));
        Intent intent = new Intent(fragment.activity, (Class<?>) ViewerActivity.class);
        // Archives open in MODE_FOLDER with the file name as title; everything else opens in
        // MODE_FILE.
        if (header.isArchive) {
            intent.putExtra("reader_mode", ReaderMode.MODE_FOLDER);
            intent.putExtra("title", header.filename);
        } else {
            intent.putExtra("reader_mode", ReaderMode.MODE_FILE);
        }
        intent.putExtra("file_header", header);
        // The cover extra is the absolute path of the thumbnail file derived from the header's
        // identifier.
        intent.putExtra("cover", Utils.getThumbFile(header.toIdentifier()).getAbsolutePath());
        // The tapped view's R.id.cover child is the shared element, under the transition name
        // "cover_transit".
        fragment.activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(fragment.activity, view.findViewById(R.id.cover), "cover_transit").toBundle());
    }
}
