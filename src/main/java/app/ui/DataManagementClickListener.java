package app.ui;

import android.content.Intent;
import android.view.View;

import br.com.telbetix.leitor_manga.BackupRestoreActivity;
import br.com.telbetix.leitor_manga.DataManagementActivity;
import br.com.telbetix.leitor_manga.SettingsActivity;

/**
 * Click id 0 opens backup and restore. Every other id opens settings.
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
                activity.startActivity(new Intent(activity, BackupRestoreActivity.class));
            break;
            default:
                activity.startActivity(new Intent(activity, SettingsActivity.class));
        }
    }
}
