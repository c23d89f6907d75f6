/*
 * Serves many unrelated roles from one mutable holder: each constructor picks a role by setting
 * the kind tag and filling the two untyped slots first and second, and each method casts those
 * slots to the types its role needs. The roles include sizing an extended floating action button,
 * pulling a frame from a video file descriptor, wrapping an action-mode callback, elliptic-curve
 * signing and verification under the "ECGOST3410" name, collecting emoji spans, gzip streaming, a
 * worktag query, and a 256-entry two-long table used by multiplyGhash and encryptBlock. Only
 * toString, getId and the two dialog clicks branch on kind; elsewhere first and second are cast
 * without checking kind, so a method called outside its role throws ClassCastException or
 * NullPointerException. Some roles need a call order: init before h or o, and multiplyGhash before
 * encryptBlock.
 */
package app.dispatch2;

import actionmode.ActionModeHandle;

import compat.NumberList;
import compat.ViewCompat;
import compat.ImageRequest;

import keyparams.EcDomain;
import keyparams.EcKey;
import keyparams.EcPrivateKey;
import keyparams.EcPublicKey;
import keyparams.RandomizedParameters;

import common.Preconditions;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.ParcelFileDescriptor;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.emoji2.text.z_2;
import androidx.work.impl.WorkDatabase;

import com.bumptech.glide.Priority;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.api.client.util.A_2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.zip.GZIPOutputStream;

import app.dranevik.FadeListener;
import app.dranevik.MenuHostDelegate;
import app.reader.ComicMenuListener;
import app.ui5.DialogActions;
import bitmap.BitmapResource;
import bitmap.RetrieverFactory;
import buffer.PacketWriter;
import callback.ModeCallback;
import codec.HexStrings;
import constraints.ServiceConstraints;
import ec.CombMultiplier;
import ec.CurveConstants;
import ec.CurveParameters;
import ec.Request;
import ec.Resolver;
import ec.StateCheck;
import ecpoints.BoundPoint;
import ecpoints.PointOwner;
import encoder.Decoder;
import fab.FabSize;
import fetch.StreamFetcher;
import menu.MenuHolder;
import offline.ChapterCache;
import pool.PoolHandle;
import query.SqlQuery;
import resource.DecodedResource;
import stream.NonClosingOutputStream;
import support.DialogUtils;
import support.EncodingConfig;
import textinput.EditableFactory;
import textinput.EmojiWatcher;

import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.Pack;

public final class FileList2 implements DialogActions, FabSize, org.bouncycastle.crypto.p, androidx.emoji2.text.o_2, A_2, ModeCallback, StreamFetcher, Resolver, Decoder {

    /**
     * Role tag set by every constructor; toString, getId, onPositiveClick and onNegativeClick
     * switch on it.
     */
    public int kind;
    /**
     * Untyped slots whose meaning depends on the role; init, j and multiplyGhash overwrite them,
     * so two roles on one instance clobber each other's state.
     */
    public Object first, second;

    /**
     * Default role, kind 18, with both slots pre-filled by ten-element int arrays.
     */
    public FileList2 () {
        this.kind = 18;
        this.first = new int[10];
        this.second = new int[10];
    }

    @Override
    public ViewGroup.LayoutParams createLayoutParams () {
        int h1 = ((ExtendedFloatingActionButton) second).H1;
        // A zero H1 on the button in second maps to -2 (WRAP_CONTENT), while width is always -1
        // (MATCH_PARENT), so H1 = 0 yields a full-width, wrap-height layout.
        if (h1 == 0) {
            h1 = -2;
        }
        return new ViewGroup.LayoutParams(-1, h1);
    }
    @Override
    public DecodedResource decode (int width, int height, Object obj) throws IOException {
        ParcelFileDescriptor descriptor = (ParcelFileDescriptor) obj;
        // Calling getClass on first throws if first is null, before any file work starts.
        first.getClass();
        MediaMetadataRetriever mediaMetadataRetriever =
                new MediaMetadataRetriever();
        Bitmap frameAtTime;
        // The retriever is released and the descriptor closed in the finally block, so the
        // descriptor is closed even when setDataSource or frame extraction throws and must not be
        // reused by the caller.
        try {
            mediaMetadataRetriever.setDataSource(descriptor.getFileDescriptor());
            frameAtTime = mediaMetadataRetriever.getFrameAtTime();
        } finally {
            mediaMetadataRetriever.release();
            descriptor.close();
        }
        // A null frame yields a null result rather than a resource; otherwise the bitmap is paired
        // with the pool handle held in second.
        return frameAtTime != null ? new BitmapResource(frameAtTime, (PoolHandle) second) : null;
    }
    @Override
    public void onPositiveClick () {
        // Kind 1 reloads the category fragment in second; any other kind treats second as a comic
        // menu listener and reports the menu closed.
        switch (this.kind) {
            case 1:
                ((CategoryListFragment_D) second).reload();
                break;
            default:
                ((ComicMenuListener) second).onMenuClosed();
        }
    }

    @Override
    public Object a() {
        // Returns the span holder that j creates lazily; it stays null until j gets past its flag
        // check.
        return (z_2) first;
    }

    @Override
    public boolean onCreateOptionsMenu(ActionModeHandle mode, Menu menu) {
        ViewGroup subDecor = ((MenuHostDelegate) second).subDecor;
        WeakHashMap weakHashMap = ViewCompat.animatorMap;
        // Insets are requested on the host's sub-decor before the callback in first builds the
        // menu.
        NumberList.requestApplyInsets(subDecor);
        return ((ModeCallback) first).onCreateOptionsMenu(mode, menu);
    }
    @Override
    public void cancel() { }
    @Override
    public int getAvailableWidth () {
        ExtendedFloatingActionButton extendedFloatingActionButton = ((ExtendedFloatingActionButton) second);
        // Falls back to the width from the FabSize in first when the button has no View parent, or
        // when the parent's width is -2 (WRAP_CONTENT), since that parent width does not bound the
        // button.
        if (!(extendedFloatingActionButton.getParent() instanceof View)) {
            return ((FabSize) first).getAvailableWidth();
        }
        View view = (View) extendedFloatingActionButton.getParent();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null && layoutParams.width == -2) {
            return ((FabSize) first).getAvailableWidth();
        }
        // Example: a parent 1080 wide with padding 16 + 16 and button margins 24 + 24 gives 1080 -
        // 48 - 32 = 1000.
        int paddingLeft = view.getPaddingLeft() + view.getPaddingRight();
        int i = 0;
        // Margins count only when the layout params are MarginLayoutParams; otherwise i stays 0.
        if ((extendedFloatingActionButton.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams)
                            extendedFloatingActionButton.getLayoutParams();
            if (marginLayoutParams != null) {
                i = marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
            }
        }
        return view.getWidth() - i - paddingLeft;
    }
    @Override
    public int getAvailableHeight () {
        ExtendedFloatingActionButton extendedFloatingActionButton = ((ExtendedFloatingActionButton) second);
        int sizeDimensionMode = extendedFloatingActionButton.H1;
        // H1 works as a mode: -1 (MATCH_PARENT) measures the parent vertically as
        // getAvailableWidth does horizontally, 0 or -2 defers to first, and any other value is
        // returned unchanged, so H1 = 120 returns 120.
        if (sizeDimensionMode == -1) {
            if (!(extendedFloatingActionButton.getParent() instanceof View)) {
                return ((FabSize) first).getAvailableHeight();
            }
            View view = (View) extendedFloatingActionButton.getParent();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null && layoutParams.height == -2) {
                return ((FabSize) first).getAvailableHeight();
            }
            int paddingTop = view.getPaddingTop() + view.getPaddingBottom();
            int i = 0;
            if (
                    (extendedFloatingActionButton.getLayoutParams()
                            instanceof ViewGroup.MarginLayoutParams)) {
                ViewGroup.MarginLayoutParams marginLayoutParams =
                        (ViewGroup.MarginLayoutParams)
                                extendedFloatingActionButton.getLayoutParams();
                if (marginLayoutParams != null) {
                    i = marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
                }
            }
            // Example: parent height 400, padding 8 + 8, margins 12 + 12 gives 400 - 24 - 16 =
            // 360.
            return view.getHeight() - i - paddingTop;
        } else if (sizeDimensionMode == 0 || sizeDimensionMode == -2) {
            return ((FabSize) first).getAvailableHeight();
        } else {
            return sizeDimensionMode;
        }
    }
    @Override
    public Request wrapPoint (Request request) {

        // A request that is not a BoundPoint, including null, becomes null here and forces a new
        // BoundPoint below.
        BoundPoint circEcPoint = (request instanceof BoundPoint) ? (BoundPoint) request : null;

        PointOwner byteString = (PointOwner) first;
        // The incoming point is reused only when it belongs to the owner in first and already
        // holds a point; otherwise the point in second is converted onto the owner's curve and
        // wrapped in a new BoundPoint.
        if (!(circEcPoint != null && circEcPoint.owner == byteString && circEcPoint.point != null)) {
            /* Copy this point to the same correct curve */
            CurveParameters ecCurve = (CurveParameters) byteString.params.curve;
            StateCheck converted = ((StateCheck) second).toCurve(ecCurve);

            circEcPoint = new BoundPoint();
            circEcPoint.owner = byteString;
            circEcPoint.point = converted;
        }
        return circEcPoint;
    }
    @Override
    public String getId () {
        // Kind 16 reports the string held in second; every other kind reports the fixed decoder
        // id.
        switch (kind) {
            case 16:
                return (String) second;
            default:
                return "FileDescriptorBitmapDecoder.com.bumptech.glide.load.data.bitmap";
        }
    }
    @Override
    public BigInteger getOrder () {
        // Needs first to be an EcKey, which init sets.
        return (((EcKey) first)).domain.order;
    }
    @Override
    public int getPaddingEnd () {
        return ((ExtendedFloatingActionButton) second).C0;
    }
    @Override
    public int getPaddingStart () {
        return ((ExtendedFloatingActionButton) second).x0;
    }
    @Override
    public BigInteger[] h (byte[] bArray) {

        // The digest is read little-endian: its bytes are reversed and taken as an unsigned
        // integer e, so digest bytes 01 02 give e = 0x0201.
        byte[] byteArray = Arrays.reverse(bArray);
        BigInteger s = new BigInteger(1, byteArray);

        EcKey key = ((EcKey) first);

        BigInteger bigInteger;
        BigInteger bigInteger2;
        EcDomain privateKey = (key).domain;
        BigInteger bigInteger3 = privateKey.order;

        // Needs init(true, ...) first, so that first is an EcPrivateKey and second a SecureRandom;
        // a public key here throws ClassCastException.
        EcPrivateKey privateKey2 = (EcPrivateKey) key;
        CurveParameters multiplier = new CombMultiplier(0);
        // The loop leaves only through the return, after k, r and s are all non-zero, so the
        // result is always {r, s} with both in 1..n-1.
        while (true)
        {
            /* 1.a Generate a random non-zero k. */
            bigInteger = BigIntegers.createRandomBigInteger(bigInteger3.bitLength(), (SecureRandom) second);

            if (!bigInteger.equals(CurveConstants.ZERO))
            {
                /* 1.b Compute r = x coord of [k]G mod n. */
                StateCheck mkWeddingCake = multiplier.multiply(privateKey.generator, bigInteger).normalize();
                mkWeddingCake.checkNormalized();

                bigInteger2 = mkWeddingCake.affineX.toBigInteger().mod(bigInteger3);

                if (!bigInteger2.equals(CurveConstants.ZERO))
                {
                    /* 2 Compute (k*e + d*r) mod n. */
                    BigInteger mulMod = bigInteger2.multiply(privateKey2.secret).mod(bigInteger3);
                    // s = (k*e + r*d) mod n; for example n = 7, k = 3, e = 5, r = 2, d = 4 gives
                    // (15 + 8) mod 7 = 2.
                    BigInteger addMod = bigInteger.multiply(s).add(mulMod).mod(bigInteger3);

                    if (!addMod.equals(CurveConstants.ZERO))
                    {
                        return new BigInteger[]{bigInteger2, addMod};
                    }
                }
            }
        }
    }
    @Override
    public void i (OutputStream outputStream) throws IOException {

        OutputStream priv_output;

        ((EncodingConfig) second).getClass();
        // The caller's stream is wrapped before the gzip layer, so closing the gzip stream later
        // acts on the wrapper rather than on outputStream directly.
        priv_output = new NonClosingOutputStream(outputStream);

        GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(priv_output);

        ((A_2) first).i(gZIPOutputStream);

        // close writes the gzip trailer after the content in first has written through the gzip
        // layer; without it the output would be a truncated gzip stream.
        gZIPOutputStream.close();
    }
    @Override
    public void init (boolean forSigning, org.bouncycastle.crypto.g key) {

        EcKey ecKey;

        // For signing, second takes the SecureRandom carried by the parameters, or else the value
        // o_2.b() returns, and key is unwrapped to the inner parameters.
        if (forSigning) {
            if (key instanceof RandomizedParameters) {
                RandomizedParameters param = (RandomizedParameters) key;

                this.second = param.random;
                key = param.parameters;
            } else /* not ParametersWithRandom */ {
                this.second = org.bouncycastle.crypto.o_2.b();
            }

            // A key of the wrong type for the direction throws ClassCastException here, before
            // first changes.
            ecKey = (EcPrivateKey) key;
        } else /* not for signing */ {
            ecKey = (EcPublicKey) key;
        }
        first = ecKey;

        // The constraint check runs only after first holds the new key.
        ServiceConstraints.check("ECGOST3410", (EcKey) first, forSigning);
        org.bouncycastle.crypto.o_2.a();
    }
    @Override
    public boolean j (CharSequence charSequence, int spanStart, int spanEnd, androidx.emoji2.text.w_2 emojiSpan) {
        // A span with bit 4 of its c flags set adds nothing; the method returns true on both
        // paths.
        if ((emojiSpan.c & 4) > 0) {
            return true;
        }
        // The holder in first is built once, from the first text seen; later calls add spans to
        // that same object even when a different charSequence is passed.
        if (((z_2) first) == null) {
            Spannable toEditable;
            if (charSequence instanceof Spannable) {
                toEditable = (Spannable) charSequence;
            } else {
                // Non-spannable text is copied into a SpannableString so spans can be attached;
                // Spannable input is used as is.
                toEditable = new SpannableString(charSequence);
            }
            first = new z_2(toEditable);
        }
        ((DialogUtils) second).getClass();
        androidx.emoji2.text.x_2 span = new androidx.emoji2.text.x_2(emojiSpan);
        ((z_2) first).setSpan(span, spanStart, spanEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return true;
    }
    @Override
    public void onNegativeClick () {
        // Both branches clear the chapter cache in first, so kind changes nothing here.
        switch (kind) {
            case 1:
                ((ChapterCache) first).clear();
                break;
            default:
                ((ChapterCache) first).clear();
        }
    }
    @Override
    public boolean onPrepareOptionsMenu(ActionModeHandle mode, MenuHolder menuHolder) {
        return ((ModeCallback) first).onPrepareOptionsMenu(mode, menuHolder);
    }
    @Override
    public boolean onOptionsItemSelected(ActionModeHandle mode, MenuItem menuItem) {
        return ((ModeCallback) first).onOptionsItemSelected(mode, menuItem);
    }
    @Override
    public void onDestroyOptionsMenu(ActionModeHandle mode) {
        ((ModeCallback) first).onDestroyOptionsMenu(mode);

        // After the wrapped callback finishes, the host in second is torn down step by step.
        MenuHostDelegate delegate = (MenuHostDelegate) second;
        // A pending popup-show runnable is removed from the decor view so the popup cannot appear
        // once the mode has ended.
        if (delegate.actionModePopup != null) {
            delegate.window.getDecorView().removeCallbacks(delegate.showActionModePopup);
        }
        if (delegate.actionModeView != null) {
            // A running fade is cancelled before the new fade to alpha 0 starts, and the new one
            // is stored so a later call can cancel it in turn.
            ImageRequest animation = delegate.fadeAnimation;
            if (animation != null) {
                animation.cancel();
            }
            animation = ViewCompat.animate(delegate.actionModeView);
            animation.alpha(0.0f);
            delegate.fadeAnimation = animation;
            animation.setListener(new FadeListener(2, this));
        }
        // The action mode is cleared before insets are requested and the back callback updated, so
        // both run with no active mode.
        delegate.actionMode = null;
        ViewGroup subDecor = delegate.subDecor;
        WeakHashMap weakHashMap = ViewCompat.animatorMap;
        NumberList.requestApplyInsets(subDecor);
        delegate.updateBackCallback();
    }
    @Override
    public boolean o (BigInteger rArg, BigInteger sArg, byte[] bArray) {

        // The digest is reversed and read as an unsigned integer, the same way h reads it.
        byte[] byteArray = Arrays.reverse(bArray);
        BigInteger receivedHash = new BigInteger(1, byteArray);

        // Needs init(false, ...), since first is later cast to EcPublicKey for its point.
        BigInteger prime = ((EcKey) first).domain.order;
        /* 1.1 check that r and s are 0 < r < q; 0 < s < q */
        if (rArg.compareTo(CurveConstants.ONE) < 0
                || rArg.compareTo(prime) >= 0
                || sArg.compareTo(CurveConstants.ONE) < 0
                || sArg.compareTo(prime) >= 0)
        {
            return false;
        }

        /* 2 Compute e^(-1) mod q */
        BigInteger inverseMod = BigIntegers.modOddInverseVar(prime, receivedHash);

        /* 3 Compute z1 = s*e^(-1) mod q, and z2 = (-r*e^(-1)) mod q */
        BigInteger mulMod = sArg.multiply(inverseMod).mod(prime);
        // Multiplying by q - r instead of -r keeps the factor non-negative; with q = 7, r = 2, v =
        // 3 this gives 5*3 mod 7 = 1, equal to -6 mod 7.
        BigInteger subtractMul = (prime.subtract(rArg)).multiply(inverseMod).mod(prime);

        /* 4 Compute R = (z1)G + (z2)Q */
        EcKey key = (EcKey) first;
        StateCheck point = CurveParameters.sumOfTwoMultiplies(key.domain.generator, mulMod, ((EcPublicKey) key).point, subtractMul)
                .normalize();
        // A point at infinity has no affine x, so the signature is rejected instead of compared.
        if (point.isInfinity()) {
            return false;
        } else {
            /* 5 Verify that r = Rx mod q */
            point.checkNormalized();
            return point.affineX.toBigInteger().mod(prime).equals(rArg);
        }
    }
    public void addParam (String str, Object obj) {
        // Appends an entry built by a_2.m from the name, "=" and String.valueOf(obj) to the list
        // in first, which toString joins for kind 8.
        String format = org.bouncycastle.jcajce.provider.asymmetric.a_2.m(str, "=", String.valueOf(obj));
        ((ArrayList) first).add(format);
    }
    public ArrayList findTagsByWorkSpecId (String str) {
        // The spec id is bound to the single placeholder at index 1, since SQL parameters count
        // from 1.
        SqlQuery query = SqlQuery.acquire(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?");
        query.bindString(1, str);
        WorkDatabase database = ((WorkDatabase) first);
        database.b();
        Cursor cursor = database.m(query, null);
        try {
            // The list is presized to the row count; no matching rows give an empty list, not
            // null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(0));
            }
            return arrayList;
        } finally {
            // Cursor and query are released in finally, whether reading succeeds or throws.
            cursor.close();
            query.release();
        }
    }
    @Override
    public void cleanup () { }
    public void multiplyGhash (byte[] bArray) {
        // The first call allocates the table and always builds it; later calls compare the new 16
        // key bytes with the stored copy in first.
        if (second == null) {
            second = new long[256][2];
        } else {
            // Constant-time comparison: skip rebuilding when the key bytes are unchanged
            byte[] bArray2 = (byte[]) first;
            int r = 0;
            for (int i = 0; i < 16; ++i) {
                r |= bArray2[i] ^ bArray[i];
            }
            // Becomes -1 only when r is 0: r = 0 gives (0 - 1) >> 31 = -1, while any non-zero r,
            // even a negative one from sign-extended bytes, leaves a non-negative difference and
            // gives 0.
            byte A_binary = (byte) (((r >>> 1 | r & 1) - 1) >> 31);
            if (A_binary != 0) {
                return;
            }
        }
        // A fresh array holds the copy, so later changes to the caller's bArray do not alter the
        // stored key; bArray needs at least 16 bytes.
        first = new byte[16];
        byte[] bArray3 = (byte[]) first;
        for (int j = 0; j < 16; ++j) {
            bArray3[j] = bArray[j];
        }
        // Entry 1 gets the key as two big-endian longs, then the 128-bit value is shifted right by
        // 7, with the 7 bits pushed out (longB << 57) folded back through the terms x ^ x>>>1 ^
        // x>>>2 ^ x>>>7.
        Pack.bigEndianToLong((byte[]) first, 0, ((long[][]) second)[1], 0, 2);
        long[] Aa = ((long[][]) second)[1];

        long at = Aa[0];
        long longB = Aa[1];
        long A_long = (longB << 57);
        Aa[0] = (at >>> 7) ^ A_long ^ (A_long >>> 1) ^ (A_long >>> 2) ^ (A_long >>> 7);
        Aa[1] = (at << 57) | (longB >>> 7);
        // Each even entry j comes from entry j/2 by a one-bit shift that applies the 0xE1...
        // constant when the outgoing bit is set, and entry j+1 is entry j XOR entry 1; for example
        // entry 3 = entry 2 XOR entry 1.
        for (int j = 2; j < 256; j += 2) {
            int A_binary = j >> 1;
            long[] Aa_i = ((long[][]) second)[A_binary];
            long[] Aa_j = ((long[][]) second)[j];

            long aa_i = Aa_i[0];
            long at_i = Aa_i[1];
            long A_bit = aa_i >> 63;
            long lsbit = (aa_i ^ 0xE100000000000000L & A_bit) << 1 | at_i >>> 63;
            long t_u = Aa_j[0] = lsbit;

            long husb = Aa_j[1] = at_i << 1 | -A_bit;

            long[] Aa_v = ((long[][]) second)[1];
            long[] Aa_p = ((long[][]) second)[j + 1];
            Aa_p[0] = t_u ^ Aa_v[0];
            Aa_p[1] = husb ^ Aa_v[1];
        }
    }
    @Override
    public String toString () {
        switch (kind) {
            case 3:
                // Kind 3 prints the byte array in first as hex.
                return "SMB2FileId{persistentHandle=" + HexStrings.encode((byte[]) first) + "}";
            case 8:
                // Kind 8 prints the simple class name of second and the list entries; a String
                // target with entries "x=1" and "y=2" prints String{x=1, y=2}.
                StringBuilder builder = new StringBuilder(100);
                builder.append(second.getClass().getSimpleName());
                builder.append('{');
                ArrayList arrayList = (ArrayList) first;
                int size = arrayList.size();
                for (int i = 0; i < size; ++i) {
                    builder.append((String) arrayList.get(i));
                    if (i < size - 1) {
                        builder.append(", ");
                    }
                }
                builder.append('}');
                return builder.toString();
            default:
                return super.toString();
        }
    }
    public void encryptBlock (byte[] bArray) {
        // Needs the table from multiplyGhash; the value starts from the entry for byte 15.
        long customLong = ((long[][]) second)[bArray[15] & 255][0];
        long customLong2 = ((long[][]) second)[bArray[15] & 255][1];
        // For bytes 14 down to 0, the 128-bit value shifts right by 8, the 8 bits pushed out
        // (customLong2 << 56) are folded back with the same reduction terms, and the table entry
        // for that byte is XORed in.
        for (int i = 14; i >= 0; --i) {
            int customInt = bArray[i] & 255;
            long customLong3 = ((long[][]) second)[customInt][0];
            long customLong4 = ((long[][]) second)[customInt][1];
            long customLong5 = (customLong2 << 56);
            customLong2 = customLong4 ^ ((customLong2 >>> 8) | (customLong << 56));
            customLong = customLong3 ^ (customLong >>> 8) ^ customLong5 ^ (customLong5 >>> 1) ^ (customLong5 >>> 2) ^ (customLong5 >>> 7);
        }
        // The result overwrites the first 16 bytes of bArray in big-endian order.
        Pack.longToBigEndian(customLong, bArray, 0);
        Pack.longToBigEndian(customLong2, bArray, 8);
    }
    @Override
    public Object openStream (Priority priority) {
        // Each call opens a new stream over the same array, so every read starts at offset 0.
        return new ByteArrayInputStream((byte[]) first);
    }
    public void writeKeyPair (PacketWriter writer) {
        byte[] private_key = (byte[]) first;
        // Private key bytes are written before public key bytes, each passed with its length.
        writer.writeBytes(private_key.length, private_key);
        byte[] public_key = (byte[]) second;
        writer.writeBytes(public_key.length, public_key);
    }
    public FileList2 (int i) {
        // Only kind is set; both slots start null.
        this.kind = i;
    }
    public FileList2 (EditText editText) {
        this.kind = 12;
        this.first = editText;
        // The watcher goes into second and is registered on the EditText.
        EmojiWatcher watcher = new EmojiWatcher(editText);
        this.second = watcher;
        editText.addTextChangedListener(watcher);
        // instance is checked again under the lock, so concurrent constructors create a single
        // factory.
        if (EditableFactory.instance == null) {
            synchronized (EditableFactory.lock) {
                if (EditableFactory.instance == null) {
                    EditableFactory factory = new EditableFactory();
                    // A failed class lookup is swallowed, and the factory is still published and
                    // installed.
                    try {
                        EditableFactory.watcherClass = Class.forName(
                                "android.text.DynamicLayout$ChangeWatcher",
                                false,
                                EditableFactory.class.getClassLoader()
                        );
                    } catch (Throwable ignored) {}
                    EditableFactory.instance = factory;
                }
            }
        }
        editText.setEditableFactory(EditableFactory.instance);
    }
    public FileList2 (WorkDatabase database) {
        this.kind = 0;
        // findTagsByWorkSpecId needs the database in first, which this role provides.
        this.first = database;
        this.second = new FragmentCallback(database, 6);
        new CallbackAdapter(database, 20);
    }
    public FileList2 (A_2 content, EncodingConfig encoding) {
        this.kind = 10;
        this.first = content;
        // getClass makes a null encoding throw before it is stored.
        encoding.getClass();
        this.second = encoding;
    }
    public FileList2 (Object obj) {
        this.kind = 8;
        // The object in second names the toString output for kind 8; the list starts empty for
        // addParam.
        Preconditions.checkNotNull(obj);
        this.second = obj;
        this.first = new ArrayList();
    }
    public FileList2 (Object secondValue, int i, Object firstValue) {
        this.kind = i;
        // The first argument goes into second and the last into first.
        this.second = secondValue; this.first = firstValue;
    }
    public FileList2 (Object firstValue, Object secondValue, int i, boolean bl) {
        this.kind = i;
        this.first = firstValue; this.second = secondValue;
    }
    public FileList2 (PoolHandle pool, int n) {
        // Delegates with a new RetrieverFactory, giving kind 19.
        this(new RetrieverFactory(), pool, n);
    }
    public FileList2 (RetrieverFactory factory, PoolHandle pool, int n) {
        this.kind = 19;
        this.first = factory;
        this.second = pool;
    }
}
