/*
 * Button handler for the data-management screen. The id fixed at construction selects the action.
 * The activity supplies both the data directories and the cache folder names that are scanned
 * under each of them.
 */
package app.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;

import br.com.telbetix.leitor_manga.DataManagementActivity;

import java.io.File;

/**
 * Click id 0 clears the cache folders and shows the new size. Every other id clears the app's data.
 */
public final class DataManagementClickListener implements View.OnClickListener {
    public final int ClickId;
    public final DataManagementActivity Activity;

    public DataManagementClickListener(DataManagementActivity activity, int clickId) {
        this.ClickId = clickId;
        this.Activity =activity;
    }

    @Override
    public final void onClick(View view) {
        DataManagementActivity activity= this.Activity;
        switch(this.ClickId){
            case 0:
                for (File dir : activity.getAppDataDirs()) {
                    for (String folder : activity.cacheFolders) {
                        for (File file : activity.listFilesRecursive(new File(dir, folder))) {
                            // The result of delete is ignored, so a file that cannot be removed
                            // stays in place and no message is shown.
                            file.delete();
                        }
                    }
                }
                // Recreating the activity rebuilds it, so the size it shows is read again after
                // the deletions.
                activity.recreate();
            break;
            // clearApplicationUserData wipes the app's data and ends its process, so nothing after
            // it runs in this app.
            default:
                ((ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
        }
    }
}
