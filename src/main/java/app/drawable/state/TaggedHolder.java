/*
 * Holds an integer kind and one untyped target, and each interface method casts that target to the
 * type its role needs. Constructors fix the kind and usually the target: 5 is a map of work
 * tokens, 6 a view overlay, 8 a content provider client, 10 checked public keys and 26 an emoji
 * helper, while the two generic constructors cover the rest. Some methods replace the target after
 * construction: init stores a random source and decode stores access entries. The dialog and
 * dismiss callbacks branch on kind, and the other methods assume the target type. Calling a method
 * on a holder whose target has another type fails at the cast.
 */
package app.drawable.state;

import app.reader.BookLoadTask;

import app.reader.ComicMenuListener;

import app.reader.ReaderFragment;

import app.view.ViewActionRunnable;

import app.ui2.ThumbnailCallback;

import app.ui2.BackgroundTask;

import app.ui5.DialogActions;

import app.ui5.DismissListener;


import app.comic.ComicReader;

import app.comic.ProgressHolder;

import comicinfo.ComicInfo;

import app.library.ReaderMode;

import mapping.GridTypeMapper;

import br.com.telbetix.leitor_manga.R;

import br.com.telbetix.leitor_manga.flex_layout.ComicActionsPopup;

import br.com.telbetix.leitor_manga.flex_layout.ComicListFragment;

import br.com.telbetix.leitor_manga.flex_layout.CoverSharedElementCallback;


import br.com.telbetix.leitor_manga.flex_layout.ReaderSettingsDialogFragment;

import br.com.telbetix.leitor_manga.flex_layout.SeriesDetailFragment2;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import androidx.core.app.ActivityOptionsCompat;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.model.WorkGenerationalId;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.hierynomus.protocol.PacketData;
import com.hierynomus.protocol.commons.buffer.Buffer;
import com.hierynomus.protocol.transport.PacketFactory;
import com.hierynomus.security.Cipher;
import com.hierynomus.security.AEADBlockCipher;
import com.hierynomus.security.DerivationFunction;
import com.hierynomus.security.Mac;
import com.hierynomus.security.SecurityException;
import com.hierynomus.security.SecurityProvider;
import com.hierynomus.security.jce.JceSecurityProvider;

import jcifs.Decodable;
import jcifs.internal.SMBProtocolDecodingException;
import jcifs.internal.dtyp.ACE;
import jcifs.internal.dtyp.SecurityDescriptor;

import br.com.telbetix.leitor_manga.ComicEditorNewActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.comic.archive_manager.ArchiveUnpackCallback;
import br.com.telbetix.leitor_manga.modular_reader2.ModularReaderActivity;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.Provider;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.AsymmetricCipherKeyPairGenerator;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.KeyParser;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.DHParameters;
import org.bouncycastle.crypto.params.DHPublicKeyParameters;
import org.bouncycastle.crypto.params.X25519PrivateKeyParameters;
import org.bouncycastle.crypto.params.X25519PublicKeyParameters;
import org.bouncycastle.util.io.Streams;

public class TaggedHolder implements ResourceDecoder, DialogActions, AsymmetricCipherKeyPairGenerator, Decodable, KeyParser, SecurityProvider, ArchiveUnpackCallback, ThumbnailCallback, DismissListener, PacketFactory, app.dispatch.BackgroundTask.TileListener {
    /**
     * Selects the role. toString checks for 15, onNegativeClick for 2, 3, 13 and 14, and onDismiss
     * for 23. Other methods do not read it.
     */
    public final int kind;

    /**
     * Its type depends on kind. It is left non-final so that init and decode can swap in the
     * object that later calls use.
     */
    public Object target;

    /**
     * Kind 5 starts with an empty map from work id to token, kept in insertion order. remove,
     * containsKey, getOrCreate and removeByWorkSpecId all read or change it.
     */
    public TaggedHolder() {
        this.kind = 5;
        target = new LinkedHashMap();
    }

    private void noOpAlpha() {
    }

    private void noOpBeta() {
    }

    private void noOpGamma() {
    }

    private void noOpDelta() {
    }

    private void noOpEpsilon() {
    }

    private void noOpZeta() {
    }

    private void noOpEta() {
    }

    public TaggedHolder(ViewGroup hostView) {
        this.kind = 6;
        // Kind 6 keeps the host view's overlay rather than the view itself.
        this.target = hostView.getOverlay();
    }

    /**
     * Builds a kind 12 holder around non-hierarchical collection info with the given row and
     * column counts and selection mode.
     */
    public static TaggedHolder ofCollectionInfo(int rowCount, int columnCount, int selectionMode) {
        return new TaggedHolder(12, AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false, selectionMode));
    }

    public TaggedHolder(EditText editText) {
        // Kind 26 wraps the editText in the library's emoji helper, after the check on the line below.
        this.kind = 26;
        Objects.requireNonNull(editText, "editText cannot be null");
        this.target = new androidx.emoji2.viewsintegration.EmojiEditTextHelper(editText);
    }

    public StartStopToken remove(WorkGenerationalId workId) {
        // A null id is rejected before the map is touched. An id that is not present gives null.
        Objects.requireNonNull(workId, "id");
        return (StartStopToken) ((LinkedHashMap) this.target).remove(workId);
    }

    public boolean containsKey(WorkGenerationalId workId) {
        return ((LinkedHashMap) this.target).containsKey(workId);
    }

    /**
     * Returns the existing token when there is one and otherwise makes and stores a new one.
     * Example: the first call for id A creates token T, and the second call for A returns that
     * same T.
     */
    public StartStopToken getOrCreate(WorkGenerationalId workId) {
        LinkedHashMap tokens = (LinkedHashMap) this.target;
        StartStopToken token = (StartStopToken) tokens.get(workId);
        if (token == null) {
            token = new StartStopToken(workId);
            tokens.put(workId, token);
        }
        return token;
    }

    /**
     * Matches only on the work spec id and ignores the generation, so every generation of one spec
     * is removed. It collects matches first and removes them afterwards, because removing from the
     * map while iterating its entry set would throw ConcurrentModificationException. Example: with
     * (s1,0), (s1,1) and (s2,0), passing "s1" returns both s1 tokens in insertion order and leaves
     * only s2. When nothing matches, it returns an empty list.
     */
    public List removeByWorkSpecId(String workSpecId) {
        Objects.requireNonNull(workSpecId, "workSpecId");
        LinkedHashMap tokens = (LinkedHashMap) this.target;
        LinkedHashMap matching = new LinkedHashMap();
        for (Map.Entry entry : (Set<Map.Entry>) tokens.entrySet()) {
            if (Objects.equals(((WorkGenerationalId) entry.getKey()).getWorkSpecId(), workSpecId)) {
                matching.put(entry.getKey(), entry.getValue());
            }
        }
        Iterator iterator = matching.keySet().iterator();
        while (iterator.hasNext()) {
            tokens.remove((WorkGenerationalId) iterator.next());
        }
        return new ArrayList(matching.values());
    }

    public TaggedHolder(Context context, Uri uri) {
        this.kind = 8;
        // Kind 8: the client is null when no provider serves the uri, and queryProvider and close
        // both allow for that.
        this.target = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    @Override
    public void init(KeyGenerationParameters params) {
        // generateKeyPair() later builds key pairs from this random source.
        this.target = params.getRandom();
    }

    @Override
    public String getId() {
        // Reports the id of the decoder this holder wraps.
        return ((ResourceDecoder) this.target).getId();
    }

    @Override
    public Resource decode(Object source, int width, int height) throws IOException {
        // The source must be an InputStream. It is wrapped with no file descriptor, so the inner
        // decoder gets a stream-only source.
        InputStream inputStream = (InputStream) source;
        ImageVideoWrapper streamSource = new ImageVideoWrapper(inputStream, null);
        return ((ResourceDecoder) this.target).decode(streamSource, width, height);
    }

    public TaggedHolder(int keyCount, int keyLength, byte[][] publicKeys) {
        // Kind 10 checks in this order: no entry may be null, the count must equal keyCount, and
        // each entry must be keyLength bytes. Example: with keyCount 2 and keyLength 32, two
        // 32-byte arrays pass, three arrays fail with "wrong publicKey size", and a 31-byte entry
        // fails with "wrong publicKey format".
        this.kind = 10;
        for (int i = 0; i < publicKeys.length; i++) {
            if (publicKeys[i] == null) {
                throw new NullPointerException("publicKey byte array == null");
            }
        }
        if (publicKeys.length != keyCount) {
            throw new IllegalArgumentException("wrong publicKey size");
        }
        int length = publicKeys.length;
                for (int i = 0; i < length; i++) {
            if (publicKeys[i].length != keyLength) {
                throw new IllegalArgumentException("wrong publicKey format");
            }
        }
        this.target = org.bouncycastle.util.Arrays.clone(publicKeys);
    }

    @Override
    public boolean canHandle(byte[] packet) {
        // True as soon as any wrapped factory accepts the packet, and false for an empty array.
        PacketFactory[] factories = (PacketFactory[]) this.target;
        for (PacketFactory factory : factories) {
            if (factory.canHandle(packet)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public PacketData read(byte[] packet) throws Buffer.BufferException, IOException {
        // The first factory in array order that accepts the packet parses it, so the order decides
        // which one wins when several accept. If none accepts, it throws IOException.
        for (PacketFactory factory : (PacketFactory[]) this.target) {
            if (factory.canHandle(packet)) {
                return factory.read(packet);
            }
        }
        throw new IOException("Unknown packet format received.");
    }

    @Override
    public boolean isFavoriteEnabled() {
        // Reports the fragment's selection-mode flag.
        return ((SeriesDetailFragment2) this.target).selectionMode;
    }

    @Override
    public void clearThumbnail(View view, ComicBookData comicBookData) {
        // Opens the viewer in library mode for the tapped comic and stores the fragment's comic
        // list app-wide as the current list.
        SeriesDetailFragment2 seriesDetailFragment2 = (SeriesDetailFragment2) this.target;
        Intent intent = new Intent(seriesDetailFragment2.activity, ViewerActivity.class);
        intent.putExtra("reader_mode", ReaderMode.MODE_LIBRARY);
        KuroReaderApp.getInstance().setCurrentList(seriesDetailFragment2.comics);
        intent.putExtra("comic_data", comicBookData);
        intent.putExtra("cover", comicBookData.cover);
        ComicInfo comicInfo = comicBookData.info;
        // The metadata title is used only when info and its title exist and the fragment prefers
        // metadata titles. Otherwise the title is built from the comic data.
        intent.putExtra("title", (comicInfo == null || comicInfo.getTitle() == null || !seriesDetailFragment2.useMetadataTitle) ? Utils.buildComicTitle(comicBookData) : comicBookData.info.getTitle());
        try {
            // The exit shared-element callback is set only when the comic is found in the list.
            // Any failure while setting it is swallowed, so the viewer still opens.
            int index = seriesDetailFragment2.comics.indexOf(comicBookData);
            if (index != -1) {
                seriesDetailFragment2.activity.setExitSharedElementCallback(new CoverSharedElementCallback(seriesDetailFragment2, index, 0));
            }
        } catch (Exception ignored) {
        }
        // The transition animates the item's full-size thumbnail view under the shared name that
        // the viewer side must use as well.
        seriesDetailFragment2.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(seriesDetailFragment2.activity, view.findViewById(R.id.fullThumbnail), "cover_transit").toBundle());
    }

    public void restoreFocus() {
        // A null target does nothing. An editable view, or one in edit mode, takes focus itself;
        // otherwise the window's current focus is used, falling back to the content root. The
        // action is posted only if that view's window has focus.
        View view = (View) this.target;
        if (view == null) {
            return;
        }
        View focused;
        if (view.isInEditMode() || view.onCheckIsTextEditor()) {
            view.requestFocus();
            focused = view;
        } else {
            focused = view.getRootView().findFocus();
        }
        if (focused == null) {
            focused = view.getRootView().findViewById(android.R.id.content);
        }
        if (focused == null || !focused.hasWindowFocus()) {
            return;
        }
        focused.post(new ViewActionRunnable(focused, 0));
    }

    @Override
    public String toString() {
        // Only kind 15 lists access entries, one per line under a header. Other kinds use Object's
        // form. The entries come from decode, so a kind 15 holder must be decoded first, and
        // before that it prints the NULL form.
        int i = this.kind;
        if (i != 15) {
            return super.toString();
        }
        ACE[] entries = (ACE[]) this.target;
        if (entries == null) {
            return "SecurityDescriptor:\nNULL";
        }
        String description = "SecurityDescriptor:\n";
        for (int index = 0; index < ((ACE[]) this.target).length; index++) {
            description = GridTypeMapper.builderOf(description).append(((ACE[]) this.target)[index].toString()).append("\n").toString();
        }
        return description;
    }

    public TaggedHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public AsymmetricKeyParameter readKey(InputStream byteArrayInputStream) throws IOException {
        // The target holds the DH group. The key is read as exactly ceil(bitLength(p) / 8) bytes
        // and taken as an unsigned big-endian number. Example: a 2047-bit or 2048-bit p gives
        // (2047 + 7) / 8 = 256 bytes.
        DHParameters groupParams = (DHParameters) this.target;
        int byteLength = (groupParams.getP().bitLength() + 7) / 8;
        byte[] bytes = new byte[byteLength];
        Streams.readFully(byteArrayInputStream, bytes, 0, byteLength);
        return new DHPublicKeyParameters(new BigInteger(1, bytes), groupParams);
    }

    /**
     * Kind 21: a decoded tile for the TileDrawable in target. Zoom level i holds the tiles of
     * sample size 2^i; the drawable redraws on its own handler's thread.
     */
    @Override
    public void onTileLoaded(android.graphics.Bitmap bitmap, int tileRow, int sampleSize) {
        final tiles.TileDrawable drawable = (tiles.TileDrawable) this.target;
        // Example: sampleSize 1 selects level 0 and sampleSize 4 selects level 2, and tileRow
        // picks the tile within that level.
        render.Tile tile = drawable.tiles[Integer.numberOfTrailingZeros(sampleSize)][tileRow];
        tile.bitmap = bitmap;
        tile.state = 2;
        // Invalidation is posted to the drawable's handler, because this callback can arrive on a
        // loading thread.
        drawable.handler.post(drawable::invalidateSelf);
        // The coarsest tile (the whole page) is in: the view waiting for the drawable shows it now.
        if (Integer.numberOfTrailingZeros(sampleSize) == drawable.tiles.length - 1 && drawable.scaleTable != null) {
            drawable.handler.post(drawable.scaleTable::onReady);
        }
    }

    /**
     * Sets only the kind, so the target stays null until a method such as init or decode sets it.
     */
    public TaggedHolder(int kind) {
        this.kind = kind;
    }

    @Override
    public void onNegativeClick() {
        // Kind 2 finishes the modular reader, 3 presses back on the reader fragment's activity
        // reached through the load task, 13 finishes the editor activity held by the task, and 14
        // finishes the viewer. Every other kind treats the target as a menu listener and presses
        // back on its reader's activity.
        int i = this.kind;
        if (i == 2) {
            ((ModularReaderActivity) this.target).finish();
            return;
        }
        if (i == 3) {
            ((ReaderFragment) ((BookLoadTask) this.target).owner).activity.onBackPressed();
        } else if (i != 13) {
            if (i != 14) {
                ((androidx.fragment.app.Fragment) ((ComicMenuListener) this.target).reader).getActivity().onBackPressed();
            } else {
                ((ViewerActivity) this.target).finish();
            }
        } else {
            ((ComicEditorNewActivity) ((app.ui.BackgroundTask) this.target).obj).finish();
        }
    }

    @Override
    public void onPositiveClick() {
        // No kind has work to do here.
        int currentKind = this.kind;
    }

    @Override
    public void onUnpackToByte(String str, byte[] bArr) {
        // Each entry is written to a file in the task's directory named by the MD5 of the entry
        // name, so the same entry name always maps to the same file.
        BackgroundTask unpackTask = (BackgroundTask) this.target;
        File file = new File(((File) unpackTask.file).getAbsolutePath() + "/" + Utils.MD5(str));
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            fileOutputStream.write(bArr);
        } catch (FileNotFoundException ignored) {
        } catch (Exception ignored) {
            file.delete();
        }
    }

    @Override
    public com.hierynomus.security.MessageDigest getDigest(String str) throws SecurityException {
        // Uses the held provider when set, otherwise the platform default; MD4 falls back to a
        // built-in implementation.
        return (this.target != null ? new JceSecurityProvider((Provider) this.target) : new JceSecurityProvider()).getDigest(str);
    }

    @Override
    public void onDismiss() {
        int i = this.kind;
        if (i != 23) {
            ((ReaderSettingsDialogFragment) this.target).dismiss();
        } else {
            ((ComicListFragment) this.target).getParentFragmentManager().popBackStack("ComicListFolderTreePred", androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public void onCancel() {
        // No kind has work to do here.
        int currentKind = this.kind;
    }

    @Override
    public void bindThumbnail(View view, ComicBookData comicBookData, int xOffset, int yOffset) {
        SeriesDetailFragment2 seriesDetailFragment2 = (SeriesDetailFragment2) this.target;
        new ComicActionsPopup(seriesDetailFragment2, seriesDetailFragment2.activity, comicBookData).showAsDropDown(view, xOffset, yOffset);
    }

    @Override
    public void onProgress(String str, int i) {
        BackgroundTask unpackTask = (BackgroundTask) this.target;
        ProgressHolder progressHolder = (ProgressHolder) unpackTask.data;
        progressHolder.updateProgress(((ComicReader) unpackTask.owner).entries.size(), i);
    }

    @Override
    public void onSucceed() {
        BackgroundTask unpackTask = (BackgroundTask) this.target;
        ((ComicReader) unpackTask.owner).cacheToDisk = true;
        ((ProgressHolder) unpackTask.data).onComplete();
    }

    public Cursor queryProvider(Uri uri, String[] projection, String[] selectionArgs) {
        // Returns null when no client was acquired or the remote call fails. The selection string
        // is fixed, so selectionArgs must supply exactly its one value.
        ContentProviderClient contentProviderClient = (ContentProviderClient) this.target;
        if (contentProviderClient == null) {
            return null;
        }
        try {
            return contentProviderClient.query(uri, projection, "query = ?", selectionArgs, null, null);
        } catch (RemoteException e) {
            Log.w("FontsProvider", "Unable to query the content provider", e);
            return null;
        }
    }

    @Override
    public Mac getMac(String str) throws SecurityException {
        return (this.target != null ? new JceSecurityProvider((Provider) this.target) : new JceSecurityProvider()).getMac(str);
    }

    /**
     * Releases the provider client acquired by the kind 8 constructor. A null client is skipped.
     */
    public void close() {
        ContentProviderClient contentProviderClient = (ContentProviderClient) this.target;
        if (contentProviderClient != null) {
            contentProviderClient.release();
        }
    }

    @Override
    public DerivationFunction getDerivationFunction(String name) throws SecurityException {
        // Same provider choice as getDigest, applied to key derivation functions.
        return (this.target != null ? new JceSecurityProvider((Provider) this.target) : new JceSecurityProvider()).getDerivationFunction(name);
    }

    @Override
    public Cipher getCipher(String str) throws SecurityException {
        // Same provider choice as getDigest, applied to ciphers.
        return (this.target != null ? new JceSecurityProvider((Provider) this.target) : new JceSecurityProvider()).getCipher(str);
    }

    @Override
    public AEADBlockCipher getAEADBlockCipher(String str) throws SecurityException {
        // Same provider choice as getDigest, applied to authenticated block ciphers.
        return (this.target != null ? new JceSecurityProvider((Provider) this.target) : new JceSecurityProvider()).getAEADBlockCipher(str);
    }

    /**
     * Errors reported during unpacking cause no action here.
     */
    public void onError(String str) {
    }

    @Override
    public int decode(byte[] buffer, int start, int length) throws SMBProtocolDecodingException {
        // The descriptor is read by the library; its access entries are kept for toString.
        SecurityDescriptor descriptor = new SecurityDescriptor();
        // Returns the byte count the library reports as consumed. The target is replaced whatever
        // the kind, but only a kind 15 holder prints the stored entries.
        int size = descriptor.decode(buffer, start, length);
        this.target = descriptor.getAces();
        return size;
    }

    @Override
    public AsymmetricCipherKeyPair generateKeyPair() {
        // Uses the SecureRandom stored by init(), so init() must run first.
        X25519PrivateKeyParameters privateKey = new X25519PrivateKeyParameters((SecureRandom) this.target);
        X25519PublicKeyParameters publicKey = privateKey.generatePublicKey();
        return new AsymmetricCipherKeyPair(publicKey, privateKey);
    }

    /**
     * The file count is not kept, because onProgress takes its total from the reader's entry list.
     */
    public void onGetFileNum(int i) {
    }
}
