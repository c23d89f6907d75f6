/*
 * Handles two buttons of ReaderSettingsDialogFragment. Kind 0 only dismisses the dialog; any other
 * kind opens SettingsNavigationActivity when the fragment still has an activity, then dismisses.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import br.com.telbetix.leitor_manga.SettingsNavigationActivity;

public final class SettingsClickListener implements View.OnClickListener {
    public final int kind;
    public final ReaderSettingsDialogFragment host;

    public SettingsClickListener(ReaderSettingsDialogFragment host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        ReaderSettingsDialogFragment readerSettingsDialogFragment = this.host;
        switch (kind) {
            case 0 -> readerSettingsDialogFragment.dismiss();
            default -> {
                Activity activity = readerSettingsDialogFragment.getActivity();
                if (activity != null) {
                    activity.overridePendingTransition(2130771982, 2130771980);
                    Intent intent = new Intent(activity, SettingsNavigationActivity.class);
                    readerSettingsDialogFragment.startActivity(intent, null);
                }
                // Dismissal runs even when there is no activity, so the dialog always closes.
                readerSettingsDialogFragment.dismiss();
            }
        }
    }
}
