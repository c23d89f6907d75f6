/*
 * Click listener that flips a MaterialSwitch: kinds 0 and 1 call performClick, which also fires
 * the switch's own click listener, while any other kind only inverts the checked state.
 */
package app.ui4;

import android.view.View;

import com.google.android.material.materialswitch.MaterialSwitch;

public final class SwitchClickListener implements View.OnClickListener {
    public final int kind;
    public final MaterialSwitch switchWidget;
    public SwitchClickListener(MaterialSwitch switchWidget, int kind) { this.kind = kind; this.switchWidget = switchWidget; }

    @Override public void onClick(View view) {
        switch (kind){
            case 0:{ switchWidget.performClick(); return; }
            case 1:{ switchWidget.performClick(); return; }
            default:{
                MaterialSwitch materialSwitch = switchWidget;
                materialSwitch.setChecked(!materialSwitch.isChecked());
                return;
            }
        }
    }
}
