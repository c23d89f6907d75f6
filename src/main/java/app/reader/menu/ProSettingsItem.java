/*
 * Menu entry whose click shows InfoDialog when action is 0, and for any other action starts
 * SettingsActivity from the clicked view's context.
 */
package app.reader.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.download2.ForegroundActivityTracker;
import app.ui6.InfoDialog;

import br.com.telbetix.leitor_manga.SettingsActivity;

public final class ProSettingsItem extends MenuItemView {

    public final int action;

    public ProSettingsItem(Context ctx, int action) {
        super(ctx);
        this.action = action;
    }

    @Override
    public final void onClick(View view) {

        // The dialog branch needs the tracked foreground activity to be a FragmentActivity, while
        // the settings branch only uses the view's own context.
        switch (action) {
            case 0: {
                super.onClick(view);

                Activity act = ForegroundActivityTracker.getInstance()
                        .getCurrentActivity();
                FragmentManager hostDialog = ((FragmentActivity) act)
                        .getSupportFragmentManager();
                InfoDialog fragment = InfoDialog.newInstance();
                fragment.show(hostDialog, "dialog_pro");
                break;
            }
            default: {
                super.onClick(view);
                Context ctx_ = view.getContext();
                ctx_.startActivity(new Intent(ctx_, SettingsActivity.class));
                break;
            }
        }
    }
}
