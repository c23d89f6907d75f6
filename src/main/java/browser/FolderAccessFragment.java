package browser;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import app.download.MultiCallback;

import br.com.telbetix.leitor_manga.R;

/**
 * Asks for access to a folder the app cannot read (minimal mode, SAF): shows the folder and a
 * button that opens the system folder picker. MultiCallback kind 24 takes the result: a grant for
 * this folder or one above it is kept, then the host activity is recreated (recreateOnGrant, the
 * reader) or the file manager behind it refreshes its folder.
 */
public final class FolderAccessFragment extends Fragment {
    public String folder;
    public boolean recreateOnGrant;
    public ActivityResultLauncher<Intent> picker;

    public static FolderAccessFragment newInstance(String folder, boolean recreateOnGrant) {
        FolderAccessFragment fragment = new FolderAccessFragment();
        fragment.folder = folder;
        fragment.recreateOnGrant = recreateOnGrant;
        Bundle args = new Bundle();
        args.putString("folder", folder);
        args.putBoolean("recreateOnGrant", recreateOnGrant);
        fragment.setArguments(args);
        return fragment;
    }

    public final String currentPath() {
        return this.folder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            this.folder = args.getString("folder");
            this.recreateOnGrant = args.getBoolean("recreateOnGrant");
        }
        this.picker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MultiCallback(24, this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reader_file_access, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((TextView) view.findViewById(R.id.file_access_path)).setText(this.folder);
        view.findViewById(R.id.file_access_grant).setOnClickListener(v -> this.picker.launch(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)));
    }
}
