/*
 * Runnable holding eleven numbered tasks plus a default, selected by type. Each task runs against
 * an untyped target and data pair that it casts to the types it expects. The tasks cover a
 * fragment label and list refresh, a result hand-off, file-browser and server-connection outcomes,
 * listener notifications under a lock, a self-reposting wait on item animations, scan results and
 * a preview reveal. Callers must pass objects of the types the chosen case casts to, otherwise
 * run() throws ClassCastException.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.comic.model.DirectoryLoadThread;
import app.comic.model.ServerAccount;
import smb.ErrorCodeException;
import smb.NetworkScanThread;
import smb.ServerConfigFragment;
import app.database.ComicDatabase;
import app.db.schema.DbContract;
import app.dialogs.DialogUtils;
import mapping.GridTypeMapper;
import app.ui.ScanTask;
import app.ui2.BackgroundTask;
import app.ui2.CategoryAdapter;
import app.ui2.ComicListAdapter2;
import app.ui2.ComicListAdapter6;
import app.ui5.ClickDispatcher;
import app.ui6.ComicPreviewDialog;
import app.ui6.FileScanFragment;
import status.ComicStatusHelper;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.filesystem.AdvancedFilePickerBrowser;
import br.com.telbetix.leitor_manga.utils.Utils;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

public final class TaskRunnable
implements Runnable {
    // selects which of the bundled tasks run() performs
    public final int type;
    /**
     * Object the selected case works on; its runtime type depends on type.
     */
    public final Object target;
    /**
     * Payload for the case; its type also depends on type and ranges from a String label to a
     * ServerAccount or a MaterialButton.
     */
    public final Object data;

    public TaskRunnable(Object object, int n, Object object2) {
        this.type = n;
        this.target = object;
        this.data = object2;
    }

    /**
     * Constructor for type 7: the helper becomes the target and the animation becomes the data.
     */
    public TaskRunnable(p0.r_2 helper, p0.o_2 animation, int n) {
        this.type = 7;
        this.target = helper;
        this.data = animation;
    }

    private void notifyError() {
        // Holds the monitor of target.c across the null check and the call, so no other block
        // synchronized on that object runs between them.
        synchronized (((o3.g) this.target).c) {
            o3.b_2 listener = (o3.b_2) ((o3.g) this.target).d;
            if (listener != null) {
                Exception exception = ((J7.b_2) this.data).g();
                Z2.u_2.e(exception);
                listener.g(exception);
            }
        }
    }

    private void notifyResult() {
        // Same locking as notifyError; the listener receives the value returned by data.i().
        synchronized (((o3.g) this.target).c) {
            o3.c_2 listener = (o3.c_2) ((o3.g) this.target).d;
            if (listener != null) {
                listener.j(((J7.b_2) this.data).i());
            }
        }
    }

    @Override
    public final void run() {
        switch (this.type) {
            // Shows the label with the given text only while the adapter has at least one item. An
            // empty or absent adapter hides it. A missing view, label or RecyclerView leaves the
            // label unchanged.
            case 0: {
                LibraryFlexFragment fragment = (LibraryFlexFragment) this.target;
                View view = fragment.getView();
                if (view != null) {
                    TextView textView = (TextView) view.findViewById(2131362877);
                    if (textView != null) {
                        RecyclerView recyclerView = fragment.recyclerView;
                        if (recyclerView != null) {
                            if (recyclerView.getAdapter() != null && fragment.recyclerView.getAdapter().getItemCount() != 0) {
                                textView.setVisibility(View.VISIBLE);
                                textView.setText((String) this.data);
                            } else {
                                textView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                return;
            }
            case 1: {
                LibraryFlexFragment fragment = (LibraryFlexFragment) this.target;
                int viewType = fragment.viewType;
                // Only the viewType 1 adapter is updated item by item. ViewTypes 2 and 4 reload a
                // fresh copy of all comics and rebuild, and any other viewType is left untouched.
                if (viewType == 1) {
                    ComicListAdapter6 adapter = (ComicListAdapter6) fragment.adapter;
                    for (ComicBookData comic : (ArrayList<ComicBookData>) this.data) {
                        if (adapter.items.contains(comic)) {
                            // The index is read before removal, so notifyItemRemoved gets the
                            // position the item had. With duplicates, each list element removes
                            // only the first equal entry.
                            int index = adapter.items.indexOf(comic);
                            adapter.items.remove(comic);
                            adapter.notifyItemRemoved(index);
                        }
                    }
                } else if (viewType == 2) {
                    CategoryAdapter adapter = (CategoryAdapter) fragment.adapter;
                    // The adapter receives a new copy of the whole library and rebuilds its
                    // groups. A full notifyDataSetChanged follows because no per-item change is
                    // tracked.
                    adapter.comics = KuroReaderApp.getInstance().getComicsCopy();
                    adapter.rebuildCategories();
                    adapter.notifyDataSetChanged();
                } else if (viewType == 4) {
                    ComicListAdapter2 adapter = (ComicListAdapter2) fragment.adapter;
                    adapter.comics = KuroReaderApp.getInstance().getComicsCopy();
                    adapter.rebuildEntries();
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            case 2: {
                k0.a_2 task = (k0.a_2) this.target;
                Object result = this.data;
                // When task.c is set, the result is never delivered; a match on loader.i is
                // cleared before loader.b() runs.
                if (task.c.get()) {
                    V2.d loader = task.h;
                    if (loader.i == task) {
                        SystemClock.uptimeMillis();
                        loader.i = null;
                        loader.b();
                    }
                } else {
                    V2.d loader = task.h;
                    // If loader.h is this task, the result is delivered unless loader.d is set.
                    // Otherwise only a match on loader.i is cleared, as above.
                    if (loader.h != task) {
                        if (loader.i == task) {
                            SystemClock.uptimeMillis();
                            loader.i = null;
                            loader.b();
                        }
                    } else if (!loader.d) {
                        SystemClock.uptimeMillis();
                        loader.h = null;
                        j0.a_2 listener = loader.b;
                        if (listener != null) {
                            // The listener gets j() when running on the main looper and h() from
                            // any other thread.
                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                listener.j(result);
                            } else {
                                listener.h(result);
                            }
                        }
                    }
                }
                // task.b is set to 3 on every path through this case, including those that deliver
                // nothing.
                task.b = 3;
                return;
            }
            case 3: {
                ErrorCodeException error = (ErrorCodeException) this.data;
                int code = error.code;
                // Code 4 is ignored. Every other code shows a dialog whose text is getString of
                // the id that a_2.e returns for the code.
                if (code != 4) {
                    DirectoryLoadThread thread = (DirectoryLoadThread) this.target;
                    View header;
                    // Code 7 hides the refresh layout, shows the empty view and then hides the
                    // path header.
                    if (code == 7) {
                        thread.browser.refreshLayout.setVisibility(View.GONE);
                        AdvancedFilePickerBrowser browser = thread.browser;
                        browser.emptyView.setVisibility(View.VISIBLE);
                        DialogUtils.showDialog(browser.getContext(), 2131231135,
                                browser.getString(org.bouncycastle.jcajce.provider.asymmetric.a_2.e(code)), null);
                        header = browser.pathHeader;
                    } else {
                        AdvancedFilePickerBrowser browser;
                        // Code 2 and any code not matched below collapse the browser to the
                        // breadcrumb view and disable refreshing. Only code 2 also clears
                        // currentPath.
                        if (code == 2) {
                            Context context = thread.browser.getContext();
                            int message = org.bouncycastle.jcajce.provider.asymmetric.a_2.e(code);
                            browser = thread.browser;
                            DialogUtils.showDialog(context, 2131231135, browser.getString(message), null);
                            browser.breadcrumbView.setVisibility(View.VISIBLE);
                            browser.refreshLayout.setVisibility(View.GONE);
                            browser.listContainer.setVisibility(View.GONE);
                            browser.rootLayout.findViewById(2131362344).setVisibility(View.GONE);
                            browser.emptyView.setVisibility(View.GONE);
                            browser.toolbarView.setVisibility(View.GONE);
                            browser.refreshLayout.setEnabled(false);
                            browser.refreshLayout.setRefreshing(false);
                            browser.pickerController.currentPath = null;
                        } else {
                            // Codes 12 and 13 keep the refresh layout visible and enabled, and
                            // point currentPath at the thread's item. They return before the path
                            // header is hidden, so the header keeps its state.
                            if (code == 12 || code == 13) {
                                Context context = thread.browser.getContext();
                                int message = org.bouncycastle.jcajce.provider.asymmetric.a_2.e(code);
                                AdvancedFilePickerBrowser target = thread.browser;
                                DialogUtils.showDialog(context, 2131231135, target.getString(message), null);
                                target.pickerController.currentPath = thread.item;
                                target.refreshLayout.setVisibility(View.VISIBLE);
                                target.emptyView.setVisibility(View.GONE);
                                target.toolbarView.setVisibility(View.GONE);
                                target.refreshLayout.setEnabled(true);
                                target.refreshLayout.setRefreshing(false);
                                return;
                            }
                            Context context = thread.browser.getContext();
                            int message = org.bouncycastle.jcajce.provider.asymmetric.a_2.e(code);
                            browser = thread.browser;
                            DialogUtils.showDialog(context, 2131231135, browser.getString(message), null);
                            browser.breadcrumbView.setVisibility(View.VISIBLE);
                            browser.refreshLayout.setVisibility(View.GONE);
                            browser.listContainer.setVisibility(View.GONE);
                            browser.rootLayout.findViewById(2131362344).setVisibility(View.GONE);
                            browser.emptyView.setVisibility(View.GONE);
                            browser.toolbarView.setVisibility(View.GONE);
                            browser.refreshLayout.setEnabled(false);
                            browser.refreshLayout.setRefreshing(false);
                        }
                        header = browser.pathHeader;
                    }
                    // Reached for code 7, code 2 and the fallback codes only.
                    header.setVisibility(View.GONE);
                }
                return;
            }
            case 4:
                // Same locking as notifyError, but the listener receives the data object itself.
                synchronized (((o3.g) this.target).c) {
                    o3.a_2 listener = (o3.a_2) ((o3.g) this.target).d;
                    if (listener != null) {
                        listener.j((J7.b_2) this.data);
                    }
                }
                return;
            case 5:
                notifyError();
                return;
            case 6:
                notifyResult();
                return;
            // Gives up without calling anything once helper.r is null or its T flag is clear, the
            // animation's C is set, or the holder's b() is -1. Otherwise it calls
            // helper.m.g(holder) as soon as the item animator is absent or its l() is false and
            // every entry of p_2 has D set. Until then, it posts itself to helper.r to check
            // again.
            case 7: {
                p0.r_2 helper = (p0.r_2) this.target;
                RecyclerView recyclerView = helper.r;
                if (recyclerView != null && recyclerView.T) {
                    p0.o_2 animation = (p0.o_2) this.data;
                    if (!animation.C) {
                        RecyclerView.ViewHolder holder = animation.h;
                        if (holder.b() != -1) {
                            p0.I_2 itemAnimator = helper.r.getItemAnimator();
                            if (itemAnimator == null || !itemAnimator.l()) {
                                ArrayList animations = helper.p_2;
                                int size = animations.size();
                                boolean pending = false;
                                // The loop stops at the first entry whose D is false; an empty
                                // list counts as nothing pending.
                                for (int i = 0; i < size; i++) {
                                    if (!((p0.o_2) animations.get(i)).D) {
                                        pending = true;
                                        break;
                                    }
                                }
                                if (!pending) {
                                    helper.m.g(holder);
                                    return;
                                }
                            }
                            // Re-posting reuses this same instance, so the checks repeat until one
                            // of the conditions above ends the wait.
                            helper.r.post(this);
                        }
                    }
                }
                return;
            }
            case 8: {
                // Looks up a saved connection with the same name and provider type, then reports
                // the outcome on the thread's ServerConfigFragment.
                ComicDatabase database = KuroReaderApp.getInstance().comicLibrary;
                ServerAccount account = (ServerAccount) this.data;
                ServerAccount existing = null;
                // No lookup happens without a host or with providerType 0. In that case existing
                // stays null and the connectionExists check decides the outcome.
                if (account.host != null && account.providerType != 0) {
                    // the name is passed as a bound argument, not spliced into the SQL
                    String selection = "name= ? AND type = " + GridTypeMapper.toCode(account.providerType);
                    // The query is limited to one row, and try-with-resources closes the cursor
                    // even if reading a column throws.
                    try (Cursor cursor = ((SQLiteDatabase) database.connectionsWritable)
                            .query("connections", DbContract.serverColumns, selection, new String[] {account.host},
                                    null, null, null, "1")) {
                        if (cursor.moveToFirst()) {
                            existing = new ServerAccount();
                            existing.id = cursor.getInt(cursor.getColumnIndex("_id"));
                            existing.providerType = ComicStatusHelper.typeFromCode(cursor.getInt(cursor.getColumnIndex("type")));
                            // Columns map to fields as follows: name goes to host, host goes to
                            // user and host_ip goes to share.
                            existing.host = cursor.getString(cursor.getColumnIndex("name"));
                            existing.user = cursor.getString(cursor.getColumnIndex("host"));
                            existing.share = cursor.getString(cursor.getColumnIndex("host_ip"));
                            existing.port = cursor.getInt(cursor.getColumnIndex("port"));
                            existing.path = cursor.getString(cursor.getColumnIndex("start_path"));
                            existing.anonymous = cursor.getInt(cursor.getColumnIndex("anonymous")) == 1;
                            existing.username = cursor.getString(cursor.getColumnIndex("username"));
                            // The stored password is decrypted only for non-anonymous rows; this
                            // code leaves password unset for anonymous ones.
                            if (!existing.anonymous) {
                                existing.password = Utils.decryptString(cursor.getString(cursor.getColumnIndex("password")));
                            }
                            existing.passwordIv = cursor.getString(cursor.getColumnIndex("extra"));
                        }
                    }
                }
                NetworkScanThread thread = (NetworkScanThread) this.target;
                ServerConfigFragment fragment;
                // A match by name and type shows one message. Without a match, connectionExists
                // decides between an error dialog that stops loading and a second message. Both
                // message paths switch the button mode and set the same text and icon.
                if (existing != null) {
                    Context context = thread.owner.getContext();
                    fragment = thread.owner;
                    DialogUtils.showDialog(context, 2131231135, fragment.getString(2131951992), null);
                    fragment.setButtonMode(true);
                    fragment.saveButton.setText(2131952339);
                    fragment.saveButton.setIconResource(2131230940);
                } else {
                    if (KuroReaderApp.getInstance().comicLibrary.connectionExists(account)) {
                        Context context = thread.owner.getContext();
                        ServerConfigFragment owner = thread.owner;
                        DialogUtils.showDialog(context, 2131230995, owner.getString(2131952003), null);
                        owner.setLoading(false, false);
                        // Returning here skips re-enabling the save button.
                        return;
                    }
                    Context context = thread.owner.getContext();
                    fragment = thread.owner;
                    DialogUtils.showDialog(context, 2131231135, fragment.getString(2131951991), null);
                    fragment.setButtonMode(true);
                    fragment.saveButton.setText(2131952339);
                    fragment.saveButton.setIconResource(2131230940);
                }
                fragment.saveButton.setEnabled(true);
                return;
            }
            case 9: {
                // Restores the save button exactly as case 8 does, then shows the dialog for the
                // error's code.
                NetworkScanThread thread = (NetworkScanThread) this.target;
                thread.owner.setButtonMode(true);
                ServerConfigFragment fragment = thread.owner;
                fragment.saveButton.setText(2131952339);
                fragment.saveButton.setIconResource(2131230940);
                fragment.saveButton.setEnabled(true);
                DialogUtils.showDialog(fragment.getContext(), 2131231135,
                        fragment.getString(org.bouncycastle.jcajce.provider.asymmetric.a_2.e(((ErrorCodeException) this.data).code)), null);
                return;
            }
            case 10: {
                // A non-empty set has its size reported through a quantity string, and the cancel
                // button becomes an action carrying the set. An empty set instead shows fixed text
                // and an icon, hides the button and another view, and shows a third view.
                HashSet hashSet = (HashSet) this.data;
                boolean empty = hashSet.isEmpty();
                ScanTask scanTask = (ScanTask) this.target;
                if (!empty) {
                    TextView textView = (TextView) ((FileScanFragment) scanTask.target).rootView.findViewById(2131363533);
                    Locale.getDefault();
                    // With 3 entries, getQuantityString gets quantity 3 and format argument 3, so
                    // the plural form for three supplies the count after the label and ": ".
                    textView.setText(((FileScanFragment) scanTask.target).getString(2131951761) + ": " + String.format(Locale.getDefault(),
                            ((FileScanFragment) scanTask.target).getResources()
                            .getQuantityString(2131820551, hashSet.size(), Integer.valueOf(hashSet.size()))));
                    ((FileScanFragment) scanTask.target).cancelButton.setEnabled(true);
                    ((FileScanFragment) scanTask.target).cancelButton.setOnClickListener(new ClickDispatcher(this, 8, hashSet));
                    // Icon tint, text color and stroke are all set from the same color resource.
                    FileScanFragment fileScanFragment = (FileScanFragment) scanTask.target;
                    fileScanFragment.cancelButton.setIconTint(ColorStateList.valueOf(fileScanFragment.getResources().getColor(2131099676)));
                    fileScanFragment = (FileScanFragment) scanTask.target;
                    fileScanFragment.cancelButton.setTextColor(ColorStateList.valueOf(fileScanFragment.getResources().getColor(2131099676)));
                    fileScanFragment = (FileScanFragment) scanTask.target;
                    fileScanFragment.cancelButton.setStrokeColor(ColorStateList.valueOf(fileScanFragment.getResources().getColor(2131099676)));
                } else {
                    ((TextView) ((FileScanFragment) scanTask.target).rootView.findViewById(2131363533)).setText(2131952644);
                    ((TextView) ((FileScanFragment) scanTask.target).rootView.findViewById(2131363468))
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(2131230977, 0, 0, 0);
                    ((FileScanFragment) scanTask.target).cancelButton.setVisibility(View.GONE);
                    ((FileScanFragment) scanTask.target).rootView.findViewById(2131362038).setVisibility(View.GONE);
                    ((FileScanFragment) scanTask.target).rootView.findViewById(2131362051).setVisibility(View.VISIBLE);
                }
                return;
            }
            // Covers type 11 and any other unmatched value. It disables the button passed as data,
            // then calls ComicPreviewDialog.revealView with the dialog's pageArea and a view found
            // in its contentArea.
            default: {
                ((MaterialButton) this.data).setEnabled(false);
                ComicPreviewDialog comicPreviewDialog = (ComicPreviewDialog) ((BackgroundTask) this.target).owner;
                ComicPreviewDialog.revealView(comicPreviewDialog.pageArea, comicPreviewDialog.contentArea.findViewById(2131362465));
                return;
            }
        }
    }
}
