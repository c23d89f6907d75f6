/*
 * Picks a folder through a dialog that lists the subdirectories of the current folder, with a
 * breadcrumb and buttons for the first and second storage volumes. navigateTo sets currentDir and,
 * once the dialog view exists, rebuilds the breadcrumb and the sorted folder list. onViewCreated
 * wires the views, then calls navigateTo with the remembered folder or the first volume.
 * confirmSelection takes the checked row or the current folder. It dismisses at once when the
 * folder is writable or has stored tree access; otherwise it starts PermissionManagerActivity and
 * closes only after a RESULT_OK in onActivityResult. AdvancedFilePicker and LayoutFragment hold
 * references to each other.
 */
package br.com.telbetix.leitor_manga.filesystem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.comic.model.FileHeader;
import app.comic.model.PickerBackDialog;
import app.dialogs.DialogUtils;
import app.download2.ReaderUtils;
import app.download2.StorageEntry;
import app.filemanager.backend.StorageBackend;
import scanner.ScannedFileFactory;
import app.sort.FileComparator;
import app.ui6.AdvancedPickerFragment;
import breadcrumb.BreadcrumbItem;
import breadcrumb.BreadcrumbListener;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.PermissionManagerActivity;
import br.com.telbetix.leitor_manga.filesystem.breadcrumb.BreadcrumbLayoutView;
import app.comic.page.PageFetcher;
import picker.FolderClickListener;
import picker.FolderLongClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Pairs with a LayoutFragment; the constructor writes itself into the fragment's picker field, so
 * each side can reach the other.
 */
public final class AdvancedFilePicker {

    public final Context         context;
    public final LayoutFragment fragment;

    public AdvancedFilePicker(LayoutFragment selectorFragment) {
        // Fragment.getContext returns null while the fragment is not attached, so this context is
        // only usable if the picker is built after attachment.
        this.context        = selectorFragment.getContext();
        this.fragment       = selectorFragment;

        selectorFragment.picker = this;
    }

    public static class LayoutFragment extends Fragment {

        /**
         * Set by the AdvancedFilePicker constructor and null until one is built with this
         * fragment.
         */
        public AdvancedFilePicker picker;

        public ImageView iconView;
        public TextView titleView;
        public TextView subtitleView;
        public View emptyView;
        public PageFetcher pageFetcher;

        /**
         * What MapFolderActivity's PageFetcher works on: the picker linked to this fragment.
         */
        public final Object getCurrentTarget() {
            return picker;
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            return inflater.inflate(R.layout.fragment_advanced_file_selector, container, false);
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            view.getContext();
            iconView      = view.findViewById(R.id.selector_icon);
            titleView       = view.findViewById(R.id.selector_title);
            subtitleView      = view.findViewById(R.id.selector_subtitle);
            emptyView = view.findViewById(R.id.selector_subtitle);
            // Setting a click listener, even an empty one, makes the root view clickable, so taps
            // on it are consumed and not passed to views behind it.
            view.setOnClickListener((v) -> {
            });
        }
    }

    public static class FilePickerDialog extends AdvancedPickerFragment {

        public static final int ROOT_INDEX           = 0;

        public View                   dialogView;

        /**
         * The folder being shown. It may be set before the view exists; onViewCreated then lists
         * it instead of the first volume.
         */
        public File               currentDir;

        public Button addButton;

        public View dialogContent;

        public ListView folderList;

        public BreadcrumbLayoutView breadcrumb;

        /**
         * Replaced with a fresh adapter on every navigateTo made after the view exists.
         */
        public FolderListAdapter folderAdapter;

        public final class FolderListAdapter extends ArrayAdapter<FileHeader> {
            public FolderListAdapter(Context context) {
                super(context, 0);
            }

            public final FilePickerDialog getOwner() {
                return FilePickerDialog.this;
            }

            @Override
            @SuppressLint("DefaultLocale")
            public final View getView(int position, View convertView, ViewGroup parent) {
                View rowView = convertView;

                // A recycled row is reused as is; only a new row is inflated.
                if (rowView == null) {
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    rowView = inflater.inflate(R.layout.fragment_file_picker_list_item, parent, false);
                }

                FileHeader fileHeader = getItem(position);

                ImageView imageView = rowView.findViewById(R.id.folder_icon);

                // Unreadable folders get the locked icon and, below, no click handling.
                imageView.setImageResource(fileHeader == null || !fileHeader.isReadable ?
                        R.drawable.ic_folder_lock_outline :
                        R.drawable.ic_folder_outline);

                TextView txtView = rowView.findViewById(R.id.comic_name);

                txtView.setText(fileHeader.filename);

                // Listeners are cleared for unreadable folders because a recycled row may still
                // carry listeners from a readable folder shown in it before.
                if (fileHeader.isReadable) {
                    rowView.setOnClickListener(new FolderClickListener(position,this, fileHeader));
                    rowView.setOnLongClickListener(new FolderLongClickListener(position,this, fileHeader));
                } else {
                    rowView.setOnClickListener(null);
                    rowView.setOnLongClickListener(null);
                }

                return rowView;
            }
        }

        /**
         * In single-choice mode the checked count is 0 or 1. With none checked, the current folder
         * is chosen; otherwise it is the checked row's path. For example, at /storage/x with the
         * row "Manga" checked, the result is that row's path, not /storage/x.
         */
        public final void confirmSelection() {
            String selected = null;
            if( folderList.getCheckedItemCount() == 0 ) {
                selected = currentDir.getAbsolutePath();
            } else {
                FileHeader entry = (FileHeader) folderList.getItemAtPosition(folderList.getCheckedItemPosition());
                selected = entry.path;
            }
            // currentDir always gives a non-null path, so this only filters a checked entry whose
            // path field is null.
            if (selected != null) {
                File file = new File(selected);
                // A writable folder finishes at once. If it is not writable and no stored document
                // access exists for the path, PermissionManagerActivity is started and the dialog
                // waits for its result in onActivityResult.
                if (!file.canWrite()) {
                    // If can't write in folder and it is a SAF
                    if (KuroReaderApp.getInstance().settings.findTreeUri(getContext(), selected) == null) {
                        // If didn't grant SAF access to it ask for it
                        Intent intent = new Intent(getContext(), PermissionManagerActivity.class);
                        // PermissionManagerActivity receives the folder to request access for
                        // under the "path" extra.
                        intent.putExtra("path", selected);
                        // 812 must match the request code handled in onActivityResult.
                        startActivityForResult(intent, 812, null);
                        return;
                    }
                }

                // Reached when the folder is writable or stored tree access was found for it.
                this.dismiss();
            }
        }

        /**
         * Check marks are cleared first, so a row checked in the previous folder cannot be picked
         * up by confirmSelection after moving.
         */
        public final void navigateTo(File dir) {
            this.currentDir = dir;
            if (folderAdapter != null) {
                for (int i = 0; i < folderAdapter.getCount(); i++) {
                    folderList.setItemChecked(i, false);
                }
            }

            // Before onViewCreated has stored the view, only currentDir is recorded; it later calls navigateTo
            // again with it.
            if (dialogView != null) {
                breadcrumb.setData(new StorageBackend(0).getMetadata(FileHeader.fromPath(dir.getAbsolutePath(), true)));

                // A new adapter is built for each folder, so clear() runs on an empty adapter and
                // only the new listing is shown.
                this.folderAdapter = new FolderListAdapter(requireContext());

                folderList.setAdapter(folderAdapter);
                folderAdapter.clear();

                // System directory file list creation
                ArrayList<FileHeader> directoryList = new ArrayList<>();
                // listFiles returns null when the folder cannot be read or is not a directory; the
                // list then stays empty.
                File[]                 files = dir.listFiles();

                if (files != null && files.length != 0) {
                    for (File child : files) {
                        // Only subdirectories are listed; plain files are skipped.
                        if (child.isDirectory()) {
                            directoryList.add(ScannedFileFactory.fromFile(child));
                        }
                    }
                }

                // The list is sorted with FileComparator before it is added, so the adapter keeps
                // the sorted order.
                Collections.sort(directoryList, new FileComparator(2));

                folderAdapter.addAll(directoryList);

                ((TextView) dialogView.findViewById(R.id.file_path)).setText(dir.getAbsolutePath());

                folderAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public final void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Request code 812 comes from confirmSelection. On RESULT_OK a confirmation is shown
            // and the dialog closes. Any other result shows a warning and leaves the picker open,
            // so another folder can be chosen.
            switch (requestCode) {
                case 812: {
                    if (resultCode == Activity.RESULT_OK) {
                        DialogUtils.show(getContext(), R.drawable.ic_save_loading, getString(R.string.permission_write_granted), null);
                        dismiss();
                    } else {
                        DialogUtils.show(getContext(), R.drawable.ic_save_warning, getString(R.string.permission_write_error), null);
                    }

                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public final void setupContent(LayoutInflater inflater, ViewGroup container) {
            // The layout is attached straight into the container that the base fragment supplies.
            inflater.inflate(R.layout.fragment_file_picker, container, true);
        }

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            return new PickerBackDialog(this, requireContext(), getTheme(), 1);
        }

        @Override
        public final void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // The dialog cannot be cancelled by Back or by touching outside it.
            setCancelable(false);

            // dialogView is stored before navigateTo is called below; while it is null, navigateTo
            // only records the folder.
            dialogView = view;

            {
                view.setClipToOutline(true);
                // Only the local variable moves to the content view; dialogView still holds the
                // root.
                view = view.findViewById(R.id.dialog_content);
                view.setClipToOutline(true);
            }

            {
                dialogView.findViewById(R.id.file_add_btn).setOnClickListener((v) -> {
                });

                dialogView.findViewById(R.id.file_finish_btn).setOnClickListener((v) -> {
                    confirmSelection();
                });
            }

            // This listener replaces the empty one set above, so both the add and finish buttons
            // run confirmSelection.
            addButton   = dialogView.findViewById(R.id.file_add_btn);
            addButton.setOnClickListener((v) -> {
                confirmSelection();
            });

            dialogContent = dialogView.findViewById(R.id.dialog_content);
            folderList    = dialogView.findViewById(R.id.folder_add_list);

            dialogContent.setClipToOutline(true);
            // Single choice allows at most one checked row, which confirmSelection reads with
            // getCheckedItemPosition.
            folderList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            breadcrumb = dialogView.findViewById(R.id.filePickerBreadcrumb);
            breadcrumb.setListener(new BreadcrumbListener() {

                @Override
                public void onItemClick(BreadcrumbItem item) {

                    try {
                        // If navigation from a breadcrumb item throws, the stack trace is printed
                        // and the current listing stays.
                        navigateTo(new File(item.path));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Entry 0 backs the internal button and the default start folder; entry 1, when
            // present, backs the external button.
            ArrayList<StorageEntry> paths = ReaderUtils.getStorageVolumes(requireContext());
            dialogView.findViewById(R.id.btn_internal).setOnClickListener((v) -> {
                navigateTo(new File(paths.get(0).id));
            });
            if (paths.size() >= 2) {
                dialogView.findViewById(R.id.btn_external).setOnClickListener((v) -> {
                    navigateTo(new File(paths.get(1).id));
                });
            } else {
                // With a single volume the external button is hidden rather than left without a
                // listener.
                dialogView.findViewById(R.id.btn_external).setVisibility(View.GONE);
            }

            // A folder recorded by an earlier navigateTo call, made before the view existed, is
            // listed here instead of the first volume.
            if( currentDir == null )
                navigateTo(new File(paths.get(0).id));
            else
                navigateTo(currentDir);
        }
    }
}
