package app.drawable.state;

import app.reader.BookLoadTask;

import app.reader.ComicMenuListener;

import app.reader.ReaderFragment;

import app.view.ViewActionRunnable;

import app.ui.BackgroundTask;

import app.ui2.ThumbnailCallback;

import app.ui2.UnpackTask;

import app.dispatch.TransitionHelper;

import crypto.params.GroupParams;

import crypto.params.GroupPublicKey;

import crypto.params.KeyParams;

import crypto.params.PrivateKeyParams;

import crypto.params.PublicKeyParams;

import encoder.Decoder;

import app.ui5.DialogActions;

import app.ui5.DismissListener;

import app.dispatch2.EmojiTypefaceResult;

import app.dispatch2.ReaderBase;

import app.dispatch2.TaggedHandler;

import app.dispatch2.TypedHolder;

import app.dispatch2.WorkId;

import app.comic.ComicReader;

import app.comic.ProgressHolder;

import comicinfo.ComicInfo;

import app.library.ReaderMode;

import work.WorkToken;

import work.WorkTokenStore;

import fonts.ContentQuery;

import codec.Decodable;

import security.CipherFunction;

import security.DerivationFunction;

import security.Digest;

import security.MacFunction;

import security.SecurityProvider;

import security.SecurityProviderException;

import ciphers.StreamCipherWrapper;

import jce.DerivationRegistry;

import jce.JceCipher;

import factories.ServiceFactory;

import digests.Md4Digest;

import hmac.HmacT64;

import keygen.KeyGenParams;

import checks.Preconditions;

import collections.CollectionUtils;

import arrays.ArrayUtils;

import keys.KeyParameters;

import packets.PacketFactory;

import protocol.Packet;

import buffer.BufferException;

import resource.DecodedResource;

import stream.StreamSource;

import tasks.ErrorRunnable;

import mapping.GridTypeMapper;

import smberrors.DecodingException;

import acl.AccessEntry;

import bytes.ByteReader;

import sid.SecurityId;

import br.com.telbetix.leitor_manga.R;

import br.com.telbetix.leitor_manga.flex_layout.ComicActionsPopup;

import br.com.telbetix.leitor_manga.flex_layout.ComicListFragment;

import br.com.telbetix.leitor_manga.flex_layout.CoverSharedElementCallback;

import br.com.telbetix.leitor_manga.flex_layout.FlexContentFragment;

import br.com.telbetix.leitor_manga.flex_layout.ReaderSettingsDialogFragment;

import br.com.telbetix.leitor_manga.flex_layout.SeriesDetailFragment2;

import android.app.KeyguardManager;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import androidx.activity.result.ActivityResultCallback;
import androidx.biometric.D_2;
import androidx.fragment.app.J_2;
import androidx.fragment.app.M_2;
import androidx.lifecycle.Observer;

import br.com.telbetix.leitor_manga.ComicEditorNewActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.comic.archive_manager.ArchiveUnpackCallback;
import br.com.telbetix.leitor_manga.modular_reader2.ModularReaderActivity;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;

import org.bouncycastle.crypto.z_2;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.io.Streams;

/**
 * One class serves many roles. The final kind picks the role, and target holds the object for that
 * role. Each interface method casts target to the type it expects, so calling a method meant for
 * another kind fails with ClassCastException, or with NullPointerException when target is null.
 */
public class TaggedHolder implements Decoder, DialogActions, WorkTokenStore, ContentQuery, org.bouncycastle.crypto.b_2, Decodable, z_2, SecurityProvider, ArchiveUnpackCallback, Observer, ActivityResultCallback, ThumbnailCallback, DismissListener, PacketFactory {
    public final int kind;

    /**
     * The type depends on kind. Kind 5 holds a LinkedHashMap of WorkId to WorkToken, 6 a view
     * overlay, 8 a ContentProviderClient (possibly null), 10 the key arrays, 12 a CollectionInfo,
     * and 15 an AccessEntry array or null.
     */
    public Object target;

    public TaggedHolder() {
        // Kind 5 backs the WorkTokenStore methods. LinkedHashMap keeps insertion order, so
        // removeByWorkSpecId returns tokens in the order they were created.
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
        this.target = hostView.getOverlay();
    }

    public static TaggedHolder ofCollectionInfo(int rowCount, int columnCount, int selectionMode) {
        // The false argument to obtain means the collection is not hierarchical.
        return new TaggedHolder(12, AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false, selectionMode));
    }

    public TaggedHolder(EditText editText) {
        // Kind 26 wraps the editText in a TypedHolder, after the check on the line below.
        this.kind = 26;
        com.google.android.gms.internal.auth.o_2.g("editText cannot be null", editText);
        this.target = new TypedHolder(editText);
    }

    @Override
    public WorkToken remove(WorkId workId) {
        Preconditions.requireNonNull("id", workId);
        // Returns null when no token is stored for the id.
        return (WorkToken) ((LinkedHashMap) this.target).remove(workId);
    }

    @Override
    public boolean containsKey(WorkId workId) {
        return ((LinkedHashMap) this.target).containsKey(workId);
    }

    /**
     * Two calls with equal ids return the same token, which relies on WorkId equality. The token
     * is created only on a miss.
     */
    @Override
    public WorkToken getOrCreate(WorkId workId) {
        LinkedHashMap tokens = (LinkedHashMap) this.target;
        WorkToken token = (WorkToken) tokens.get(workId);
        if (token == null) {
            token = new WorkToken(workId);
            tokens.put(workId, token);
        }
        return token;
    }

    @Override
    public List removeByWorkSpecId(String workSpecId) {
        Preconditions.requireNonNull("workSpecId", workSpecId);
        LinkedHashMap tokens = (LinkedHashMap) this.target;
        // Matches are collected first and removed afterwards. Removing from tokens while iterating
        // its entrySet would throw ConcurrentModificationException.
        LinkedHashMap matching = new LinkedHashMap();
        for (Map.Entry entry : (Set<Map.Entry>) tokens.entrySet()) {
            if (Preconditions.areEqual(((WorkId) entry.getKey()).workSpecId, workSpecId)) {
                matching.put(entry.getKey(), entry.getValue());
            }
        }
        Iterator iterator = matching.keySet().iterator();
        while (iterator.hasNext()) {
            tokens.remove((WorkId) iterator.next());
        }
        // Returns an empty list when nothing matches.
        return CollectionUtils.toList(matching.values());
    }

    public TaggedHolder(Context context, Uri uri) {
        this.kind = 8;
        // Returns null when no provider matches the uri. queryProvider and close both check for
        // that.
        this.target = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    @Override
    public void onChanged(Object obj) {
        androidx.biometric.e_2 errorData = (androidx.biometric.e_2) obj;
        if (errorData != null) {
            androidx.biometric.m_2 fragment = (androidx.biometric.m_2) this.target;
            int errorCode = errorData.a;
            // Codes 1 to 5 and 7 to 15 pass through. Any other value, including 6, 0 and
            // negatives, is reported as 8.
            if (errorCode != 1 && errorCode != 2 && errorCode != 3 && errorCode != 4 && errorCode != 5 && errorCode != 7 && errorCode != 8 && errorCode != 9 && errorCode != 10 && errorCode != 11 && errorCode != 12 && errorCode != 13 && errorCode != 14 && errorCode != 15) {
                errorCode = 8;
            }
            Context context = fragment.k();
            int sdkInt = Build.VERSION.SDK_INT;
            // Below SDK 29, codes 7 and 9 with a device credential allowed are not reported as
            // errors. This branch calls s2.d(null) itself and returns before the common ending.
            if (sdkInt < 29) {
                if ((errorCode == 7 || errorCode == 9) && context != null) {
                    KeyguardManager keyguardManager = D_2.a(context);
                    if ((keyguardManager == null ? false : D_2.b(keyguardManager)) && ReaderBase.allowsDeviceCredential(fragment.s2.c())) {
                        fragment.f0();
                        fragment.s2.d(null);
                        return;
                    }
                }
            }
            if (fragment.e0()) {
                CharSequence errorMessage = errorData.b;
                if (errorMessage == null) {
                    errorMessage = android.support.v4.media.session.b_2.s(fragment.k(), errorCode);
                }
                CharSequence message = errorMessage;
                // Code 5 reaches h0 only while s2.l is 0 or 3. b0 runs either way.
                if (errorCode == 5) {
                    int state = fragment.s2.l;
                    if (state == 0 || state == 3) {
                        fragment.h0(errorCode, message);
                    }
                    fragment.b0();
                } else {
                    // s2.w is set after the first error handled here, so later errors go straight
                    // to g0 without the delayed post.
                    if (fragment.s2.w) {
                        fragment.g0(errorCode, message);
                    } else {
                        fragment.j0(message);
                        ErrorRunnable errorRunnable = new ErrorRunnable(fragment, errorCode, message, 3);
                        Context fragmentContext = fragment.k();
                        // The delay is 0 only on SDK 28 when Build.MODEL starts with one of the
                        // prefixes in the string array. Otherwise it is 2000 ms, including when
                        // the context is null.
                        int delay = 0;
                        if (fragmentContext == null) {
                            delay = 2000;
                        } else {
                            boolean modelMatched = false;
                            String model = Build.MODEL;
                            if (sdkInt == 28 && model != null) {
                                for (String prefix : fragmentContext.getResources().getStringArray(2130903054)) {
                                    if (model.startsWith(prefix)) {
                                        modelMatched = true;
                                        break;
                                    }
                                }
                            }
                            if (!modelMatched) {
                                delay = 2000;
                            }
                        }
                        fragment.r2.postDelayed(errorRunnable, delay);
                    }
                    fragment.s2.w = true;
                }
            } else {
                CharSequence errorMessage = errorData.b;
                if (errorMessage == null) {
                    // Without a message, the default error text is followed by the code, for
                    // example the text plus " 8".
                    errorMessage = fragment.o(R.string.default_error_msg) + " " + errorCode;
                }
                fragment.g0(errorCode, errorMessage);
            }
            fragment.s2.d(null);
        }
    }

    @Override
    public void g(KeyGenParams params) {
        // w() later builds key pairs from this random source.
        this.target = (SecureRandom) params.random;
        ((org.bouncycastle.crypto.l_2) org.bouncycastle.crypto.o_2.e.get()).getClass();
    }

    @Override
    public String getId() {
        return ((Decoder) this.target).getId();
    }

    @Override
    public DecodedResource decode(int width, int height, Object source) throws IOException {
        InputStream inputStream = (InputStream) source;
        // source must be an InputStream. It is wrapped and handed to the wrapped Decoder with the
        // same size.
        StreamSource streamSource = new StreamSource(inputStream, null);
        return ((Decoder) this.target).decode(width, height, streamSource);
    }

    /**
     * Kind 10. The checks run in this order: params non-null, each key non-null, count equal to
     * params.keyCount, each length equal to params.keyLength. With keyCount 4 and keyLength 32,
     * exactly four 32-byte arrays are accepted. A null publicKeys array throws at .length.
     */
    public TaggedHolder(KeyParameters params, byte[][] publicKeys) {
        this.kind = 10;
        if (params == null) {
            throw new NullPointerException("params == null");
        }
        for (int i = 0; i < publicKeys.length; i++) {
            if (publicKeys[i] == null) {
                throw new NullPointerException("publicKey byte array == null");
            }
        }
        if (publicKeys.length != params.keyCount) {
            throw new IllegalArgumentException("wrong publicKey size");
        }
        int length = publicKeys.length;
        int keyLength = params.keyLength;
        for (int i = 0; i < length; i++) {
            if (publicKeys[i].length != keyLength) {
                throw new IllegalArgumentException("wrong publicKey format");
            }
        }
        this.target = ArrayUtils.copyOf(publicKeys);
    }

    @Override
    public void onActivityResult(Object obj) {
        androidx.activity.result.a_2 result = (androidx.activity.result.a_2) obj;
        M_2 fragmentManager = (M_2) this.target;
        // Results are matched to launches oldest first. A missing launch or an unknown fragment
        // only logs.
        J_2 launchedInfo = (J_2) fragmentManager.C.pollFirst();
        if (launchedInfo == null) {
            Log.w("FragmentManager", "No Activities were started for result for " + this);
            return;
        }
        EmojiTypefaceResult fragmentStore = fragmentManager.c;
        String who = launchedInfo.a;
        androidx.fragment.app.v_2 fragment = fragmentStore.findFragment(who);
        if (fragment == null) {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + who);
            return;
        }
        fragment.x(launchedInfo.b, result.a, result.b);
    }

    @Override
    public boolean canHandle(byte[] packet) {
        PacketFactory[] factories = (PacketFactory[]) this.target;
        for (PacketFactory factory : factories) {
            if (factory.canHandle(packet)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Packet read(byte[] packet) throws BufferException, IOException {
        // The first factory in array order that accepts the packet wins, so array order decides
        // priority when several match.
        for (PacketFactory factory : (PacketFactory[]) this.target) {
            if (factory.canHandle(packet)) {
                return factory.read(packet);
            }
        }
        throw new IOException("Unknown packet format received.");
    }

    @Override
    public boolean isFavoriteEnabled() {
        // Returns the fragment's selectionMode flag.
        return ((SeriesDetailFragment2) this.target).selectionMode;
    }

    @Override
    public void clearThumbnail(View view, ComicBookData comicBookData) {
        SeriesDetailFragment2 seriesDetailFragment2 = (SeriesDetailFragment2) this.target;
        Intent intent = new Intent(seriesDetailFragment2.activity, ViewerActivity.class);
        intent.putExtra("reader_mode", ReaderMode.MODE_LIBRARY);
        // The current list is set before the launch so the viewer is started with this series'
        // comics.
        KuroReaderApp.getInstance().setCurrentList(seriesDetailFragment2.comics);
        intent.putExtra("comic_data", comicBookData);
        intent.putExtra("cover", comicBookData.cover);
        ComicInfo comicInfo = comicBookData.info;
        // The metadata title is used only when info exists, has a title and useMetadataTitle is
        // on. Otherwise the title is built from the book data.
        intent.putExtra("title", (comicInfo == null || comicInfo.getTitle() == null || !seriesDetailFragment2.useMetadataTitle) ? Utils.buildComicTitle(comicBookData) : comicBookData.info.getTitle());
        // The cover callback is set only when the comic is in the list. Any failure is ignored so
        // the viewer still launches.
        try {
            int index = seriesDetailFragment2.comics.indexOf(comicBookData);
            if (index != -1) {
                seriesDetailFragment2.activity.setCoverCallback(new CoverSharedElementCallback(seriesDetailFragment2, index, 0));
            }
        } catch (Exception ignored) {
        }
        ((androidx.activity.result.c_2) seriesDetailFragment2.activity.viewerLauncher.launcher).a(intent, new CategoryListFragment(1, TransitionHelper.createOptions(seriesDetailFragment2.activity, view.findViewById(R.id.thumbnail_bg), "cover_transit")));
    }

    public void restoreFocus() {
        View view = (View) this.target;
        if (view == null) {
            return;
        }
        View focused;
        // An editor view takes focus itself. Otherwise the window's current focus is used, falling
        // back to the content root.
        if (view.isInEditMode() || view.onCheckIsTextEditor()) {
            view.requestFocus();
            focused = view;
        } else {
            focused = view.getRootView().findFocus();
        }
        if (focused == null) {
            focused = view.getRootView().findViewById(android.R.id.content);
        }
        // Nothing is posted unless the chosen view's window has focus. Posting runs the action
        // after the current message.
        if (focused == null || !focused.hasWindowFocus()) {
            return;
        }
        focused.post(new ViewActionRunnable(focused, 0));
    }

    @Override
    public String toString() {
        int i = this.kind;
        // Only kind 15 prints a descriptor. With two entries the result is the header followed by
        // two lines, each ending in a newline.
        if (i != 15) {
            return super.toString();
        }
        AccessEntry[] entries = (AccessEntry[]) this.target;
        if (entries == null) {
            return "SecurityDescriptor:\nNULL";
        }
        String description = "SecurityDescriptor:\n";
        for (int index = 0; index < ((AccessEntry[]) this.target).length; index++) {
            description = GridTypeMapper.builderOf(description).append(((AccessEntry[]) this.target)[index].toString()).append("\n").toString();
        }
        return description;
    }

    public TaggedHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public KeyParams q(ByteArrayInputStream byteArrayInputStream) throws IOException {
        GroupParams groupParams = (GroupParams) this.target;
        // Rounds the bit length up to whole bytes. A 2048-bit or a 2047-bit modulus both read 256
        // bytes. Signum 1 keeps a high top bit from making the value negative.
        int byteLength = (groupParams.modulus.bitLength() + 7) / 8;
        byte[] bytes = new byte[byteLength];
        Streams.readFully(byteArrayInputStream, bytes, 0, byteLength);
        return new GroupPublicKey(new BigInteger(1, bytes), groupParams);
    }

    public TaggedHolder(int kind) {
        // target stays null until set.
        this.kind = kind;
    }

    /**
     * Kind 2 finishes ModularReaderActivity, 3 presses back on the reader's activity, 13 finishes
     * the editor held by the task, and 14 finishes ViewerActivity. Every other kind must hold a
     * ComicMenuListener.
     */
    @Override
    public void onNegativeClick() {
        int i = this.kind;
        if (i == 2) {
            ((ModularReaderActivity) this.target).finish();
            return;
        }
        if (i == 3) {
            ((ReaderFragment) ((BookLoadTask) this.target).owner).activity.onBackPressed();
        } else if (i != 13) {
            if (i != 14) {
                ((FlexContentFragment) ((ComicMenuListener) this.target).host).activity.onBackPressed();
            } else {
                ((ViewerActivity) this.target).finish();
            }
        } else {
            ((ComicEditorNewActivity) ((BackgroundTask) this.target).target).finish();
        }
    }

    @Override
    public void onPositiveClick() {
        // No kind has work to do here.
        int currentKind = this.kind;
    }

    @Override
    public void onUnpackToByte(String str, byte[] bArr) {
        UnpackTask unpackTask = (UnpackTask) this.target;
        // The file name is the MD5 of the entry name, so nested entry paths become flat files in
        // the unpack directory.
        File file = new File(((File) unpackTask.file).getAbsolutePath() + "/" + Utils.MD5(str));
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(bArr);
            fileOutputStream.close();
        } catch (FileNotFoundException ignored) {
        } catch (Exception ignored) {
            // On a write failure other than FileNotFoundException, the partial file is removed.
            file.delete();
        }
    }

    @Override
    public Digest createDigest(String str) throws SecurityProviderException {
        TaggedHandler taggedHandler = new TaggedHandler(17, false);
        Provider provider = (Provider) this.target;
        try {
            // Uses the held provider when set, otherwise the platform default.
            taggedHandler.target = provider != null ? MessageDigest.getInstance(str, provider) : MessageDigest.getInstance(str);
        } catch (NoSuchAlgorithmException e) {
            // Only MD4 has a built-in fallback. Any other missing algorithm is wrapped.
            if (!"MD4".equals(str)) {
                throw new SecurityProviderException(e);
            }
            taggedHandler.target = new Md4Digest();
        }
        return taggedHandler;
    }

    @Override
    public void refresh() {
        int i = this.kind;
        // Kind 23 holds a ComicListFragment. Every other kind holds a
        // ReaderSettingsDialogFragment.
        if (i != 23) {
            ((ReaderSettingsDialogFragment) this.target).b0(false, false);
        } else {
            ((ComicListFragment) this.target).m().S("ComicListFolderTreePred");
        }
    }

    @Override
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
        UnpackTask unpackTask = (UnpackTask) this.target;
        ProgressHolder progressHolder = (ProgressHolder) unpackTask.data;
        // Progress is reported as index i out of the reader's total entry count.
        progressHolder.updateProgress(((ComicReader) unpackTask.owner).entries.size(), i);
    }

    @Override
    public void onSucceed() {
        UnpackTask unpackTask = (UnpackTask) this.target;
        ((ComicReader) unpackTask.owner).cacheToDisk = true;
        ((ProgressHolder) unpackTask.data).onComplete();
    }

    @Override
    public Cursor queryProvider(Uri uri, String[] projection, String[] selectionArgs) {
        ContentProviderClient contentProviderClient = (ContentProviderClient) this.target;
        if (contentProviderClient == null) {
            return null;
        }
        try {
            // The selection has one placeholder, so selectionArgs must carry exactly one value. A
            // RemoteException is logged and gives a null cursor, as does a missing client.
            return contentProviderClient.query(uri, projection, "query = ?", selectionArgs, null, null);
        } catch (RemoteException e) {
            Log.w("FontsProvider", "Unable to query the content provider", e);
            return null;
        }
    }

    @Override
    public MacFunction createMac(String str) throws SecurityProviderException {
        // HMACT64 is built on the MD5 digest from createDigest, so it follows that method's
        // provider choice.
        if (Objects.equals(str, "HMACT64")) {
            Digest digest = createDigest("MD5");
            return new HmacT64(digest);
        }
        // Reading the static field makes sure the class is initialized.
        Object sharedState = com.google.android.gms.internal.auth.n_2.c;
        // For any other name, target must be a BouncyCastleProvider.
        BouncyCastleProvider provider = (BouncyCastleProvider) ((Provider) this.target);
        com.google.android.gms.internal.auth.n_2 macHolder = new com.google.android.gms.internal.auth.n_2();
        macHolder.a = str;
        try {
            macHolder.b = Mac.getInstance(str, provider);
            return macHolder;
        } catch (NoSuchAlgorithmException e) {
            throw new SecurityProviderException(e);
        }
    }

    @Override
    public void close() {
        ContentProviderClient contentProviderClient = (ContentProviderClient) this.target;
        // Does nothing when no provider was found for the uri.
        if (contentProviderClient != null) {
            contentProviderClient.release();
        }
    }

    @Override
    public DerivationFunction createKdf() {
        // The algorithm is fixed. A missing registry entry and a null instance fail with different
        // messages.
        ServiceFactory factory = (ServiceFactory) DerivationRegistry.FUNCTIONS.get("KDF/Counter/HMACSHA256");
        if (factory == null) {
            throw new IllegalArgumentException("Unknown DerivationFunction KDF/Counter/HMACSHA256");
        }
        DerivationFunction derivationFunction = (DerivationFunction) factory.create();
        if (derivationFunction != null) {
            return derivationFunction;
        }
        throw new IllegalArgumentException("DerivationFunction KDF/Counter/HMACSHA256 not supported!");
    }

    @Override
    public CipherFunction createCipher(String str) throws SecurityProviderException {
        GeneralSecurityException failure;
        JceCipher jceCipher = new JceCipher();
        Provider provider = (Provider) this.target;
        try {
            // str is a full transformation name, such as "AES/CBC/PKCS5Padding". Both lookup
            // failures are wrapped in one exception type.
            jceCipher.cipher = provider != null ? Cipher.getInstance(str, provider) : Cipher.getInstance(str);
            return jceCipher;
        } catch (NoSuchAlgorithmException e) {
            failure = e;
            throw new SecurityProviderException(failure);
        } catch (NoSuchPaddingException e2) {
            failure = e2;
            throw new SecurityProviderException(failure);
        }
    }

    @Override
    public StreamCipherWrapper createRc4Cipher() throws SecurityProviderException {
        GeneralSecurityException failure;
        StreamCipherWrapper cipherWrapper = new StreamCipherWrapper(2);
        Provider provider = (Provider) this.target;
        try {
            cipherWrapper.cipher = provider != null ? Cipher.getInstance("RC4", provider) : Cipher.getInstance("RC4");
            return cipherWrapper;
        } catch (NoSuchAlgorithmException e) {
            failure = e;
            throw new SecurityProviderException(failure);
        } catch (NoSuchPaddingException e2) {
            failure = e2;
            throw new SecurityProviderException(failure);
        }
    }

    @Override
    public void onError(String str) {
    }

    @Override
    public int parseDescriptor(int start, byte[] buffer, int length) throws DecodingException {
        // Offsets are relative to start. A 2-byte value sits at +2, and 4-byte values at +4
        // (owner), +8 (group), +12 and +16 (entries). An offset of 0 means the part is absent.
        ByteReader.readInt2(start + 2, buffer);
        int ownerOffset = ByteReader.readInt4(start + 4, buffer);
        int groupOffset = ByteReader.readInt4(start + 8, buffer);
        ByteReader.readInt4(start + 12, buffer);
        int entriesOffset = ByteReader.readInt4(start + 16, buffer);
        if (ownerOffset > 0) {
            new SecurityId(buffer, ownerOffset + start);
        }
        if (groupOffset > 0) {
            new SecurityId(buffer, groupOffset + start);
        }
        int position = start + entriesOffset;
        if (entriesOffset > 0) {
            ByteReader.readInt2(position + 2, buffer);
            int entryCount = ByteReader.readInt4(position + 4, buffer);
            position += 8;
            // Caps the array allocation taken from the buffer at 4096 entries.
            if (entryCount > 4096) {
                throw new DecodingException("Invalid SecurityDescriptor");
            }
            this.target = new AccessEntry[entryCount];
            for (int i = 0; i < entryCount; i++) {
                AccessEntry[] entries = (AccessEntry[]) this.target;
                AccessEntry entry = new AccessEntry();
                entries[i] = entry;
                // Each entry advances position by the byte count it reports.
                position += entry.decode(position, buffer, length - position);
            }
        } else {
            this.target = null;
        }
        // Returns the bytes consumed up to the end of the last entry. With entriesOffset 20 and
        // two 16-byte entries, that is 20 + 8 + 32 = 60. With no entries it returns entriesOffset
        // itself.
        return position - start;
    }

    @Override
    public org.bouncycastle.crypto.m_2 w() {
        // Uses the SecureRandom stored by g(), so g() must run first.
        PrivateKeyParams privateKey = new PrivateKeyParams((SecureRandom) this.target);
        PublicKeyParams publicKey = privateKey.derivePublicKey();
        return new org.bouncycastle.crypto.m_2(publicKey, privateKey);
    }

    @Override
    public void onGetFileNum(int i) {
    }
}
