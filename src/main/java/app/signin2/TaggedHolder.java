package app.signin2;

import app.ui5.DialogActions;
import app.ui5.ConfirmDialogFragment;
import app.reader.ComicMenuListener;
import reader.FileList2;
import app.reader.ProgressUpdate;
import app.reader.StatusTextUpdater;
import app.comic.ComicReader;
import app.comic.ProgressHolder;
import app.viewer.actions.ViewerTask;
import callbacks.DialogClickHandler;
import br.com.telbetix.leitor_manga.ComicEditorNewActivity;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.LoadingProgressRunnable;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;
import cryptoparams.GostParams;
import cryptoparams.GostPrivateKey;
import cryptoparams.GostPublicKey;
import cryptoparams.RandomizedParameters;
import cryptokeys.GostKeyParameters;
import constraints.SecurityStrength;
import encoder.Decoder;
import imagemodel.ImageVideoWrapper;
import resource.DecodedResource;
import offline.ChapterCache;
import http.HttpRequest;
import http.HttpTransport;
import http.RequestContent;
import http.RequestInitializer;
import http.RequestUrl;
import availability.ApiAvailability;
import smbpath.SmbPath;
import session.SmbSession;
import dfs.DfsPathResolver;
import dfs.PathResolver;
import helpers.Equality;
import checks.Preconditions;
import channels.EventChannel;
import channels.ValueSender;
import units.UnitValue;
import gesture.DragDetector;
import gesture.DragHandler;
import gesture.GestureController;
import gesture.TouchHandler;
import scroll.ScrollTarget;
import layout.ScrollLayout;
import selection.GestureCallback;
import signals.CancelListener;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapRegionDecoder;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.MotionEvent;

import androidx.fragment.app.Y_2;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.ReentrantLock;

import org.bouncycastle.crypto.o_2;
import org.bouncycastle.crypto.p;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

/**
 * One class serves many roles. The kind field and the constructor used decide what first and
 * second hold, so each method only works on instances built for its role.
 */
public final class TaggedHolder implements DialogActions, org.bouncycastle.crypto.i_2, TouchHandler, p, CancelListener, ProgressHolder, PathResolver, Decoder {
    public int kind;
    public static TaggedHolder instance;
    public Object first;
    public Object second;
    
    public TaggedHolder(FileList2 fileList2) {
        kind = 11;
        second = fileList2;
    }

    public TaggedHolder(Context context) {
        this.kind = 0;
        FragmentCallback storage = FragmentCallback.getInstance(context);
        this.first = storage;
        this.second = storage.getSavedAccount();
        storage.getSavedOptions();
    }

    /**
     * Fails with IllegalArgumentException when obj is a j_2 instance, before the object can be
     * used.
     */
    public TaggedHolder(String str, Object obj) {
        kind = 3;
        first = str;
        second = obj;
        if (obj instanceof org.bouncycastle.crypto.j_2) {
            throw new IllegalArgumentException("params should not be CryptoServicePurpose");
        }
    }

    /**
     * Two values placed at positions 0 and 1.
     */
    public TaggedHolder(int i, int i2) {
       kind = 2;
       first = new int[]{i, i2};
       second = new float[]{0.0f, 1.0f};
   }
   /**
    * Three values spread evenly at 0, 0.5 and 1.
    */
   public TaggedHolder(int i, int i2, int i3) {
       kind = 2;
       first = new int[]{i, i2, i3};
       second = new float[]{0.0f, 0.5f, 1.0f};
   }
   public TaggedHolder(ArrayList arrayList, ArrayList arrayList2) {
       kind = 2;
       int size = arrayList.size();
       first = new int[size];
       second = new float[size];
       // arrayList2 must have at least as many items as arrayList. A null item in either list
       // throws when it is unboxed.
       for (int i = 0; i < size; i++) {
           ((int[]) first)[i] = ((Integer) arrayList.get(i));
           ((float[]) second)[i] = ((Float) arrayList2.get(i)).floatValue();
       }
   }

   public TaggedHolder(String[] tables, EventChannel options) {
        kind = 16;
        second = options;
        kind = 16;
        // tables is checked for null only after second is set, so a failed check leaves a
        // half-built instance.
        Preconditions.checkNotNullParameter("tables", tables);
        first = tables;
    }

    // The kind selects which role this instance plays
    public TaggedHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 8:
                {
                    ApiAvailability availability = ApiAvailability.instance;
                    first = new SparseIntArray();
                    second = availability;
                    return;
                }
            case 12:
                // The fair semaphore starts with no permits, so acquire blocks until a permit is
                // released.
                first = new Semaphore(0, true);
                second = new ConcurrentHashMap<>();
                return;
            case 15:
                first = new SparseIntArray();
                second = new SparseIntArray();
                return;
            case 18:
                first = new int[10];
                second = new int[10];
                return;
            default:
                return;
        }
    }

    public TaggedHolder(GestureController helper) {
        kind = 6;
        second = helper;
        first = helper.createDetector();
   }

    /**
     * This constructor takes second first. Check the argument order at call sites.
     */
    public TaggedHolder(Object second, int kind, Object first) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    /**
     * The boolean only picks this overload and is never stored.
     */
    public TaggedHolder(Object first, Object second, int kind, boolean flag) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public void attachListener(TouchHandler listener) {
        GestureCallback callback = ((GestureController) second).callback;
        listener.getClass();
        callback.getClass();
    }

    @Override
    public void handleResult() {
        // A non-zero pageIndex is stored one higher, so index 4 is recorded as page 5. Index 0
        // leaves the stored page unchanged.
        FileList2 fragment = (FileList2) second;
        ReaderFragment reader = (ReaderFragment) fragment.readerFragment;
        ComicReader comicReader = reader.comicReader;
        int page = comicReader.pageIndex;
        if (page != 0) {
            ComicBookData data = reader.comicData;
            page++;
            data.currentPage = page;
            reader.currentPage = page;
        }
        int pageCount = comicReader.getPageCount();
        ReaderFragment target = (ReaderFragment) fragment.readerFragment;
        if (pageCount == 0) {
            // Nothing could be loaded: report it in an error dialog
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance();
            dialog.setup(2131952222, 2131952223, false, false, new DialogClickHandler(28, this));
            dialog.h0(target.fragmentManager, "dialog_error");
        } else {
            // Tasks posted from a background thread run on the UI thread in the order they are
            // posted.
            target.activity.runOnUiThread(new LoadingProgressRunnable(this, 0));
            Activity activity;
            Runnable runnable;
            if (!target.initialized) {
                activity = target.activity;
                runnable = new ViewerTask(target, 4);
            } else {
                activity = target.activity;
                runnable = new LoadingProgressRunnable(this, 1);
            }
            activity.runOnUiThread(runnable);
            // Tasks 5 and 6 are only posted when i() returns a value.
            if (target.i() == null) {
                return;
            }
            target.activity.runOnUiThread(new ViewerTask(target, 5));
            target.activity.runOnUiThread(new ViewerTask(target, 6));
        }
    }

    public void reset() {
        ((SparseIntArray) first).clear();
    }

    public void applyFilter(Set categoryLabelSet) {
        UnitValue unit = UnitValue.INSTANCE;
        ((ValueSender) second).trySend(unit);
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    /**
     * The application context is used so the shared instance never holds on to an Activity.
     */
    public static synchronized TaggedHolder getInstance(Context context) {        
        return getOrCreate(context.getApplicationContext());
    }
    public static synchronized TaggedHolder getOrCreate(Context context) {        
        if (instance != null) {
            return instance;
        }
        instance = new TaggedHolder(context);
        return instance;
    }

    /**
     * The preferences are wiped under the storage lock, then the cached account is dropped.
     * apply() writes to disk asynchronously.
     */
    public synchronized void clearStorage() {
        FragmentCallback storage = (FragmentCallback) first;
        ReentrantLock lock = storage.lock;
        lock.lock();
        try {
            storage.preferences.edit().clear().apply();
        } finally {
            lock.unlock();
        }
        second = null;
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        GestureController helper = (GestureController) second;
        ScrollTarget bookSource = helper.target;
        RecyclerView overlayView = (RecyclerView) bookSource.recyclerView;
        DragDetector resolver = (DragDetector) first;
        // A drag is only claimed when its direction matches an axis the layout can scroll.
        // Otherwise false lets other handlers see the event.
        if (resolver.shouldStart(overlayView, event)) {            
            if ((((ScrollLayout) bookSource.layout).canScrollVertically() && resolver.vertical) || 
                ((((ScrollLayout) bookSource.layout).canScrollHorizontally() && !resolver.vertical))) {
                helper.pointerState.pointerId = event.getPointerId(0);
                helper.pointerState.start = resolver.start;
                helper.pointerState.vertical = resolver.vertical;
                // The drag handler becomes active and keeps the previous handler. The starting
                // event is passed on so the drag begins from it.
                TouchHandler previous = helper.activeHandler;
                DragHandler current = helper.dragHandler;
                helper.activeHandler = current;
                current.setPrevious(previous);
                current.handleTouch(event);
                return true;
            }
        }
        return false;
    }

    @Override
    public void cancel() {
        ((Animator) first).end();
        // Level 2 is Log.VERBOSE.
        boolean logv = Log.isLoggable("FragmentManager", 2);
        if (logv) {
            Log.v("FragmentManager", "Animator from operation " + ((Y_2) second) + " has been canceled.");
        }
    }

    @Override
    public void onNegativeClick() {
        switch (this.kind) {
          case 1:
            ((ChapterCache) first).retry();
            break;
          case 2:
          default:
            ((ComicEditorNewActivity) second).finish();
        }
    }

    @Override
    public void dismissDialog() {
        switch (this.kind) {
            case 1:
              ((ComicMenuListener) second).dismiss();
              break;
            case 2:
            default:
              ((ConfirmDialogFragment) first).b0(false, false);
        }
     }

    @Override
    public void showMessage(String message, boolean primaryFlag, boolean secondaryFlag) {
        ((ReaderFragment) ((FileList2) second).readerFragment).activity.runOnUiThread(new StatusTextUpdater(this, primaryFlag, secondaryFlag, message, 1));
    }

    @Override
    public String getId() {
       return "ImageVideoBitmapDecoder.com.bumptech.glide.load.resource.bitmap";
    }

    public static boolean isPoolEmpty(TaggedHolder bitmapPool2) {
        boolean isEmpty;
        synchronized (bitmapPool2) {
            isEmpty = ((ConcurrentHashMap) bitmapPool2.second).isEmpty();
        }
        return isEmpty;
    }

    /**
     * Each pass takes a free decoder, recycles it and removes it, until the map is empty.
     */
    public static void recycleAll(TaggedHolder pool) {
        synchronized (pool) {
            while (!((ConcurrentHashMap) pool.second).isEmpty()) {
                BitmapRegionDecoder decoder = pool.acquire();
                decoder.recycle();
                ((ConcurrentHashMap) pool.second).remove(decoder);
            }
        }
    }

    /**
     * Waits for a permit first, then marks the first free decoder (value false) as in use. Returns
     * null if every entry is already marked.
     */
    public BitmapRegionDecoder acquire() {
        ((Semaphore) first).acquireUninterruptibly();
        synchronized (this) {
            for (Object item : ((ConcurrentHashMap) second).entrySet()) {
                Map.Entry entry = (Map.Entry) item;
                if (!((Boolean) entry.getValue()).booleanValue()) {
                    entry.setValue(Boolean.TRUE);
                    return (BitmapRegionDecoder) entry.getKey();
                }
            }
            return null;
        }
    }

    // Marks a decoder in use as free again and gives back its permit
    public static void release2(TaggedHolder pool, BitmapRegionDecoder bitmapRegionDecoder) {
        // An unknown decoder, or one already free, returns without releasing a permit, so a double
        // release adds no extra permit. The permit is released after the monitor is let go.
        synchronized (pool) {
            Iterator it = ((ConcurrentHashMap) pool.second).entrySet().iterator();
            while (true) {
                if (!it.hasNext()) {
                    return;
                }
                Map.Entry entry = (Map.Entry) it.next();
                if (bitmapRegionDecoder == entry.getKey()) {
                    if (!((Boolean) entry.getValue()).booleanValue()) {
                        return;
                    }
                    entry.setValue(Boolean.FALSE);
                    break;
                }
            }
        }
        ((Semaphore) pool.first).release();
    }

    @Override
    public DecodedResource decode(int decoderGlide, int decoderGlide2, Object obj) throws IOException {
        ImageVideoWrapper wrapper = (ImageVideoWrapper) obj;
        InputStream inputStream = wrapper.stream;
        DecodedResource decoded = null;

        if (inputStream != null) {
            try {
                decoded = ((Decoder) first).decode(decoderGlide, decoderGlide2, inputStream);
            } catch (IOException e) {
                if (Log.isLoggable("ImageVideoDecoder", 2)) {
                    Log.v("ImageVideoDecoder", "Failed to load image from stream, trying FileDescriptor", e);
                }
            }
        }

        if (decoded == null) {
           ParcelFileDescriptor parcelFileDescriptor = wrapper.fileDescriptor;
           if (parcelFileDescriptor != null) {
               return ((Decoder) second).decode(decoderGlide, decoderGlide2, parcelFileDescriptor);
           }
       }
       return decoded;
    }

    /**
     * Example: 10 characters with deviceProportion 4 give 2. Eight characters fill two lines, and
     * the trailing 2 add nothing. The else-if branch is only reached when deviceProportion is
     * below 1. With 0, three characters give 4.
     */
    public static int countLines(int textLengthInt, int deviceProportion) {
        int charLineCount = 0;
        int linesCount = 0;
        for (int i = 0; i < textLengthInt; i++) {
            charLineCount++;
            if (charLineCount == deviceProportion) {
                linesCount++;
                charLineCount = 0;
            } else if (charLineCount > deviceProportion) {
                linesCount++;
                charLineCount = 1;
            }
        }
        if (charLineCount + 1 > deviceProportion) {
            linesCount++;
        }
        return linesCount;
      }  

    @Override
    public Object resolve(SmbPath target) {
        switch (this.kind) {
          default:
            SmbPath current = (SmbPath) this.first;
            String currentHost = current.hostname;
            String targetHost = target.hostname;
            boolean sameHost = Equality.areEqual(targetHost, currentHost);
            SmbSession session = (SmbSession) this.second;
            if (!sameHost) {
                SmbSession.logger.info("Re-routing the connection to host {}", targetHost);
                session = session.reroute(target);
            }
            boolean hostMatches = Equality.areEqual(targetHost, current.hostname);
            String shareName = target.shareName;
            return (hostMatches && Equality.areEqual(shareName, current.shareName)) ? null : session.connectShare(shareName);
          case 13:
            DfsPathResolver.logger.debug("DFS resolved {} -> {}", (SmbPath) this.first, target);
            return ((PathResolver) this.second).resolve(target);
        }
    }
    @Override
    public String getServiceName() {
        return (String) this.first;
    }
    @Override
    public BigInteger getOrder() {
        return ((GostParams) ((GostKeyParameters) this.first).params).order;
    }

    @Override
    public BigInteger[] h(byte[] message) {
        BigInteger k;
        byte[] reversed = Arrays.reverse(message);
        BigInteger m = new BigInteger(1, reversed);
        GostParams params = (GostParams) ((GostKeyParameters) this.first).params;
        do {
            k = BigIntegers.createRandomBigInteger(params.order.bitLength(), (SecureRandom) this.second);
        } while (k.compareTo(params.order) >= 0);
        BigInteger r = params.generator.modPow(k, params.prime).mod(params.order);
        return new BigInteger[]{r, k.multiply(m).add(((GostPrivateKey) this.first).x.multiply(r)).mod(params.order)};
    }

    @Override
    public void updateProgress(int progress, int total) {
        ((ReaderFragment) ((FileList2) second).readerFragment).activity.runOnUiThread(new ProgressUpdate(this, progress, total, 1));
    }

    @Override
    public void init(boolean forSigning, org.bouncycastle.crypto.g forParameters) {
        GostKeyParameters key;
        if (forSigning) {
            if (forParameters instanceof RandomizedParameters) {
                RandomizedParameters parametersWithRandom = (RandomizedParameters) forParameters;
                this.second = parametersWithRandom.random;
                key = (GostPrivateKey) parametersWithRandom.parameters;
            } else {
                this.second = o_2.b();
                key = (GostPrivateKey) forParameters;
            }
        } else {
            key = (GostPublicKey) forParameters;
        }
        this.first = key;
        SecurityStrength.evaluate(((GostParams) ((GostKeyParameters) this.first).params).prime);
        ((org.bouncycastle.crypto.l_2) o_2.e.get()).getClass();
    }

    @Override
    public boolean o(BigInteger r, BigInteger s, byte[] message) {
        byte[] reversed = Arrays.reverse(message);
        BigInteger m = new BigInteger(1, reversed);
        GostParams params = (GostParams) ((GostKeyParameters) this.first).params;
        BigInteger zero = BigInteger.valueOf(0L);
        // r and s must lie strictly between 0 and q, or the signature is rejected.
        if (zero.compareTo(r) >= 0 || params.order.compareTo(r) <= 0 || zero.compareTo(s) >= 0 || params.order.compareTo(s) <= 0) {
            return false;
        }
        BigInteger q = params.order;
        // Since q is prime, m^(q-2) mod q is the inverse of m. Example: for q = 7 and m = 3, 3^5
        // mod 7 = 5, and 3·5 = 15 ≡ 1.
        BigInteger v = m.modPow(q.subtract(new BigInteger("2")), q);
        // Accepts only when (g^(s·v) · y^((q−r)·v) mod p) mod q equals r.
        return params.generator.modPow(s.multiply(v).mod(q), params.prime).multiply(((GostPublicKey) this.first).y.modPow(q.subtract(r).multiply(v).mod(q), params.prime)).mod(params.prime).mod(q).equals(r);
    }

    public HttpRequest buildRequest(String method, RequestUrl url, RequestContent content) {
        HttpTransport transport = (HttpTransport) first;
        // A null transport throws NullPointerException here.
        transport.getClass();
        HttpRequest request = new HttpRequest(transport);
        if (url != null) {
            request.url = url;
        }
        RequestInitializer initializer = (RequestInitializer) second;
        if (initializer != null) {
            initializer.initialize(request);
        }
        // The method and content are set after the initializer, so they replace whatever it set. A
        // null url or content keeps the request's existing value.
        request.setRequestMethod(method);
        if (content != null) {
            request.content = content;
        }
        return request;
    }
}
