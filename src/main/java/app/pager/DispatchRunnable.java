/*
 * Runnable that performs one of many small UI or setup tasks chosen by the integer `type`, with
 * `target` cast to the class that kind expects. Kind 1 fills in previous and next file navigation
 * for a reader fragment. Kind 4 reports the outcome of an image save to its SaveImageDialog. Kind
 * 7 loads thumbnail preferences into a ReaderSettings. Kind 12 loads app data and then posts a
 * TaskRunnable to the UI thread. Kinds 4 and 12 pass this same runnable on as the target of new
 * callbacks (MultiCallback, ClickHandler, TaskRunnable), so those callbacks receive this instance
 * and its `target`.
 */
package app.pager;

import app.reader.ReaderFragment;
import app.reader.ClickHandler;
import app.reader.TaskThread;


import app.download2.ReaderSettings;


import app.ui3.MessageSnackbar;


import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import br.com.telbetix.leitor_manga.BackupRestoreActivity;
import br.com.telbetix.leitor_manga.FlexMainActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.PermissionManagerActivity;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.ViewerActivity;


import java.util.ArrayList;

import app.comic.model.FileHeader;

import app.comic.holder.PageViewHolder;

import app.dispatch.TaskRunnable;
import app.download.MultiCallback;
import app.ui2.ViewPostThread;
import app.ui.RestoreBackupTask;
import app.ui3.BaseActivity;
import app.ui3.BaseDialogFragment;
import app.download2.ForegroundActivityTracker;
import app.dispatch2.MultiModeHolder;
import app.saveimage.UiRefreshThread;
import app.saveimage.SaveImageDialog;
import app.reader.menu.ReaderMenuDialog;
import app.prefs2.PreferenceStore;
import app.thumbnail.ThumbResolution;
import app.dialogs.DialogUtils;
import listeners.PreDrawDispatcher;

public final class DispatchRunnable implements Runnable {

    /**
     * Selects the branch taken by `run`. Values with no case fall to the default and do nothing.
     */
    public final int type;

    /**
     * Cast in `run` to the class matching `type`. A mismatch throws ClassCastException when the
     * runnable executes.
     */
    public final Object target;

    @Override
    public final void run() {
        switch (type) {
            case 1: {
                ArrayList comics = KuroReaderApp.getInstance().pendingComics;
                final TaskThread task = (TaskThread) target;

                // With no pending comic list, navigation fields stay as they were, but
                // `updateNavButtons` still runs at the end of this case.
                if (comics != null) {
                    final ReaderFragment fragment = (ReaderFragment) task.target;
                    // The app-wide last opened index takes precedence. Only when it is -1 is the
                    // fragment's file header searched in the list. The result is stored back so
                    // the next open reuses it.
                    fragment.comicIndex = KuroReaderApp.getInstance().lastOpenedIndex;

                    final ReaderFragment fragment1 = (ReaderFragment) task.target;
                    if (fragment1.comicIndex == -1) {
                        fragment1.comicIndex = KuroReaderApp.getInstance().pendingComics.indexOf(((ReaderFragment) task.target).fileHeader);
                    }

                    KuroReaderApp.getInstance().lastOpenedIndex = ((ReaderFragment) task.target).comicIndex;

                    // An index of -1 (header not in the list) leaves file navigation off.
                    if (((ReaderFragment) task.target).comicIndex != -1) {
                        ((ReaderFragment) task.target).useFileNavigation = true;

                        // Neighbours are set only when they exist. For 5 comics and index 2,
                        // prevFile is item 1 and nextFile is item 3. Index 0 gets no prevFile and
                        // index 4 no nextFile.
                        if (((ReaderFragment) task.target).comicIndex != 0)
                            ((ReaderFragment) task.target).prevFile = (FileHeader) KuroReaderApp.getInstance().pendingComics.get(((ReaderFragment) task.target).comicIndex - 1);

                        if (((ReaderFragment) task.target).comicIndex < KuroReaderApp.getInstance().pendingComics.size() - 1)
                            ((ReaderFragment) task.target).nextFile = (FileHeader) KuroReaderApp.getInstance().pendingComics.get(((ReaderFragment) task.target).comicIndex + 1);
                    }
                }

                ((ReaderFragment) task.target).updateNavButtons();
                break;
            }
            case 3: {
                // Swaps the loading indicator of the holder's primary page for its retry button.
                MultiModeHolder holder2 = (MultiModeHolder) target;
                ((PageViewHolder) holder2.primary).progressBar.setVisibility(View.GONE);
                ((PageViewHolder) holder2.primary).retryButton.setVisibility(View.VISIBLE);
                break;
            }
            case 4: {
                UiRefreshThread thread = (UiRefreshThread) target;
                // Position 0 is the success path: show a message with the target folder path and
                // close the dialog. Every other value is a failure code, shown as a dialog when
                // `reload` is set and as a snackbar otherwise.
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

                    // In reload mode the save button is left as it is.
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
                            // Besides the message, code 4 opens PermissionManagerActivity for the
                            // dialog's target folder. The launch goes through the activity
                            // currently in the foreground, which must be a BaseActivity, with this
                            // runnable as the MultiCallback target.
                            case 4: {
                                DialogUtils.showMessage(dialog.getContext(), 2131231103, dialog.getString(2131952709), dialog.getString(2131952304));

                                // open permission view
                                Intent intent = new Intent(dialog.getContext(), PermissionManagerActivity.class);

                                intent.putExtra("path", dialog.targetFolder.path);

                                ((BaseActivity) ForegroundActivityTracker.getInstance().getCurrentActivity()).lifecycleHelper.launchForResult(intent, new MultiCallback(2, this));
                                break;
                            }
                            case 5: {
                                DialogUtils.showMessageRes(dialog.getContext(), 2131231103, 2131952705, 2131952707);
                                break;
                            }
                            // Code 6 also switches the dialog to its loading view and hides its
                            // content.
                            case 6: {
                                DialogUtils.showMessageRes(dialog.getContext(), 2131231103, 2131952705, 2131951984);
                                (dialog.rootView.findViewById(R.id.loading)).setVisibility(View.VISIBLE);
                                (dialog.rootView.findViewById(R.id.content)).setVisibility(View.GONE);
                                break;
                            }
                        }
                    }
                    else {
                        // Stays null for codes with no matching case, so nothing is shown for
                        // them.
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
                            // Only code 4 gets a snackbar action button. Its click is handled by a
                            // ClickHandler that receives this runnable.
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

                        if (helper != null) {
                            helper.show();
                        }
                    }
                }
                break;
            }
            case 5: {
                // Removes the blur overlay from the dialog's decor view. Kind 6 is the counterpart
                // that adds it.
                ReaderMenuDialog dialog = (ReaderMenuDialog) target;
                dialog.decorView.removeView(dialog.blurOverlay);
                break;
            }
            case 6:
                ((ReaderMenuDialog) ((PreDrawDispatcher) target).target).addBlurOverlay();
                break;
            case 7: {
                // Reads thumbnail settings from the app's preference store into the target
                // ReaderSettings. Missing keys use defaults: quality 90 and low memory false.
                PreferenceStore store = KuroReaderApp.getInstance().settings;

                ((ReaderSettings) target).jpegQuality = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("thumb_quality", 90);

                ((ReaderSettings) target).pending = KuroReaderApp.getInstance().settings.getBoolean("thumb_low_memory", false);

                String thumbResolution = ((SharedPreferences) store.prefs).getString("thumb_resolution", "3");

                // LEVEL_3 is the starting value, so a null or unrecognised resolution string ends
                // up as LEVEL_3, the same as the default "3".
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

                // Only "0", "1" and "2" change `cacheSize`. Any other stored string leaves the
                // previous value in place.
                String thumbFilter = ((SharedPreferences) store.prefs).getString("thumb_filtering", "2");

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

                // The default depth is 2 on API 28 or later and 0 otherwise, which selects
                // HARDWARE or RGB_565 below. A stored value outside 0 to 2 leaves `bitmapConfig`
                // unchanged.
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
                // Exactly "1" gives a sample size of 1. Null or any other value gives 2.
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
                RestoreBackupTask dialog = (RestoreBackupTask) target;

                try {
                    // After the message, the app restarts itself. It builds a fresh task from its
                    // own launch intent, starts it, then ends the process with `exit(0)`, so
                    // nothing after the exit runs.
                    Context context = dialog.host;
                    DialogUtils.showMessage(context, 2131230995, context.getString(2131951715), null);

                    // restart app
                    Intent i = dialog.host.getPackageManager()
                            .getLaunchIntentForPackage(dialog.host.getPackageName());
                    ComponentName componentName = i.getComponent();
                    Intent mainIntent = Intent.makeRestartActivityTask(componentName);
                    dialog.host.startActivity(mainIntent);
                    // Any exception before this point, for example a null launch intent, skips the
                    // restart while the message has already been shown.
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
            case 12: {
                Activity activity = (FlexMainActivity) target;

                // The `finally` block posts the follow-up TaskRunnable to the UI thread even if
                // `ensureLoaded` throws. The exception still propagates out of `run` afterwards.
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

                // `markReady` fires only on the first run per viewer. Setting `rightToLeft` to
                // true afterwards makes later runs skip it.
                if (viewer.readerFragment != null) {
                    if (!viewer.rightToLeft) {
                        viewer.readerFragment.markReady();
                    }
                }

                viewer.rightToLeft = true;
                break;
            }
            // Kinds 15 and 16 do the same work: they refresh the host's header, content and footer
            // for the thread's comic, in that order.
            case 15: {
                ViewPostThread thread = (ViewPostThread) target;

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
            case 18: {
                BaseDialogFragment dialog = (BaseDialogFragment) target;
                // Removes the dialog's backdrop view from its decor view.
                dialog.decorView.removeView(dialog.backdrop);
                break;
            }
            default:
                // Kinds 0, 2, 11, 14, 17 and 19-28 and the default were roles of library classes
                // (ViewPager, fragment transitions, TextInputLayout, BiometricPrompt, activity
                // results, drag/auto-scroll helpers) or had no app caller; nothing creates them.
                break;

        }
    }

    /**
     * No checks are made here. A wrong `type` and `target` pairing only fails inside `run`.
     */
    public DispatchRunnable(int type, final Object target) {
        this.type = type;
        this.target = target;
    }
}
