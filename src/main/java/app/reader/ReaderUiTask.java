/*
 * Runnable that applies one int value to a target object for a piece of UI work; the target's type
 * depends on the action code. Codes 0 and 6 format the value into a string in the top bar of the
 * reader or of the flex layout reader. Codes 1 and the default open a confirm dialog for a comic
 * menu listener. Code 2 reports a typeface failure, 3 sets a side sheet state, 4 expands a view
 * over a duration and 5 picks the sync button icon.
 */
package app.reader;

import android.view.View;
import android.widget.TextView;

import app.cloudsync.CloudSyncService;
import app.dispatch2.TaggedHandler;
import app.download2.ReaderUtils;
import app.drawable.state.TaggedHolder;
import app.font.TypefaceListener;
import mapping.GridTypeMapper;
import app.ui5.ConfirmDialogFragment;

import br.com.telbetix.leitor_manga.views.widget.CircleButton;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class ReaderUiTask implements Runnable {
    public final int action;
    public final Object target;
    public final int value;

    public ReaderUiTask(int val, int action, Object target) {
        this.action = action;
        this.target = target;
        this.value = val;
    }

    @Override
    public final void run() {
        ReaderFragment fref;
        int i = this.value;
        Object target_obj = this.target;
        switch (action) {
            case 0:
                // The target must match the type this code expects; a wrong pairing throws
                // ClassCastException at the cast.
                fref = ((ReaderPageCallback)target_obj).reader;
                // The text is skipped when the fragment is no longer attached to an activity.
                if (fref.getActivity() != null) {
                    ((TextView) fref.topBar.findViewById(2131363417)).setText(String.format(fref.getString(2131953220), Integer.valueOf(i)));
                    return;
                }
                return;
            case 1:
            	ComicMenuListener menu_listener = (ComicMenuListener) target_obj;
            	menu_listener.getClass();
                ConfirmDialogFragment confirm_dialog_fragment = ConfirmDialogFragment.newInstance();
                TaggedHandler task_handler = new TaggedHandler(3, menu_listener);
                // The value is the dialog's second configure argument, and a TaggedHandler with
                // tag 3 wraps the listener. The dialog is then shown on the reader activity's
                // fragment manager.
                confirm_dialog_fragment.configure(2131952232, this.value, false, false, task_handler);
                confirm_dialog_fragment.show(((ReaderFragment) menu_listener.reader).activity.getSupportFragmentManager(), "dialog");
                return;
            case 2:
                ((TypefaceListener) target_obj).onFailed(i);
                return;
            case 3:
                SideSheetBehavior behavior = (SideSheetBehavior) target_obj;
                SideSheetBehavior sheet = behavior;
                // A null sheet is ignored; otherwise the value is used directly as the sheet
                // state.
                if (sheet != null) {
                    behavior.setState(i);
                    return;
                }
                return;
            case 4:
                ReaderUtils.expandViewWithDuration((View) target_obj, i);
                return;
            case 5:
                CloudSyncService cloud_sync_service = (CloudSyncService) target_obj;
                cloud_sync_service.getClass();

                try {
                    // The value is first mapped to an index. Indexes 3, 4 and 6 share one icon, 7
                    // hides the button, and 2 or any unlisted index leaves it unchanged. Any
                    // exception, such as a null view from findViewById, is swallowed.
                    int icon_type = GridTypeMapper.toIndex(i);
                    switch (icon_type) {
                        case 0:
                            ((CircleButton) cloud_sync_service.activity.findViewById(2131363435)).setIcon(2131230984);
                            return;
                        case 1:
                            ((CircleButton) cloud_sync_service.activity.findViewById(2131363435)).setIcon(2131230986);
                            return;
                        case 3:
                        case 4:
                            ((CircleButton) cloud_sync_service.activity.findViewById(2131363435)).setIcon(2131230985);
                            return;
                        case 5:
                            ((CircleButton) cloud_sync_service.activity.findViewById(2131363435)).setIcon(2131230988);
                            return;
                        case 6:
                            ((CircleButton) cloud_sync_service.activity.findViewById(2131363435)).setIcon(2131230985);
                            return;
                        case 7:
                            ((CircleButton) cloud_sync_service.activity.findViewById(2131363435)).setVisibility(View.GONE);
                            return;
                        default:
                            return;
                    }
                } catch (Exception ignored) {

                }
                return;
            case 6:
                br.com.telbetix.leitor_manga.flex_layout.ReaderFragment flexReader =
                        (br.com.telbetix.leitor_manga.flex_layout.ReaderFragment) ((TaggedHandler) target_obj).target;
                // This matches code 0, but for the flex layout reader reached through the
                // handler's target.
                if (flexReader.getActivity() != null) {
                    ((TextView) flexReader.topBar.findViewById(2131363417)).setText(String.format(flexReader.getString(2131953220), Integer.valueOf(i)));
                    return;
                }
                return;
            default:
            	ComicMenuListener menu_listener2 = (ComicMenuListener) target_obj;
                menu_listener2.getClass();
                ConfirmDialogFragment confirm_dialog_fragment2 = ConfirmDialogFragment.newInstance();
                // This differs from code 1 only in using a TaggedHolder with tag 24 and the flex
                // layout reader's activity.
                TaggedHolder task_holder = new TaggedHolder(24, menu_listener2);
                confirm_dialog_fragment2.configure(2131952232, this.value, false, false, task_holder);
                confirm_dialog_fragment2.show(((br.com.telbetix.leitor_manga.flex_layout.ReaderFragment) menu_listener2.reader).activity.getSupportFragmentManager(), "dialog");
                return;
        }
    }
}
