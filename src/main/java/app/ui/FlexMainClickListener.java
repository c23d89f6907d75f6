/*
 * Routes clicks in FlexMainActivity by action. Action 0 opens SupportProActivity, 1 asks the
 * system for a single comic file, and any other value toggles the side panel. The default branch
 * is written first but runs only for values other than 0 and 1; case 0 falls out of the switch to
 * the code after it.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import br.com.telbetix.leitor_manga.FlexMainActivity;
import br.com.telbetix.leitor_manga.SupportProActivity;
import br.com.telbetix.leitor_manga.views.ContentSlideView;

public final class FlexMainClickListener
implements View.OnClickListener {
    public final int action;
    public final FlexMainActivity activity;

    public FlexMainClickListener(FlexMainActivity flexMainActivity, int n5) {
        this.action = n5;
        this.activity = flexMainActivity;
    }

    @Override
    public final void onClick(View view) {
        FlexMainActivity flexMainActivity = this.activity;
        switch (this.action) {
            default: {
                // Toggle the side panel
                ContentSlideView contentSlideView = flexMainActivity.contentSlideView;
                // isOpen decides the direction, so each click flips the panel.
                if (contentSlideView.isOpen) {
                    contentSlideView.close();
                    return;
                }
                contentSlideView.open();
                return;
            }
            case 1: {
                int n5 = FlexMainActivity.DEFAULT_FLAG;
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("application/*");
                intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
                Intent chooser = Intent.createChooser(intent, "Select comic");
                // Request code 113 lets the activity's onActivityResult tell this pick apart. The
                // chooser is limited to one item of an application MIME type.
                flexMainActivity.startActivityForResult(chooser, 113);
                return;
            }
            case 0: 
        }
        int n5 = FlexMainActivity.DEFAULT_FLAG;
        flexMainActivity.startActivity(new Intent(flexMainActivity, SupportProActivity.class));
    }
}
