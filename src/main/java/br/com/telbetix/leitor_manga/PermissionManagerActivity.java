/*
 * Asks the user for storage access and reports the outcome to the caller through the activity
 * result. Without a "path" extra it shows an all-files access screen with a mode choice on Android
 * 11 and later, and a runtime read/write permission screen on older versions. With a "path" extra
 * it asks for document-tree access to that folder. Grants come back through onActivityResult
 * (codes 103 and 104) and onRequestPermissionsResult (code 102), which mark the button granted,
 * set RESULT_OK and finish.
 */
package br.com.telbetix.leitor_manga;

import android.view.Gravity;
import app.callbacks.PermissionActionCallback;

import app.dialogs.DialogUtils;

import app.documents.DocumentFileUtils;

import app.download2.ForegroundActivityTracker;
import app.download2.InsetsHelper;
import app.download2.ReaderUtils;
import app.download2.StorageEntry;
import app.reader.ActionClickListener;
import app.ui.PermissionClickListener;
import app.ui3.BaseActivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import br.com.telbetix.leitor_manga.views.widget.CheckableViewGroup;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;
import br.com.telbetix.leitor_manga.utils.Utils;

public class PermissionManagerActivity extends BaseActivity {

    /**
     * Assigned only on the Android 11+ screen that has no path; code 103 marks it granted.
     */
    public MaterialButton allFilesButton;
    public MaterialButton grantButton;
    /**
     * The folder that needs tree access, taken from the "path" extra; on Android 11+
     * onActivityResult checks the picked folder against it.
     */
    public String requiredPath;
    public String legacyPath;
    public static final int FLAG_NONE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On Android 15 and later the content root gets a background colour resolved from the
        // theme and is passed to applyViewState with the default insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View rootView = findViewById(android.R.id.content);
            rootView.setBackgroundColor(ReaderUtils.resolveThemeColor(this, 2130970031));
            ReaderUtils.applyViewState(rootView, null, InsetsHelper.getDefault());
        }
        boolean isBackAction = false;
        Bundle args = getIntent().getExtras();
        if (args != null) {
            // back_action defaults to false; when it is true, the header with the back button is
            // shown on the all-files screen.
            isBackAction = args.getBoolean("back_action", false);
        }
        Bundle extras = getIntent().getExtras();
        // A missing extras bundle and a bundle without "path" both lead to the storage-wide flow.
        if (extras == null || getIntent().getExtras().getString("path") == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                setContentView(R.layout.activity_storage_access);

                String storageAccessDescription = getString(R.string.storageAccess) + "\n" + getString(R.string.grantStorageAccess) + "\n" + getString(R.string.requestStorageAccessDescription);
                ((TextView) findViewById(R.id.storageAccessDescription)).setText(storageAccessDescription);

                findViewById(R.id.grantSpecificAccess).setVisibility(View.GONE);

                allFilesButton = (MaterialButton) findViewById(R.id.grantAllAccess);
                allFilesButton.setOnClickListener(new PermissionClickListener(this, 0));
                CheckableViewGroup modeGroup = (CheckableViewGroup) findViewById(R.id.permission_mode_group);
                // minimal_mode defaults to true here, unlike in isMinimalMode, so when nothing is
                // stored index 0 is preselected and the first description is shown.
                boolean minimal = KuroReaderApp.getInstance().settings.getBoolean2("minimal_mode", true);
                modeGroup.setSelectedIndex(minimal ? 0 : 1);
                View desc0 = findViewById(R.id.permission_desc_0);
                View desc1 = findViewById(R.id.permission_desc_1);
                desc0.setVisibility(minimal ? View.VISIBLE : View.GONE);
                desc1.setVisibility(minimal ? View.GONE : View.VISIBLE);
                if (isBackAction) {
                    findViewById(R.id.header).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.permission_mode_back_button)).setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                }
                // If all-files access is already granted, the button starts out in its granted
                // state.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                    markButtonGranted(allFilesButton);
                }
                // Index 0 shows the first description, any other index the second.
                modeGroup.setOnSelectionChangeListener(index -> {
                    desc0.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
                    desc1.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
                });
                findViewById(R.id.permission_next_button).setOnClickListener(new ActionClickListener(this, 5, modeGroup));
            } else {
                setContentView(R.layout.activity_storage_permission);
                grantButton = (MaterialButton) findViewById(R.id.grantAccess);
                grantButton.setOnClickListener(new PermissionClickListener(this, 1));
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    List<String> missingPermissions = new ArrayList<>();
                    // checkSelfPermission returns -1 (PERMISSION_DENIED) for a permission not yet
                    // held, and each such permission is collected.
                    if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == -1) {
                        missingPermissions.add("android.permission.READ_EXTERNAL_STORAGE");
                    }
                    if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == -1) {
                        missingPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
                    }
                    // When both permissions are already held the screen closes at once with
                    // RESULT_OK; otherwise it stays open for the grant button.
                    if (missingPermissions.isEmpty()) {
                        markButtonGranted(grantButton);
                        setResult(-1);
                        finish();
                        return;
                    }
                    return;
                }
                findViewById(R.id.deviceRequiresFullAccess).setVisibility(View.GONE);
                return;
            }
        } else {
            setContentView(R.layout.activity_folder_permission);
            grantButton = (MaterialButton) findViewById(R.id.grantAccess);
            String requiredPath = getIntent().getExtras().getString("path");
            if (requiredPath == null) {
                finish();
            }
            this.requiredPath = requiredPath;
            grantButton.setOnClickListener(new ActionClickListener(this, 4, requiredPath));
            TextView accessFolder = (TextView) findViewById(R.id.accessFolder);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                findViewById(R.id.deviceSupportDescription).setVisibility(View.GONE);
            }
            boolean found = false;
            try {
                // Show the path relative to the storage volume it belongs to.
                for (StorageEntry volume : ReaderUtils.getStorageVolumes(this)) {
                    // A path under a known volume is shown as the volume's path field, ": " and
                    // the rest of the path, e.g. "/storage/X/Comics" under id "/storage/X" ends in
                    // ": /Comics". A later matching volume overwrites the text, and with no match
                    // the raw path is shown.
                    if (requiredPath.startsWith(volume.id)) {
                        accessFolder.setText(volume.path + ": " + requiredPath.replace(volume.id, ""));
                        found = true;
                    }
                }
                if (!found) {
                    accessFolder.setText(requiredPath);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // RESULT_CANCELED stays the result unless a grant replaces it with RESULT_OK.
            setResult(0);
        }
    }

    /**
     * Builds the document-tree picker intent with read and write grant flags, local storage only
     * and advanced roots shown; on Android 8 and later it opens at the URI that
     * DocumentFileUtils.getInitialUri gives for folderPath, when that is not null. The intent is
     * launched through the foreground BaseActivity's lifecycleHelper, so the result goes to a
     * PermissionActionCallback that carries folderPath rather than to onActivityResult.
     */
    public final void launchTreePickerAt(String folderPath) {
        Intent accessIntent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
        accessIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        accessIntent.putExtra("android.intent.extra.LOCAL_ONLY", true);
        accessIntent.putExtra("android.content.extra.SHOW_ADVANCED", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String rootDocumentUri = DocumentFileUtils.getInitialUri(folderPath);
            if (rootDocumentUri != null) {
                Uri uri = Uri.parse(rootDocumentUri);
                accessIntent.putExtra("android.provider.extra.INITIAL_URI", uri);
            }
        }
        ((BaseActivity) ForegroundActivityTracker.getInstance().getCurrentActivity()).lifecycleHelper.launch(accessIntent, new PermissionActionCallback(this, 6, folderPath));
    }

    /**
     * Uses the same picker intent without an initial folder and request code 104, so
     * onActivityResult checks the pick; if no activity can handle the intent, an error dialog is
     * shown.
     */
    public final void openFolderPicker() {
        Intent accessIntent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
        accessIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        accessIntent.putExtra("android.intent.extra.LOCAL_ONLY", true);
        accessIntent.putExtra("android.content.extra.SHOW_ADVANCED", true);
        try {
            startActivityForResult(accessIntent, 104);
        } catch (ActivityNotFoundException e) {
            DialogUtils.showDialog(this, 2131231103, "Internal Android Error", "Failed to call ACTION_OPEN_DOCUMENT_TREE");
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // 103: all-files access settings, 104: document tree picker.
        if (requestCode == 103 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
            markButtonGranted(allFilesButton);
            setResult(-1);
            finish();
        }
        if (requestCode == 104) {
            // -1 is RESULT_OK; any other code, such as RESULT_CANCELED after a back press, shows
            // the error dialog.
            if (resultCode == -1) {
                try {
                    Uri treeUri = resultData.getData();
                    String selectedPath = ReaderUtils.resolveTreeUriPath(this, treeUri);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // Accepts the exact folder or any parent folder of the required one, e.g.
                        // picking "/storage/X" for "/storage/X/Comics".
                        if (Utils.isInFolder(requiredPath, selectedPath)) {
                            grantUriPermission(getPackageName(), treeUri, 3);
                            // Masking with 3 keeps only the read (1) and write (2) grant bits;
                            // persisting the grant keeps access after a restart, and addGrantedUri
                            // records the URI under the required path.
                            int takeFlags = resultData.getFlags() & 3;
                            getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                            KuroReaderApp.getInstance().settings.addGrantedUri(requiredPath, treeUri.toString());
                            markButtonGranted(grantButton);
                            setResult(-1);
                        } else {
                            // On a mismatch the dialog is shown and the activity stays open for
                            // another pick, because the return skips finish.
                            DialogUtils.showDialog(this, 2131231103, getString(2131952699), null);
                            return;
                        }
                    } else if (selectedPath.equals(legacyPath)) {
                        grantUriPermission(getPackageName(), treeUri, 3);
                        int takeFlags2 = resultData.getFlags() & 3;
                        getContentResolver().takePersistableUriPermission(treeUri, takeFlags2);
                        KuroReaderApp.getInstance().settings.addGrantedUri(legacyPath, treeUri.toString());
                        markButtonGranted(grantButton);
                        setResult(-1);
                    } else {
                        DialogUtils.showDialog(this, 2131231103, getString(2131952699), getString(2131952698));
                        return;
                    }
                    finish();
                } catch (Exception ex) {
                    DialogUtils.showDialog(this, 2131231103, getString(2131952696), null);
                    ex.printStackTrace();
                }
            } else {
                DialogUtils.showDialog(this, 2131231103, getString(2131952696), null);
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Granted results are 0 and denied ones -1, so the sum is 0 only when every permission was
        // granted, e.g. {0, 0} sums to 0 while {0, -1} sums to -1.
        int grantedSum = 0;
        for (int result : grantResults) {
            grantedSum += result;
        }
        // The length check stops an empty array, whose sum is also 0, from counting as a grant.
        if (grantResults.length > 0 && grantedSum == 0 && requestCode == 102) {
            markButtonGranted(grantButton);
            setResult(-1);
            finish();
        }
    }

    public final void markButtonGranted(MaterialButton button) {
        // The button is disabled so the grant cannot be requested again; the new text, tint, done
        // icon and white colours show the granted state.
        button.setEnabled(false);
        button.setText(2131952664);
        button.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.md_theme_dark_primary)));
        button.setIconResource(R.drawable.ic_round_done_24);
        button.setTextColor(getResources().getColor(android.R.color.white));
        button.setIconTint(ColorStateList.valueOf(getResources().getColor(android.R.color.white)));
    }


}
