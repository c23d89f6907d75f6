/*
 * Switches tabs in ReaderSettingsDialogFragment: kind 0 selects tab 0 and any other kind selects
 * tab 1. selectedTab is written before setupTabs is called with the anchor view given at
 * construction.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {
    public final int kind;
    public final ReaderSettingsDialogFragment host;
    public final View anchorView;

    public ToggleClickListener(ReaderSettingsDialogFragment host, View anchorView, int kind) {
        this.kind = kind;
        this.host = host;
        this.anchorView = anchorView;
    }

    @Override
    public void onClick(View view) {
        ReaderSettingsDialogFragment readerSettingsDialogFragment = this.host;
        switch (kind) {
            case 0 -> {
                readerSettingsDialogFragment.selectedTab = 0;
                readerSettingsDialogFragment.setupTabs(anchorView);
            }
            default -> {
                readerSettingsDialogFragment.selectedTab = 1;
                readerSettingsDialogFragment.setupTabs(anchorView);
            }
        }
    }
}
