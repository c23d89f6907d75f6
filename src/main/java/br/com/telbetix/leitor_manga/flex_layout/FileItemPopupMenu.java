/*
 * Builds and handles the per-item context menu of the file manager screen. The constructor shows
 * or hides entries by whether the item is a folder and what the storage provider supports, sizes
 * the popup to its measured content, and routes every entry to onClick. onClick then adds a folder
 * to favorites, opens the item in the viewer, shows file info, or launches a delete or rename
 * dialog, and dismisses the popup. showAsDropDown places the popup to the left of the given x
 * offset instead of under the anchor.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialogs.DialogUtils;
import app.ui3.BaseDialogFragment;
import app.ui3.BasePopupWindow;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.fragment.FileInfoFragment;
import br.com.telbetix.leitor_manga.utils.Utils;
import androidx.core.content.res.ResourcesCompat;
import app.comic.model.FileHeader;
import app.comic.model.ProviderCapability;
import app.comic.model.StorageProvider;
import app.reader2.PageInfo;
import app.library.ReaderMode;
import app.ui6.FileActionFragment;

import java.util.ArrayList;
import java.util.Collections;

public final class FileItemPopupMenu extends BasePopupWindow implements View.OnClickListener {
    public final FileManagerFlexFragment fragment;
    public final FileHeader fileHeader;

    public FileItemPopupMenu(FileManagerFlexFragment fileManagerFlexFragment, Context context, FileHeader fileHeader, StorageProvider provider) {
        super(context);
        this.fragment = fileManagerFlexFragment;
        this.fileHeader = fileHeader;

        View view = View.inflate(context, R.layout.file_item_popup_menu, null);
        view.setClipToOutline(false);

        // With a null provider no visibility is changed, so every entry keeps its layout default.
        if (provider != null) {
            // Open-in-library appears only for folders on providers that support library folders.
            // Book info appears for any file, but for a folder only when the provider can read
            // images. For example, a folder on a provider lacking both gets neither entry, and the
            // first divider is hidden too.
            boolean showOpen = fileHeader.isFolder && provider.getCapabilities().contains(ProviderCapability.SUPPORT_LIBRARY_FOLDER);
            boolean showBookInfo = !fileHeader.isFolder || provider.getCapabilities().contains(ProviderCapability.SUPPORT_IMAGE_READ);
            // Files get the book-info label, while folders keep the layout's text.
            if (!fileHeader.isFolder) {
                ((TextView) view.findViewById(R.id.blinfo)).setText(R.string.label_view_book_info);
            }

            boolean canDelete = provider.getCapabilities().contains(ProviderCapability.DELETE);
            boolean canRename = provider.getCapabilities().contains(ProviderCapability.RENAME);
            provider.getCapabilities().contains(ProviderCapability.READ_CONTENT);
            provider.getCapabilities().contains(ProviderCapability.WRITE_CONTENT);

            view.findViewById(R.id.libraryFolder).setVisibility(showOpen ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.folderFavorite).setVisibility(View.GONE);
            view.findViewById(R.id.blinfo).setVisibility(showBookInfo ? View.VISIBLE : View.GONE);
            // Download shows for files only, whatever the provider supports.
            view.findViewById(R.id.download).setVisibility(!this.fileHeader.isFolder ? View.VISIBLE : View.GONE);
            if (!showOpen && !showBookInfo) {
                view.findViewById(R.id.popupDivider1).setVisibility(View.GONE);
            }
            view.findViewById(R.id.delete).setVisibility(canDelete ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.rename).setVisibility(canRename ? View.VISIBLE : View.GONE);
        }

        this.setFocusable(true);
        this.setOverlapAnchor(true);

        Resources resources = this.fragment.getResources();
        Resources.Theme theme = this.fragment.activity.getTheme();
        this.setBackgroundDrawable(ResourcesCompat.getDrawable(resources, R.drawable.round_bubble, theme));
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        int dp12 = Utils.dpToPx(context, 12);

        // Measuring with unspecified specs gives the content's natural height, and the popup is
        // made 12 dp taller than that. For example, if dpToPx returns 36, a 420 px menu gets
        // height 456.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredHeight = view.getMeasuredHeight();
        view.getMeasuredWidth();
        this.setHeight(measuredHeight + dp12);
        this.setElevation(4.0f);

        view.findViewById(R.id.libraryFolder).setOnClickListener(this);
        view.findViewById(R.id.blinfo).setOnClickListener(this);
        view.findViewById(R.id.download).setOnClickListener(this);
        view.findViewById(R.id.delete).setOnClickListener(this);
        view.findViewById(R.id.rename).setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // Each matched entry dismisses the popup once. libraryFolder and blinfo dismiss in their
        // own blocks and then reach the final else, which returns before the shared dismiss.
        int id = view.getId();
        FileHeader fileHeader = this.fileHeader;
        FileManagerFlexFragment fileManagerFlexFragment = this.fragment;
        if (id == R.id.libraryFolder) {
            PageInfo pageInfo = PageInfo.fromSource(fileHeader);
            // The check chooses between the already-in-favorites error and appending the page
            // info, saving it, and confirming with the folder's file name.
            if (com.google.android.gms.internal.auth.n_2.isLibraryFolder(pageInfo)) {
                DialogUtils.showMessage(fileManagerFlexFragment.requireActivity(), R.drawable.ic_error_black_24dp, fileManagerFlexFragment.getString(R.string.info_folder_already_in_favorites), null);
            } else {
                com.google.android.gms.internal.auth.n_2 favorites = new com.google.android.gms.internal.auth.n_2(19);
                ((ArrayList) favorites.b).add(pageInfo);
                favorites.saveLibraryFolders();
                DialogUtils.showMessage(fileManagerFlexFragment.requireActivity(), R.drawable.baseline_star_24, String.format(fileManagerFlexFragment.getString(R.string.info_folder_added_to_favorites), fileHeader.filename), null);
            }
            this.dismiss();
        }
        if (id == R.id.blinfo) {
            Intent intent;
            // Folders open in folder mode with an empty cover path and their file name as title.
            // Files open in file mode with their thumbnail path as cover and no title extra.
            if (fileHeader.isFolder) {
                intent = new Intent(fileManagerFlexFragment.activity, ViewerActivity.class);
                intent.putExtra("reader_mode", ReaderMode.MODE_FOLDER);
                intent.putExtra("file_header", fileHeader);
                intent.putExtra("cover", "");
                intent.putExtra("title", fileHeader.filename);
            } else {
                // The last opened index is reset to -1 before a single file is opened.
                KuroReaderApp.getInstance().lastOpenedIndex = -1;
                NoOpMapCallback noOpMapCallback = new NoOpMapCallback(1);
                fileManagerFlexFragment.activity.setExitSharedElementCallback(noOpMapCallback);
                intent = new Intent(fileManagerFlexFragment.activity, ViewerActivity.class);
                intent.putExtra("reader_mode", ReaderMode.MODE_FILE);
                intent.putExtra("file_header", fileHeader);
                intent.putExtra("cover", Utils.getThumbFile(fileHeader.toIdentifier()).getAbsolutePath());
            }
            fileManagerFlexFragment.activity.startActivity(intent);
            this.dismiss();
        }
        if (id == R.id.download) {
            ArrayList arrayList = new ArrayList();
            // Every entry of the current listing that is neither a folder nor an archive becomes
            // the app's pending comics. For example, a listing of 2 folders, 1 archive and 3 other
            // files stores those 3 files.
            for (FileHeader next : (ArrayList<FileHeader>) fileManagerFlexFragment.fileAdapter.items) {
                if (!next.isFolder && !next.isArchive) {
                    arrayList.add(next);
                }
            }
            KuroReaderApp.getInstance().pendingComics = arrayList;
            KuroReaderApp.getInstance().lastOpenedIndex = -1;
            FileInfoFragment.InfoDialogFragment dialogFragmentNewInstance = FileInfoFragment.InfoDialogFragment.newInstance();
            androidx.fragment.app.FragmentActivity hostActivity = fileManagerFlexFragment.activity;
            dialogFragmentNewInstance.fileInfo = fileHeader;
            dialogFragmentNewInstance.context = hostActivity;
            dialogFragmentNewInstance.show(fileManagerFlexFragment.getChildFragmentManager(), "dialog_file_info");
        } else if (id == R.id.delete) {
            // Delete passes mode 1 for a file and 0 for a folder, while rename always passes 2.
            // Both pass a one-item list.
            BaseDialogFragment fileActionFragmentNewInstance = FileActionFragment.newInstance(new ArrayList(Collections.singletonList(fileHeader)), !fileHeader.isFolder ? 1 : 0);
            fileActionFragmentNewInstance.show(fileManagerFlexFragment.getParentFragmentManager(), "batch_delete");
        } else if (id == R.id.rename) {
            BaseDialogFragment fileActionFragmentNewInstance2 = FileActionFragment.newInstance(new ArrayList(Collections.singletonList(fileHeader)), 2);
            fileActionFragmentNewInstance2.show(fileManagerFlexFragment.getParentFragmentManager(), "batch_rename");
        } else {
            return;
        }
        this.dismiss();
    }

    @Override
    public final void showAsDropDown(View view, int xOffset, int yOffset) {
        // The offset is 50 dp in pixels, which is 100 at density 2.0. The popup's left edge then
        // sits at xOffset minus the popup width minus 100, with yOffset unchanged and no gravity.
        int offsetPx = (int) (this.fragment.getResources().getDisplayMetrics().density * 50.0f);
        this.showAtLocation(view, 0, (xOffset - this.getWidth()) - offsetPx, yOffset);
    }
}
