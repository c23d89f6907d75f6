/*
 * One object serves many listener interfaces. The int kind picks the branch inside
 * onActivityResult, onPreferenceClick and onDismissed, and target is the object each branch works
 * on, cast to whatever type that branch expects. The other callbacks ignore kind and cast target
 * directly. Data flows from a platform or UI event, through the cast target, into dialogs,
 * settings, the database or view updates. Creators must pair each kind with a matching target
 * type, because nothing is checked until the callback runs.
 */
package app.download;

import app.dispatch2.MultiModeHolder;

import app.comic.model.FileHeader;
import app.comic.model.StorageProvider;

import app.database.ComicDatabase;

import app.dialogs.DialogUtils;

import app.download2.ReaderUtils;
import app.download2.RefreshListener;

import app.drag.DragController;

import app.filemanager.backend.StorageBackend;
import app.filemanager.backend.SmbProvider;

import browser.FolderAccessFragment;

import app.input.InputCallback;

import app.pager.DispatchRunnable;

import app.preference.PreferenceChangeListener;
import app.preference.PreferenceClickListener;

import app.reader.ClickHandler;

import app.reader.menu.ReaderMenuItem;

import app.reader2.LoadingDialogFragment;

import app.saveimage.SaveImageDialog;
import app.saveimage.UiRefreshThread;

import app.smb.connect.MultiPurposeHelper;

import mapping.GridTypeMapper;

import app.ui.SetupAdapter;

import app.ui3.DismissCallback;
import app.ui3.MessageSnackbar;

import app.ui5.Callback;
import app.ui5.SelectionChangeListener;
import app.ui5.SelectionListener;

import app.ui6.ChapterPickListener;

import androidx.core.view.ContentInfoCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;

import br.com.telbetix.leitor_manga.ComicEditorNewActivity;
import br.com.telbetix.leitor_manga.FirstSetupActivity;
import br.com.telbetix.leitor_manga.FlexMainActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.PermissionManagerActivity;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.SettingsActivity;
import br.com.telbetix.leitor_manga.SettingsNavigationActivity;
import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.flex_layout.FileManagerFlexFragment;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;
import br.com.telbetix.leitor_manga.modular_reader2.ModularReaderActivity;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.preferences.PreferenceSeekbar;

/**
 * multi purpose callbacks
 */
public final class MultiCallback implements DismissCallback, Callback
        , RefreshListener, ChapterPickListener, ActivityResultCallback, SelectionListener
        , SelectionChangeListener, PreferenceChangeListener, PreferenceClickListener,
        InputCallback, SwipeRefreshLayout.OnRefreshListener {
    /**
     * The constructor does no type check, so a target that does not match its kind fails with
     * ClassCastException only when a callback fires.
     */
    public final Object target;
    /**
     * Only onActivityResult (and onResult, which forwards to it), onPreferenceClick and
     * onDismissed branch on kind.
     */
    public final int kind;


    public MultiCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onPreferenceChange(Object newValue) {
        // Only a value equal to the String "1" makes the seekbar visible; any other value,
        // including the Integer 1, hides it.
        boolean enabled = newValue.equals("1");
        ((PreferenceSeekbar) target).setVisible(enabled);
    }

    @Override
    public void onResult(Object result) {
        // The result is forwarded unchanged, so kind chooses the branch here too.
        onActivityResult(result);
    }

    @Override
    public void onActivityResult(Object result) {
        switch (kind) {

            // Kind 2: target is a DispatchRunnable whose target is the UiRefreshThread of a
            // SaveImageDialog. On RESULT_OK the image is saved and a new UiRefreshThread is
            // started with the returned code. Any other result closes the dialog and shows an
            // error dialog instead.
            case 2: {
                ActivityResult mResult = (ActivityResult) result;
                DispatchRunnable hl = (DispatchRunnable) target;
                UiRefreshThread thread = (UiRefreshThread) hl.target;
                if (mResult.getResultCode() == Activity.RESULT_OK) {
                    int code = SaveImageDialog.saveImage(thread.owner);
                    new UiRefreshThread(thread.owner, code, true).start();
                } else {
                    thread.owner.dismiss();
                    SaveImageDialog owner = thread.owner;
                    DialogUtils.show(owner.getContext(),
                            2131231103,
                            owner.getString(R.string.error_setbareq_title),
                            owner.getString(R.string.error_setbareq_msg));
                }
            }
            break;

            // Kind 3 takes the same save path, reached through a ClickHandler and then a
            // DispatchRunnable. A refusal is shown as a snackbar in the dialog's main_view rather
            // than as a dialog.
            case 3: {
                ActivityResult mResult2 = (ActivityResult) result;
                ClickHandler tp = (ClickHandler) target;
                UiRefreshThread thread = (UiRefreshThread) ((DispatchRunnable) tp.target).target;
                if (mResult2.getResultCode() == Activity.RESULT_OK) {
                    int code = SaveImageDialog.saveImage(thread.owner);
                    new UiRefreshThread(thread.owner, code, true).start();
                } else {
                    thread.owner.dismiss();
                    MessageSnackbar.make((ViewGroup) thread.owner.rootView.findViewById(R.id.main_view),
                                    R.string.error_setbareq_title,
                                    R.string.error_setbareq_msg,
                                    0, null)
                            .show();

                }
            }
            break;

            // Kind 6 hands the raw result to the holder's secondary listener; if secondary is null
            // the result is dropped.
            case 6: {
                RefreshListener listener = (RefreshListener) ((MultiModeHolder) target).secondary;
                if (listener != null) {
                    listener.onResult(result);
                }
            }
            break;
            // Kind 10 ignores the result object and checks the all-files access state directly.
            // Only when access is granted is the button marked and RESULT_OK set; otherwise the
            // activity's result is left unchanged.
            case 10: {
                PermissionManagerActivity pm = (PermissionManagerActivity) target;
                if (Environment.isExternalStorageManager()) {
                    pm.markButtonGranted(pm.allFilesButton);
                    pm.setResult(Activity.RESULT_OK);
                }
            }
            break;
            // Kind 22: the tree URI the user picked becomes a new fast-access entry of the
            // StorageBackend.
            case 22: {
                ActivityResult mResult3 = (ActivityResult) result;
                StorageProvider provider = (StorageBackend) target;
                if (mResult3.getResultCode() == Activity.RESULT_OK) {
                    Uri treeUri = mResult3.getData().getData();
                    if (treeUri != null) {
                        Context context = provider.context;
                        // A tree URI whose file path cannot be resolved is ignored, with no
                        // message and no stored permission.
                        String path = ReaderUtils.resolveTreeUriPath(context, treeUri);
                        if (path != null) {
                            context.grantUriPermission(context.getPackageName(), treeUri,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            // The permission is made persistable so the URI stays usable after the
                            // app restarts. Settings then map the resolved path to the URI string.
                            context.getContentResolver().takePersistableUriPermission(treeUri,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            KuroReaderApp.getInstance().settings.saveTreeUri(path, treeUri.toString());
                            String name = Utils.getFileName(path);
                            String uri = treeUri.toString();
                            ComicDatabase database = KuroReaderApp.getInstance().database;
                            ContentValues values = new ContentValues();
                            // The fast_access row records the stored form of type 6, the folder
                            // name, the path, the URI, connection 0 and no extra value.
                            values.put("type", Integer.valueOf(GridTypeMapper.toStoredType(6)));
                            values.put("name", name);
                            values.put("path", path);
                            values.put("uri", uri);
                            values.put("connection", Integer.valueOf(0));
                            values.put("extra", (String) null);
                            ((SQLiteDatabase) database.connectionsWritable).insert("fast_access", "null", values);
                            // The fast-access list is rebuilt after the insert so the new entry
                            // appears.
                            provider.listener.buildFastAccess(provider);
                        }
                    }
                }
            }
            break;
            // Default kind: target is a FolderAccessFragment asking for access to the folder it is
            // showing.
            default: {
                ActivityResult mResult3 = (ActivityResult) result;
                FolderAccessFragment fl = (FolderAccessFragment) target;
                if (mResult3.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = mResult3.getData();
                    Uri treeUri = intent.getData();
                    if (treeUri != null) {
                        String path = ReaderUtils.resolveTreeUriPath(fl.getContext(), treeUri);
                        String origPath = fl.currentPath();
                        // An unresolvable tree gets a disclaimer dialog and no permission is
                        // taken.
                        if (path == null) {
                            DialogUtils.show(fl.getContext(),
                                    R.drawable.ic_sd_card_outline,
                                    fl.getString(R.string.override_folder_disclaimer),
                                    null);
                        } else {

                            // Permissions are persisted only when Utils.isInFolder(origPath, path)
                            // holds for the resolved path of the picked tree.
                            if (Utils.isInFolder(origPath, path)) {
                                fl.getContext().grantUriPermission(fl.getContext().getPackageName(), treeUri,
                                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                                                Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                fl.getContext().getContentResolver().takePersistableUriPermission(treeUri,
                                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                                                Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                DialogUtils.show(fl.getContext(),
                                        R.drawable.ic_check_circle,
                                        fl.getString(R.string.config_override_folder_success),
                                        null);

                                // With recreateOnGrant, a transaction is built for this fragment
                                // and the host activity is recreated. Otherwise the parent fragment is refreshed,
                                // but only if it is a FileManagerFlexFragment.
                                if (fl.recreateOnGrant) {
                                    FragmentManager manager = fl.getParentFragmentManager();
                                    FragmentTransaction transaction = manager.beginTransaction();
                                    transaction.hide(fl);
                                    transaction.commit();
                                    fl.getActivity().recreate();
                                } else {
                                    Fragment src = fl.getParentFragment();
                                    if (src instanceof FileManagerFlexFragment) {
                                        ((FileManagerFlexFragment) src).refreshFolder();
                                    }
                                }
                            } else {
                                // A picked tree that fails the folder check gets a two-part
                                // disclaimer, and nothing is persisted.
                                DialogUtils.show(fl.getContext(),
                                        R.drawable.ic_sd_card_outline,
                                        fl.getString(R.string.override_folder_disclaimer2),
                                        fl.getString(R.string.override_folder_disclaimer3));
                            }
                        }
                    }
                }
            }
            break;
        }

    }

    @Override
    public void onItemSelected(int position) {
        // Position 0 shows the subhills panel and collapses the comic panel. Position 1 only
        // collapses the chapter panel. Any other position shows the comic panel and collapses the
        // subhills panel. Positions 0 and other both re-expand the chapter panel, but only when it
        // is GONE, so a panel already visible is not expanded again.
        ComicEditorNewActivity editor = ((ComicEditorNewActivity) target);
        final View first = editor.folderPanel.findViewById(R.id.subhills_collection);
        final View second = editor.folderPanel.findViewById(R.id.comic_collection);
        final View third = editor.folderPanel.findViewById(R.id.comic_chapter_collection);

        if (position == 0) {
            if (third.getVisibility() == View.GONE) {
                ReaderUtils.expandView(third);
            }
            ReaderUtils.expandView(first);
            ReaderUtils.collapseViewScaled(second);
        } else if (position == 1)
            ReaderUtils.collapseViewScaled(third);
        else {
            if (third.getVisibility() == View.GONE) {
                ReaderUtils.expandView(third);
            }
            ReaderUtils.collapseViewScaled(first);
            ReaderUtils.expandView(second);
        }

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Kinds 11 and the default both open the library update dialog, newInstance(2) tagged
        // "lib_update_dialog", from different settings fragment classes. Kind 12 opens
        // FirstSetupActivity. Every branch returns true, marking the click as handled.
        switch (kind) {
            case 11: {
                Fragment o = (SettingsActivity.LibrarySettingsFragment) target;
                LoadingDialogFragment.newInstance(2).show(o.requireActivity().getSupportFragmentManager(), "lib_update_dialog");
            }
            return true;
            case 12: {
                Fragment frag = (SettingsNavigationActivity.AppearanceSettingsFragment) target;
                Intent intent = new Intent(frag.getActivity(), FirstSetupActivity.class);
                frag.startActivity(intent, null);
            }
            return true;
            default: {
                // refresh library dialog and db
                Fragment o = (SettingsNavigationActivity.LibrarySettingsFragment) target;
                LoadingDialogFragment.newInstance(2).show(o.requireActivity().getSupportFragmentManager(), "lib_update_dialog");
                return true;
            }
        }
    }

    @Override
    public void onChapterPicked(int page) {
        // The picked page is 1-based, while findSpreadIndex takes a 0-based index. In double-page
        // mode, page 5 looks up index 4, and if that returns 2, page becomes 3.
        ReaderFragment frag = ((ReaderMenuItem) target).reader;
        if (frag.isDoublePage) {
            int thumbnailIndex = frag.pageSource.findSpreadIndex(page - 1);
            page = thumbnailIndex + 1;
        }
        // The reader and the thumbnail strip are both moved to the same adjusted page.
        frag.setCurrentPage(page, false, false);
        frag.scrollThumbnailsTo(page, false);
    }

    @Override
    public void onResult(FileHeader header) {
        ((SaveImageDialog) target).targetFolder = header;

        // The chosen folder is stored on the dialog and also persisted under "save_image_path",
        // using the header's identifier form.
        KuroReaderApp.getInstance().settings.putString(
                "save_image_path",
                header.toIdentifier()
        );
    }

    @Override
    public void onSelectionChanged() {
        // Both this and onRefresh need target to be a FileManagerFlexFragment; they reload its
        // current folder.
        FileManagerFlexFragment fileManagerFlexFragment = ((FileManagerFlexFragment) target);
        fileManagerFlexFragment.refreshFolder();
    }

    /** Kind 19: the file manager's pull-to-refresh reloads the folder (as onSelectionChanged). */
    @Override
    public void onRefresh() {
        onSelectionChanged();
    }

    @Override
    public void onDismissed() {
        // Kinds 0 and 15 close the reader or viewer activity. Kind 8 ends first-run setup. Kind 20
        // pops the fragment back stack. Every other kind treats target as an SmbProvider and
        // rebuilds its login sources.
        switch (kind) {
            case 0: {
                ModularReaderActivity activity = (ModularReaderActivity) target;
                activity.finish();
            }
            break;
            case 8: {
                final SetupAdapter adapter = (SetupAdapter) target;
                FirstSetupActivity fh = (FirstSetupActivity) adapter.host;
                // The first-run flag is cleared before the main screen opens. finish() then
                // removes the setup activity from the back stack.
                fh.prefs.putBoolean("first_time_app", false);
                fh.startActivity(new Intent(fh, FlexMainActivity.class));
                fh.finish();
            }
            break;
            case 15: {
                ViewerActivity activity = (ViewerActivity) target;
                activity.finish();
            }
            break;
            case 20: {
                ((FragmentManager) target).popBackStack();
            }
            break;
            default: {
                StorageProvider backend = (SmbProvider) target;
                backend.listener.buildLoginSources(backend);
            }
        }
    }

    /**
     * Turns content committed by an input method into a ContentInfoCompat and offers it to the
     * target View through ViewCompat.performReceiveContent. On API 25 and later, when flag bit 1
     * is set, permission is requested first; if that request fails, false is returned and nothing
     * is delivered.
     */
    public boolean commitContentFromIme(MultiPurposeHelper inputContentInfo, int flags, Bundle opts) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            if ((flags & 1) != 0) {
                try {
                    ((InputContentInfoCompat) inputContentInfo.value).requestPermission();
                } catch (Exception e) {
                    Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                    return false;
                }
                final Object inputContentInfoObj =
                        ((InputContentInfoCompat) inputContentInfo.value).unwrap();
                // opts is copied rather than changed, so the caller's Bundle stays as it was. The
                // unwrapped content info travels in the copy under the androidx extra key.
                final Bundle extras = (opts == null) ? new Bundle() : new Bundle(opts);
                extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", (Parcelable) inputContentInfoObj);
                opts = extras;
            }
        }

        InputContentInfoCompat contentInfo = (InputContentInfoCompat) inputContentInfo.value;
        // The clip holds one item, the content URI, with the description from the input content
        // info.
        ClipData clip = new ClipData(contentInfo.getDescription(),
                new ClipData.Item(contentInfo.getContentUri()));
        // The builder takes the clip and source 2 (input method) the same way on every API level.
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clip, 2);
        builder.setLinkUri(contentInfo.getLinkUri());
        builder.setExtras(opts);
        ContentInfoCompat payload = builder.build();
        // Success is reported only when the view consumed all of the content.
        return ViewCompat.performReceiveContent((View) target, payload) == null;
    }

    /**
     * Drags a view vertically by a handle, keeping its state in the DragController target. The
     * return value says whether a drag is in progress, so the caller can consume the event.
     */
    public boolean handleDragEvent(Object emitted) {
        MotionEvent ev = (MotionEvent) emitted;
        DragController t = (DragController) target;

        // An inactive controller ignores every event and leaves lastY untouched.
        if (!t.active) return false;

        float rawX = ev.getX();
        float rawY = ev.getY();
        Rect parentBounds = t.getBounds();

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                t.downX = rawX;
                t.downY = rawY;

                // A drag starts on ACTION_DOWN only when the view is not fully transparent and the
                // touch lands on it.
                if (t.view.getAlpha() > 0f && t.hitTest(t.view, rawX, rawY)) {
                    t.anchorY = rawY;
                    t.startTop = t.initialTop;
                    t.setDragging(true);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Otherwise a drag starts on a move only when the touch began on the handle and
                // has travelled more than touchSlop vertically.
                if (!t.dragging && t.hitTest(t.handle, t.downX, t.downY)
                        && Math.abs(rawY - t.downY) > t.touchSlop) {
                    boolean onControl = t.hitTest(t.view, t.downX, t.downY);
                    if (onControl) {
                        t.anchorY = t.lastY;
                        t.startTop = t.initialTop;
                    } else {
                        t.anchorY = rawY;
                        // A drag started off the control first jumps so the view is centred on the
                        // finger. For example, rawY 500, bounds top 100 and dragHeight 80 give
                        // startTop 360.
                        t.startTop = (int) (rawY - parentBounds.top - t.dragHeight / 2.0F);
                        t.moveTo(t.startTop);
                    }
                    t.setDragging(true);
                }

                if (t.dragging) {
                    // The view follows the finger's offset from the anchor. With startTop 360,
                    // anchorY 500 and rawY 530, it moves to 390.
                    t.moveTo(t.startTop + (int) (rawY - t.anchorY));
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Up or cancel ends the drag, so the method returns false for that event.
                t.setDragging(false);
                break;
            }
        }


        // lastY is updated after every event handled while active. A drag begun on the control
        // anchors at the previous event's Y.
        t.lastY = rawY;
        return t.dragging;
    }
}
