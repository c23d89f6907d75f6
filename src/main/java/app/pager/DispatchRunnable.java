package app.pager;

import app.reader.ReaderFragment;
import app.reader.ClickHandler;
import app.reader.TaskThread;

import app.compat.ViewSupport;

import app.download2.ReaderSettings;

import app.ui.DialogCallback;
import app.ui.NameComparator;

import app.ui3.MessageSnackbar;

import app.connection.SetupPageHolder;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.biometric.C_2;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import br.com.telbetix.leitor_manga.BackupRestoreActivity;
import br.com.telbetix.leitor_manga.ComicEditorNewActivity;
import br.com.telbetix.leitor_manga.FlexMainActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.PermissionManagerActivity;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.ViewerActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.WeakHashMap;

import app.comic.model.FileHeader;

import app.comic.holder.PageViewHolder;

import app.dispatch.TaskRunnable;
import app.download.MultiCallback;
import app.ui2.ViewPostThread;
import app.ui2.ComicActionPopup;
import app.ui3.BaseActivity;
import app.ui3.BaseDialogFragment;
import app.download2.ForegroundActivityTracker;
import app.dispatch2.DocumentFile;
import app.dispatch2.MultiModeHolder;
import app.saveimage.UiRefreshThread;
import app.saveimage.SaveImageDialog;
import app.reader.menu.ReaderMenuDialog;
import app.prefs2.PreferenceStore;
import app.drive.DriveRequest;
import app.drive.FilesListRequest;
import app.smb.connect.MultiPurposeHelper;
import app.thumbnail.ThumbResolution;
import app.dialogs.DialogUtils;
import app.cloud.DriveStore;
import app.drag.SwipeDragHelper;
import listeners.PreDrawDispatcher;
import app.common.PreDrawListener;
import app.scroll.AutoScroller;
import app.scroll.ScrollRamp;
import app.connection.ClientConnection;
import app.connection.ClientManager;
import app.client.ApiClient;
import app.status.ConnectionStatus;
import app.callback.ResultCallback;

/**
 * Runs one of several unrelated actions chosen by type; target is cast to whatever class that case
 * expects, so a mismatched pair throws ClassCastException. Any type not listed, including
 * negatives, falls into the default branch.
 */
public final class DispatchRunnable implements Runnable {

    public final int type;

    public final Object target;

    @Override
    public final void run() {
        switch (type) {
            default: {
                androidx.fragment.app.e_2 transition = (androidx.fragment.app.e_2) target;
                transition.b.endViewTransition(transition.c);
                transition.d.e();
                break;
            }
            case 0: {
                ViewPager pager = (ViewPager) target;
                pager.setScrollState(0);
                pager.q();
                break;
            }
            case 1: {
                // Sets up previous/next-file navigation from the app-wide pending list. For
                // example, with 3 comics and index 2, prevFile is item 1 and nextFile is left
                // untouched. Fields not set here keep their earlier values.
                ArrayList comics = KuroReaderApp.getInstance().pendingComics;
                final TaskThread task = (TaskThread) target;

                if (comics != null) {
                    final ReaderFragment fragment = (ReaderFragment) task.target;
                    // The index remembered app-wide wins; indexOf on the header is only the
                    // fallback when that gives -1.
                    fragment.comicIndex = KuroReaderApp.getInstance().lastOpenedIndex;

                    final ReaderFragment fragment1 = (ReaderFragment) task.target;
                    if (fragment1.comicIndex == -1) {
                        fragment1.comicIndex = KuroReaderApp.getInstance().pendingComics.indexOf(((ReaderFragment) task.target).fileHeader);
                    }

                    // Written back even when it is -1, so the next open starts from the same
                    // result.
                    KuroReaderApp.getInstance().lastOpenedIndex = ((ReaderFragment) task.target).comicIndex;

                    // With no match (-1), file navigation stays off, but updateNavButtons still
                    // runs below, as it does when the list is null.
                    if (((ReaderFragment) task.target).comicIndex != -1) {
                        ((ReaderFragment) task.target).useFileNavigation = true;

                        if (((ReaderFragment) task.target).comicIndex != 0)
                            ((ReaderFragment) task.target).prevFile = (FileHeader) KuroReaderApp.getInstance().pendingComics.get(((ReaderFragment) task.target).comicIndex - 1);

                        if (((ReaderFragment) task.target).comicIndex < KuroReaderApp.getInstance().pendingComics.size() - 1)
                            ((ReaderFragment) task.target).nextFile = (FileHeader) KuroReaderApp.getInstance().pendingComics.get(((ReaderFragment) task.target).comicIndex + 1);
                    }
                }

                ((ReaderFragment) task.target).updateNavButtons();
                break;
            }
            case 2: {
                DocumentFile holder = (DocumentFile) target;
                ((PageViewHolder) holder.viewHolder).progressBar.setVisibility(View.GONE);
                ((PageViewHolder) holder.viewHolder).retryButton.setVisibility(View.VISIBLE);
                break;
            }
            case 3: {
                MultiModeHolder holder2 = (MultiModeHolder) target;
                ((PageViewHolder) holder2.primary).progressBar.setVisibility(View.GONE);
                ((PageViewHolder) holder2.primary).retryButton.setVisibility(View.VISIBLE);
                break;
            }
            case 4: {
                // Position 0 means success; 1 to 6 pick an error message. reload chooses a
                // blocking message dialog over a snackbar.
                UiRefreshThread thread = (UiRefreshThread) target;
                int position = thread.position;
                SaveImageDialog dialog = thread.owner;

                if (position == 0) {
                    DialogUtils.showMessage(dialog.getContext(), 2131231102, dialog.getString(2131952711), dialog.targetFolder.path);

                    dialog.dismiss();
                }
                else {
                    // reset button text
                    if (!thread.reload) {
                        dialog.saveButton.setText(2131952704);
                        dialog.saveButton.setEnabled(true);
                    }

                    if (thread.reload) {
                        switch (position) {
                            case 1: {
                                DialogUtils.showMessageRes(dialog.getContext(), 2131231103, 2131952705, 2131952217);
                                break;
                            }
                            case 2: {
                                DialogUtils.showMessageRes(dialog.getContext(), 2131231103, 2131952705, 2131952706);
                                break;
                            }
                            case 3: {
                                DialogUtils.showMessageRes(dialog.getContext(), 2131231103, 2131952705, 2131952229);
                                break;
                            }
                            case 4: {
                                DialogUtils.showMessage(dialog.getContext(), 2131231103, dialog.getString(2131952709), dialog.getString(2131952304));

                                // open permission view
                                Intent intent = new Intent(dialog.getContext(), PermissionManagerActivity.class);

                                // The permission screen gets the folder the save was aimed at.
                                intent.putExtra("path", dialog.targetFolder.path);

                                ((BaseActivity) ForegroundActivityTracker.getInstance().getCurrentActivity()).lifecycleHelper.launchForResult(intent, new MultiCallback(2, this));
                                break;
                            }
                            case 5: {
                                DialogUtils.showMessageRes(dialog.getContext(), 2131231103, 2131952705, 2131952707);
                                break;
                            }
                            case 6: {
                                // Besides the message, this case swaps the dialog body to its
                                // loading view.
                                DialogUtils.showMessageRes(dialog.getContext(), 2131231103, 2131952705, 2131951984);
                                (dialog.rootView.findViewById(R.id.loading)).setVisibility(View.VISIBLE);
                                (dialog.rootView.findViewById(R.id.content)).setVisibility(View.GONE);
                                break;
                            }
                        }
                    }
                    else {
                        MessageSnackbar helper = null;

                        switch (position) {
                            case 1: {
                                helper = MessageSnackbar.make((ViewGroup) dialog.rootView.findViewById(R.id.root_layout), 2131952705, 2131952217, 0, null);
                                break;
                            }
                            case 2: {
                                helper = MessageSnackbar.make((ViewGroup) dialog.rootView.findViewById(R.id.root_layout), 2131952705, 2131952706, 0, null);
                                break;
                            }
                            case 3: {
                                helper = MessageSnackbar.make((ViewGroup) dialog.rootView.findViewById(R.id.root_layout), 2131952705, 2131952229, 0, null);
                                break;
                            }
                            case 4: {
                                helper = MessageSnackbar.make((ViewGroup) dialog.rootView.findViewById(R.id.root_layout),
                                        2131952709, 2131952304, 2131952670,
                                        new ClickHandler(1, this));
                                break;
                            }
                            case 5: {
                                helper = MessageSnackbar.make((ViewGroup) dialog.rootView.findViewById(R.id.root_layout), 2131952705, 2131952707, 0, null);
                                break;
                            }
                            case 6: {
                                helper = MessageSnackbar.make((ViewGroup) dialog.rootView.findViewById(R.id.root_layout), 2131952705, 2131951984, 0, null);
                                break;
                            }
                            default:
                                break;
                        }

                        // helper stays null for positions outside 1 to 6, so nothing is shown.
                        if (helper != null) {
                            helper.show();
                        }
                    }
                }
                break;
            }
            case 5: {
                ReaderMenuDialog dialog = (ReaderMenuDialog) target;
                dialog.decorView.removeView(dialog.blurOverlay);
                break;
            }
            case 6:
                ((ReaderMenuDialog) ((PreDrawDispatcher) target).target).addBlurOverlay();
                break;
            case 7: {
                // Rebuilds thumbnail settings from preferences. Defaults: quality 90, low-memory
                // false, resolution "3", filtering "2", format "1".
                PreferenceStore store = KuroReaderApp.getInstance().settings;

                ((ReaderSettings) target).jpegQuality = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("thumb_quality", 90);

                ((ReaderSettings) target).pending = KuroReaderApp.getInstance().settings.getBoolean("thumb_low_memory", false);

                String thumbResolution = ((SharedPreferences) store.prefs).getString("thumb_resolution", "3");

                // Any stored string other than "0" to "3" leaves LEVEL_3.
                ThumbResolution Resolution = ThumbResolution.LEVEL_3;

                if (thumbResolution != null) {
                    switch (thumbResolution) {
                        case "0": {
                            Resolution = ThumbResolution.LEVEL_0;
                            break;
                        }
                        case "1": {
                            Resolution = ThumbResolution.LEVEL_1;
                            break;
                        }
                        case "2": {
                            Resolution = ThumbResolution.LEVEL_2;
                            break;
                        }
                        case "3": {
                            Resolution = ThumbResolution.LEVEL_3;
                            break;
                        }
                    }
                }

                ((ReaderSettings) target).cache = Resolution;

                String thumbFilter = ((SharedPreferences) store.prefs).getString("thumb_filtering", "2");

                // An unrecognised value leaves cacheSize as it was.
                switch (thumbFilter) {
                    case "0": {
                        ((ReaderSettings) target).cacheSize = 0;
                        break;
                    }
                    case "1": {
                        ((ReaderSettings) target).cacheSize = 1;
                        break;
                    }
                    case "2": {
                        ((ReaderSettings) target).cacheSize = 2;
                        break;
                    }
                }

                // Defaults to HARDWARE (2) on API 28 and later, otherwise RGB_565 (0). Values
                // other than 0, 1 and 2 leave bitmapConfig unchanged.
                int thumbColorDepth = ((SharedPreferences) store.prefs).getInt("thumb_color_depth", PreferenceStore.isApi28OrLater() ? 2 : 0);

                if (thumbColorDepth == 0) {
                    ((ReaderSettings) target).bitmapConfig = Bitmap.Config.RGB_565;
                }
                else if (thumbColorDepth == 1) {
                    ((ReaderSettings) target).bitmapConfig = Bitmap.Config.ARGB_8888;
                }
                else if (thumbColorDepth == 2) {
                    ((ReaderSettings) target).bitmapConfig = Bitmap.Config.HARDWARE;
                }

                String thumbSize = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getString("thumb_format", "1");
                // Only the exact string "1" selects 1; anything else, including null, gives 2.
                if (thumbSize != null && thumbSize.equals("1")) {
                    ((ReaderSettings) target).sampleSize = 1;
                }
                else {
                    ((ReaderSettings) target).sampleSize = 2;
                }

                break;
            }
            case 8:
                ((BackupRestoreActivity) target).scrollView.fullScroll(130);
                break;
            case 9: {
                DialogCallback dialog = (DialogCallback) target;

                // Shows the message, then restarts into the launcher activity in a fresh task and
                // ends the process. If the package has no launch intent, getComponent throws, the
                // catch absorbs it, and the process keeps running.
                try {
                    Context context = (BackupRestoreActivity) dialog.host;
                    DialogUtils.showMessage(context, 2131230995, context.getString(2131951715), null);

                    // restart app
                    Intent i = ((BackupRestoreActivity) dialog.host).getPackageManager()
                            .getLaunchIntentForPackage(((BackupRestoreActivity) dialog.host).getPackageName());
                    ComponentName componentName = i.getComponent();
                    Intent mainIntent = Intent.makeRestartActivityTask(componentName);
                    ((BackupRestoreActivity) dialog.host).startActivity(mainIntent);
                    // Called after startActivity so the restart request is already issued when the
                    // process ends.
                    Runtime.getRuntime().exit(0);
                }
                catch (Exception e) {
                    // do nothing
                }

                break;
            }
            case 10:
                ((NestedScrollView) target).fullScroll(130);
                break;
            case 11: {
                // Re-enables the tab and save buttons, hides the container and puts infoFragment
                // into it.
                ComicEditorNewActivity activity = (ComicEditorNewActivity) ((NameComparator) target).target;

                activity.secondTabButton.setEnabled(true);
                activity.thirdTabButton.setEnabled(true);
                activity.saveButton.setEnabled(true);
                activity.fragmentContainer.setVisibility(View.GONE);
                // getClass() here and below only forces a NullPointerException early if the
                // reference is null.
                activity.infoFragment.getClass();
                FragmentManager fm = activity.getSupportFragmentManager();
                fm.getClass();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fragment_container, activity.infoFragment, (String) null);
                ft.commit();
                break;
            }
            case 12: {
                Activity activity = (FlexMainActivity) target;

                // The finally block posts to the UI thread even if loading throws; the exception
                // still propagates after that.
                try {
                    KuroReaderApp.getInstance().ensureLoaded();
                }
                finally {
                    activity.runOnUiThread(new TaskRunnable(7, this));
                }

                break;
            }
            case 13: {
                ViewerActivity viewer = (ViewerActivity) target;

                // markReady runs at most once: only while rightToLeft is false, and the flag is
                // set true right after, even when there is no fragment.
                if (viewer.readerFragment != null) {
                    if (!viewer.rightToLeft) {
                        viewer.readerFragment.markReady();
                    }
                }

                viewer.rightToLeft = true;
                break;
            }
            case 14: {
                View view = ((TextInputLayout) target).c.q;
                view.performClick();
                view.jumpDrawablesToCurrentState();
                break;
            }
            case 15: {
                ViewPostThread thread = (ViewPostThread) target;

                // Header, content and footer are refreshed in that order; cases 15 and 16 do the
                // same work.
                thread.host.refreshHeader(thread.comic);
                thread.host.refreshContent(thread.comic);
                thread.host.refreshFooter(thread.comic);
                break;
            }
            case 16: {
                ViewPostThread thread = (ViewPostThread) target;

                thread.host.refreshHeader(thread.comic);
                thread.host.refreshContent(thread.comic);
                thread.host.refreshFooter(thread.comic);
                break;
            }
            case 17:
                ((ComicActionPopup) ((PreDrawListener) target).target).showBlurOverlay();
                break;
            case 18: {
                BaseDialogFragment dialog = (BaseDialogFragment) target;
                dialog.decorView.removeView(dialog.backdrop);
                break;
            }
            case 19:
                ((BaseDialogFragment) ((PreDrawListener) target).target).addBackdrop();
                break;
            // The existing comment covers the loop; it stops once animating is false.
            case 20: {
                // one auto-scroll step; reposts itself while still animating
                final AutoScroller scroller = ((AutoScroller) target);

                if (!scroller.animating) {
                    break;
                }
                else {
                    ScrollRamp ramp = scroller.ramp;
                    // A pending reset restarts the ramp from now, with no stop time yet.
                    if (scroller.needsReset) {
                        scroller.needsReset = false;
                        long start = ramp.startTime = AnimationUtils.currentAnimationTimeMillis();
                        ramp.stopTime = -1L;
                        ramp.lastTime = start;
                        ramp.stopValue = 0.5f;
                    }
                    // Ends after the ramp-down period that follows a stop, or as soon as
                    // shouldAnimate() returns false.
                    if (ramp.stopTime > 0 &&
                            AnimationUtils.currentAnimationTimeMillis() > ramp.stopTime + ramp.rampDownDuration || !scroller.shouldAnimate()) {
                        scroller.animating = false;
                    }
                    else {
                        // Sends one ACTION_CANCEL to the target view before scrolling starts, then
                        // recycles the event.
                        if (scroller.needsCancel) {
                            scroller.needsCancel = false;
                            long now = SystemClock.uptimeMillis();
                            MotionEvent e = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                            scroller.target.onTouchEvent(e);
                            e.recycle();
                        }
                        if (ramp.lastTime == 0L) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentTime = AnimationUtils.currentAnimationTimeMillis();
                        float value = ramp.getValueAt(currentTime);
                        long elapsed = currentTime - ramp.lastTime;
                        ramp.lastTime = currentTime;
                        // 4v(1-v) peaks at 1 when v is 0.5 and is 0 at v = 0 or 1. For example, 16
                        // ms elapsed, v = 0.5 and velocity 2 give dx = 32. The int cast truncates
                        // toward zero.
                        int dx = (int) (elapsed * (value * 4.0f + -4.0f * value * value) * ramp.velocity);
                        scroller.listView.scrollListBy(dx);
                        WeakHashMap viewMap = ViewSupport.viewMap;
                        // Reposting is what keeps the animation going; breaking out without it
                        // ends the loop.
                        scroller.target.postOnAnimation(this);
                    }
                }

                break;
            }
            case 21: {
                // loading is cleared on both success and IOException. On failure the previous
                // files list is kept.
                try {
                    DriveRequest request = ((DriveStore) target).service;
                    request.getClass();
                    FilesListRequest files = new FilesListRequest(request, "GET", "files", null, FileList.class);
                    // Limits each returned file to id, name, mimeType and parents.
                    files.setFields("files(id, name, mimeType, parents)");
                    files.applyDefaults();

                    FileList list = (FileList) files.execute();

                    ((DriveStore) target).files = list.getFiles();
                    ((DriveStore) target).loading = false;
                }
                catch (IOException e) {
                    DriveStore store = (DriveStore) target;
                    store.loading = false;
                    e.printStackTrace();
                }

                break;
            }
            case 22:
                ((ClientConnection) target).connect();
                break;
            case 23: {
                ApiClient bf = ((ClientConnection) ((MultiPurposeHelper) target).target).client;
                // The reason text is the client's class name plus the sign-out note.
                bf.disconnect(bf.getClass().getName().concat(" disconnecting because it was signed out."));
                break;
            }
            case 24:
                ((SetupPageHolder) target).callbacks.deliver(new ConnectionStatus(4));
                break;
            case 25:
                throw null;
            case 26:
                ((SwipeDragHelper) target).setDragState(0);
                break;
            case 27:
                // Only these two exact messages are swallowed; any other IllegalStateException or
                // NullPointerException is rethrown.
                try {
                    androidx.activity.j_2 recompute = (androidx.activity.j_2) target;
                    androidx.activity.j_2.g(recompute);
                }
                catch (IllegalStateException exception) {
                    if (!TextUtils.equals(exception.getMessage(), "Can not perform this action after onSaveInstanceState"))
                        throw exception;
                }
                catch (NullPointerException exception) {
                    if (!TextUtils.equals(exception.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference"))
                        throw exception;
                }
                break;
            case 28: {
                C_2 callbackFragment = (C_2) target;
                Context context = callbackFragment.k();

                // With no context the string lookup cannot run, so the reset is skipped and only a
                // warning is logged.
                if (context == null) {
                    Log.w("FingerprintFragment", "Not resetting the dialog. Context is null.");
                } else {
                    // Reset the biometric dialog to the initial state.
                    callbackFragment.J2.f(1);
                    callbackFragment.J2.e(context.getString(2131952282));
                }

                break;
            }
        }
    }

    /**
     * Always type 25. manager is not stored.
     */
    public DispatchRunnable(ClientManager manager, ResultCallback callback) {
        type = 25;
        this.target = callback;
    }

    public DispatchRunnable(int type, final Object target) {
        this.type = type;
        this.target = target;
    }
}
