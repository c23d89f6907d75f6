/*
 * One holder class serves many unrelated roles: an int kind plus two untyped slots, first and
 * second, whose meaning depends on the constructor used. The methods cast the slots to the types
 * their role needs, so calling a method on an instance built for another role fails with
 * ClassCastException or NullPointerException. Roles include a process-wide sign-in store
 * singleton, a Glide decoder with a stream-then-file-descriptor fallback, and a semaphore-guarded
 * pool of BitmapRegionDecoder objects. Others are a GOST 3410 signer and verifier on Bouncy Castle
 * parameters, reader-fragment load callbacks that post work to the UI thread, and dialog button
 * handlers chosen by kind. In the pool role, acquire and release2 must be paired: acquire takes a
 * permit and release2 gives it back.
 */
package app.signin2;

import app.ui5.DialogActions;
import app.ui5.ConfirmDialogFragment;
import app.reader.ComicMenuListener;
import app.reader.BookLoadTask;
import app.reader.ProgressUpdate;
import app.reader.StatusTextUpdater;
import app.comic.ComicReader;
import app.comic.ProgressHolder;
import app.viewer.actions.ViewerTask;
import app.callback.ActionCallback;
import br.com.telbetix.leitor_manga.ComicEditorNewActivity;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.LoadingProgressRunnable;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;
import offline.ChapterCache;
import checks.Preconditions;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;

import kotlinx.coroutines.channels.SendChannel;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.CryptoServicePurpose;
import org.bouncycastle.crypto.CryptoServicesRegistrar;
import org.bouncycastle.crypto.DSAExt;
import org.bouncycastle.crypto.params.GOST3410KeyParameters;
import org.bouncycastle.crypto.params.GOST3410Parameters;
import org.bouncycastle.crypto.params.GOST3410PrivateKeyParameters;
import org.bouncycastle.crypto.params.GOST3410PublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapRegionDecoder;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.MotionEvent;

import androidx.core.os.CancellationSignal;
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

import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

public final class TaggedHolder implements DialogActions, DSAExt, CancellationSignal.OnCancelListener, ProgressHolder, ResourceDecoder {
    /**
     * Role selector; only onNegativeClick and onPositiveClick read it, and every other method
     * relies on the caller having built the right role.
     */
    public int kind;
    /**
     * Singleton of the sign-in store role, created lazily by getOrCreate and guarded by the class
     * lock, since both accessors are static synchronized.
     */
    public static TaggedHolder instance;
    /**
     * First untyped slot: depending on role a Storage, key parameters, Semaphore, SparseIntArray,
     * int array, transport or decoder.
     */
    public Object first;
    /**
     * Second untyped slot: depending on role the saved account, a SecureRandom, a map from
     * decoders to in-use flags, a channel, or a BookLoadTask whose owner is a ReaderFragment.
     */
    public Object second;
    
    /**
     * Reader callback role (kind 11): onReady, onOpened and updateProgress reach the
     * ReaderFragment through this task's owner field.
     */
    public TaggedHolder(BookLoadTask fileList2) {
        kind = 11;
        second = fileList2;
    }

    /**
     * Sign-in store role (kind 0): second holds the account as read at construction, and
     * clearStorage nulls it while clearing Storage.
     */
    public TaggedHolder(Context context) {
        this.kind = 0;
        Storage storage = Storage.getInstance(context);
        this.first = storage;
        this.second = storage.getSavedDefaultGoogleSignInAccount();
        storage.getSavedDefaultGoogleSignInOptions();
    }

    /**
     * Service-name role (kind 3), read back by getServiceName; a CryptoServicePurpose is rejected
     * only after both slots have already been set.
     */
    public TaggedHolder(String str, Object obj) {
        kind = 3;
        first = str;
        second = obj;
        if (obj instanceof CryptoServicePurpose) {
            throw new IllegalArgumentException("params should not be CryptoServicePurpose");
        }
    }

    /**
     * Kind 2: first holds the ints and second a float array of equal length, here 0 and 1; the
     * three-int form below uses 0, 0.5 and 1.
     */
    public TaggedHolder(int i, int i2) {
       kind = 2;
       first = new int[]{i, i2};
       second = new float[]{0.0f, 1.0f};
   }
   public TaggedHolder(int i, int i2, int i3) {
       kind = 2;
       first = new int[]{i, i2, i3};
       second = new float[]{0.0f, 0.5f, 1.0f};
   }
   /**
    * Builds the same pair from lists; arrayList2 must be at least as long as arrayList, with
    * Integer and Float elements, or the loop throws, and a null Integer fails on unboxing.
    */
   public TaggedHolder(ArrayList arrayList, ArrayList arrayList2) {
       kind = 2;
       int size = arrayList.size();
       first = new int[size];
       second = new float[size];
       for (int i = 0; i < size; i++) {
           ((int[]) first)[i] = ((Integer) arrayList.get(i));
           ((float[]) second)[i] = ((Float) arrayList2.get(i)).floatValue();
       }
   }

   /**
    * Filter-notifier role (kind 16): applyFilter signals the channel kept in second.
    */
   public TaggedHolder(String[] tables, SendChannel options) {
        kind = 16;
        second = options;
        kind = 16;
        Preconditions.checkNotNullParameter("tables", tables);
        first = tables;
    }

    // The kind selects which role this instance plays
    public TaggedHolder(int kind) {
        this.kind = kind;
        // Kind 8 pairs an empty SparseIntArray with the GoogleApiAvailability instance. Kind 12 is
        // the decoder pool, with a fair semaphore starting at zero permits, so acquire blocks
        // until a permit is released. Kinds 15 and 18 get two empty sparse arrays or two ten-int
        // arrays, and any other kind leaves both slots null.
        switch (kind) {
            case 8:
                {
                    GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
                    first = new SparseIntArray();
                    second = availability;
                    return;
                }
            case 12:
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

    /**
     * Generic role constructor; note the argument order is second, kind, first.
     */
    public TaggedHolder(Object second, int kind, Object first) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    /**
     * Same as the constructor above but with first given first; flag has no effect.
     */
    public TaggedHolder(Object first, Object second, int kind, boolean flag) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onReady() {
        BookLoadTask fragment = (BookLoadTask) second;
        ReaderFragment reader = (ReaderFragment) fragment.owner;
        ComicReader comicReader = reader.pageSource;
        int page = comicReader.currentPage;
        // A nonzero current page is stored one higher in both the book data and the fragment, so
        // page 4 becomes 5; page 0 leaves both untouched.
        if (page != 0) {
            ComicBookData data = reader.comicData;
            page++;
            data.savedPage = page;
            reader.currentPage = page;
        }
        int pageCount = comicReader.getPageCount();
        ReaderFragment target = (ReaderFragment) fragment.owner;
        if (pageCount == 0) {
            // Nothing could be loaded: report it in an error dialog
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance();
            dialog.configure(2131952222, 2131952223, false, false, new ActionCallback(28, target));
            dialog.show2(target.fragmentManager, "dialog_error");
        } else {
            // With pages loaded, the UI thread runs a LoadingProgressRunnable of kind 0, then
            // ViewerTask 4, or LoadingProgressRunnable 1 when restoring state, in that order.
            target.activity.runOnUiThread(new LoadingProgressRunnable(this, 0));
            Activity activity;
            Runnable runnable;
            if (!target.restoreState) {
                activity = target.activity;
                runnable = new ViewerTask(target, 4);
            } else {
                activity = target.activity;
                runnable = new LoadingProgressRunnable(this, 1);
            }
            activity.runOnUiThread(runnable);
            // If getActivity returns null, ViewerTask 5 and 6 are skipped, though the earlier
            // posts were already made.
            if (target.getActivity() == null) {
                return;
            }
            target.activity.runOnUiThread(new ViewerTask(target, 5));
            target.activity.runOnUiThread(new ViewerTask(target, 6));
        }
    }

    /**
     * Empties the SparseIntArray in first, as set up for kinds 8 and 15.
     */
    public void reset() {
        ((SparseIntArray) first).clear();
    }

    /**
     * The category set is ignored; offer does not suspend, so when the channel cannot take the
     * Unit right away it returns false and that signal is dropped.
     */
    public void applyFilter(Set categoryLabelSet) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        ((SendChannel) second).offer(unit);
    }

    public boolean isSupported() {
        return false;
    }

    /**
     * Passing the application context keeps the singleton from holding an Activity; both accessors
     * lock the class, so concurrent first calls create one instance, and later calls ignore their
     * context.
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
     * Clears persisted sign-in data and drops the cached account; this locks the instance, not the
     * class lock used by getInstance.
     */
    public synchronized void clearStorage() {
        Storage storage = (Storage) first;
        storage.clear();
        second = null;
    }

    /**
     * Cancellation role: first is the Animator to end immediately, and second is the operation
     * named in the verbose log.
     */
    @Override
    public void onCancel() {
        ((Animator) first).end();
        boolean logv = Log.isLoggable("FragmentManager", 2);
        if (logv) {
            Log.v("FragmentManager", "Animator from operation " + second + " has been canceled.");
        }
    }

    /**
     * Kind 1 retries the ChapterCache in first; kind 2 and every other kind finish the activity
     * held in second.
     */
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

    /**
     * Kind 1 dismisses the listener in second, and all others dismiss the dialog in first. Paired
     * with onNegativeClick, a kind-1 instance must hold a ChapterCache in first and a
     * ComicMenuListener in second.
     */
    @Override
    public void onPositiveClick() {
        switch (this.kind) {
            case 1:
              ((ComicMenuListener) second).dismiss();
              break;
            case 2:
            default:
              ((ConfirmDialogFragment) first).dismiss();
        }
     }

    /**
     * Hands the message and both flags to a StatusTextUpdater run on the reader's UI thread.
     */
    @Override
    public void onOpened(String message, boolean primaryFlag, boolean secondaryFlag) {
        ((ReaderFragment) ((BookLoadTask) second).owner).activity.runOnUiThread(new StatusTextUpdater(this, primaryFlag, secondaryFlag, message, 1));
    }

    /**
     * Fixed id Glide uses to tell this decoder apart in cache keys.
     */
    @Override
    public String getId() {
       return "ImageVideoBitmapDecoder.com.bumptech.glide.load.resource.bitmap";
    }

    /**
     * Pool role: true only when no decoder is registered at all, free or in use; it locks the pool
     * object like the other pool methods.
     */
    public static boolean isPoolEmpty(TaggedHolder bitmapPool2) {
        boolean isEmpty;
        synchronized (bitmapPool2) {
            isEmpty = ((ConcurrentHashMap) bitmapPool2.second).isEmpty();
        }
        return isEmpty;
    }

    /**
     * Drains the pool: each pass blocks for one permit through acquire, recycles the decoder it
     * gets, and removes that decoder from the map.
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
     * The permit is taken before locking, so a waiting caller does not hold the lock. It then
     * marks the first entry whose flag is false as in use and returns that decoder, or returns
     * null if no entry is free despite the permit.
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
        synchronized (pool) {
            Iterator it = ((ConcurrentHashMap) pool.second).entrySet().iterator();
            while (true) {
                if (!it.hasNext()) {
                    return;
                }
                Map.Entry entry = (Map.Entry) it.next();
                if (bitmapRegionDecoder == entry.getKey()) {
                    // A decoder already marked free, or one not in the pool, returns without
                    // releasing, so a repeated release cannot add a spare permit.
                    if (!((Boolean) entry.getValue()).booleanValue()) {
                        return;
                    }
                    // Only after a real in-use-to-free change does control leave the lock and
                    // return the permit, waking one waiting acquire.
                    entry.setValue(Boolean.FALSE);
                    break;
                }
            }
        }
        ((Semaphore) pool.first).release();
    }

    @Override
    public Resource decode(Object obj, int decoderGlide, int decoderGlide2) throws IOException {
        ImageVideoWrapper wrapper = (ImageVideoWrapper) obj;
        InputStream inputStream = wrapper.getStream();
        Resource decoded = null;

        // Tries the stream decoder in first. An IOException there is logged and falls through to
        // the file-descriptor decoder in second, which also runs when the stream is null or the
        // first decoder returns null; an IOException from the second decoder propagates.
        if (inputStream != null) {
            try {
                decoded = ((ResourceDecoder) first).decode(inputStream, decoderGlide, decoderGlide2);
            } catch (IOException e) {
                if (Log.isLoggable("ImageVideoDecoder", 2)) {
                    Log.v("ImageVideoDecoder", "Failed to load image from stream, trying FileDescriptor", e);
                }
            }
        }

        if (decoded == null) {
           ParcelFileDescriptor parcelFileDescriptor = wrapper.getFileDescriptor();
           if (parcelFileDescriptor != null) {
               return ((ResourceDecoder) second).decode(parcelFileDescriptor, decoderGlide, decoderGlide2);
           }
       }
       return decoded;
    }

    /**
     * For a positive width the loop resets at exactly that width, so the final test never adds a
     * line and the result is textLength / width rounded down: 5 chars at width 2 give 2. For width
     * zero or below each char counts, plus one at the end, so 3 chars give 4.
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

    public String getServiceName() {
        return (String) this.first;
    }
    /**
     * Signer role: the q of the key's domain parameters, the modulus that r and s are reduced by.
     */
    @Override
    public BigInteger getOrder() {
        return ((GOST3410KeyParameters) this.first).getParameters().getQ();
    }

    /**
     * The message bytes are reversed and read as a positive integer m. k is drawn with q's bit
     * length and redrawn until below q, then r = (a^k mod p) mod q and s = (k·m + x·r) mod q. This
     * needs init(true, ...) first, so that first holds a private key and second a SecureRandom.
     */
    @Override
    public BigInteger[] generateSignature(byte[] message) {
        BigInteger k;
        byte[] reversed = Arrays.reverse(message);
        BigInteger m = new BigInteger(1, reversed);
        GOST3410Parameters params = ((GOST3410KeyParameters) this.first).getParameters();
        do {
            k = BigIntegers.createRandomBigInteger(params.getQ().bitLength(), (SecureRandom) this.second);
        } while (k.compareTo(params.getQ()) >= 0);
        BigInteger r = params.getA().modPow(k, params.getP()).mod(params.getQ());
        return new BigInteger[]{r, k.multiply(m).add(((GOST3410PrivateKeyParameters) this.first).getX().multiply(r)).mod(params.getQ())};
    }

    /**
     * Passes progress and total to a ProgressUpdate run on the reader's UI thread.
     */
    @Override
    public void updateProgress(int progress, int total) {
        ((ReaderFragment) ((BookLoadTask) second).owner).activity.runOnUiThread(new ProgressUpdate(this, progress, total, 1));
    }

    /**
     * For signing, a private key is expected, with the random source taken from
     * ParametersWithRandom or else from the registrar's default. For verifying, a public key is
     * expected and second is left unchanged. A key of the wrong kind fails the cast.
     */
    @Override
    public void init(boolean forSigning, CipherParameters forParameters) {
        GOST3410KeyParameters key;
        if (forSigning) {
            if (forParameters instanceof ParametersWithRandom) {
                ParametersWithRandom parametersWithRandom = (ParametersWithRandom) forParameters;
                this.second = parametersWithRandom.getRandom();
                key = (GOST3410PrivateKeyParameters) parametersWithRandom.getParameters();
            } else {
                this.second = CryptoServicesRegistrar.getSecureRandom();
                key = (GOST3410PrivateKeyParameters) forParameters;
            }
        } else {
            key = (GOST3410PublicKeyParameters) forParameters;
        }
        this.first = key;
    }

    @Override
    public boolean verifySignature(byte[] message, BigInteger r, BigInteger s) {
        byte[] reversed = Arrays.reverse(message);
        BigInteger m = new BigInteger(1, reversed);
        GOST3410Parameters params = ((GOST3410KeyParameters) this.first).getParameters();
        BigInteger zero = BigInteger.valueOf(0L);
        // r and s must both lie strictly between 0 and q; anything else returns false before any
        // modular arithmetic.
        if (zero.compareTo(r) >= 0 || params.getQ().compareTo(r) <= 0 || zero.compareTo(s) >= 0 || params.getQ().compareTo(s) <= 0) {
            return false;
        }
        BigInteger q = params.getQ();
        // v = m^(q−2) mod q is the inverse of m modulo q by Fermat's little theorem, since q is
        // prime.
        BigInteger v = m.modPow(q.subtract(new BigInteger("2")), q);
        // Accepts when ((a^(s·v mod q) · y^((q−r)·v mod q)) mod p) mod q equals r, the two
        // exponents being s·v and −r·v modulo q.
        return params.getA().modPow(s.multiply(v).mod(q), params.getP()).multiply(((GOST3410PublicKeyParameters) this.first).getY().modPow(q.subtract(r).multiply(v).mod(q), params.getP())).mod(params.getP()).mod(q).equals(r);
    }

    public HttpRequest buildRequest(String method, GenericUrl url, HttpContent content) throws IOException {
        // HTTP role: first is the transport and second the initializer; each call builds a new
        // request factory from them.
        HttpTransport transport = (HttpTransport) first;
        // A null transport throws NullPointerException here. The library's factory runs the
        // initializer, then sets the method and, when given, the url and content.
        transport.getClass();
        return transport.createRequestFactory((HttpRequestInitializer) second).buildRequest(method, url, content);
    }
}
