/*
 * Dialog holding a list of comics passed in through its arguments; on confirm, ActionClickListener
 * hands the list to BackgroundTask 11. The list travels under the "comics" key in both the
 * arguments and the saved state, so it survives recreation. resolveDocumentFile turns a
 * file-system path into a DocumentFile under a granted tree uri, creating whatever is missing.
 * When no grant exists, it launches PermissionManagerActivity with request 1021 and returns null.
 * onActivityResult then either clears waitingForPermission or reports failure and closes the
 * dialog.
 */
package app.ui6;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import androidx.documentfile.provider.DocumentFile;
import app.dialogs.DialogUtils;
import app.ui3.BaseDialogFragment;
import app.ui3.DismissCallback;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.PermissionManagerActivity;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.flex_layout.CheckedChangeDispatcher;

public class ComicSelectionFragment extends BaseDialogFragment {
    public static ComicSelectionFragment newInstance(ArrayList list) {
        ComicSelectionFragment fragment = new ComicSelectionFragment();
        fragment.setStyle(0, R.style.DialogTheme);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("comics", list);
        fragment.setArguments(bundle);
        return fragment;
    }

    // Resolves the document for the path, creating missing folders and the file;
    // asks for the storage permission when no tree uri is granted
    public static DocumentFile resolveDocumentFile(ComicSelectionFragment fragment, String path, Context context) {
        DocumentFile documentFile;
        Uri treeUri = KuroReaderApp.getInstance().settings.findTreeUri(fragment.getContext(), path);
        if (treeUri == null) {
            // The flag stays true until onActivityResult receives RESULT_OK for request 1021.
            fragment.waitingForPermission = true;
            Intent intent = new Intent(fragment.getContext(), PermissionManagerActivity.class);
            intent.putExtra("path", path);
            fragment.startActivityForResult(intent, 1021, null);
            return null;
        }
        documentFile = DocumentFile.fromTreeUri(context, treeUri);
        // Strips the storage root and then any leading slash, e.g. root /r and path
        // /r/Comics/a.cbz give Comics/a.cbz. String.replace removes every occurrence of the root,
        // not only the prefix.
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
            // A path with a single segment reuses that child when it already exists, otherwise it
            // goes through createFile.
            DocumentFile existing = documentFile.findFile(relativePath);
            documentFile = existing != null ? existing : documentFile.createFile("*/*", relativePath);
        }
        return documentFile;
    }

    public View rootView;
    public DismissCallback listener;
    public ArrayList comics = new ArrayList<>();
    public boolean waitingForPermission = false;

    @Override
    public final boolean isWideLayout() {
        return true;
    }

    @Override
    public final void setupContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.pick_comics_layout, container, true);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Saved state is read first and the arguments after it, so the arguments win when both
        // hold a list.
        if (bundle != null && bundle.getParcelableArrayList("comics") != null) {
            this.comics = bundle.getParcelableArrayList("comics");
        }
        Bundle bundle2 = getArguments();
        if (bundle2 != null && bundle2.getParcelableArrayList("comics") != null) {
            this.comics = getArguments().getParcelableArrayList("comics");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        ArrayList arrayList = this.comics;
        if (arrayList != null) {
            bundle.putParcelableArrayList("comics", arrayList);
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.rootView = view;
        view.findViewById(R.id.cancel).setOnClickListener(new ActionClickListener(this, 0));
        view.findViewById(R.id.confirm).setOnClickListener(new ActionClickListener(this, 1));
        ((CheckBox) view.findViewById(R.id.optionRootFolder)).setOnCheckedChangeListener(new CheckedChangeDispatcher(4, view));
        // A single comic swaps the option label for its singular wording.
        if (this.comics.size() == 1) {
            ((TextView) this.rootView.findViewById(R.id.optionLabel)).setText(R.string.apply_to_root_folder_single);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1021) {
            // -1 is Activity.RESULT_OK. Any other result, including a cancelled permission screen,
            // shows an error and closes the dialog.
            if (resultCode == -1) {
                this.waitingForPermission = false;
            } else {
                DialogUtils.showMessage(getContext(), R.drawable.ic_error_40px, getString(R.string.operation_unsuccessful), null);
                dismiss();
            }
        }
    }
}
