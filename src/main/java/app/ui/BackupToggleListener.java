/*
 * Checkbox listener that keeps dependent options on the backup/restore screen in step, with one
 * rule per mode. In modes 0 and 2, a child box follows its parent in both enabled and checked
 * state. Mode 1 ties the third box to the parent and hasContent, and locks the fourth box on while
 * the parent is checked. The default mode locks the file-manager box on in the same way.
 */
package app.ui;

import android.widget.CompoundButton;

import br.com.telbetix.leitor_manga.BackupRestoreActivity;

public final class BackupToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final int mode;
    public final BackupRestoreActivity activity;

    public BackupToggleListener(BackupRestoreActivity activity, int type) {
        this.mode = type;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
        switch (this.mode) {
            case 0:
                // Unchecking the parent also unchecks and disables the password box, so it cannot
                // stay on alone.
                activity.passwordCheckBox.setEnabled(isChecked);
                activity.passwordCheckBox.setChecked(isChecked);
                break;
            case 1:
                // The third box can be on only while the activity's hasContent is also set (the backup holds history).
                // Otherwise it is unchecked and disabled.
                activity.tertiaryCheckBox.setEnabled(isChecked && activity.hasContent);
                activity.tertiaryCheckBox.setChecked(isChecked && activity.hasContent);
                // While checked, the fourth box is forced on and greyed out. Unchecking only
                // re-enables it and keeps its checked state, so it stays on until the user clears
                // it.
                if (isChecked) {
                    activity.quaternaryCheckBox.setEnabled(false);
                    activity.quaternaryCheckBox.setChecked(true);
                } else {
                    activity.quaternaryCheckBox.setEnabled(true);
                }
                break;
            case 2:
                activity.historyCheckBox.setEnabled(isChecked);
                activity.historyCheckBox.setChecked(isChecked);
                break;
            default:
                // Same lock as mode 1's fourth box: forced on while checked, then left on but
                // editable after.
                if (isChecked) {
                    activity.fileManagerCheckBox.setEnabled(false);
                    activity.fileManagerCheckBox.setChecked(true);
                } else {
                    activity.fileManagerCheckBox.setEnabled(true);
                }
                break;
        }
    }
}
