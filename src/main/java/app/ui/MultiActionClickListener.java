/*
 * Click handler with four untyped payload slots whose meaning depends on mode. Mode 0 copies the
 * base intent held in first and points the copy at the activity named in the ResolveInfo, under
 * the given package. It then launches that intent for a result delivered to the RefreshListener.
 * Any other mode ends selection mode in a FragmentScreen: it shows the first two views, hides the
 * last two and clears the content adapter's selection.
 */
package app.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import br.com.telbetix.leitor_manga.BackupRestoreActivity;
import br.com.telbetix.leitor_manga.fragment.ComicContentFragment;

import app.download2.RefreshListener;
import app.ui3.BaseActivity;
import app.ui6.FragmentScreen;

public final class MultiActionClickListener implements View.OnClickListener {

    public final int mode;
    public final Object owner;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Slots are Object so one class can serve both modes. The casts in onClick must match what the
     * caller stored for the given type, or the click throws ClassCastException.
     */
    public MultiActionClickListener(Object owner, Object first, Object second, Object third, Object fourth, int type) {
        this.mode = type;
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void onClick(View view) {
        Object fourth = this.fourth;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        Object owner = this.owner;
        switch (this.mode) {
            case 0:
                String packageName = (String) second;
                ResolveInfo resolveInfo = (ResolveInfo) third;
                RefreshListener listener = (RefreshListener) fourth;
                int flags = BackupRestoreActivity.DEFAULT_FLAGS;
                BaseActivity activity = (BackupRestoreActivity) owner;
                activity.getClass();
                // Any exception from building or launching the intent is swallowed, so the click
                // then has no visible effect.
                try {
                    Intent importIntent = new Intent((Intent) first);
                    importIntent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                    activity.lifecycleHelper.launch(importIntent, listener);
                } catch (Exception ignored) {
                }
                break;
            default:
                FragmentScreen fragmentScreen = (FragmentScreen) owner;
                fragmentScreen.getClass();
                // The first two views are shown only as a pair; if either is null, neither is
                // touched.
                if (first != null && second != null) {
                    ((View) first).setVisibility(View.VISIBLE);
                    ((View) second).setVisibility(View.VISIBLE);
                }
                if (third != null) {
                    ((View) third).setVisibility(View.GONE);
                }
                if (fourth != null) {
                    ((View) fourth).setVisibility(View.GONE);
                }
                ComicContentFragment cf = fragmentScreen.contentFragment;
                // Selection mode is switched off and the selection cleared only when both the
                // content fragment and its adapter exist; otherwise only the views change.
                if (cf != null && cf.adapter != null) {
                    cf.adapter.selectionMode = false;
                    cf.adapter.clearSelection();
                }
                break;
        }
    }
}
