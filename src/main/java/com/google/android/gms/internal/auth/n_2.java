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

import actions.ActionCallback;
import async.Task;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.FlexReaderFragment;
import charsets.Strings;
import check.Preconditions;
import app.comic.ComicReader;
import app.comic.ProgressHolder;
import crypto.MacException;
import crypto.MacSigner;
import app.ui5.ConfirmDialogFragment;
import app.ui5.DialogActions;
import app.dispatch2.DocumentFile;
import app.dispatch2.MultiModeHolder;
import app.dispatch2.ReaderBase;
import app.dispatch2.TaggedHandler;
import dispatch.WorkSpecKey;
import app.drawable.state.TaggedHolder;
import drive.DriveAdapter;
import encoder.CacheKey;
import app.reader2.PageInfo;
import app.smb.connect.MultiPurposeHelper;
import app.comic.holder.PageViewHolder;
import http.HttpHeaders;
import http.HttpResponse;
import http.HttpResponseSource;
import http.HttpTransport;
import httpdump.HttpDumper;
import layout.ListEntry;
import loader.DrawableLoader;
import offline.ChapterCache;
import pool.HeldLock;
import app.di.ObjectPool;
import app.reader.BookLoadTask;
import app.reader.DispatchRunnable;
import app.reader.PageAdapter;
import app.reader.ProgressBarSetup;
import app.reader.ProgressUpdate;
import reader.ReaderFragment;
import app.reader.ReaderSetupTask;
import app.reader.StatusTextUpdater;
import app.render.BitmapCallback;
import resolve.PathResolver;
import resolve.ResolveContext;
import resolve.ResolveException;
import session.Options;
import session.Session;
import sink.Sink;
import sink.SinkChannel;
import sink.SinkConfig;
import sink.SinkDefaults;
import smb.Block;
import smb.ByteArrays;
import smb.Extension;
import smb.Extensions;
import smb.Header;
import smb.SymlinkExtension;
import smbpath.Item;
import streams.ColorStateListLoader;
import strings.TextUtil;
import tasks.TaskCallback;
import tasks.TaskCompletionSource;
import tree.Tree;
import work.WorkDao;
import work.WorkRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class n_2 implements ProgressHolder, WorkDao, Sink, DialogActions, MacSigner, TaskCallback, HttpTransport, BitmapCallback, PathResolver {
    public Object a;
    public Object b;
    public static n_2 c;

    public n_2(int type) {
        if (type == 17) {
            this.a = new HashMap();
            this.b = new ObjectPool(0);
        } else if (type == 18) {
            this.a = new int[16];
            this.b = new int[16];
        } else if (type == 19) {
            this.b = new ArrayList();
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
                    e.printStackTrace();
                }
            }
        } else {
            this.a = null;
            this.b = null;
        }
    }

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

    public static synchronized void D() {
        n_2 holder = c;
        if (holder != null && holder.a != null && holder.b != null) {
            Context context = (Context) holder.a;
            h_2 observer = (h_2) holder.b;
            context.getContentResolver().unregisterContentObserver(observer);
        }
        c = null;
    }

    public static boolean s(PageInfo pageInfo) {
        n_2 holder = new n_2(19);
        if (((List) holder.b).contains(pageInfo)) {
            return true;
        }
        Iterator it = ((ArrayList) holder.b).iterator();
        while (it.hasNext()) {
            PageInfo pageInfo2 = (PageInfo) it.next();
            if (pageInfo.start == pageInfo2.start && pageInfo.length == pageInfo2.length && pageInfo.path.startsWith(pageInfo2.path + "/")) {
                return true;
            }
        }
        return false;
    }

    public static ArrayList u() {
        return (ArrayList) new n_2(19).b;
    }

    public void A() {
        JSONArray array = new JSONArray();
        Iterator it = ((ArrayList) this.b).iterator();
        while (it.hasNext()) {
            PageInfo pageInfo = (PageInfo) it.next();
            JSONObject obj = new JSONObject();
            try {
                obj.put("", pageInfo.start);
                obj.put("", pageInfo.length);
                obj.put("", pageInfo.enabled);
                obj.put("", pageInfo.sourceIndex);
                obj.put("", pageInfo.mimeType);
                obj.put("", pageInfo.tileIndex);
                obj.put("", pageInfo.height);
                obj.put("", pageInfo.path);
                obj.put("", pageInfo.uri);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(obj);
        }
        SharedPreferences.Editor edit = ((SharedPreferences) this.a).edit();
        edit.putString("folder_manager_list", array.toString());
        edit.apply();
        edit.commit();
    }

    public String C(String str) {
        String stringValue;
        Context context = (Context) this.a;
        if (context == null) {
            return null;
        }
        // while the user is still locked (direct boot) Gservices can't be read
        if (Build.VERSION.SDK_INT >= 24 && !j_2.b) {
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
                            unlocked = true;
                            break;
                        }
                        try {
                            unlocked = userManager.isUserUnlocked() || !userManager.isUserRunning(android.os.Process.myUserHandle());
                        } catch (NullPointerException e) {
                            Log.w("DirectBootUtils", "Failed to check if user is unlocked.", e);
                            j_2.a = null;
                            continue;
                        }
                        if (unlocked) {
                            j_2.a = null;
                        }
                        break;
                    }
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

    @Override
    public void F(HttpResponseSource source) {
        ((HttpTransport) this.a).F(source);
        source.adapter.setMessage((String) this.b);
    }

    @Override
    public void R() {
        ((TaggedHandler) this.b).handle();
    }

    @Override
    public void a() {
        ((FlexReaderFragment) ((PageAdapter) this.b).fragment).getHostActivity().runOnUiThread(new androidx.fragment.app.i_2(6, this));
    }

    @Override
    public SinkChannel b(boolean primary, boolean secondary) {
        if (primary || !secondary) {
            return SinkDefaults.NONE;
        }
        if (((MultiPurposeHelper) this.b) == null) {
            this.b = new MultiPurposeHelper(6, (SinkConfig) this.a);
        }
        return (MultiPurposeHelper) this.b;
    }

    @Override
    public void c(byte[] input) {
        ((Mac) this.b).update(input);
    }

    @Override
    public Object d(Tree tree, Block block, Item item, ResolveContext resolveContext) throws ResolveException {
        // the server stopped on a symbolic link; follow it by rebuilding the path
        if (((Header) block.getHeader()).statusCode == 2147483693L) {
            SymlinkExtension symlink = null;
            Extensions extensions = block.extensions;
            if (extensions != null) {
                Iterator it = extensions.entries.iterator();
                while (it.hasNext()) {
                    Extension extension = (Extension) it.next();
                    if (extension instanceof SymlinkExtension) {
                        symlink = (SymlinkExtension) extension;
                        break;
                    }
                }
            }
            if (symlink == null) {
                throw new ResolveException(((Header) block.getHeader()).statusCode, "Create failed for " + item + ": missing symlink data");
            }
            int unparsedLength = symlink.unparsedPathLength;
            String path = item.path;
            byte[] pathBytes = path == null ? ByteArrays.EMPTY : path.getBytes(Strings.CHARSET);
            Charset charset = Strings.CHARSET;
            String unparsed = new String(pathBytes, pathBytes.length - unparsedLength, unparsedLength, charset);
            String target;
            if (symlink.absolute) {
                target = org.bouncycastle.jcajce.provider.asymmetric.a_2.l(symlink.substituteName, unparsed);
            } else {
                byte[] parsedBytes = path == null ? ByteArrays.EMPTY : path.getBytes(charset);
                String parsed = new String(parsedBytes, 0, parsedBytes.length - unparsedLength, charset);
                StringBuilder prefix = new StringBuilder();
                int lastSeparator = parsed.lastIndexOf("\\");
                if (lastSeparator != -1) {
                    prefix.append(parsed, 0, lastSeparator);
                    prefix.append('\\');
                }
                target = TextUtil.appendAll(prefix, symlink.substituteName, unparsed);
            }
            ArrayList arrayList = new ArrayList();
            int i2 = 0;
            while (true) {
                int indexOf = target.indexOf('\\', i2);
                if (indexOf == -1) {
                    break;
                }
                arrayList.add(target.substring(i2, indexOf));
                i2 = indexOf + 1;
            }
            arrayList.add(target.substring(i2));
            // drop "." parts, and ".." parts together with the part before them
            int i3 = 0;
            while (i3 < arrayList.size()) {
                String str = (String) arrayList.get(i3);
                if (!".".equals(str)) {
                    if (!"..".equals(str)) {
                        i3++;
                        continue;
                    }
                    if (i3 > 0) {
                        arrayList.remove(i3);
                        i3--;
                    }
                }
                arrayList.remove(i3);
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < arrayList.size(); i++) {
                if (i > 0) {
                    sb.append('\\');
                }
                sb.append((String) arrayList.get(i));
            }
            return resolveContext.resolve(new Item(item.host, item.share, sb.toString()));
        } else {
            return ((PathResolver) this.a).d(tree, block, item, resolveContext);
        }
    }

    @Override
    public byte[] e() {
        return ((Mac) this.b).doFinal();
    }

    @Override
    public void f(Bitmap bitmap) {
        ((FlexReaderFragment) ((PageAdapter) this.b).fragment).activity.runOnUiThread(new DispatchRunnable(this, bitmap, (PageViewHolder) this.a, 8));
    }

    @Override
    public void g(String status, boolean first, boolean second) {
        ((ReaderFragment) ((BookLoadTask) this.b).owner).activity.runOnUiThread(new StatusTextUpdater(this, first, second, status, 0));
    }

    @Override
    public WorkRecord h(WorkSpecKey workSpecKey) {
        Preconditions.checkNotNull("", workSpecKey);
        WorkRecord record;
        synchronized (this.b) {
            record = ((WorkDao) this.a).h(workSpecKey);
        }
        return record;
    }

    @Override
    public boolean i(WorkSpecKey workSpecKey) {
        boolean contains;
        synchronized (this.b) {
            contains = ((WorkDao) this.a).i(workSpecKey);
        }
        return contains;
    }

    @Override
    public void j(Task task) {
        ((Map) ((DocumentFile) this.b).listeners).remove((TaskCompletionSource) this.a);
    }

    @Override
    public void k() {
        ((ChapterCache) this.a).retry();
    }

    @Override
    public Session l() {
        return (DriveAdapter) this.b;
    }

    @Override
    public List m(String str) {
        Preconditions.checkNotNull("workSpecId", str);
        List records;
        synchronized (this.b) {
            records = ((WorkDao) this.a).m(str);
        }
        return records;
    }

    @Override
    public void n(int current, int total) {
        ((ReaderFragment) ((BookLoadTask) this.b).owner).activity.runOnUiThread(new ProgressUpdate(this, current, total, 0));
    }

    @Override
    public Object o(Tree tree, Item item, Options options) {
        return ((PathResolver) this.a).o(tree, item, options);
    }

    @Override
    public void p() {
        final ReaderFragment readerFragment = (ReaderFragment) ((BookLoadTask) this.b).owner;
        ComicReader comicReader = readerFragment.pageProvider;
        int i = comicReader.currentPage;
        if (i != 0) {
            ComicBookData comicBookData = readerFragment.comicData;
            int i2 = i + 1;
            comicBookData.savedPage = i2;
            readerFragment.currentPage = i2;
        }
        if (comicReader.getPageCount() == 0) {
            ConfirmDialogFragment newInstance = ConfirmDialogFragment.newInstance();
            newInstance.configure(2131952222, 2131952223, false, false, new ActionCallback(3, this));
            newInstance.show2(readerFragment.fragmentManager, "dialog_error");
            return;
        }
        readerFragment.activity.runOnUiThread(new ProgressBarSetup(this, 0));
        if (!readerFragment.isReady) {
            readerFragment.activity.runOnUiThread(new ReaderSetupTask(readerFragment, 2));
        } else {
            readerFragment.activity.runOnUiThread(new ProgressBarSetup(this, 1));
        }
        if (readerFragment.getHostActivity() == null) {
            return;
        }
        readerFragment.activity.runOnUiThread(new ReaderSetupTask(readerFragment, 3));
        readerFragment.activity.runOnUiThread(new ReaderSetupTask(readerFragment, 4));
    }

    @Override
    public void q(byte[] key) throws MacException {
        try {
            ((Mac) this.b).init(new SecretKeySpec(key, (String) this.a));
        } catch (InvalidKeyException e) {
            throw new MacException(e);
        }
    }

    public void r() {
        int[] iArr = (int[]) this.a;
        if (iArr != null) {
            Arrays.fill(iArr, -1);
        }
        this.b = null;
    }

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
        ((Mac) this.b).update(input);
    }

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
        if (lastPosition == -1) {
            int[] iArr2 = (int[]) this.a;
            Arrays.fill(iArr2, pivot, iArr2.length, -1);
            return ((int[]) this.a).length;
        }
        lastPosition++;
        int safeLimit = Math.min(lastPosition, ((int[]) this.a).length);
        Arrays.fill((int[]) this.a, pivot, safeLimit, -1);
        return safeLimit;
    }

    public void w(int start, int amount) {
        int[] temp = (int[]) this.a;
        if (temp != null && start < temp.length) {
            int newEnd = start + amount;
            t(newEnd);
            System.arraycopy((int[]) this.a, start, (int[]) this.a, newEnd, ((int[]) this.a).length - start - amount);
            Arrays.fill((int[]) this.a, start, newEnd, -1);
            List list = (List) this.b;
            if (list != null) {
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

    @Override
    public WorkRecord x(WorkSpecKey workSpecKey) {
        WorkRecord record;
        synchronized (this.b) {
            record = ((WorkDao) this.a).x(workSpecKey);
        }
        return record;
    }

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

    public void z(CacheKey key) {
        HeldLock held;
        synchronized (this) {
            held = (HeldLock) ((HashMap) this.a).get(key);
            if (held != null && held.interestedThreads > 0) {
                held.interestedThreads--;
                if (held.interestedThreads == 0) {
                    HeldLock removed = (HeldLock) ((HashMap) this.a).remove(key);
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
        held.lock.unlock();
    }

    @Override
    public void update(byte[] input, int offset, int length) {
        ((Mac) this.b).update(input, offset, length);
    }

    public n_2(TaggedHolder holder) {
        this.a = holder;
        this.b = new Object();
    }

    public n_2(BookLoadTask task) {
        this.b = task;
    }

    public n_2(Animation anim) {
        this.a = anim;
        this.b = null;
    }

    public n_2(HttpResponse response) {
        HttpHeaders headers = response.request.headers;
        String statusMessage = response.statusMessage;
        int statusCode = response.statusCode;
        DrawableLoader.checkArgument(statusCode >= 0);
        headers.getClass();
        try {
            InputStream content = response.getContent();
            String str;
            if (content == null) {
                str = "";
            } else {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ColorStateListLoader.copy(content, out, true);
                str = out.toString(response.getContentCharset().name());
            }
            this.a = str;
            if (str.length() == 0) {
                this.a = null;
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        StringBuilder sb = HttpDumper.dump(response);
        String str2 = (String) this.a;
        if (str2 != null) {
            sb.append(com.google.api.client.util.B_2.a);
            sb.append(str2);
        }
        this.b = sb.toString();
    }

    public n_2(Object pool, Serializable serial) {
        this.a = pool;
        this.b = serial;
    }

    public n_2(Object first, Object second) {
        this.b = first;
        this.a = second;
    }

    public n_2() {
    }
}
