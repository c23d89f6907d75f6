package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.ui6.HtmlContentFragment;
import br.com.telbetix.leitor_manga.AboutActivity;

/**
 * Handles the click events in {@link AboutActivity}: mode 0 opens the app's
 * Play Store page, any other mode shows an {@link HtmlContentFragment} dialog.
 */
public final class AboutClickListener implements View.OnClickListener
{
    public final int mode;
    public final AboutActivity activity;

    public AboutClickListener(AboutActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        AboutActivity act = activity;
        switch(mode)
        {
            case 0: // open the Play Store page
            {
                // If no installed app handles the https link, startActivity throws
                // ActivityNotFoundException.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + act.getPackageName()));

                act.startActivity(i);
                break;
            }

            // Mode 1 and every unknown mode fall through to the dialog, which is shown with a null
            // tag.
            case 1: // show the HTML content dialog
            default:
            {
                HtmlContentFragment resumeDialog = new HtmlContentFragment();
                resumeDialog.setStyle(0, 2132017479);
                resumeDialog.show(act.getSupportFragmentManager(), null);
                break;
            }
        }
    }
}
