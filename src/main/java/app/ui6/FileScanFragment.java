/*
 * Dialog for a file scan. It reads actionType from saved state and then from the arguments, and
 * wires the dismiss and close buttons to DismissClickListener. It disables the ok button and, for
 * action 1 only, starts BackgroundTask 10 with itself. collectFiles gathers the regular files
 * below a folder, depth first.
 */
package app.ui6;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.util.ArrayList;

import app.ui.BackgroundTask;
import app.ui3.BaseDialogFragment;
import br.com.telbetix.leitor_manga.R;

public class FileScanFragment extends BaseDialogFragment {
    public int actionType;
    public View rootView;
    public MaterialButton cancelButton;
    public LinearProgressIndicator progressIndicator;

    @Override
    public final boolean isWideLayout() {
        return false;
    }

    // Recursively collects all files below the given folder
    public final ArrayList collectFiles(File file) {
        ArrayList files = new ArrayList();
        try {
            for (File child : file.listFiles()) {
                if (child.isFile()) {
                    files.add(child);
                } else if (child.isDirectory()) {
                    files.addAll(collectFiles(child));
                }
            }
        } catch (Exception e) {
        }
        return files;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The arguments are read after the saved state, so they decide the action when both hold
        // one; Bundle.getInt returns 0 for a missing key.
        if (bundle != null && bundle.getInt("action") != -1) {
            this.actionType = bundle.getInt("action");
        }
        BaseBundle baseBundle = this.getArguments();
        if (baseBundle != null && baseBundle.getInt("action") != -1) {
            this.actionType = this.getArguments().getInt("action");
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.rootView = view;
        TextInputLayout filterLayout = (TextInputLayout) view.findViewById(R.id.filter);
        view.findViewById(R.id.dismiss).setOnClickListener(new DismissClickListener(this, 0));
        this.rootView.findViewById(R.id.close).setOnClickListener(new DismissClickListener(this, 1));
        this.cancelButton = (MaterialButton) view.findViewById(R.id.ok);
        this.progressIndicator = (LinearProgressIndicator) this.rootView.findViewById(R.id.progress);
        this.cancelButton.setEnabled(false);
        // Only action 1 starts the scan task; any other action shows the dialog without starting
        // work.
        if (this.actionType == 1) {
            new BackgroundTask(10, this).start();
        }
    }

    @Override
    public final void setupContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.scan_files_fragment, container, true);
    }
}
