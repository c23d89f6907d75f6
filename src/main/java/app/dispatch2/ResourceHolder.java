/*
 * Bundles three untyped slots, first, second and third, whose meaning is fixed by the constructor
 * that built the instance; each method reads the slots under one of those meanings. The int form's
 * ArrayList backs a page history holding TimestampedId entries, the current entry in second and an
 * optional PageHistoryListener in third, driven by push, selectNext and selectPrevious. The
 * SHA512Digest form feeds the two DRBG factories, the form from fromAttributes feeds the resolve
 * methods until recycleAttributes, and the encoder forms feed encode, getId and writeToDiskCache.
 * A slot holding another type makes the cast throw ClassCastException.
 */
package app.dispatch2;

import content.DrawableLoader;

import support.PendingList;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Choreographer;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.WorkDatabase;

import app.dranevik.LocationCache;

import app.model.PageHistoryListener;
import app.model.TimestampedId;

import app.render.WorkHandlerThread;

import animation.FrameCallback;

import resource.ResourceWrapper;

import support.ColorStateListLoader;

import compat.FontLoader;

import tasks.TaskExecutor;

import app.library.ReaderMode;

import widget.DrawableManager;
import widget.FontCallback;

import cache.DecodedResource;
import cache.DiskCache;

import encoder.Encoder;
import encoder.Encoder2;

import prng.RandomGenerator;
import prng.EntropyParams;

import drbg.HashDrbgState;
import drbg.DrbgUtil;
import drbg.RandomOutput;

import br.com.telbetix.leitor_manga.flex_layout.ItemTitleProvider;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.prng.EntropySource;
import org.bouncycastle.crypto.prng.drbg.HashSP800DRBG;
import org.bouncycastle.crypto.prng.drbg.SP80090DRBG;
import org.bouncycastle.util.Arrays;

public final class ResourceHolder implements Encoder2, RandomGenerator {
    /**
     * Assigned by every constructor; its type depends on which constructor ran, such as the
     * history list or the Context.
     */
    public final Object first;
    public Object second;
    public Object third;
    public static ResourceHolder instance;

    /**
     * Creates and starts two WorkHandlerThread instances with arguments 1 and 0 and keeps no
     * reference to them.
     */
    public ResourceHolder(TaskExecutor executor, ReaderMode mode) {
        Thread handlerThread = new WorkHandlerThread(1);
        Thread otherHandlerThread = new WorkHandlerThread(0);

        this.first = executor;
        this.second = mode;

        if(!handlerThread.isAlive()) {
            handlerThread.start();
        }
        if(!otherHandlerThread.isAlive()) {
            otherHandlerThread.start();
        }
    }

    /**
     * second holds the shared Choreographer and third a FrameCallback bound to this holder.
     */
    public ResourceHolder(AnimationFrameListener frameListener) {
        this.first = frameListener;
        this.second = Choreographer.getInstance();
        this.third = new FrameCallback(this);
    }

    public ResourceHolder(Context context, LocationManager locationManager) {
        this.third = new LocationCache();

        this.first = context;
        this.second = locationManager;
    }

    public ResourceHolder(RecyclerView recyclerView, ItemTitleProvider itemTitleProvider) {
        this.third = new Rect();
        this.first = recyclerView;
        this.second = itemTitleProvider;
    }

    public ResourceHolder(WorkDatabase workDatabase) {
        this.first = workDatabase;
        new FragmentCallback(workDatabase, 4);
        this.second = new CallbackAdapter(workDatabase, 2);
        this.third = new CallbackAdapter(workDatabase, 3);
    }

    public ResourceHolder(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Inputs for createRandomGenerator: digest, personalisation bytes and nonce; the nonce and then
     * the personalisation bytes are concatenated after the entropy.
     */
    public ResourceHolder(SHA512Digest digest, byte[] personalisationString, byte[] nonce) {
        this.first = digest;
        this.second = personalisationString;
        this.third = nonce;
    }

    public ResourceHolder(DiskCache diskCache, Encoder encoder, Object data) {
        this.third = diskCache;
        this.first = encoder;
        this.second = data;
    }

    /**
     * 6 puts a PendingList in first, and 11 puts int[16] arrays in all three slots. Any other
     * value puts an empty ArrayList in first with second and third null, which is the state push
     * expects for an empty history.
     */
    public ResourceHolder(int i) {
        switch (i) {
            case 6:
                this.first = new PendingList();
                return;
            case 11:
                this.first = new int[16];
                this.second = new int[16];
                this.third = new int[16];
                return;
            default:
                this.first = new ArrayList();
        }
    }

    /**
     * Keeps the Context as first and the obtained TypedArray as second; the caller must finish
     * with recycleAttributes.
     */
    public static ResourceHolder fromAttributes(Context context, AttributeSet attributeSet, int[] attrs, int defStyleAttr, int defStyleRes) {
        return new ResourceHolder(context, context.obtainStyledAttributes(attributeSet, attrs, defStyleAttr, defStyleRes));
    }

    @Override
    public boolean encode(Object object, BufferedOutputStream bufferedOutputStream) {
        DecodedResource decodedResource = (DecodedResource) object;
        ResourceWrapper resourceWrapper = (ResourceWrapper) decodedResource.get();
        DecodedResource decodedResource2 = resourceWrapper.resource;
        return decodedResource2 != null
                ? ((Encoder2) this.first).encode(decodedResource2, bufferedOutputStream)
                : ((Encoder2) this.second).encode(resourceWrapper.data, bufferedOutputStream);
    }

    /**
     * Appends to the history in first and makes the entry current in second. When the current
     * entry is not the last one and the new id differs, entries timestamped after the current one
     * are dropped first: with [A t1, B t2, C t3] and current A, pushing D leaves [A, D]. Pushing
     * the current id again changes nothing.
     */
    public synchronized void push(TimestampedId timestampedId) {
        // When the current entry is not the last one and a new entry arrives, drop everything newer than the current one
        if (((TimestampedId) this.second) != null
                && ((TimestampedId) this.second).id != ((TimestampedId) ((ArrayList) this.first).get(((ArrayList) this.first).size() - 1)).id
                && ((TimestampedId) this.second).id != timestampedId.id) {
            ArrayList arrayList = new ArrayList();
            for (TimestampedId timestampedId2 : ((ArrayList<TimestampedId>) this.first)) {
                if (timestampedId2.timestamp > ((TimestampedId) this.second).timestamp) {
                    arrayList.add(timestampedId2);
                }
            }
            ((ArrayList) this.first).removeAll(arrayList);
        }

        // The first entry becomes current without notifying the listener; onReset fires only when
        // a non-null current entry is replaced.
        if (((TimestampedId) this.second) == null) {
            this.second = timestampedId;
            ((ArrayList) this.first).add(timestampedId);
        } else if (((TimestampedId) this.second).id != timestampedId.id) {
            ((ArrayList) this.first).add(timestampedId);
            if (((PageHistoryListener) this.third) != null) {
                ((PageHistoryListener) this.third).onReset();
            }
            this.second = timestampedId;
        }
    }

    /**
     * Same as push (the page-change callers record each page they land on).
     */
    public void record(TimestampedId timestampedId) {
        push(timestampedId);
    }

    /**
     * BouncyCastle's Hash DRBG over the digest at strength 256, seeded from the source with the
     * personalisation bytes and nonce.
     */
    @Override
    public SP80090DRBG createRandomGenerator(EntropySource entropySource) {
        return new HashSP800DRBG((Digest) this.first, 256, entropySource, (byte[]) this.second, (byte[]) this.third);
    }

    /**
     * Builds the Hash DRBG state by hand. The digest's strength in DrbgUtil.securityStrengths must
     * reach 256 and the source must offer at least 256 bits, otherwise IllegalArgumentException is
     * thrown. A digest name missing from a table makes the Integer unboxing throw
     * NullPointerException.
     */
    @Override
    public RandomOutput createRandomGenerator(EntropyParams entropyParams) {
        Digest internalDigest = (Digest) this.first;
        Hashtable hashtable = DrbgUtil.securityStrengths;
        if (256 > ((Integer) hashtable.get(internalDigest.getAlgorithmName())).intValue()) {
            throw new IllegalArgumentException("Requested security strength is not supported by the derivation function");
        } else if (entropyParams.entropySize() < 256) {
            throw new IllegalArgumentException("Not enough entropy for security strength required");
        } else {
            HashDrbgState drbg = new HashDrbgState();
            drbg.digest = internalDigest;
            drbg.entropySource = entropyParams;
            drbg.securityStrength = 256;
            byte[] personalisationString = (byte[]) this.second;
            byte[] nonce = (byte[]) this.third;
            // The per-digest seed length sets how many bytes derive produces for both value and
            // constant.
            int digestForAlgorithmName = ((Integer) HashDrbgState.seedLengths.get(internalDigest.getAlgorithmName())).intValue();
            drbg.seedLength = digestForAlgorithmName;
            byte[] entropy = drbg.entropySource.getEntropy();
            // At strength 256 the source must return at least (256 + 7) / 8 = 32 bytes.
            if (entropy.length < (drbg.securityStrength + 7) / 8) {
                throw new IllegalStateException("Insufficient entropy provided by entropy source");
            }
            // Input order is entropy, then nonce, then personalisation bytes.
            drbg.value = DrbgUtil.derive(internalDigest, Arrays.concatenate(entropy, nonce, personalisationString), digestForAlgorithmName);
            // Same bytes with a leading zero byte
            byte[] prefixed = new byte[drbg.value.length + 1];
            System.arraycopy(drbg.value, 0, prefixed, 1, prefixed.length - 1);
            // The constant is derived from the zero-prefixed value with the same seed length.
            drbg.constant = DrbgUtil.derive(internalDigest, prefixed, digestForAlgorithmName);
            drbg.reseedCounter = 1L;
            return drbg;
        }
    }

    /**
     * Prefers ColorStateListLoader for a referenced resource. It falls back to the TypedArray when
     * the attribute is absent, the id is 0 or the loader returns null.
     */
    public ColorStateList resolveColorStateList(int attr) {
        TypedArray typedArray = (TypedArray) this.second;
        if (typedArray.hasValue(attr)) {
            int resourceId = typedArray.getResourceId(attr, 0);
            if (resourceId != 0) {
                ColorStateList colorStateList = ColorStateListLoader.load((Context) this.first, resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return typedArray.getColorStateList(attr);
    }

    /**
     * A non-zero id returns DrawableLoader's result even when it is null; only an absent attribute
     * or id 0 falls back.
     */
    public Drawable resolveDrawable(int attr) {
        TypedArray typedArray = (TypedArray) this.second;
        if (typedArray.hasValue(attr)) {
            int resIdx = typedArray.getResourceId(attr, 0);
            if (resIdx != 0) {
                return DrawableLoader.load((Context) this.first, resIdx);
            }
        }

        return typedArray.getDrawable(attr);
    }

    /**
     * Returns null instead of falling back, and loads while holding the DrawableManager
     * singleton's lock.
     */
    public Drawable resolveCachedDrawable(int attr) {
        if (((TypedArray) this.second).hasValue(attr)) {
            int resIdx = ((TypedArray) this.second).getResourceId(attr, 0);
            if (resIdx != 0) {
                DrawableManager instance = DrawableManager.get();
                Context ctx = (Context) this.first;
                synchronized (instance) {
                    return instance.delegate.loadDrawable(ctx, resIdx, true);
                }
            }
        }

        return null;
    }

    /**
     * Returns null without a font resource id or for a restricted Context. The TypedValue in third
     * is created once and reused as scratch.
     */
    public Typeface resolveFont(int attr, int attr2, FontCallback attr3) {
        final int resId = ((TypedArray) this.second).getResourceId(attr, 0);
        if (resId == 0) {
            return null;
        }
        if (((TypedValue) this.third) == null) {
            this.third = new TypedValue();
        }

        Context context = (Context) this.first;
        if (context.isRestricted()) {
            return null;
        }
        return FontLoader.loadFont(context, resId, (TypedValue) this.third, attr2, attr3, true, false);
    }

    @Override
    public String getAlgorithm() {
        return "HASH-DRBG-" + AlgorithmNames.nameOf((Digest) this.first);
    }

    @Override
    public String getId() {
        // The two encoders' ids are concatenated once and cached in third, so later calls return
        // the same string.
        if (this.third == null) {
            this.third = ((Encoder2) this.first).getId() + ((Encoder2) this.second).getId();
        }

        return (String) this.third;
    }

    /**
     * Height of the first attached child including decorations and margins, written into the Rect
     * reused from third.
     */
    public int measureFirstChildHeight() {
        RecyclerView recyclerView = (RecyclerView) this.first;
        if (recyclerView.getChildCount() == 0) {
            return 0;
        }
        View firstChild = recyclerView.getChildAt(0);
        Rect position = (Rect) this.third;
        recyclerView.getLayoutManager().getDecoratedBoundsWithMargins(firstChild, position);
        return ((Rect) this.third).height();
    }

    /**
     * Steps forward and returns the new current entry, or null at the last entry. onToggled
     * receives whether entries remain after it: with three entries and current at index 0, it
     * moves to 1 and receives true. A current entry missing from a non-empty list (index -1) moves
     * to index 0.
     */
    public TimestampedId selectNext() {
        final int currentIdx = ((ArrayList) this.first).indexOf((TimestampedId) this.second);
        if (currentIdx >= ((ArrayList) this.first).size() - 1) {
            return null;
        }

        this.second = ((ArrayList<TimestampedId>) this.first).get(currentIdx + 1);

        final int finalCurrentIdx = currentIdx + 1;
        if (((PageHistoryListener) this.third) != null) {
            ((PageHistoryListener) this.third).onToggled(finalCurrentIdx < ((ArrayList) this.first).size() - 1);
        }

        return ((ArrayList<TimestampedId>) this.first).get(finalCurrentIdx);
    }

    /**
     * Steps back, or returns null at index 0; onEnabledChanged receives whether earlier entries
     * remain, e.g. true from index 2 to 1.
     */
    public TimestampedId selectPrevious() {
        final int currentIdx = ((ArrayList) this.first).indexOf((TimestampedId) this.second);
        if (currentIdx == 0) {
            return null;
        }

        this.second = ((ArrayList<TimestampedId>) this.first).get(currentIdx - 1);

        final int finalCurrentIdx = currentIdx - 1;
        if (((PageHistoryListener) this.third) != null) {
            ((PageHistoryListener) this.third).onEnabledChanged(finalCurrentIdx != 0);
        }

        return ((ArrayList<TimestampedId>) this.first).get(finalCurrentIdx);
    }

    /**
     * Only a LinearLayoutManager with orientation 1, LinearLayoutManager.VERTICAL, is returned;
     * anything else gives null.
     */
    public LinearLayoutManager getLinearLayoutManager() {
        final RecyclerView.LayoutManager layoutManager = ((RecyclerView) this.first).getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return null;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        if (linearLayoutManager.getOrientation() != 1) {
            return null;
        }
        return linearLayoutManager;
    }

    /**
     * After this the resolve methods must not read the TypedArray.
     */
    public void recycleAttributes() {
        ((TypedArray) this.second).recycle();
    }

    /**
     * Encodes second with the encoder in first and returns its result. A file that cannot be
     * opened is logged under DecodeJob when debug logging is on, and the call returns false. The
     * stream is always closed, and close failures are ignored.
     */
    public boolean writeToDiskCache(File file) {
        BufferedOutputStream stream = null;
        try {
            stream = new BufferedOutputStream(new FileOutputStream(file));
            return ((Encoder) this.first).encode(this.second, stream);
        } catch (final FileNotFoundException ignored) {
            if (Log.isLoggable("DecodeJob", Log.DEBUG)) {
                Log.d("DecodeJob", "Failed to find file to write to disk cache", ignored);
            }
            return false;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (final IOException ignored) {
                }
            }
        }
    }
}
