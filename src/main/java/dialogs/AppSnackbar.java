package dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import br.com.telbetix.leitor_manga.R;

/**
 * Material's Snackbar as SAFMigrationAndroid11Activity assembles it from its parts (the body of
 * Snackbar.make): a BaseTransientBottomBar around a SnackbarContentLayout, with the duration and the
 * action flag Snackbar keeps. duration is applied when it is shown.
 */
public final class AppSnackbar extends BaseTransientBottomBar<AppSnackbar> {
    /** Snackbar's two theme attributes; when both resolve, the Material 3 layout is used. */
    public static final int[] ATTRS = {R.attr.snackbarButtonStyle, R.attr.snackbarTextViewStyle};

    /** The bar's own layout; its first child is the SnackbarContentLayout. */
    public final ViewGroup contentView;
    public int duration;
    public boolean hasAction;

    public AppSnackbar(Context context, ViewGroup parent, SnackbarContentLayout content, SnackbarContentLayout callback) {
        super(context, parent, content, callback);
        this.contentView = this.view;
    }

    @Override
    public void show() {
        setDuration(duration);
        super.show();
    }

    /** Snackbar.setAction's click: runs the action, then dismisses the bar as an action dismissal. */
    public View.OnClickListener actionClick(View.OnClickListener action) {
        return v -> {
            action.onClick(v);
            dispatchDismiss(BaseCallback.DISMISS_EVENT_ACTION);
        };
    }
}
