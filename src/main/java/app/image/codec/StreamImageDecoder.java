/*
 * One class serves several unrelated roles, chosen by the mode each constructor sets, and every
 * method casts the shared slots owner, payload, extra and length to the types that role stored
 * there. The digest role derives key bytes: init stores the IV and shared secret, then
 * generateBytes hashes a counter, the IV and the secret for each block. The stream role decodes
 * bitmaps through Glide's Downsampler and lazily caches its cache-key id in owner. The click roles
 * act on a collection list or a comic list, where a long click records the anchor that a later
 * click uses to select a range. Other roles rebuild an elliptic curve with new settings or keep a
 * sorted list of positions with a parallel period array.
 */
package app.image.codec;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.Downsampler;

import app.ui2.ComicListAdapter5;

import org.bouncycastle.crypto.params.KDFParameters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.LibraryFlexFragment;
import br.com.telbetix.leitor_manga.flex_layout.CollectionListAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;

import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECMultiplier;
import org.bouncycastle.math.ec.endo.ECEndomorphism;

import org.bouncycastle.crypto.OutputLengthException;
import org.bouncycastle.crypto.DerivationFunction;
import org.bouncycastle.crypto.DerivationParameters;
import org.bouncycastle.crypto.Digest;

import resource.DecodedResource;

import app.ui6.CollectionEditFragment;

import app.comic.holder.ComicBookHolder;


import app.download2.ItemClickListener;


import app.callback.ActionCallback;

import app.bookmark.ParcelRecord;

import encoder.Decoder;

public final class StreamImageDecoder implements DerivationFunction, ItemClickListener, Decoder
{
    // role of this instance: 0 digest KDF, 1 collection clicks, 3 curve copy, 4 point list, 5 stream decoder, else comic clicks
    public int mode;
    /**
     * Meaning depends on the role: digest size, curve coordinate system, list position or flag, or
     * decode-format code 1 to 3.
     */
    public int length;
    /**
     * Role slots: the digest role keeps the shared secret in owner and the IV in extra; the point
     * list keeps sorted positions in extra and periods in payload; the stream role caches its id
     * in owner.
     */
    public Object owner, payload, extra;

    public StreamImageDecoder()
    {
        // Leaves payload and extra null, so both arrays must be assigned before addPoint or
        // toString, which cast and dereference them.
        mode = 4;
    }

    public StreamImageDecoder(ECCurve exp, int length, ECEndomorphism k, ECMultiplier b)
    {
        mode = 3;
        owner = exp;
        this.length = length;
        payload = k;
        extra = b;
    }

    public StreamImageDecoder(Digest v_2Var)
    {
        mode = 0;
        payload = v_2Var;
        // The digest size is cached as the block size that generateBytes fills per counter step.
        length = v_2Var.getDigestSize();
    }

    public StreamImageDecoder(recycler.BaseAdapter itemcontroller, Parcelable favourites, int favouriteMaxIndex, Object jobController, int x)
    {
        // Mode 1 gives the collection handlers; any value the switches do not name falls to the
        // comic-list handlers, where length is this item's adapter position.
        mode = x;
        owner = itemcontroller;
        payload = favourites;
        length = favouriteMaxIndex;
        extra = jobController;
    }

    public StreamImageDecoder(BitmapPool bitmapPool, int defaultFormat) {
        // Defaults to Downsampler.AT_LEAST, Glide's sampler that keeps the decoded image at least
        // as large as the requested size.
        this(Downsampler.AT_LEAST, bitmapPool, defaultFormat);
    }

    public StreamImageDecoder(Downsampler downsampler, BitmapPool bitmapPool, int defaultFormat) {
        mode = 5;
        payload = downsampler;
        extra = bitmapPool;
        // The format code must be 1 to 3: decode uses it as a DecodeFormat index and getId as a
        // name, and both fail on any other value.
        length = defaultFormat;
    }

    /**
     * Writes value into output[0..3], most significant byte first, so 1 becomes 00 00 00 01;
     * output needs at least four bytes.
     */
    public static void writeIntBigEndian(final int value, final byte[] output) {
        output[0] = (byte) (value >>> 24);
        output[1] = (byte) (value >>> 16);
        output[2] = (byte) (value >>> 8);
        output[3] = (byte) value;
    }

    @Override
    public void onItemClick(View view, int position, int selectCollectionPos)
    {
        switch (mode)
        {
            case 1:
            {
                CollectionListAdapter collectionlistadapter = ((CollectionListAdapter)owner);
                ActionCallback eventslistener = collectionlistadapter.imageCache;
                ParcelRecord comiccollection = (ParcelRecord)payload;
                CollectionEditFragment flexdialogfragment = new CollectionEditFragment();
                flexdialogfragment.setStyle(0, 2132017479);
                Bundle bundle = new Bundle();
                bundle.putParcelable("comicCollection", comiccollection);
                flexdialogfragment.setArguments(bundle);
                flexdialogfragment.show(((LibraryFlexFragment)eventslistener.fragment).activity.getSupportFragmentManager(), "create_Collection_dialog");
            }
            break;
            default:
            {
                ComicListAdapter5 o = ((ComicListAdapter5)owner);
                if (!((o.selectionMode.isFavoriteEnabled())))
                { o.selectionMode.bindThumbnail(view, (ComicBookData)payload, position, selectCollectionPos); }
                else
                {
                    // select the whole range between the last long-clicked item and this one
                    int startPos = o.selectedIndex;
                    int endPos = length;
                    // Without an anchor from a long click (-1) or an attached RecyclerView, the
                    // click selects nothing.
                    if (o.recyclerView == null || startPos == -1) { return; }
                    int t;
                    // Swapping lets the loop always ascend; anchor 7 and click 3 select positions
                    // 3 through 7 inclusive.
                    if (startPos > endPos)
                    {
                        t = startPos;
                        startPos = endPos;
                        endPos = t;
                    }
                    for (int i = startPos; i < endPos + 1; i++)
                    {
                        ComicBookData item = o.getItem(i);
                        // The contains check stops overlapping ranges from adding the same item
                        // twice.
                        if (!o.selectedItems.contains(item))
                        { o.selectedItems.add(item); }
                        ComicBookHolder holder = (ComicBookHolder)o.recyclerView.findViewHolderForAdapterPosition(i);
                        // Positions off screen have no bound holder, so only the selection list
                        // records them.
                        if (holder != null)
                        { holder.iconView.setImageResource(2131230977); }
                    }
                    // The listener is notified once for the whole range, not once per item.
                    o.selectionListener.onSelectionChanged();
                }
            }
            break;
        }
    }

    @Override
    public DecodedResource decode(int outWidth, int outHeight, final Object source) {
        final InputStream is = (InputStream) source;
        final Downsampler downsampler = (Downsampler) payload;
        final BitmapPool bitmapPool = (BitmapPool) extra;
        final int decodeFormat = length;
        // Glide's Downsampler reads the EXIF orientation, picks the power-of-two sample size for
        // outWidth x outHeight (Integer.MIN_VALUE keeps the source size), decodes into a pooled
        // bitmap when it can and rotates it. Format codes 1-3 are the DecodeFormat constants in
        // order.
        Bitmap downsampled = downsampler.decode(is, bitmapPool, outWidth, outHeight, DecodeFormat.values()[decodeFormat - 1]);
        // Null means the Downsampler produced no bitmap; otherwise the bitmap is wrapped with the
        // same pool so it can be returned there when released.
        return downsampled == null ? null : new BitmapResource(downsampled, (BitmapPool) this.extra);
    }

    /**
     * Inserts pos into the sorted positions and period at the same index in the parallel array,
     * keeping both arrays the same length.
     */
    public void addPoint(double pos, float period)
    {
        int length = ((float[])payload).length + 1;
        int j;
        j = Arrays.binarySearch((double[])extra, pos);
        if (j < 0)
        {
            // A miss returns -(insertion point) - 1, so this recovers the insertion point; a hit
            // inserts before the equal entry, keeping duplicates.
            j = -j - 1;
        }
        extra = Arrays.copyOf((double[])extra, length);
        payload = Arrays.copyOf((float[]) payload, length);
        owner = new double[length];
        // Moves entries from j to the old end one slot right; for positions [1.0, 3.0] and pos
        // 2.0, j is 1, the grown array [1.0, 3.0, 0.0] becomes [1.0, 3.0, 3.0] and then [1.0, 2.0,
        // 3.0].
        System.arraycopy((double[])extra, j, (double[])extra, j + 1, length - j - 1);
        System.arraycopy((float[])payload, j, (float[])payload, j + 1, length - j - 1);
        ((double[])extra)[j] = pos;
        ((float[]) payload)[j] = period;
    }

    /**
     * Copies the curve held in owner with the coordinate system, endomorphism and multiplier given
     * to the curve constructor.
     */
    public ECCurve copyCurve()
    {
        // ECCurve.Config.create: rejects an unsupported coordinate system and a curve that clones to
        // itself, then sets the coordinate system, endomorphism and multiplier on the copy.
        return ((ECCurve)owner).configure().setCoordinateSystem(length).setEndomorphism((ECEndomorphism)payload).setMultiplier((ECMultiplier)extra).create();
    }


    // counter-based digest KDF: each block hashes counter, iv and shared secret
    @Override
    public int generateBytes(byte[] out, int outOff, int len)
    {
        // Requests of zero or negative length are rejected before the digest is touched.
        if(len <= 0) { throw new IllegalArgumentException("len must be > 0"); };
        // Written as a subtraction, so outOff + len cannot overflow when checking that the output
        // fits.
        if(out.length - len < outOff) { throw new OutputLengthException("output buffer too small"); }
        int digestSize = length;
        int counterSize = 4;
        byte[] digestBuf = new byte[digestSize];
        byte[] counter = new byte[4];
        Digest digest = (Digest) payload;
        // The reset discards any input left from an earlier, unfinished use of the digest.
        digest.reset();

        // Counters start at 1; each block hashes a new counter, so blocks differ even with the
        // same IV and secret.
        int iteration = 1;
        int remaining = len;
        int done = 0;
        // With digest size 32 and len 70, len / 32 is 2: blocks 1 and 2 fill 64 bytes, the loop
        // exits with iteration 3, and block 3 gives the last 6 bytes. With len 32 the loop is
        // skipped and block 1 fills everything.
        if (remaining > digestSize)
        {
            do
            {
                writeIntBigEndian(iteration, counter);
                digest.update(counter, 0, counterSize);
                byte[] ivBytes = (byte[]) extra;
                digest.update(ivBytes, 0, ivBytes.length);
                byte[] secretBytes = (byte[]) owner;
                digest.update(secretBytes, 0, secretBytes.length);
                // Bouncy Castle's doFinal also resets the digest, so the next block starts with
                // empty input.
                digest.doFinal(digestBuf, 0);
                System.arraycopy(digestBuf, 0, out, outOff + done, digestSize);
                done += digestSize;
            } while (iteration++ < remaining / digestSize);
        }
        if (done < remaining)
        {
            writeIntBigEndian(iteration, counter);
            digest.update(counter, 0, counterSize);
            byte[] ivBytes = (byte[]) extra;
            digest.update(ivBytes, 0, ivBytes.length);
            byte[] secretBytes = (byte[]) owner;
            digest.update(secretBytes, 0, secretBytes.length);
            digest.doFinal(digestBuf, 0);
            // Only the needed prefix of the last block is copied; the rest of that digest is
            // dropped.
            System.arraycopy(digestBuf, 0, out, outOff + done, remaining - done);
        }
        return len;
    }
    
    @Override
    public String getId() {
        // The id is built once and cached in owner; later calls return the cached string.
        if (owner == null) {
            final StringBuilder sb = new StringBuilder();
            sb.append("StreamBitmapDecoder.com.bumptech.glide.load.resource.bitmap");
            sb.append(((Downsampler)payload).getId());
            String s = null;
            switch (this.length) {
                case 1: {
                    s = "ALWAYS_ARGB_8888";
                    break;
                }
                case 2: {
                    s = "PREFER_ARGB_8888";
                    break;
                }
                case 3:
                 {
                    s = "PREFER_RGB_565";
                    break;
                }
                default: {
                    // Codes outside 1 to 3 raise a NullPointerException here, because throwing
                    // null does so.
                    throw null;
                }
            }
            sb.append(s);
            owner = sb.toString();
        }
        
        return (String)owner;
    }
    
    
    
    @Override
    public void init(DerivationParameters params)
    {
        // Only Bouncy Castle's KDFParameters is accepted, as it supplies both the IV and the
        // shared secret.
        if (!(params instanceof KDFParameters))
        {
            throw new IllegalArgumentException("KDF parameters required for generator");
        }
        else
        {
            KDFParameters p = (KDFParameters)params;
            // The IV and secret land in the slots generateBytes reads, so init must run before any
            // derivation.
            extra = p.getIV();
            owner = p.getSharedSecret();
            return;
        }
    }

    @Override
    public String toString() {
        String line;
        switch (mode)
        {
            case 4: {
                // Shows the parallel position and period arrays side by side, element i of each
                // belonging together.
                line = "pos =" + Arrays.toString((double[]) extra) + " period=" + Arrays.toString((float[]) payload);
            }
            break;
            default: {
                line = super.toString();
            }
            break;
        }
        return line;
    }

    @Override
    public void onItemLongClick(View view, int position, int selectCollectionPos)
    {
        switch (mode)
        {
            case 1:
            {
                // A zero length makes long clicks do nothing for this collection.
                if (length == 0) { return; }
                ParcelRecord comiccollection = (ParcelRecord)payload;
                CollectionListAdapter collectionlistadapter = ((CollectionListAdapter)owner);
                String link = comiccollection.link;
                // A blank or missing link or author is replaced by a string resource before the
                // expanded view is shown.
                link = (link!=null && !link.trim().isEmpty()) ? link.trim() : collectionlistadapter.context.getString(2131952348);
                ActionCallback eventslistener = collectionlistadapter.imageCache;
                String comiccollectionId = comiccollection.author;
                comiccollectionId = (comiccollectionId!=null && !comiccollectionId.trim().isEmpty()) ? comiccollection.author : collectionlistadapter.context.getString(2131952357);
                String title = comiccollection.title;
                ArrayList list = (ArrayList)extra;
                ((LibraryFlexFragment)eventslistener.fragment).showCategoryExpanded(view, title, list, 2131230965, comiccollectionId, link);
            }
            break;
            default: {
                ComicListAdapter5 o = ((ComicListAdapter5)owner);
                // Storing this position as the anchor lets the next click in favourite mode select
                // the range up to it.
                o.selectedIndex = length;
                if (o.selectionMode.isFavoriteEnabled())
                {
                    ComicBookData item = (ComicBookData)payload;
                    ComicBookHolder holder = (ComicBookHolder)extra;
                    // Removal succeeding means the item was already selected, so the long click
                    // toggles it off; otherwise it is added.
                    if (o.selectedItems.remove(item)) {
                        holder.iconView.setImageResource(2131230976);
                    } else {
                        o.selectedItems.add(item);
                        holder.iconView.setImageResource(2131230977);
                    }
                    app.library.ActionCallback actioncallback = o.selectionListener;
                    // The listener may be absent, so it is notified only when set.
                    if (actioncallback != null)
                    { actioncallback.onSelectionChanged(); }
                }
                else {
                    o.selectionMode.clearThumbnail(view, (ComicBookData)payload);
                }
            }
            break;
        }
    }
}
