/*
 * Combines many unrelated roles in one class with two untyped slots, a and b, whose contents are
 * chosen by whichever constructor or factory built the instance. The methods cast the slots to the
 * types they expect, so a method may only be called on an instance built for its role. The roles
 * are: a folder list stored in SharedPreferences, a Gservices string reader kept as the static
 * singleton c, an int position map paired with a ListEntry list, a table of pooled per-key write
 * locks, and StartStopTokens access guarded by the lock object in b. There are also thin adapters
 * for Mac, PathResolver, HttpRequestInitializer and reader callbacks that post work to the
 * activity's UI thread.
 */
package com.google.android.gms.internal.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Build;
import android.os.UserManager;
import android.util.Log;
import android.view.animation.Animation;

import app.callback.ActionCallback;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import app.comic.ComicReader;
import app.comic.ProgressHolder;
import app.ui5.ConfirmDialogFragment;
import app.ui5.DialogActions;
import app.dispatch2.DocumentFile;
import app.dispatch2.MultiModeHolder;
import app.dispatch2.ReaderBase;
import app.dispatch2.TaggedHandler;
import app.drawable.state.TaggedHolder;
import app.registry.CacheKey;
import app.reader2.PageInfo;
import app.smb.connect.MultiPurposeHelper;
import app.comic.holder.PageViewHolder;
import layout.ListEntry;
import offline.ChapterCache;
import app.di.WriteLock;
import app.di.ObjectPool;
import app.reader.BookLoadTask;
import app.reader.DispatchRunnable;
import app.reader.PageAdapter;
import app.reader.ProgressBarSetup;
import app.reader.ProgressUpdate;
import app.reader.ReaderFragment;
import app.reader.ReaderSetupTask;
import app.reader.StatusTextUpdater;
import app.render.BitmapCallback;

import androidx.work.impl.StartStopToken;
import androidx.work.impl.StartStopTokens;
import androidx.work.impl.model.WorkGenerationalId;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.animation.GlideAnimationFactory;
import com.bumptech.glide.request.animation.NoAnimation;
import com.bumptech.glide.request.animation.ViewPropertyAnimation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.util.IOUtils;
import com.google.api.client.util.Preconditions;
import com.google.api.client.util.StringUtils;
import com.hierynomus.mssmb2.SMB2Packet;
import com.hierynomus.security.Mac;
import com.hierynomus.smbj.common.SmbPath;
import com.hierynomus.smbj.paths.PathResolveException;
import com.hierynomus.smbj.paths.PathResolver;
import com.hierynomus.smbj.paths.SymlinkPathResolver;
import com.hierynomus.smbj.session.Session;
import com.hierynomus.smbj.share.StatusHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class n_2 implements ProgressHolder, GlideAnimationFactory, DialogActions, Mac, OnCompleteListener, HttpRequestInitializer, BitmapCallback, PathResolver {
    /**
     * First slot, set by the constructor that ran. It holds the SharedPreferences for type 19, the
     * Context of the Gservices singleton, the int[] position map, the lock HashMap for type 17, a
     * wrapped delegate, the Mac algorithm name, or the response body text.
     */
    public Object a;
    /**
     * Second slot. It holds the loaded PageInfo list, the content observer, the ListEntry list of
     * the position map, the lock pool, the monitor that guards StartStopTokens, the
     * javax.crypto.Mac, the task or adapter that UI callbacks reach through, or the composed HTTP
     * error message.
     */
    public Object b;
    /**
     * The process-wide Gservices reader. B() creates it lazily under the class lock and D() clears
     * it.
     */
    public static n_2 c;

    /**
     * Type 17 builds a key-to-lock map with a pool, type 18 two int arrays of 16 slots, and type
     * 19 loads the saved folder list. Any other value leaves both slots null; B() relies on this
     * when the Gservices permission is missing.
     */
    public n_2(int type) {
        if (type == 17) {
            this.a = new HashMap();
            this.b = new ObjectPool(0);
        } else if (type == 18) {
            this.a = new int[16];
            this.b = new int[16];
        } else if (type == 19) {
            this.b = new ArrayList();
            // Preferences are read only here, so this instance does not see later saves. The
            // static helpers therefore build a fresh instance on every call.
            SharedPreferences prefs = KuroReaderApp.getInstance().getApplicationContext().getSharedPreferences("folder_manager", Context.MODE_PRIVATE);
            this.a = prefs;
            String json = prefs.getString("folder_manager_list", null);
            if (json != null) {
                try {
                    JSONArray array = new JSONArray(json);
                    for (int i = 0; i < array.length(); i++) {
                        PageInfo page = PageInfo.fromJson(array.getJSONObject(i));
                        ((ArrayList) this.b).add(page);
                    }
                } catch (JSONException e) {
                    // Invalid JSON text leaves the list empty. A bad entry stops the loop, but the
                    // entries parsed before it stay in the list.
                    e.printStackTrace();
                }
            }
        } else {
            this.a = null;
            this.b = null;
        }
    }

    /**
     * Returns the same instance until D() clears it. With READ_GSERVICES granted, the instance
     * keeps the Context in a and, in b, an observer registered on i_2.a including descendant URIs.
     * Without the permission, an instance with null slots is cached, so C() on it returns null
     * until D() and a new B() call check again.
     */
    public static n_2 B(Context context) {
        synchronized (n_2.class) {
            if (c == null) {
                if (ReaderBase.checkPermission(context, "com.google.android.providers.gsf.permission.READ_GSERVICES") == PackageManager.PERMISSION_GRANTED) {
                    n_2 holder = new n_2();
                    holder.a = context;
                    h_2 observer = new h_2(null, 1);
                    holder.b = observer;
                    context.getContentResolver().registerContentObserver(i_2.a, true, observer);
                    c = holder;
                } else {
                    c = new n_2(0);
                }
            }
            return c;
        }
    }

    /**
     * The observer is unregistered only when both slots are set, so the instance without
     * permission is simply dropped. In every case the next B() call builds a new instance.
     */
    public static synchronized void D() {
        n_2 holder = c;
        if (holder != null && holder.a != null && holder.b != null) {
            Context context = (Context) holder.a;
            h_2 observer = (h_2) holder.b;
            context.getContentResolver().unregisterContentObserver(observer);
        }
        c = null;
    }

    public static boolean isLibraryFolder(PageInfo pageInfo) {
        n_2 holder = new n_2(19);
        if (((List) holder.b).contains(pageInfo)) {
            return true;
        }
        Iterator it = ((ArrayList) holder.b).iterator();
        while (it.hasNext()) {
            PageInfo pageInfo2 = (PageInfo) it.next();
            // Besides an exact match by equals, a path lying inside a saved folder with the same
            // start and length also counts. The added "/" means saved "/x/Manga" matches
            // "/x/Manga/One" but not "/x/Manga2".
            if (pageInfo.start == pageInfo2.start && pageInfo.length == pageInfo2.length && pageInfo.path.startsWith(pageInfo2.path + "/")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each call reads preferences again and returns a new list that no other caller shares.
     */
    public static ArrayList getLibraryFolders() {
        return (ArrayList) new n_2(19).b;
    }

    /**
     * Needs an instance built with type 19, so that a is the SharedPreferences and b the list. If
     * a put fails, the error is printed and the partly filled object is still added to the array.
     */
    public void saveLibraryFolders() {
        JSONArray array = new JSONArray();
        Iterator it = ((ArrayList) this.b).iterator();
        while (it.hasNext()) {
            PageInfo pageInfo = (PageInfo) it.next();
            JSONObject obj = new JSONObject();
            try {
                obj.put("s", pageInfo.start);
                obj.put("l", pageInfo.length);
                obj.put("v", pageInfo.enabled);
                obj.put("as", pageInfo.sourceIndex);
                obj.put("m", pageInfo.mimeType);
                obj.put("t", pageInfo.tileIndex);
                obj.put("h", pageInfo.height);
                obj.put("p", pageInfo.path);
                obj.put("u", pageInfo.uri);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(obj);
        }
        SharedPreferences.Editor edit = ((SharedPreferences) this.a).edit();
        edit.putString("folder_manager_list", array.toString());
        edit.apply();
        // apply() queues the write and commit() then writes the same edit synchronously, so the
        // list is stored before this method returns.
        edit.commit();
    }

    /**
     * Returns null when no Context is held, while the user is still locked, or when the lookup
     * fails. Otherwise it returns the string that MultiModeHolder reads for the key.
     */
    public String C(String str) {
        String stringValue;
        Context context = (Context) this.a;
        if (context == null) {
            return null;
        }
        // while the user is still locked (direct boot) Gservices can't be read
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !j_2.b) {
            // Starts true so that when another thread has already set j_2.b before this lock was
            // taken, the read can go ahead.
            boolean unlocked = true;
            synchronized (j_2.class) {
                if (!j_2.b) {
                    unlocked = false;
                    // the UserManager may fail while the system is starting, so it is asked twice at most
                    for (int attempt = 1; attempt <= 2; attempt++) {
                        if (j_2.a == null) {
                            j_2.a = context.getSystemService(UserManager.class);
                        }
                        UserManager userManager = j_2.a;
                        if (userManager == null) {
                            // When no UserManager is available the check is skipped and the user
                            // is treated as unlocked.
                            unlocked = true;
                            break;
                        }
                        try {
                            // A user counts as unlocked when it is unlocked or when it is not
                            // running at all.
                            unlocked = userManager.isUserUnlocked() || !userManager.isUserRunning(android.os.Process.myUserHandle());
                        } catch (NullPointerException e) {
                            Log.w("DirectBootUtils", "Failed to check if user is unlocked.", e);
                            // Drops the cached manager so the second attempt fetches it again. If
                            // both attempts throw, unlocked stays false and C() returns null.
                            j_2.a = null;
                            continue;
                        }
                        if (unlocked) {
                            // The manager stays cached only while the user may still be locked;
                            // once j_2.b is set no further checks are made.
                            j_2.a = null;
                        }
                        break;
                    }
                    // The unlocked state is remembered for the whole process, so later calls skip
                    // this lock.
                    if (unlocked) {
                        j_2.b = true;
                    }
                }
            }
            if (!unlocked) {
                return null;
            }
        }
        try {
            MultiModeHolder modeHolder = new MultiModeHolder(this, str, 12, false);
            try {
                stringValue = (String) modeHolder.queryGservicesString();
            } catch (SecurityException e) {
                // When the first query is refused, it is retried with the binder caller identity
                // cleared, so it runs as this process. The identity is restored even if the retry
                // throws.
                long clearCallingIdentity = Binder.clearCallingIdentity();
                try {
                    stringValue = (String) modeHolder.queryGservicesString();
                } finally {
                    Binder.restoreCallingIdentity(clearCallingIdentity);
                }
            }
            return stringValue;
        } catch (IllegalStateException | SecurityException | NullPointerException e2) {
            Log.e("GservicesLoader", "Unable to read GServices for: ".concat(String.valueOf(str)), e2);
            return null;
        }
    }

    /**
     * Calls the wrapped initializer in a first and then sets the User-Agent from b. This order
     * means b replaces any user agent the wrapped initializer set.
     */
    @Override
    public void initialize(HttpRequest source) throws IOException {
        ((HttpRequestInitializer) this.a).initialize(source);
        source.getHeaders().setUserAgent((String) this.b);
    }

    @Override
    public void onPositiveClick() {
        // Cancel keeps the stored copy: the loader goes on as if the entry had not changed
        ((TaggedHandler) this.b).handle();
    }

    /**
     * a holds the page's view holder and b the PageAdapter whose fragment's activity runs the view
     * changes on the UI thread.
     */
    @Override
    public void onFailed() {
        final PageViewHolder holder = (PageViewHolder) this.a;
        ((br.com.telbetix.leitor_manga.flex_layout.ReaderFragment) ((PageAdapter) this.b).fragment).activity.runOnUiThread(() -> {
            // the page could not be rendered: offer a retry instead of the spinner
            holder.progressBar.setVisibility(android.view.View.GONE);
            holder.retryButton.setVisibility(android.view.View.VISIBLE);
        });
    }

    /**
     * Returns no animation when primary is true or secondary is false. Otherwise it builds one
     * ViewPropertyAnimation from the animator in a on first use and reuses it afterwards.
     */
    @Override
    public GlideAnimation build(boolean primary, boolean secondary) {
        if (primary || !secondary) {
            return NoAnimation.get();
        }
        if (((ViewPropertyAnimation) this.b) == null) {
            this.b = new ViewPropertyAnimation((ViewPropertyAnimation.Animator) this.a);
        }
        return (ViewPropertyAnimation) this.b;
    }

    /**
     * In the Mac adapter, b is a javax.crypto.Mac and a the algorithm name that init() pairs with
     * the key. init() must run before update or doFinal, as javax.crypto.Mac requires.
     */
    @Override
    public void update(byte[] input) {
        ((javax.crypto.Mac) this.b).update(input);
    }

    @Override
    public <T> T resolve(Session session, SMB2Packet responsePacket, SmbPath smbPath, PathResolver.ResolveAction<T> action) throws PathResolveException {
        // the server stopped on a symbolic link; the library's resolver follows it by rebuilding the path
        return new SymlinkPathResolver((PathResolver) this.a).resolve(session, responsePacket, smbPath, action);
    }

    /**
     * A new SymlinkPathResolver is built around the resolver in a on each call, just as in resolve
     * above.
     */
    @Override
    public StatusHandler statusHandler() {
        return new SymlinkPathResolver((PathResolver) this.a).statusHandler();
    }

    @Override
    public byte[] doFinal() {
        // javax.crypto.Mac also resets itself here, so a following update starts a new digest with
        // the same key.
        return ((javax.crypto.Mac) this.b).doFinal();
    }

    /**
     * The bitmap and the view holder in a are handed to a DispatchRunnable, which runs on the UI
     * thread of the activity that owns adapter b.
     */
    @Override
    public void onBitmapReady(Bitmap bitmap) {
        ((br.com.telbetix.leitor_manga.flex_layout.ReaderFragment) ((PageAdapter) this.b).fragment).activity.runOnUiThread(new DispatchRunnable(this, bitmap, (PageViewHolder) this.a, 8));
    }

    /**
     * b is the BookLoadTask whose owner fragment shows the status text on its UI thread.
     */
    @Override
    public void onOpened(String status, boolean first, boolean second) {
        ((ReaderFragment) ((BookLoadTask) this.b).owner).activity.runOnUiThread(new StatusTextUpdater(this, first, second, status, 0));
    }

    /**
     * h, i, m and x all read StartStopTokens in a inside a lock on b, so b must be one object
     * shared by every thread. This method removes and returns the token for the exact id and
     * rejects a null id up front.
     */
    public StartStopToken h(WorkGenerationalId workSpecKey) {
        Preconditions.checkNotNull(workSpecKey);
        StartStopToken record;
        synchronized (this.b) {
            record = ((StartStopTokens) this.a).remove(workSpecKey);
        }
        return record;
    }

    /**
     * Reports under the same lock whether a token is recorded for the id, without changing
     * anything.
     */
    public boolean i(WorkGenerationalId workSpecKey) {
        boolean contains;
        synchronized (this.b) {
            contains = ((StartStopTokens) this.a).contains(workSpecKey);
        }
        return contains;
    }

    /**
     * Once the task finishes, its completion source in a is removed from the listener map of the
     * DocumentFile in b, so finished tasks do not remain there.
     */
    @Override
    public void onComplete(Task task) {
        ((Map) ((DocumentFile) this.b).listeners).remove((TaskCompletionSource) this.a);
    }

    @Override
    public void onNegativeClick() {
        // OK keeps the newer one: the stored copy is deleted and the entry downloaded again
        ((ChapterCache) this.a).retry();
    }

    public Object l() {
        return this.b;
    }

    /**
     * Rejects a null id with the message "workSpecId", then removes and returns under the shared
     * lock the tokens recorded for that id.
     */
    public List m(String str) {
        Preconditions.checkNotNull(str, "workSpecId");
        List records;
        synchronized (this.b) {
            records = ((StartStopTokens) this.a).remove(str);
        }
        return records;
    }

    /**
     * Progress counts reach the owner fragment of the BookLoadTask in b and are applied on its UI
     * thread.
     */
    @Override
    public void onProgress(int current, int total) {
        ((ReaderFragment) ((BookLoadTask) this.b).owner).activity.runOnUiThread(new ProgressUpdate(this, current, total, 0));
    }

    /**
     * A plain lookup is passed straight to the resolver in a; only the symlink case above adds
     * wrapping.
     */
    @Override
    public <T> T resolve(Session session, SmbPath smbPath, PathResolver.ResolveAction<T> action) throws PathResolveException {
        return ((PathResolver) this.a).resolve(session, smbPath, action);
    }

    @Override
    public void onReady() {
        final ReaderFragment readerFragment = (ReaderFragment) ((BookLoadTask) this.b).owner;
        ComicReader comicReader = readerFragment.pageProvider;
        int i = comicReader.currentPage;
        if (i != 0) {
            ComicBookData comicBookData = readerFragment.comicData;
            // A non-zero current page is saved one higher in both the book data and the fragment,
            // so page 4 is stored as 5. A current page of 0 leaves both values untouched.
            int i2 = i + 1;
            comicBookData.savedPage = i2;
            readerFragment.currentPage = i2;
        }
        // An empty book shows the error dialog and returns before any UI work is queued.
        if (comicReader.getPageCount() == 0) {
            ConfirmDialogFragment newInstance = ConfirmDialogFragment.newInstance();
            newInstance.configure(2131952222, 2131952223, false, false, new ActionCallback(3, this));
            newInstance.show2(readerFragment.fragmentManager, "dialog_error");
            return;
        }
        // Steps run on the UI thread in the order they are posted, so the progress bar step comes
        // before the setup tasks.
        readerFragment.activity.runOnUiThread(new ProgressBarSetup(this, 0));
        if (!readerFragment.isReady) {
            readerFragment.activity.runOnUiThread(new ReaderSetupTask(readerFragment, 2));
        } else {
            readerFragment.activity.runOnUiThread(new ProgressBarSetup(this, 1));
        }
        // A fragment no longer attached to an activity skips the last two setup steps; steps
        // already posted still run.
        if (readerFragment.getActivity() == null) {
            return;
        }
        readerFragment.activity.runOnUiThread(new ReaderSetupTask(readerFragment, 3));
        readerFragment.activity.runOnUiThread(new ReaderSetupTask(readerFragment, 4));
    }

    /**
     * Wraps the key bytes with the algorithm name in a. An invalid key is reported as the SMB
     * library's SecurityException.
     */
    @Override
    public void init(byte[] key) throws com.hierynomus.security.SecurityException {
        try {
            ((javax.crypto.Mac) this.b).init(new SecretKeySpec(key, (String) this.a));
        } catch (InvalidKeyException e) {
            throw new com.hierynomus.security.SecurityException(e);
        }
    }

    @Override
    public void reset() {
        ((javax.crypto.Mac) this.b).reset();
    }

    /**
     * Resets the position map: every slot becomes -1, meaning empty, and the entry list is
     * dropped.
     */
    public void r() {
        int[] iArr = (int[]) this.a;
        if (iArr != null) {
            Arrays.fill(iArr, -1);
        }
        this.b = null;
    }

    /**
     * Makes sure index i fits. A missing array is created with max(i, 10) + 1 slots, so i = 3
     * gives 11. A short one doubles until it is longer than i, so length 16 with i = 40 grows 16,
     * 32, 64. Old values are copied and new slots set to -1.
     */
    public void t(int i) {
        int[] iArr = (int[]) this.a;
        if (iArr == null) {
            this.a = new int[Math.max(i, 10) + 1];
            Arrays.fill((int[]) this.a, -1);
        } else if (i >= iArr.length) {
            int length = iArr.length;
            while (length <= i) {
                length *= 2;
            }
            int[] iArr2 = new int[length];
            System.arraycopy(iArr, 0, iArr2, 0, iArr.length);
            this.a = iArr2;
            Arrays.fill(iArr2, iArr.length, iArr2.length, -1);
        }
    }

    @Override
    public void update(byte input) {
        ((javax.crypto.Mac) this.b).update(input);
    }

    /**
     * Clears slots from pivot onward and returns the end of the cleared range, or -1 when there is
     * no array or pivot is out of range. The entry exactly at pivot is dropped, then the first
     * entry at or after pivot is removed and bounds the clearing. For example, with length 20,
     * entries 3, 5, 9 and pivot 5: entry 5 goes, entry 9 is removed, slots 5 to 9 become -1 and
     * the method returns 10.
     */
    public int v(int pivot) {
        int[] iArr = (int[]) this.a;
        if (iArr == null || pivot >= iArr.length) {
            return -1;
        }
        int lastPosition = -1;
        List list = (List) this.b;
        if (list != null) {
            ListEntry toRemove = null;
            if (list != null) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    ListEntry entry = (ListEntry) ((List) this.b).get(i);
                    if (entry.position == pivot) {
                        toRemove = entry;
                        break;
                    }
                }
            }
            if (toRemove != null) {
                ((List) this.b).remove(toRemove);
            }
            int limit = ((List) this.b).size();
            int i = 0;
            while (true) {
                if (i >= limit) {
                    i = -1;
                    break;
                }
                ListEntry entry = (ListEntry) ((List) this.b).get(i);
                if (entry.position >= pivot) {
                    break;
                }
                i++;
            }
            if (i != -1) {
                ListEntry entry = (ListEntry) ((List) this.b).get(i);
                ((List) this.b).remove(i);
                lastPosition = entry.position;
            }
        }
        // When no entry follows the pivot, everything to the end is cleared and the array length
        // is returned.
        if (lastPosition == -1) {
            int[] iArr2 = (int[]) this.a;
            Arrays.fill(iArr2, pivot, iArr2.length, -1);
            return ((int[]) this.a).length;
        }
        // The bound is one past the entry's position and capped at the array length, so an entry
        // beyond the array does not overrun it.
        lastPosition++;
        int safeLimit = Math.min(lastPosition, ((int[]) this.a).length);
        Arrays.fill((int[]) this.a, pivot, safeLimit, -1);
        return safeLimit;
    }

    /**
     * Opens a gap of amount slots at start: the tail shifts right, the gap becomes -1, and entries
     * at or after start move up by amount. For example, with length 16, start 2 and amount 3, slot
     * 2 moves to 5, slots 2 to 4 become -1, and the values in 13 to 15 fall off the end. Nothing
     * happens when start is past the array.
     */
    public void w(int start, int amount) {
        int[] temp = (int[]) this.a;
        if (temp != null && start < temp.length) {
            int newEnd = start + amount;
            t(newEnd);
            System.arraycopy((int[]) this.a, start, (int[]) this.a, newEnd, ((int[]) this.a).length - start - amount);
            Arrays.fill((int[]) this.a, start, newEnd, -1);
            List list = (List) this.b;
            if (list != null) {
                // Walking from the end means removals in the matching shift below never skip an
                // entry; here only positions change.
                for (int i = list.size() - 1; i >= 0; i--) {
                    ListEntry entry = (ListEntry) ((List) this.b).get(i);
                    int pos = entry.position;
                    if (pos >= start) {
                        entry.position = pos + amount;
                    }
                }
            }
        }
    }

    public StartStopToken x(WorkGenerationalId workSpecKey) {
        StartStopToken record;
        synchronized (this.b) {
            record = ((StartStopTokens) this.a).tokenFor(workSpecKey);
        }
        return record;
    }

    /**
     * Closes amount slots at start: the tail shifts left and the last amount slots become -1.
     * Entries inside the removed range are deleted, and those after it move down. For example,
     * with start 2 and amount 3, slot 5 moves to 2, entries at 2 to 4 go, and an entry at 7
     * becomes 4.
     */
    public void y(int start, int amount) {
        int[] temp = (int[]) this.a;
        if (temp != null && start < temp.length) {
            int newEnd = start + amount;
            t(newEnd);
            System.arraycopy((int[]) this.a, newEnd, (int[]) this.a, start, ((int[]) this.a).length - start - amount);
            Arrays.fill((int[]) this.a, ((int[]) this.a).length - amount, ((int[]) this.a).length, -1);
            List list = (List) this.b;
            if (list != null) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    ListEntry entry = (ListEntry) ((List) this.b).get(i);
                    int pos = entry.position;
                    if (pos >= start) {
                        if (pos < newEnd) {
                            ((List) this.b).remove(i);
                        } else {
                            entry.position = pos - amount;
                        }
                    }
                }
            }
        }
    }

    /**
     * Releases one holder of the lock for key. The count drops under this instance's monitor, and
     * at zero the lock leaves the map and returns to the pool. Releasing a key that is not held,
     * or more times than it was taken, throws IllegalArgumentException with the current count.
     */
    public void z(CacheKey key) {
        WriteLock held;
        synchronized (this) {
            held = (WriteLock) ((HashMap) this.a).get(key);
            if (held != null && held.interestedThreads > 0) {
                held.interestedThreads--;
                if (held.interestedThreads == 0) {
                    WriteLock removed = (WriteLock) ((HashMap) this.a).remove(key);
                    if (!removed.equals(held)) {
                        throw new IllegalStateException("Removed the wrong lock, expected to remove: " + held + ", but actually removed: " + removed + ", key: " + key);
                    }
                    ((ObjectPool) this.b).release(removed);
                }
            } else {
                int count = held == null ? 0 : held.interestedThreads;
                throw new IllegalArgumentException("Cannot release a lock that is not held, key: " + key + ", interestedThreads: " + count);
            }
        }
        // Unlocking happens after the monitor is left, so the map's monitor is not held while the
        // lock is released.
        held.lock.unlock();
    }

    @Override
    public void update(byte[] input, int offset, int length) {
        ((javax.crypto.Mac) this.b).update(input, offset, length);
    }

    public n_2(TaggedHolder holder) {
        this.a = holder;
        this.b = new Object();
    }

    /**
     * The load callbacks onOpened, onProgress and onReady reach the reader fragment through this
     * task's owner.
     */
    public n_2(BookLoadTask task) {
        this.b = task;
    }

    public n_2(Animation anim) {
        this.a = anim;
        this.b = null;
    }

    /**
     * Captures the response body in a and, in b, the library's status text followed by the body on
     * a new line. A negative status code throws IllegalArgumentException.
     */
    public n_2(HttpResponse response) {
        HttpHeaders headers = response.getHeaders();
        String statusMessage = response.getStatusMessage();
        int statusCode = response.getStatusCode();
        Preconditions.checkArgument(statusCode >= 0);
        headers.getClass();
        try {
            InputStream content = response.getContent();
            String str;
            if (content == null) {
                str = "";
            } else {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                IOUtils.copy(content, out, true);
                // The body is decoded with the response's charset. IOUtils.copy with true also
                // closes the content stream.
                str = out.toString(response.getContentCharset().name());
            }
            this.a = str;
            // An empty body is stored as null, so the message gets no extra line. A read failure
            // also leaves a null.
            if (str.length() == 0) {
                this.a = null;
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        StringBuilder sb = HttpResponseException.computeMessageBuffer(response);
        String str2 = (String) this.a;
        if (str2 != null) {
            sb.append(StringUtils.LINE_SEPARATOR);
            sb.append(str2);
        }
        this.b = sb.toString();
    }

    public n_2(Object pool, Serializable serial) {
        this.a = pool;
        this.b = serial;
    }

    /**
     * The order is reversed here: the first argument goes into b and the second into a.
     */
    public n_2(Object first, Object second) {
        this.b = first;
        this.a = second;
    }

    /**
     * Used by B(), which fills both slots after construction.
     */
    public n_2() {
    }
}
