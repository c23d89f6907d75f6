/*
 * Dialog that works on the FileHeader items passed in its arguments, with actionType choosing the
 * layout in onViewCreated: 1 delete, 0 move, 2 rename. The ok button's DialogActionListener either
 * calls startOperation or checks the new name, and both paths start a FileOperationThread. That
 * thread reads items, inputLayout and cancelled from this fragment. When it needs storage access,
 * resolveDocumentFile sets cancelled and opens the permission screen. onActivityResult then clears
 * the flag so the thread resumes, or dismisses the dialog on refusal, and findFileManager supplies
 * the fragment the thread reports changes to.
 */
package app.ui6;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.comic.model.FileHeader;
import app.dialogs.DialogUtils;
import app.download2.ForegroundActivityTracker;
import app.ui3.BaseDialogFragment;
import br.com.telbetix.leitor_manga.FlexMainActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.PermissionManagerActivity;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.flex_layout.FileManagerFlexFragment;

public class FileActionFragment extends BaseDialogFragment {
    /**
     * Selects the dialog variant. The constructor defaults it to 1, and onCreate overwrites it
     * from saved state and then from the arguments.
     */
    public int actionType;
    public ArrayList items;
    /**
     * Pause flag shared with FileOperationThread, which loops without advancing while it is true.
     */
    public boolean cancelled;
    public View rootView;
    /**
     * The rename text field, found under the filter id and also read by FileOperationThread for
     * the new name.
     */
    public TextInputLayout inputLayout;
    public LinearProgressIndicator progressIndicator;

    // Resolves the document for the path, creating missing folders and the file;
    // asks for the storage permission when no tree uri is granted
    public static DocumentFile resolveDocumentFile(FileActionFragment fragment, String path, Context context) {
        DocumentFile documentFile;
        // A null tree uri sets cancelled, which pauses FileOperationThread until onActivityResult gets RESULT_OK
        // for request 1021. Null is returned, and the caller tries that item again once resumed.
        Uri treeUri = KuroReaderApp.getInstance().settings.findTreeUri(fragment.getContext(), path);
        // Request code 1021 must match the check in onActivityResult for the paused thread to
        // resume.
        if (treeUri == null) {
            fragment.cancelled = true;
            Intent intent = new Intent(fragment.getContext(), PermissionManagerActivity.class);
            intent.putExtra("path", path);
            fragment.startActivityForResult(intent, 1021, null);
            return null;
        }
        documentFile = DocumentFile.fromTreeUri(context, treeUri);
        // Removes the storage root and a leading slash, e.g. /r/A/b.cbz under root /r gives
        // A/b.cbz.
        String relativePath = path.replace(KuroReaderApp.getInstance().settings.getStorageRoot(path), "");
        if (relativePath.startsWith("/")) {
            relativePath = relativePath.substring(1);
        }
        if (relativePath.contains("/")) {
            String[] parts = relativePath.split("/");
            for (int i = 0; i < parts.length; i++) {
                DocumentFile child = documentFile.findFile(parts[i]);
                if (child == null) {
                    if (i == parts.length - 1) {
                        documentFile = documentFile.createFile("*/*", parts[i]);
                    } else {
                        documentFile = documentFile.createDirectory(parts[i]);
                    }
                } else {
                    documentFile = child;
                }
            }
        } else {
            // A path with a single segment returns the existing child, or goes through createFile
            // when it is missing.
            DocumentFile child = documentFile.findFile(relativePath);
            documentFile = child != null ? child : documentFile.createFile("*/*", relativePath);
        }
        return documentFile;
    }

    /**
     * The arguments hold the action under "action" and the items under "filepath", and onCreate reads
     * both back.
     */
    public static FileActionFragment newInstance(ArrayList arrayList, int i) {
        FileActionFragment fragment = new FileActionFragment();
        fragment.setStyle(0, R.style.DialogTheme);
        Bundle bundle = new Bundle();
        bundle.putInt("action", i);
        bundle.putParcelableArrayList("filepath", arrayList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final boolean isWideLayout() {
        return false;
    }

    /**
     * Shared by the delete and move buttons. It locks the dialog, swaps the buttons for the
     * loading view, sets the bar's maximum to the item count and starts FileOperationThread mode 0
     * on a separate thread.
     */
    public final void startOperation() {
        setCancelable(false);
        rootView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.buttons).setVisibility(View.GONE);
        ((LinearProgressIndicator) rootView.findViewById(R.id.progress)).setMax(items.size());
        new FileOperationThread(this, 0).start();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Saved items are read first and argument items second, so the arguments win when both are
        // present.
        if (bundle != null && (ArrayList) bundle.getParcelableArrayList("filepath") != null) {
            this.items = bundle.getParcelableArrayList("filepath");
        }
        Bundle bundle2 = getArguments();
        if (bundle2 != null && bundle2.getParcelableArrayList("filepath") != null) {
            this.items = getArguments().getParcelableArrayList("filepath");
        }
        // Bundle.getInt gives 0 for a missing key, and onSaveInstanceState stores no action, so a
        // restored bundle sets 0 here. The arguments read next put the passed action back.
        if (bundle != null && bundle.getInt("action") != -1) {
            this.actionType = bundle.getInt("action");
        }
        bundle2 = getArguments();
        if (bundle2 != null && bundle2.getInt("action") != -1) {
            this.actionType = getArguments().getInt("action");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        ArrayList arrayList = this.items;
        if (arrayList != null) {
            bundle.putParcelableArrayList("filepath", arrayList);
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.rootView = view;
        this.inputLayout = (TextInputLayout) view.findViewById(R.id.filter);
        view.findViewById(R.id.dismiss).setOnClickListener(new DialogActionListener(this, 0));
        MaterialButton materialButton = (MaterialButton) view.findViewById(R.id.ok);
        this.progressIndicator = (LinearProgressIndicator) this.rootView.findViewById(R.id.progress);
        int i = this.actionType;
        TextView textView;
        String str;
        // Delete layout: red button and a singular or plural title. For several items the filename
        // view shows the boxes quantity string with the count, e.g. 3, instead of a name.
        if (i == 1) {
            ((TextView) this.rootView.findViewById(R.id.header_title)).setText(this.items.size() == 1 ? R.string.dialog_delete_file_title : R.string.dialog_delete_files_title);
            materialButton.setOnClickListener(new DialogActionListener(this, 1));
            materialButton.setIconTint(ColorStateList.valueOf(getResources().getColor(R.color.red)));
            materialButton.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.red)));
            materialButton.setStrokeColor(ColorStateList.valueOf(getResources().getColor(R.color.red)));
            ((TextView) this.rootView.findViewById(R.id.filename)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_filemanager_comic, 0, 0, 0);
            if (this.items.size() != 1) {
                textView = (TextView) this.rootView.findViewById(R.id.filename);
                str = getResources().getQuantityString(R.plurals.boxes, this.items.size(), new Object[]{Integer.valueOf(this.items.size())});
            } else {
                textView = (TextView) this.rootView.findViewById(R.id.filename);
                str = ((FileHeader) this.items.get(0)).filename;
            }
        } else if (i != 0) {
            if (i == 2) {
                ((TextView) this.rootView.findViewById(R.id.header_title)).setText(R.string.rename_title);
                materialButton.setOnClickListener(new DialogActionListener(this, 3));
                materialButton.setText(R.string.rename_title);
                materialButton.setIconResource(R.drawable.ic_edit_40px);
                this.rootView.findViewById(R.id.inputLayout).setVisibility(View.GONE);
                this.inputLayout.setVisibility(View.VISIBLE);
                // The field starts with the current name, which the rename handler rejects if it
                // is left unchanged.
                this.inputLayout.getEditText().setText(((FileHeader) this.items.get(0)).filename);
                this.inputLayout.getEditText().requestFocus();
                ((TextView) this.rootView.findViewById(R.id.filename)).setText(((FileHeader) this.items.get(0)).filename);
                ((TextView) this.rootView.findViewById(R.id.message)).setText(R.string.rename_files_message_2);
                // Folders keep the layout's default icon; only files get the comic icon.
                if (!((FileHeader) this.items.get(0)).isFolder) {
                    ((TextView) this.rootView.findViewById(R.id.filename)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_filemanager_comic, 0, 0, 0);
                }
            }
            return;
        } else {
            ((TextView) this.rootView.findViewById(R.id.header_title)).setText(R.string.dialog_move_file_title);
            // Move uses listener mode 2, which calls the same startOperation as delete.
            materialButton.setOnClickListener(new DialogActionListener(this, 2));
            materialButton.setIconTint(ColorStateList.valueOf(getResources().getColor(R.color.red)));
            materialButton.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.red)));
            materialButton.setStrokeColor(ColorStateList.valueOf(getResources().getColor(R.color.red)));
            if (this.items.size() != 1) {
                textView = (TextView) this.rootView.findViewById(R.id.filename);
                str = getResources().getQuantityString(R.plurals.boxes, this.items.size(), new Object[]{Integer.valueOf(this.items.size())});
            } else {
                textView = (TextView) this.rootView.findViewById(R.id.filename);
                str = ((FileHeader) this.items.get(0)).filename;
            }
        }
        textView.setText(str);
    }

    @Override
    public final void setupContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.delete_files_fragment, container, true);
    }

    // Finds the file manager fragment shown in the main activity, if any
    public final FileManagerFlexFragment findFileManager() {
        // Falls back to the tracked foreground activity when this fragment is detached. Returns
        // the first FileManagerFlexFragment found, or null when the activity is not a
        // FlexMainActivity or holds none.
        FragmentActivity activity = (FragmentActivity) (getActivity() != null ? getActivity() : ForegroundActivityTracker.getInstance().getCurrentActivity());
        if (activity instanceof FlexMainActivity) {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof FileManagerFlexFragment) {
                    return (FileManagerFlexFragment) fragment;
                }
            }
        }
        return null;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1021) {
            // RESULT_OK resumes the waiting FileOperationThread. Any other result shows an error
            // and dismisses.
            if (resultCode == -1) {
                this.cancelled = false;
            } else {
                DialogUtils.showMessage(getContext(), R.drawable.ic_error_40px, getString(R.string.operation_unsuccessful), null);
                dismiss();
            }
        }
    }

    /**
     * Defaults: an empty item list, the delete action and not paused.
     */
    public FileActionFragment() {
        this.items = new ArrayList();
        this.actionType = 1;
        this.cancelled = false;
    }
}
