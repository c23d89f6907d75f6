/*
 * Dialog fragment that lets the user browse local folders and pick one to write to. onViewCreated
 * wires the buttons, breadcrumb and storage shortcuts, then opens the stored folder or the first
 * storage volume. navigateTo rebuilds the list with that folder's subfolders. confirmSelection
 * checks write access and, when it is missing, starts PermissionManagerActivity and reads its
 * answer in onActivityResult; the checked row, if any, overrides the current folder as the choice.
 */
package app.comic.model;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.PermissionManagerActivity;
import br.com.telbetix.leitor_manga.filesystem.breadcrumb.BreadcrumbLayoutView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.dialogs.DialogUtils;
import app.download2.ReaderUtils;
import app.download2.StorageEntry;
import app.drive.DriveAdapter;
import app.filemanager.backend.StorageBackend;
import scanner.ScannedFileFactory;
import app.sort.FileComparator;
import app.ui3.BaseDialogFragment;

public class FilePickerFragment extends BaseDialogFragment {
    public Button confirmButton;
    public BreadcrumbLayoutView breadcrumb;
    public FileListAdapter adapter;
    /**
     * Folder being shown; it may be set before the view exists, in which case onViewCreated opens
     * it instead of the default volume.
     */
    public File currentDir;
    public View listContainer;
    public ListView listView;
    public View rootView;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back presses and outside taps do not dismiss the dialog; PickerBackDialog turns back
        // into going up a folder.
        setCancelable(false);
        this.rootView = view;
        view.setClipToOutline(true);
        view.findViewById(2131362330).setClipToOutline(true);
        this.rootView.findViewById(2131362508).setOnClickListener(new PickerButtonListener(this, 0));
        this.rootView.findViewById(2131362512).setOnClickListener(new PickerButtonListener(this, 1));
        Button button = (Button) this.rootView.findViewById(2131362508);
        this.confirmButton = button;
        // This listener replaces the mode-0 one set on the same view above; both modes confirm the
        // selection.
        button.setOnClickListener(new PickerButtonListener(this, 2));
        this.listContainer = view.findViewById(2131362330);
        this.listView = (ListView) this.rootView.findViewById(2131362580);
        this.listContainer.setClipToOutline(true);
        // Single-choice mode: at most one row can be checked at a time.
        this.listView.setChoiceMode(1);
        this.breadcrumb = (BreadcrumbLayoutView) this.rootView.findViewById(2131362507);
        this.breadcrumb.setListener(new FilePickerCrumbListener(this));
        ArrayList storageVolumes = ReaderUtils.getStorageVolumes(requireContext());
        this.rootView.findViewById(2131362065).setOnClickListener(new ShortcutClickListener(this, storageVolumes, 0));
        // The second shortcut exists only when at least two storage volumes are found; otherwise
        // its view is hidden.
        if (storageVolumes.size() >= 2) {
            this.rootView.findViewById(2131362054).setOnClickListener(new ShortcutClickListener(this, storageVolumes, 1));
        } else {
            this.rootView.findViewById(2131362054).setVisibility(View.GONE);
        }
        File file = this.currentDir;
        if (file == null) {
            file = new File(((StorageEntry) storageVolumes.get(0)).id);
        }
        navigateTo(file);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        return new PickerBackDialog(this, requireContext(), getTheme(), 0);
    }

    @Override
    public final boolean isWideLayout() {
        return true;
    }

    @Override
    public final void setupContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(2131558576, container, true);
    }

    public final void confirmSelection() {
        String str;
        // With no checked row the current folder is the choice; otherwise the checked row's path
        // is.
        if (this.listView.getCheckedItemCount() == 0) {
            str = this.currentDir.getAbsolutePath();
        } else {
            ListView listView = this.listView;
            str = ((FileHeader) listView.getItemAtPosition(listView.getCheckedItemPosition())).path;
        }
        if (str != null) {
            // A folder that is directly writable or already has a stored tree URI ends the dialog
            // at once.
            if (new File(str).canWrite() || KuroReaderApp.getInstance().settings.findTreeUri(getContext(), str) != null) {
                dismiss();
                return;
            }
            Intent intent = new Intent(getContext(), PermissionManagerActivity.class);
            intent.putExtra("path", str);
            // Request code 812 ties the permission screen's answer to onActivityResult.
            startActivityForResult(intent, 812, null);
        }
    }

    public final void navigateTo(File file) {
        this.currentDir = file;
        FileListAdapter fileListAdapter = this.adapter;
        int i = 0;
        // Clears the checks left from the previous folder before the new listing loads.
        if (fileListAdapter != null) {
            for (int i2 = 0; i2 < this.adapter.getCount(); i2++) {
                this.listView.setItemChecked(i2, false);
            }
        }
        // Before onViewCreated there is no view, so only currentDir is stored.
        if (this.rootView != null) {
            this.breadcrumb.setData(new StorageBackend(0).getMetadata(FileHeader.fromPath(file.getAbsolutePath(), true)));
            FileListAdapter fileListAdapter2 = new FileListAdapter(this, requireContext(), 0);
            this.adapter = fileListAdapter2;
            this.listView.setAdapter(fileListAdapter2);
            this.adapter.clear();
            ArrayList arrayList = new ArrayList();
            // listFiles returns null for an unreadable path or a non-folder, which gives an empty
            // list here.
            File[] listFiles = file.listFiles();
            if (!(listFiles == null || listFiles.length == 0)) {
                int length = listFiles.length;
                while (i < length) {
                    File file2 = listFiles[i];
                    // Only subfolders are listed; plain files are skipped.
                    if (file2.isDirectory()) {
                        arrayList.add(ScannedFileFactory.fromFile(file2));
                    }
                    i++;
                }
            }
            Collections.sort(arrayList, new FileComparator(2));
            this.adapter.addAll(arrayList);
            ((TextView) this.rootView.findViewById(2131362518)).setText(file.getAbsolutePath());
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        if (i == 812) {
            // -1 is Activity.RESULT_OK: access was granted, so a success dialog shows and the
            // picker closes; any other result shows a failure dialog and keeps it open.
            if (i2 == -1) {
                DialogUtils.show(getContext(), 2131231101, getString(2131952697), null);
                dismiss();
                return;
            }
            DialogUtils.show(getContext(), 2131231103, getString(2131952696), null);
        }
    }
}
