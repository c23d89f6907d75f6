/*
 * Dispatches clicks on first-setup pages by a fixed action code given at construction, reaching
 * the activity through the adapter's host. Codes 0 and 7 advance a page, 6 steps back, 1 opens
 * backup restore, 3 and 4 show dialogs, and 2 and 5 end setup.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.download.MultiCallback;
import app.reader2.LoadingDialogFragment;
import app.ui6.FilePickerFragment;

import br.com.telbetix.leitor_manga.BackupRestoreActivity;
import br.com.telbetix.leitor_manga.FirstSetupActivity;
import br.com.telbetix.leitor_manga.FlexMainActivity;
import androidx.viewpager2.widget.ViewPager2;

public final class SetupClickListener implements View.OnClickListener {

    /**
     * Action code chosen by SetupAdapter when wiring each button; codes above 6 run the default
     * branch.
     */
    public final int action;
    public final SetupAdapter owner;

    public SetupClickListener(SetupAdapter setupAdapter, int i) {
        this.action = i;
        this.owner = setupAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                SetupAdapter setupAdapter = this.owner;
                FirstSetupActivity firstSetupActivity = (FirstSetupActivity) setupAdapter.host;
                firstSetupActivity.goToNextPage();
                return;
            case 1:
                SetupAdapter setupAdapter2 = this.owner;
                Context context = (FirstSetupActivity) setupAdapter2.host;
                Intent intent = new Intent(context, BackupRestoreActivity.class);
                context.startActivity(intent);
                return;
            case 2:
                SetupAdapter setupAdapter3 = this.owner;
                FirstSetupActivity firstSetupActivity2 = (FirstSetupActivity) setupAdapter3.host;
                // Writes first_time_app as false, starts FlexMainActivity and finishes this
                // activity, so Back from the main screen does not return to setup.
                firstSetupActivity2.prefs.setBoolean("first_time_app", false);
                firstSetupActivity2.startActivity(new Intent(firstSetupActivity2, FlexMainActivity.class));
                firstSetupActivity2.finish();
                return;
            case 3:
                SetupAdapter setupAdapter4 = this.owner;
                FilePickerFragment filePickerFragment = new FilePickerFragment();
                // Shown through the setup activity's fragment manager with no tag.
                filePickerFragment.setStyle(2, 2132017479);
                filePickerFragment.show2(((FirstSetupActivity) setupAdapter4.host).getSupportFragmentManager(), null);
                return;
            case 4:
                SetupAdapter setupAdapter5 = this.owner;
                LoadingDialogFragment loadingDialogFragment = LoadingDialogFragment.newInstance(3);
                // Registered under the tag lib_update_dialog; its dismiss listener is built with
                // this adapter.
                loadingDialogFragment.dismissListener = new MultiCallback(8, setupAdapter5);
                loadingDialogFragment.show2(((FirstSetupActivity) setupAdapter5.host).getSupportFragmentManager(), "lib_update_dialog");
                return;
            case 5:
                SetupAdapter setupAdapter6 = this.owner;
                FirstSetupActivity firstSetupActivity3 = (FirstSetupActivity) setupAdapter6.host;
                // Same exit path as action 2.
                firstSetupActivity3.prefs.setBoolean("first_time_app", false);
                firstSetupActivity3.startActivity(new Intent(firstSetupActivity3, FlexMainActivity.class));
                firstSetupActivity3.finish();
                return;
            case 6:
                SetupAdapter setupAdapter7 = this.owner;
                FirstSetupActivity firstSetupActivity4 = (FirstSetupActivity) setupAdapter7.host;
                // The guard keeps the pager from being asked for page -1; on the first page the
                // click does nothing.
                if (firstSetupActivity4.pager.getCurrentItem() != 0) {
                    ViewPager2 viewPager2 = firstSetupActivity4.pager;
                    viewPager2.setCurrentItem(viewPager2.getCurrentItem() - 1);
                    return;
                }
                return;
            default:
                // Covers action 7 and any other code, advancing like action 0.
                SetupAdapter setupAdapter8 = this.owner;
                FirstSetupActivity firstSetupActivity5 = (FirstSetupActivity) setupAdapter8.host;
                firstSetupActivity5.goToNextPage();
                return;
        }
    }
}
