package buttons;

import android.view.View;

import app.reader.buttons.ActionClickListener;

/**
 * The side menu's Settings and About buttons (kind 15, target the library screen, a
 * BaseReaderFragment): the first commit's name for app.reader.buttons.ActionClickListener, whose
 * kind 15 opens SettingsNavigationActivity or AboutActivity by the button's id and then closes the
 * sliding panel.
 */
public final class PanelClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public PanelClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        new ActionClickListener(kind, target).onClick(view);
    }
}
