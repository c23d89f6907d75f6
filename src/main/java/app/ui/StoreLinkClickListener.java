/*
 * Handles two clicks on the about page: mode 0 opens the app's store details page in whatever app
 * handles the link, and any other mode shows an HtmlContentFragment dialog.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.ui6.HtmlContentFragment;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.SettingsNavigationActivity;

/**
 * Click listeners for SettingsNavigationActivity.AboutFragment.
 * Uses owner field + mode discriminator.
 */
public final class StoreLinkClickListener implements View.OnClickListener {
    public final SettingsNavigationActivity.AboutFragment owner;
    public final int mode;

    public StoreLinkClickListener(SettingsNavigationActivity.AboutFragment owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: // Play Store link
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The page is chosen by appending this app's package name as the id query
                // parameter.
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + owner.getActivity().getPackageName()));
                owner.startActivity(intent, null);
                break;
            default:
                HtmlContentFragment dialog = new HtmlContentFragment();
                dialog.setStyle(0, R.style.AppTheme);
                // The dialog is shown with a null tag, so it cannot later be found by tag in the
                // fragment manager.
                dialog.show(owner.getActivity().getSupportFragmentManager(), null);
                break;
        }
    }
}
