/*
 * Click handler for entries in the Android 11 storage migration list; its behaviour depends on
 * kind. Kind 0 removes the entry from the adapter and from the saved library folders, and leaves
 * for the main activity once the list is empty. Any other kind asks the host activity to request
 * storage access for the entry's path.
 */
package app.reader.actions;

import android.content.Intent;
import android.view.View;

import app.reader2.PageInfo;

import app.ui.SetupAdapter;

import br.com.telbetix.leitor_manga.FlexMainActivity;
import br.com.telbetix.leitor_manga.activities.SAFMigrationAndroid11Activity;

import com.google.android.gms.internal.auth.n_2;

import java.util.ArrayList;

public final class SafMigrationClickListener implements View.OnClickListener {
    public final PageInfo data;
    public final SetupAdapter adapter;
    public final int kind;

    public SafMigrationClickListener(SetupAdapter adapter, PageInfo data, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                SetupAdapter adapter = this.adapter;
                // The index has to be looked up before the removal below; afterwards indexOf would
                // return -1.
                adapter.notifyItemRemoved(((ArrayList) adapter.items).indexOf(this.data));
                ((ArrayList) this.adapter.items).remove(this.data);
                // The same item is also dropped from the n_2(19) list before saveLibraryFolders() is called.
                n_2 userSettings = new n_2(19);
                ((ArrayList) userSettings.b).remove(this.data);
                // Saves the settings list after the entry has been removed from it.
                userSettings.saveLibraryFolders();
                // When the last entry is gone, the user is sent to FlexMainActivity and this
                // activity is finished, so Back does not return to an empty list.
                if (((ArrayList) this.adapter.items).isEmpty()) {
                    SAFMigrationAndroid11Activity host = (SAFMigrationAndroid11Activity) this.adapter.host;
                    host.startActivity(new Intent(host, FlexMainActivity.class));
                    host.finish();
                }
                return;
            }
            // Any nonzero kind asks for access to this entry's path instead of removing it.
            default: {
                SetupAdapter adapter = this.adapter;
                String pageImagePath = this.data.path;
                adapter.getClass();
                ((SAFMigrationAndroid11Activity) adapter.host).requestStorageAccess(pageImagePath, false);
                return;
            }
        }
    }
}
