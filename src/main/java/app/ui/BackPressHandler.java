/*
 * Routes a system back press to one of several owners, chosen by an int mode fixed at
 * construction. Modes 0, 1 and 2 cast the owner to a specific activity. Mode 3, set by the
 * FragmentManager constructor, falls to the default branch and pops the fragment back stack. The
 * activity constructor registers the callback enabled and the fragment-manager constructor
 * registers it disabled; pendingFlag keeps that starting state. Because owner is stored as Object,
 * a mode that does not match the owner's real class throws ClassCastException on the back press.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import br.com.telbetix.leitor_manga.BackupRestoreActivity;
import br.com.telbetix.leitor_manga.ComicEditorNewActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.SettingsNavigationActivity;
import br.com.telbetix.leitor_manga.utils.Utils;

import androidx.fragment.app.FragmentManager;

import app.download2.ReaderUtils;
import app.ui3.BaseActivity;
import androidx.activity.OnBackPressedCallback;
import app.functions.CallbackHolder;

import java.util.concurrent.CopyOnWriteArrayList;

public final class BackPressHandler extends OnBackPressedCallback {

    public boolean pendingFlag;
    /**
     * Raw-typed copy-on-write list, created empty by the boolean constructor that both other
     * constructors chain to.
     */
    public final CopyOnWriteArrayList listeners;
    public int mode;
    public Object owner;
    public CallbackHolder listenerHolder;

    /**
     * Enabled from the start. The type selects the branch in handleOnBackPressed, so it must match
     * the concrete class of activity: 0 for the backup/restore screen, 1 for the comic editor, 2
     * for settings navigation.
     */
    public BackPressHandler(BaseActivity activity, int type) {
        this(true);
        this.mode = type;
        this.owner = activity;
    }

    /**
     * Created disabled and fixed to mode 3, the default branch. A disabled OnBackPressedCallback
     * is not invoked, so the caller has to enable it before it receives back presses.
     */
    public BackPressHandler(FragmentManager fragmentManager) {
        this(false);
        this.mode = 3;
        this.owner = fragmentManager;
    }

    /**
     * Passes the enabled state to OnBackPressedCallback and keeps a copy in pendingFlag.
     */
    public BackPressHandler(boolean z) {
        super(z);
        this.pendingFlag = z;
        this.listeners = new CopyOnWriteArrayList();
    }

    @Override
    public final void handleOnBackPressed() {
        Object instance = this.owner;
        switch (this.mode) {
            case 0: {
                BackupRestoreActivity activity = (BackupRestoreActivity) instance;
                // The activity finishes unless the alternate restore view is visible and
                // restoreFromAlt is false. Only in that case does back fade the view out instead
                // of leaving.
                if (activity.restoreFromAlt || activity.altRestoreView.getVisibility() != View.VISIBLE) {
                    activity.finish();
                    break;
                } else {
                    ReaderUtils.fadeOutAndHide(activity.altRestoreView);
                    break;
                }
            }
            case 1:
                int editorMode = ComicEditorNewActivity.DEFAULT_MODE;
                ((ComicEditorNewActivity) instance).handleBackPress(null);
                break;
            case 2: {
                SettingsNavigationActivity activity = (SettingsNavigationActivity) instance;
                View detailPanel = activity.findViewById(R.id.panelDetail);
                // With the detail panel visible, back leaves the activity. When loaded is set it
                // also shows a short toast and restarts the app, and the restart still runs if the
                // toast throws.
                if (detailPanel.getVisibility() == View.VISIBLE) {
                    activity.finish();
                    if (activity.loaded) {
                        try {
                            Toast.makeText(activity, 2131952785, Toast.LENGTH_SHORT).show();
                            KuroReaderApp.getInstance().restartApp();
                        } catch (Exception e) {
                            KuroReaderApp.getInstance().restartApp();
                        }
                    }
                    break;
                }
                View rootContent = activity.findViewById(2131363259);
                // On phone layouts the detail panel comes back with a 250 ms fade and a scale from
                // 0.9 to 1. Meanwhile the root content slides right by the panel's width and is
                // then handed to a ViewHider with mode 0. On tablet layouts this branch does
                // nothing, so the activity stays open.
                if (!Utils.isTabletLayout(activity)) {
                    detailPanel.setAlpha(0.0f);
                    detailPanel.setScaleX(0.9f);
                    detailPanel.setScaleY(0.9f);
                    detailPanel.setVisibility(View.VISIBLE);
                    detailPanel.animate().alpha(1.0f).scaleY(1.0f).scaleX(1.0f)
                            .setDuration(250L).start();
                    rootContent.animate().setDuration(250L)
                            .translationX((float) detailPanel.getWidth())
                            .withEndAction(new ViewHider(rootContent, 0))
                            .start();
                }
                break;
            }
            default:
                FragmentManager popup = (FragmentManager) instance;
                // Pops synchronously, so the fragment change is complete before the callback
                // returns.
                popup.popBackStackImmediate();
                break;
        }
    }
}
