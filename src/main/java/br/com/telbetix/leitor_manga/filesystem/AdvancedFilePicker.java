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

import androidx.fragment.app.n_2;

import base.BaseDialogFragment;
import br.com.telbetix.kuro_reader.R;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.PermissionManagerActivity;
import br.com.telbetix.leitor_manga.filesystem.breadcrumb.Breadcrumb;
import br.com.telbetix.leitor_manga.filesystem.breadcrumb.BreadcrumbLayoutView;
import br.com.telbetix.leitor_manga.utils.StorageUtils;
import navigation.BreadcrumbBuilder;
import picker.FolderClickListener;
import picker.FolderComparator;
import picker.FolderLongClickListener;
import toast.ToastHelper;
import tools.FileTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public final class AdvancedFilePicker {

    public final Context         context;
    public final LayoutFragment fragment;

    public AdvancedFilePicker(LayoutFragment selectorFragment) {
        this.context        = selectorFragment.o();
        this.fragment       = selectorFragment;

        // Links the fragment back to this picker so that each can reach the other.
        selectorFragment.picker = this;
    }

    public static class LayoutFragment extends n_2 {

        public AdvancedFilePicker picker;

        public ImageView iconView;
        public TextView titleView;
        public TextView subtitleView;

        /**
         * attachToRoot is false, so the returned view is attached by the caller rather than here.
         */
        @Override
        public final View D(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            return inflater.inflate(R.layout.fragment_advanced_file_selector, container, false);
        }

        @Override
        public final void O(View view, Bundle savedInstanceState) {
            view.getContext();
            iconView      = view.findViewById(R.id.selector_icon);
            titleView       = view.findViewById(R.id.selector_title);
            subtitleView      = view.findViewById(R.id.selector_subtitle);
            view.findViewById(R.id.selector_subtitle);
            // Even an empty click listener makes the view clickable, so taps stop at it instead of
            // reaching views underneath.
            view.setOnClickListener((v) -> {
            });
        }
    }

    public static class FilePickerDialog extends BaseDialogFragment {

        public static final int ROOT_INDEX           = 0;

        public View                   dialogView;

        public File               currentDir;

        public Button addButton;

        public View dialogContent;

        public ListView folderList;

        public BreadcrumbLayoutView breadcrumb;

        public FolderListAdapter folderAdapter;

        public final class FolderListAdapter extends ArrayAdapter<FileHeader> {
            public FolderListAdapter(Context context) {
                // Resource 0 is never used, because getView inflates its own row layout.
                super(context, 0);
            }

            @Override
            @SuppressLint("DefaultLocale")
            public final View getView(int position, View convertView, ViewGroup parent) {
                View rowView = convertView;

                // Recycled rows are reused, and only a fresh row is inflated.
                if (rowView == null) {
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    rowView = inflater.inflate(R.layout.fragment_file_picker_list_item, parent, false);
                }

                FileHeader fileHeader = getItem(position);

                ImageView imageView = rowView.findViewById(R.id.folder_icon);

                // Missing or inaccessible entries show the locked folder icon.
                imageView.setImageResource(fileHeader == null || !fileHeader.accessible ?
                        R.drawable.ic_folder_lock_outline :
                        R.drawable.ic_folder_outline);

                TextView txtView = rowView.findViewById(R.id.comic_name);

                txtView.setText(fileHeader.name);

                if (fileHeader.accessible) {
                    rowView.setOnClickListener(new FolderClickListener(position,this, fileHeader));
                    rowView.setOnLongClickListener(new FolderLongClickListener(position,this, fileHeader));
                } else {
                    // Cleared because a recycled row may still hold the click listener of an
                    // accessible entry.
                    rowView.setOnClickListener(null);
                }

                return rowView;
            }
        }

        public final void confirmSelection() {
            String selected = null;
            // With nothing checked, the folder being viewed is the selection; otherwise it is the
            // single checked row (the list uses CHOICE_MODE_SINGLE).
            if( folderList.getCheckedItemCount() == 0 ) {
                selected = currentDir.getAbsolutePath();
            } else {
                FileHeader entry = (FileHeader) folderList.getItemAtPosition(folderList.getCheckedItemPosition());
                selected = entry.path;
            }
            if (selected != null) {
                File file = new File(selected);
                // A writable folder finishes at once. If it is not writable and no stored document
                // access exists for the path, PermissionManagerActivity is started and the dialog
                // waits for its result in z.
                if (!file.canWrite()) {
                    // If can't write in folder and it is a SAF
                    if (KuroReaderApp.getInstance().storageAccess.getDocument(o(), selected) == null) {
                        // If didn't grant SAF access to it ask for it
                        Intent intent = new Intent(o(), PermissionManagerActivity.class);
                        intent.putExtra("path", selected);
                        // 812 must match the request code handled in z.
                        h0(intent, 812, null);
                        return;
                    }
                }

                this.k0(false, false);
            }
        }

        /**
         * Checks are cleared first because checked positions are plain indexes and would point at
         * a different folder in the new listing.
         */
        public final void navigateTo(File dir) {
            this.currentDir = dir;
            if (folderAdapter != null) {
                for (int i = 0; i < folderAdapter.getCount(); i++) {
                    folderList.setItemChecked(i, false);
                }
            }

            // Before O has stored the view, only currentDir is recorded; O later calls navigateTo
            // again with it.
            if (dialogView != null) {
                breadcrumb.setData(new BreadcrumbBuilder().build(FileHeader.fromPath(dir.getAbsolutePath())));

                this.folderAdapter = new FolderListAdapter(Z());

                folderList.setAdapter(folderAdapter);
                folderAdapter.clear();

                // System directory file list creation
                ArrayList<FileHeader> directoryList = new ArrayList<>();
                // listFiles returns null if dir is not a readable directory, and the listing is
                // then empty.
                File[]                 files = dir.listFiles();

                if (files != null && files.length != 0) {
                    for (File child : files) {
                        // Only subdirectories are listed, so plain files never appear.
                        if (child.isDirectory()) {
                            directoryList.add(FileTools.headerOf(child));
                        }
                    }
                }

                Collections.sort(directoryList, new FolderComparator());

                folderAdapter.addAll(directoryList);

                ((TextView) dialogView.findViewById(R.id.file_path)).setText(dir.getAbsolutePath());

                folderAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public final void z(int requestCode, int resultCode, Intent data) {
            switch (requestCode) {
                case 812: {
                    // Any result other than RESULT_OK leaves the dialog open and shows a warning
                    // toast.
                    if (resultCode == Activity.RESULT_OK) {
                        ToastHelper.show(o(), R.drawable.ic_save_loading, v(R.string.permission_write_granted), null);
                        k0(false, false);
                    } else {
                        ToastHelper.show(o(), R.drawable.ic_save_warning, v(R.string.permission_write_error), null);
                    }

                    break;
                }
                // Other request codes are ignored.
                default:
                    break;
            }
        }

        @Override
        public final void inflateContent(LayoutInflater inflater, ViewGroup container) {
            inflater.inflate(R.layout.fragment_file_picker, container, true);
        }

        @Override
        public final Dialog m0() {
            return new PickerDialog(this, Z(), k0);
        }

        @Override
        public final void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
        }

        @Override
        public final void O(View view, Bundle savedInstanceState) {
            super.O(view, savedInstanceState);

            o0(false);

            dialogView = view;

            {
                // Clipping to the outline keeps children inside the view's outline.
                view.setClipToOutline(true);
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

            addButton   = dialogView.findViewById(R.id.file_add_btn);
            addButton.setOnClickListener((v) -> {
                confirmSelection();
            });

            dialogContent = dialogView.findViewById(R.id.dialog_content);
            folderList    = dialogView.findViewById(R.id.folder_add_list);

            dialogContent.setClipToOutline(true);
            folderList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            breadcrumb = dialogView.findViewById(R.id.filePickerBreadcrumb);
            breadcrumb.setListener(new BreadcrumbLayoutView.Listener() {

                @Override
                public void onItemClick(Breadcrumb.Item item) {

                    // A failing breadcrumb target is only logged, and the current listing stays in
                    // place.
                    try {
                        navigateTo(new File(item.path));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The first root backs the internal button and must exist; a second root, if present,
            // backs the external button.
            ArrayList<StorageUtils.StorageRoot> paths = StorageUtils.getStorageRoots(Z());
            dialogView.findViewById(R.id.btn_internal).setOnClickListener((v) -> {
                navigateTo(new File(paths.get(0).path));
            });
            if (paths.size() >= 2) {
                dialogView.findViewById(R.id.btn_external).setOnClickListener((v) -> {
                    navigateTo(new File(paths.get(1).path));
                });
            } else {
                // With a single root there is no external storage to offer.
                dialogView.findViewById(R.id.btn_external).setVisibility(View.GONE);
            }

            // A currentDir set before the view existed, or kept from an earlier view, is restored;
            // otherwise the listing starts at the first root.
            if( currentDir == null )
                navigateTo(new File(paths.get(0).path));
            else
                navigateTo(currentDir);
        }
    }
}
