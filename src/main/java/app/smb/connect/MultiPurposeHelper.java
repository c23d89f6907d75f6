/*
 * One class plays many unrelated roles, chosen by kind and by the object held in value, and each
 * method casts value to the type its role expects. As a singleton it caches host-name lookups in a
 * shared map. Other instances can build a 256-entry table from a 128-bit key and multiply by it,
 * append bytes to a ByteArrayOutputStream, make Ed25519 key pairs, or pool image buffers. Still
 * others answer clicks, dialog buttons, biometric observers and fade animations for the comic
 * screens. finishLongs must run before processLongs and init before generateKeyPair, and
 * releaseBuffer hands buffers back for obtainBuffer to reuse.
 */
package app.smb.connect;

import app.reader.BookLoadTask;
import transition.AnimationHandle;
import transition.ViewAnimationHandle;
import dialog.DialogHelper;
import app.ui2.ComicMenuPopup;
import app.ui2.ComicListener;
import app.ui2.ThumbnailCallback;
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters;
import app.pager.DispatchRunnable;
import app.ui5.DialogActions;
import app.util.longarray.LongArrayCallback;
import app.drawable.state.ActivityOptionsHelper;
import app.drawable.state.TaggedHolder;
import imagepool.PooledImage;
import bitmapcache.BitmapCache;
import clip.ClipPayload;
import text.CharTable;
import jcifs.config.PropertyConfiguration;
import jcifs.context.BaseContext;
import status.ComicStatusHelper;
import inputcontent.InputContentInfoWrapper;
import app.comic.ComicItem;
import app.comic.CoverEntry;
import app.comic.ComicGroup;
import cache.CacheEntry;
import app.library.ReaderMode;
import settings.SettingsCallback;
import anim.FadeParams;
import org.bouncycastle.crypto.KeyGenerationParameters;
import anim.SetupCallback;
import task.TaskHolder;
import androidx.biometric.BiometricObservers;
import androidx.biometric.FingerprintDialogFragment;
import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.Observer;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.TransitCoverMapper;
import br.com.telbetix.leitor_manga.flex_layout.ComicListFragment;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;
import br.com.telbetix.leitor_manga.flex_layout.ComicActionsPopup;
import br.com.telbetix.leitor_manga.flex_layout.SeriesDetailFragment;
import br.com.telbetix.leitor_manga.flex_layout.TransitionCoverCallback;
import br.com.telbetix.leitor_manga.modular_reader2.ModularReaderActivity;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;

import org.bouncycastle.crypto.RawAgreement;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.AsymmetricCipherKeyPairGenerator;
import org.bouncycastle.util.Encodable;

import android.app.ActivityOptions;
import androidx.core.app.ActivityOptionsCompat;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

/**
 * An instance serves only the interfaces whose methods can cast value to what they need; calling
 * any other method throws ClassCastException, or NullPointerException when value is null, so the
 * constructor, kind and value must match the role being used.
 */
public final class MultiPurposeHelper implements DialogActions, SettingsCallback, RawAgreement, SetupCallback, AsymmetricCipherKeyPairGenerator, LongArrayCallback, Observer, ThumbnailCallback, ComicListener {

    /**
     * Set lazily by getInstance; it holds the HashMap that resolveHost fills and lookupHost reads,
     * so every caller shares one host cache.
     */
    public static MultiPurposeHelper instance;
    /**
     * Fixed at construction; onChanged, onDismiss, isFavoriteEnabled and onNegativeClick switch on
     * it, and the single-int constructor uses it to pick what value starts as.
     */
    public final int kind;
    /**
     * The one object a role works on: a fragment, activity, dialog helper, stream, table, random
     * source, pool or map, depending on how the instance was built.
     */
    public Object value;

    /**
     * The flag is ignored and value stays null, to be set afterwards by the caller, as getInstance
     * does, or by finishLongs, which allocates its table when value is null.
     */
    public MultiPurposeHelper(int kind, boolean flag) {
        this.kind = kind;
    }

    /**
     * Stores the object as given; nothing checks that it fits kind, so a mismatch shows up only
     * when a method casts it.
     */
    public MultiPurposeHelper(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    public MultiPurposeHelper(Context context, GestureDetector.OnGestureListener listener) {
        this.kind = 10;
        // A GestureDetector given a null Handler makes its own handler on the calling thread's
        // Looper, so this constructor must run on a thread that has one, such as the main thread.
        this.value = new GestureDetector(context, listener, null);
    }

    public MultiPurposeHelper(Uri contentUri, ClipDescription description, Uri linkUri) {
        super();
        this.kind = 15;
        // From Android 7.1 (N_MR1) onwards the three values go into an InputContentInfoWrapper;
        // older releases set them on a ClipPayload instead, so value's type depends on the running
        // version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            this.value = new InputContentInfoWrapper(contentUri, description, linkUri);
        } else {
            ClipPayload payload = new ClipPayload(0);
            payload.contentUri = contentUri;
            payload.description = description;
            payload.linkUri = linkUri;
            this.value = payload;
        }
    }

    public MultiPurposeHelper(int kind) {
        this.kind = kind;
        // Kind 3 gets the ByteArrayOutputStream that writeInt, writeBytes and writeEncodable
        // append to; every other kind gets the empty ArrayDeque that obtainBuffer and
        // releaseBuffer use as an image pool.
        switch (kind) {
            case 3: {
                this.value = new ByteArrayOutputStream();
                break;
            }

            default: {
                char[] table = CharTable.chars;
                this.value = new ArrayDeque<>(0);
            }
        }

    }

    /**
     * synchronized so that concurrent first calls still build only one instance and one map; every
     * later call returns the same object.
     */
    public static synchronized MultiPurposeHelper getInstance() {
        if (MultiPurposeHelper.instance == null) {
            MultiPurposeHelper.instance = new MultiPurposeHelper(0, false);
            // Keyed by host name; it holds only IPv4 strings that resolved and passed the pattern
            // check below.
            MultiPurposeHelper.instance.value = new HashMap<String, String>();
        }

        return MultiPurposeHelper.instance;
    }

    private void placeholderL() {

    }

    private void placeholderM() {

    }

    private void placeholderN() {

    }

    private void placeholderO() {

    }

    // Resolves a host name to an IPv4 address, caching successful lookups; falls back to the input.
    public static String resolveHost(String value) {
        String validIp = value;
        // The pattern accepts four dot-separated decimal parts from 0 to 255 with no leading
        // zeros, so input that already is an IPv4 literal comes back unchanged without touching
        // the cache.
        if (!validIp.matches("^((0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)\\.){3}(0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)$")) {
            HashMap<String, String> cache = (HashMap<String, String>) MultiPurposeHelper.getInstance().value;
            // Only a cache miss goes to the network; a hit is returned as is.
            String resolvedIp = cache.get(value);
            if (resolvedIp == null) {
                try {
                    Properties prop = System.getProperties();
                    // A fresh jcifs context built from the JVM system properties does the lookup,
                    // so its name-service settings come from those properties; the first address
                    // getAllByName returns is used.
                    BaseContext dnsResolver = new BaseContext(new PropertyConfiguration(prop));
                    resolvedIp = dnsResolver.getNameServiceClient().getAllByName(value, false)[0].getHostAddress();
                } catch (Exception e) {
                    e.printStackTrace();
                    return value;
                }

                // A result that fails the IPv4 pattern is neither cached nor returned; the caller
                // gets the name back.
                if (resolvedIp == null || !resolvedIp.matches("^((0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)\\.){3}(0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)$")) {
                    return value;
                }

                // Stored only after the pattern check, which keeps the map free of anything but
                // IPv4 strings.
                cache.put(value, resolvedIp);
            }

            validIp = resolvedIp;
        }

        return validIp;
    }

    /**
     * Cache-only counterpart of resolveHost: an IPv4 literal comes back unchanged, and a name
     * comes back as its cached address, or null if resolveHost never resolved it; no network
     * lookup is made.
     */
    public static String lookupHost(String value) {
        return !value.matches("^((0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)\\.){3}(0|1\\d?\\d?|2[0-4]?\\d?|25[0-5]?|[3-9]\\d?)$") ? (String) ((HashMap) MultiPurposeHelper.getInstance().value).get(value) : value;
    }

    // Table-driven multiplication: shifts the state one byte at a time and folds in the table entry for each byte.
    @Override
    public void processLongs(long[] state) {
        // state holds 16 bytes as two longs, byte 15 being the top byte of state[1] and byte 0 the
        // bottom byte of state[0]. Work starts from the table entry for byte 15, and the result
        // overwrites state. value must already be the table built by finishLongs.
        long[] result = new long[2];
        long[] entry = ((long[][]) this.value)[(int) (state[1] >>> 56) & 255];
        result[0] = entry[0];
        result[1] = entry[1];

        // A Horner-style pass from byte 14 down to byte 0: each step shifts the 128-bit running
        // value left by one byte and then adds the next byte's entry, so after 15 steps each byte
        // has been weighted by its position.
        for (int byteIndex = 14; byteIndex >= 0; --byteIndex) {
            long low = result[0];
            long high = result[1];
            // The byte pushed out of the top of result[1] is folded back into the low word as
            // carry ^ carry<<1 ^ carry<<2 ^ carry<<7. This is the byte-wide form of the one-bit
            // fold with 135 (binary 10000111, bits 0, 1, 2 and 7) that finishLongs uses.
            long carry = high >>> 56;
            result[0] = carry << 7 ^ (low << 8 ^ carry ^ carry << 1 ^ carry << 2);
            // result[1] takes in the top byte of the low word, so the shift crosses the word
            // boundary.
            result[1] = low >>> 56 | high << 8;
            // byteIndex >>> 3 picks the word and (byteIndex & 7) << 3 the bit shift: byte 9 is
            // bits 8 to 15 of state[1], and byte 3 is bits 24 to 31 of state[0].
            entry = ((long[][]) this.value)[(int) (state[byteIndex >>> 3] >>> ((byteIndex & 7) << 3)) & 255];
            result[0] = entry[0] ^ result[0];
            result[1] = result[1] ^ entry[1];
        }

        state[0] = result[0];
        state[1] = result[1];
    }

    // Builds the 256-entry table from the key; nothing is rebuilt when the key is unchanged.
    @Override
    public void finishLongs(long[] key) {
        long[] oneByte;
        // The table is allocated once on first use; entry 0 keeps its zero-filled start and is
        // never written.
        if (this.value == null) {
            this.value = new long[256][2];
        } else {
            oneByte = ((long[][]) this.value)[1];
            // Because ^ binds tighter than |, this is zero only when both halves of entry 1 equal
            // the key, so a repeated key returns early and keeps the table as it is.
            if ((key[0] ^ oneByte[0] | key[1] ^ oneByte[1]) == 0L) {
                return;
            }
        }

        // Entry 1 is the key itself, and every other entry is derived from it below.
        oneByte = ((long[][]) this.value)[1];
        oneByte[0] = key[0];
        oneByte[1] = key[1];

        // Each pass fills one even and one odd entry. Even entry n is entry n/2 shifted left one
        // bit across both words, and odd entry n+1 is entry n XOR the key. Entry n/2 is always
        // filled by then because it is lower: for n = 6 the loop reads entry 3, which was set when
        // n was 2.
        for (int index = 2; index < 256; index += 2) {
            long[] downShift = ((long[][]) this.value)[index >> 1];
            long[] thisValue = ((long[][]) this.value)[index];
            // downShift[1] >> 63 is an arithmetic shift, giving all ones when the top bit is set
            // and zero otherwise, so 135 is XORed in only when a bit is carried out of the 128
            // bits.
            thisValue[0] = downShift[0] << 1 ^ 135L & downShift[1] >> 63;
            thisValue[1] = downShift[1] << 1 | downShift[0] >>> 63;
            long[] nextValue = ((long[][]) this.value)[1];
            long[] oddValue = ((long[][]) this.value)[index + 1];
            oddValue[0] = nextValue[0] ^ thisValue[0];
            oddValue[1] = nextValue[1] ^ thisValue[1];
        }

    }

    @Override
    public void calculateAgreement(org.bouncycastle.crypto.CipherParameters params, byte[] inBuf, int inOff) {
        // The parameters go to ComicStatusHelper.reject, and if that returns, throw null raises a
        // NullPointerException, so every call ends in an exception.
        ComicStatusHelper.reject(params);
        throw null;
    }

    @Override
    public void onItemClick(View view, ComicItem comicItem, int position) {
        // Only cover entries open the menu popup, anchored under the clicked view, and any other
        // item is ignored; value must be the ComicListFragment.
        if (comicItem instanceof CoverEntry) {
            new ComicMenuPopup((ComicListFragment) this.value, ((ComicListFragment) this.value).activity, comicItem).showAsDropDown(view);
        }
    }

    @Override
    public int getAgreementSize() {
        // value must be the wrapped RawAgreement, and the size reported is twice its size.
        return 2 * ((RawAgreement) value).getAgreementSize();
    }


    @Override
    public void onChanged(Object newState) {
        // Kind 19 treats newState as a Boolean about a pending negative-button press on the
        // biometric object in value. Every other kind treats newState as help text for the
        // FingerprintDialogFragment in value.
        switch (this.kind) {
            case 19:
                // Only true acts; false falls through to the return.
                if ((Boolean) newState) {
                    // When the button stands in for device-credential entry, the press is
                    // forwarded as such. Otherwise the prompt is dismissed with error 13, using
                    // the negative button's text or, when that is null, the generic user-canceled
                    // string, and authentication is cancelled with reason 2.
                    if (BiometricObservers.isManagingDeviceCredentialButton(value)) {
                        BiometricObservers.onDeviceCredentialButtonPressed(value);
                    } else {
                        CharSequence text = BiometricObservers.getNegativeButtonText(value);
                        if (text == null) {
                            if (BiometricObservers.getNegativeButtonText(value) != null) {
                                text = "";
                            } else {
                                text = null;
                            }
                        }

                        BiometricObservers.sendErrorAndDismiss(value, 13, text == null ? ((androidx.fragment.app.Fragment) value).getString(R.string.generic_error_user_canceled) : text);
                        BiometricObservers.cancelAuthentication(value, 2);
                    }

                    // Cleared after either branch so a press is handled only once.
                    BiometricObservers.setNegativeButtonPressPending(value, false);
                }
                return;
            default:
                CharSequence text = (CharSequence) newState;
                FingerprintDialogFragment fragment = (FingerprintDialogFragment) value;
                // Any queued reset is removed before the message is shown and is reposted 2000 ms
                // later, so each new help message gets a full two seconds before the dialog
                // resets.
                Handler handler = BiometricObservers.getHandler(fragment);
                Runnable runnable = BiometricObservers.getResetDialogRunnable(fragment);
                handler.removeCallbacks(runnable);
                TextView textView = BiometricObservers.getHelpMessageView(fragment);
                // The message view may be absent, in which case only the reset timer restarts.
                if (textView != null) {
                    textView.setText(text);
                }
                handler.postDelayed(runnable, 2000L);
        }
    }

    @Override
    public void onPositiveClick() {
        // The dialogs these kinds answer (kinds 2 and 13: the error on opening a file) show no
        // first button, so nothing calls this.
    }

    @Override
    public void onDismiss() {
        // No kind reacts to dismissal; the switch has only an empty default.
        switch (this.kind) {
            default:
        }
    }

    @Override
    public boolean fadeIn(Object target, AnimationHandle handle) {
        // Nothing runs without a target view, and the method returns false in either case.
        if (((ViewAnimationHandle) handle).view != null) {
            View view = ((ViewAnimationHandle) handle).view;
            // Any running animation is stopped first so two fades never overlap on the view.
            view.clearAnimation();
            FadeParams params = (FadeParams) value;
            // Fades from fully transparent to opaque over the duration in the FadeParams held by
            // value.
            AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
            animation.setDuration(params.duration);
            view.startAnimation(animation);
        }

        return false;
    }

    public void writeEncodable(Encodable e) {
        // Appends to the kind 3 stream. getEncoded declares IOException, so any failure is
        // rethrown unchecked, keeping its message and cause.
        try {
            ((ByteArrayOutputStream) this.value).write(e.getEncoded());
        } catch (Exception e1) {
            throw new RuntimeException(e1.getMessage(), e1);
        }
    }

    @Override
    public boolean isFavoriteEnabled() {
        // Reports whether the screen is in selection mode: kind 23 reads it from a
        // SeriesDetailFragment, and every other kind reads it from a ComicListFragment.
        switch (this.kind) {
            case 23:
                return ((SeriesDetailFragment) this.value).selectionMode;
            default:
                return ((ComicListFragment) this.value).selectionMode;
        }
    }

    public void writeBytes(byte[] b) {
        // OutputStream.write(byte[]) declares IOException even on a ByteArrayOutputStream, hence
        // the catch that rethrows it unchecked.
        try {
            ((ByteArrayOutputStream) this.value).write(b);
        } catch (Exception e1) {
            throw new RuntimeException(e1.getMessage(), e1);
        }
    }

    /**
     * Runs the back-press handling of the OnBackPressedCallback held in value directly, without
     * going through a dispatcher.
     */
    public void notifyChanged() {
        ((OnBackPressedCallback) this.value).handleOnBackPressed();
    }

    @Override
    public void init(KeyGenerationParameters parameters) {
        // The random source stored here is what generateKeyPair later uses to make the key pair,
        // so this must run before it.
        this.value = parameters.getRandom();
    }

    public synchronized PooledImage obtainBuffer(TaggedHolder paramManager) {
        // A pooled image is reused when the deque has one, and a new one is built for paramManager
        // only when the deque is empty, so paramManager reaches new images only. This is
        // synchronized with releaseBuffer so the two touch the deque one at a time.
        PooledImage image = (PooledImage) ((ArrayDeque) this.value).poll();
        return image == null ? new PooledImage(paramManager) : image;
    }

    public void hideView(View view) {
        // A view with no parent is left as it is; the helper's state is set to 0 in both cases.
        if (view.getParent() != null) {
            view.setVisibility(View.GONE);
        }
        ((DialogHelper) this.value).setState(0);
    }

    @Override
    public void init(org.bouncycastle.crypto.CipherParameters params) {
        // As in calculateAgreement, reject runs first and throw null raises a NullPointerException
        // if it returns, so this never completes.
        ComicStatusHelper.reject(params);
        throw null;
    }

    @Override
    public void bindThumbnail(View view, ComicBookData comicBookData, int position, int thumbWidth) {
        // position and thumbWidth are not used; the actions popup opens under the view for this
        // comic, with value as the SeriesDetailFragment.
        new ComicActionsPopup((SeriesDetailFragment) value, ((SeriesDetailFragment) value).activity, comicBookData).showAsDropDown(view);
    }

    @Override
    public void onNegativeClick() {
        // The action depends on kind: kinds 2 and 13 finish their reader activity, kind 27 stores
        // the double-page choice, and any other kind sends a back press to the reader that loaded
        // the book.
        switch (this.kind) {
            case 2:
                ((ModularReaderActivity) value).finish();
                return;
            case 13:
                ((ViewerActivity) value).finish();
                return;
            case 27:
                // apply queues an asynchronous write and commit then writes synchronously, so the
                // flag is on disk before the method returns.
                SharedPreferences.Editor editor = (SharedPreferences.Editor) ((ReaderFragment) value).preferences.editor;
                editor.putBoolean("double_page_automap", true);
                editor.apply();
                editor.commit();
                KuroReaderApp.getInstance().settings.putBoolean("DialogShow_double_page", false);
                return;
            // Other kinds expect a TaskHolder whose second item is the BookLoadTask; the activity
            // of that task's owning ReaderFragment gets the back press.
            default:
                ((ReaderFragment) ((BookLoadTask) ((TaskHolder) this.value).second).owner).activity.onBackPressed();
        }
    }

    @Override
    public void onItemLongClick(View view, ComicItem comicItem) {
        // Cover entries open the comic in ViewerActivity with a shared-element cover transition;
        // any other item is cast to ComicGroup and opened as a folder.
        if (comicItem instanceof CoverEntry) {
            ComicBookData comicBookData = ((CoverEntry) comicItem).comic;
            // Failures while positioning the list or setting the exit callback are ignored, so the
            // viewer still opens, only without that mapping.
            try {
                // The adapter holds extra entries ahead of the comics, so the position is adapter
                // count minus comic count plus the comic's index: with 12 adapter items, 10 comics
                // and the comic at index 3, the position is 5.
                int mAdapterPosition = ((ComicListFragment) this.value).adapter.items.size() - ((ComicListFragment) this.value).allItems.size() + ((ComicListFragment) this.value).allItems.indexOf(comicBookData);
                // A row with no bound view holder is scrolled to, so a holder exists for that
                // position.
                if (((ComicListFragment) this.value).recyclerView.findViewHolderForAdapterPosition(mAdapterPosition) == null) {
                    ((ComicListFragment) this.value).recyclerView.scrollToPosition(mAdapterPosition);
                }
                ((ComicListFragment) this.value).activity.setExitSharedElementCallback(new TransitCoverMapper(mAdapterPosition, 1, this));
            } catch (Exception ignored) {
            }
            Intent intent = new Intent(((ComicListFragment) this.value).context, ViewerActivity.class);
            intent.putExtra("reader_mode", ReaderMode.MODE_LIBRARY);
            KuroReaderApp.getInstance().setCurrentList(((ComicListFragment) this.value).allItems);
            intent.putExtra("comic_data", comicBookData);
            intent.putExtra("cover", comicBookData.cover);
            // The metadata title is used only when info and its title exist and useMetadataTitle
            // is on; otherwise Utils.buildComicTitle builds the title.
            intent.putExtra("title", comicBookData.info != null && comicBookData.info.getTitle() != null && ((ComicListFragment) this.value).useMetadataTitle ? comicBookData.info.getTitle() : Utils.buildComicTitle(comicBookData));
            View coverView = view.findViewById(R.id.image_thumb);
            // The thumbnail view is paired with the transition name cover_transit and becomes the
            // shared element passed to makeSceneTransitionAnimation.
            CacheEntry cacheEntry = new CacheEntry(coverView, "cover_transit");
            ((ComicListFragment) this.value).startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(((ComicListFragment) this.value).activity, (androidx.core.util.Pair) cacheEntry).toBundle());
        } else {
            ((ComicListFragment) this.value).loadFolder((ComicGroup) comicItem);
        }
    }

    @Override
    public ArrayList<ComicBookData> getChildItems(ComicGroup comicGroup) {
        // The result holds at most three comics from the checked covers that belong to comicGroup,
        // in list order, and can have fewer or none when not enough match.
        ArrayList<ComicBookData> arrayList = new ArrayList<>();

        for (CoverEntry coverEntry : (ArrayList<CoverEntry>) ((ComicListFragment) this.value).checkedItems) {
            if (coverEntry.groupId == comicGroup.id) {
                arrayList.add(coverEntry.comic);
                // Returns as soon as the third match is found.
                if (arrayList.size() >= 3) {
                    return arrayList;
                }
            }
        }

        String prefix = comicGroup.path.concat("/");
        ArrayList<ComicGroup> nestedGroups = new ArrayList<>();
        HashSet<String> paths = new HashSet<>();

        for (ComicGroup group : (ArrayList<ComicGroup>) ((ComicListFragment) this.value).items) {
            if (group.path.startsWith(prefix)) {
                paths.add(group.path);
                nestedGroups.add(group);
            }
        }
        return arrayList;
    }

    public synchronized void releaseBuffer(PooledImage image) {
        // The image's references are dropped so the pooled object keeps no old data; the caller
        // must not use image afterwards, since obtainBuffer may hand it out again.
        image.input = null;
        image.header = null;
        image.block = null;
        Bitmap bitmap = image.bitmap;
        // The bitmap goes back to the provider's BitmapCache for reuse; only when the cache
        // refuses it is it recycled, freeing its pixel memory.
        if (bitmap != null && !((BitmapCache) image.provider.pool).offer(bitmap)) {
            bitmap.recycle();
        }
        image.bitmap = null;
        image.output = null;
        ((ArrayDeque) this.value).offer(image);
    }

    @Override
    public void clearThumbnail(View view, ComicBookData comicBookData) {
        // Opens the comic in ViewerActivity from the series screen the way onItemLongClick does
        // from the list, with value as the SeriesDetailFragment.
        Intent intent = new Intent(((SeriesDetailFragment) value).context, ViewerActivity.class);
        intent.putExtra("reader_mode", ReaderMode.MODE_LIBRARY);
        KuroReaderApp.getInstance().setCurrentList(((SeriesDetailFragment) value).comics);
        intent.putExtra("comic_data", comicBookData);
        intent.putExtra("cover", comicBookData.cover);
        intent.putExtra("title", comicBookData.info != null && comicBookData.info.getTitle() != null && ((SeriesDetailFragment) value).useMetadataTitle ? comicBookData.info.getTitle() : Utils.buildComicTitle(comicBookData));
        View coverView = view.findViewById(R.id.image_thumb);
        CacheEntry cacheEntry = new CacheEntry(coverView, "cover_transit");

        try {
            // The exit callback is set only when the comic is in the series list; a missing comic
            // (-1) or any error here still lets the viewer start.
            int index = ((SeriesDetailFragment) value).comics.indexOf(comicBookData);
            if (index != -1) {
                ((SeriesDetailFragment) value).activity.setExitSharedElementCallback(new TransitionCoverCallback((SeriesDetailFragment) value, index, 0));
            }
        } catch (Exception ignored) {
        }

        ((SeriesDetailFragment) value).startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(((SeriesDetailFragment) value).activity, (androidx.core.util.Pair) cacheEntry).toBundle());
    }

    // Writes the int big-endian.
    public void writeInt(int number) {
        // write(int) keeps only the low 8 bits of each shifted value, so 258 (0x00000102) is
        // written as 00 00 01 02.
        ByteArrayOutputStream stream = (ByteArrayOutputStream) this.value;
        stream.write((byte) (number >>> 24));
        stream.write((byte) (number >>> 16));
        stream.write((byte) (number >>> 8));
        stream.write((byte) number);
    }

    @Override
    public AsymmetricCipherKeyPair generateKeyPair() {
        // value must hold the SecureRandom set by init.
        Ed25519PrivateKeyParameters privateKey = new Ed25519PrivateKeyParameters((SecureRandom) this.value);
        // The public key is computed from the new private key, and the pair lists the public key
        // first, which is the order AsymmetricCipherKeyPair's constructor takes.
        Ed25519PublicKeyParameters publicKey = privateKey.generatePublicKey();
        return new AsymmetricCipherKeyPair(publicKey, privateKey);
    }
}
