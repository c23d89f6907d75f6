/*
 * Adapts one object to many callback, stream, digest and key-generation interfaces. A constructor
 * fixes `kind` and stores one collaborator in `target`. Each method casts `target` to the type it
 * needs, and where behaviour differs it branches on `kind`. The caller must pair a constructor
 * with matching methods: calling a method whose cast does not fit what was stored throws
 * ClassCastException. Apart from the lookup table that finishLongs builds in `target` and
 * processLongs reads, the methods share no state.
 */
package app.dispatch2

import app.comic.ComicGroup
import app.callback.ActionCallback
import app.cloudsync.SyncWorker
import app.dialogs.DialogUtils
import touch.TapZone
import app.reader.ComicMenuListener
import app.ui5.ConfirmDialogFragment
import app.ui5.DialogActions
import app.ui5.DismissListener
import app.download.ReaderProgressTask
import app.download.ReaderUiUpdate
import app.download.UiTask
import app.download2.RefreshListener
import app.util.longarray.LongArrayCallback
import app.pager.DispatchRunnable
import app.reader.ReaderUiTask
import app.dispatch.SwitchRunnable
import app.ui.ViewerProgressTask
import app.ui.ViewerUiRunnable
import breadcrumb.BreadcrumbItem
import breadcrumb.BreadcrumbListener
import offline.CacheListener
import offline.ChapterCache

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import androidx.core.os.HandlerCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.work.impl.constraints.WorkConstraintsTrackerImpl
import androidx.work.impl.constraints.trackers.Trackers
import androidx.work.impl.model.WorkSpec

import br.com.telbetix.leitor_manga.BackupRestoreActivity
import br.com.telbetix.leitor_manga.KuroReaderApp
import br.com.telbetix.leitor_manga.ViewerActivity
import br.com.telbetix.leitor_manga.flex_layout.ComicListFragment
import br.com.telbetix.leitor_manga.flex_layout.HintUpdateRunnable
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment
import br.com.telbetix.leitor_manga.flex_layout.SeriesDetailFragment2
import br.com.telbetix.leitor_manga.modular_reader2.ModularReaderActivity
import br.com.telbetix.leitor_manga.utils.Utils
import br.com.telbetix.leitor_manga.views.widget.MiniStatusBarView

import android.content.ContentProviderClient
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.work.impl.WorkDatabase

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.math.BigInteger
import java.security.MessageDigest
import java.security.SecureRandom

import org.bouncycastle.crypto.AsymmetricCipherKeyPair
import org.bouncycastle.crypto.AsymmetricCipherKeyPairGenerator
import org.bouncycastle.crypto.KeyGenerationParameters
import org.bouncycastle.crypto.modes.kgcm.KGCMUtil_256
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.util.Strings

/**
 * Each override works only for the `kind` and `target` pairing it expects. Several methods share
 * one body across kinds, separated only by `when (kind)`.
 */
class TaggedHandler : OnApplyWindowInsetsListener, CacheListener, DialogActions, AsymmetricCipherKeyPairGenerator, LongArrayCallback, com.hierynomus.security.MessageDigest,
    ActivityResultCallback<Any?>, RefreshListener, DismissListener, BreadcrumbListener, MotionLayout.TransitionListener {
    /**
     * Fixed at construction and never changed. In every `when` block, any value other than the
     * listed ones falls to the `else` branch.
     */
    @JvmField
    val kind: Int
    /**
     * The only mutable state. Depending on kind it is a Handler, a stream, a digest, a provider
     * client, an activity or fragment, a random source, or the 256-entry table built by
     * finishLongs.
     */
    @JvmField
    var target: Any? = null

    private fun releaseLock() {
    }

    private fun releaseState() {
    }

    // Multiplies words in place using the precomputed table, one byte at a time from the top.
    override fun processLongs(words: LongArray) {
        // The first table entry is indexed by the top byte of words[3]. Each of the 31 loop steps
        // shifts the running product left by one byte, folds the byte shifted out of product[3]
        // back into product[0] with shifts of 0, 2, 5 and 10, then adds the entry for the next
        // byte. For i=30 that byte is words[3] shifted by 48. For i=7 it is words[0] shifted by
        // 56. For i=0 it is the low byte of words[0]. So all 32 bytes are consumed, and
        // finishLongs must have run first.
        val product = LongArray(4); KGCMUtil_256.copy((target as Array<LongArray>)[(words[3] ushr 56).toInt() and 0xFF], product); for (i in 30 downTo 0 step 1) { val l1 = product[0]; val l2 = product[1]; val l3 = product[2]; val l4 = product[3]; val l5 = l4 ushr 56; product[0] = (l1 shl 8) xor l5 xor (l5 shl 2) xor (l5 shl 5) xor (l5 shl 10); product[1] = (l2 shl 8) or (l1 ushr 56); product[2] = (l3 shl 8) or (l2 ushr 56); product[3] = (l4 shl 8) or (l3 ushr 56); KGCMUtil_256.add((target as Array<LongArray>)[(words[i ushr 3] ushr ((i and 0x7) shl 3)).toInt() and 0xFF], product, product) }
        // Written back only after the loop, because words is still read as the byte source during
        // it.
        KGCMUtil_256.copy(product, words)
    }

    // Builds the 256-entry multiplication table for words; skipped when the table already holds the same value.
    override fun finishLongs(words: LongArray) {
        // A new table starts with 256 zeroed entries, and entry 0 is never written afterwards.
        val table = target as Array<LongArray>?; if (table == null) { target = Array(256) { LongArray(4) } } else { val half = table[1]; if (((words[0] xor half[0]) or (words[1] xor half[1]) or (words[2] xor half[2]) or (words[3] xor half[3])) == 0L) return }
        // Entry 1 is the input. Each even entry i is entry i/2 shifted left one bit across the
        // four longs. The sign of its top long (shr 63 gives all ones or zero) decides whether
        // 0x425 is folded into the low word. Entry i+1 is entry i plus entry 1. For example, entry
        // 2 doubles entry 1, entry 3 = 2 + 1, entry 4 doubles entry 2, and entry 5 = 4 + 1. This
        // builds every entry in order from smaller ones.
        KGCMUtil_256.copy(words, (target as Array<LongArray>)[1]); for (i in 2 until 256 step 2) { val current = target as Array<LongArray>; val half = current[i shr 1]; val entry = current[i]; val l1 = half[0]; val l2 = half[1]; val l3 = half[2]; val l4 = half[3]; entry[0] = (l1 shl 1) xor ((l4 shr 63) and 0x425L); entry[1] = (l2 shl 1) or (l1 ushr 63); entry[2] = (l3 shl 1) or (l2 ushr 63); entry[3] = (l4 shl 1) or (l3 ushr 63); KGCMUtil_256.add(entry, current[1], current[i + 1]) }
    }

    /**
     * Needs the ByteArrayOutputStream of kind 18. Writes big-endian: 258 becomes 00 00 01 02.
     */
    fun writeInt(value: Int) { val out = target as ByteArrayOutputStream; out.write(0xFF and (value ushr 24)); out.write(0xFF and (value ushr 16)); out.write(0xFF and (value ushr 8)); out.write(0xFF and value) }

    /**
     * toByteArray is two's complement, so 255 is written as length 2 followed by 00 FF.
     */
    fun writeBigInteger(integer: BigInteger) { writeBytes(integer.toByteArray()) }

    /**
     * Every byte block is preceded by its length as a 4-byte int. The IOException that
     * OutputStream.write declares is rethrown unchecked.
     */
    fun writeBytes(bs: ByteArray) { writeInt(bs.size); try { (target as ByteArrayOutputStream).write(bs) } catch (e: IOException) { throw IllegalStateException(e.message, e) } }

    /**
     * Goes through writeBytes, so the string is length-prefixed like any other block.
     */
    fun writeString(s: String) { writeBytes(Strings.toByteArray(s)) }

    // The user kept the stored copy of a changed entry: the loader goes on as if it were unchanged.
    fun handle() { onComplete() }

    // Kind 16 (PassiveSyncMotionLayout) only registers itself: its transitions need no reaction.
    override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {
    }

    override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {
    }

    override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
    }

    override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {
    }

    /**
     * Every UI change is moved to the main thread, either by posting to a new main-looper Handler
     * or through the fragment's activity.
     */
    override fun onComplete() {
        // Kinds 2 and 14 differ only in the runnable posted, each created with mode 0.
        when (kind) {
            2 -> { Handler(Looper.getMainLooper()).post(ReaderUiUpdate(this, 0)) }

            14 -> { Handler(Looper.getMainLooper()).post(ViewerUiRunnable(this, 0)) }

            else -> { val fragment = target as ReaderFragment; if (fragment.activity != null) { fragment.activity?.runOnUiThread(HintUpdateRunnable(this, 0)) } }
        }
    }

    /**
     * In the permission branch, true maps to 0 (granted) and anything else to -1 (denied), in map
     * order. Each result consumes one pending request from C.
     */
    // The result of an activity started through lifecycleHelper.launch (kind 13: BackupRestoreActivity).
    override fun onResult(result: Any?) = onActivityResult(result)

    /**
     * Kind 13 expects an ActivityResult; every other kind expects a map from permission name to
     * granted flag.
     */
    override fun onActivityResult(o: Any?) {
        when (kind) {
            // Only resultCode -1 (RESULT_OK) is handled. The restore view is hidden even when the
            // result carries no Uri. The switch, dialog and scroll-view post run only when data is
            // present. The `!!` throws if the scroll view is absent from the layout.
            13 -> { val result = o as ActivityResult; if (result.resultCode == -1) { val activity = target as BackupRestoreActivity; activity.altRestoreView.visibility = View.GONE; val intent = result.data; if (intent != null) { val data = intent.data; if (data != null) { activity.runOnUiThread(SwitchRunnable(activity, data, 12, false)); DialogUtils.show(activity, 2131231000, 2131951713, 0); val view: View = activity.findViewById<NestedScrollView>(2131361968)!!; view.post(DispatchRunnable(10, view)) } } } }

            else -> { val map = o as MutableMap<String?, Boolean?>; val permissions = map.keys.toTypedArray(); val list = ArrayList(map.values); val grantResults = IntArray(list.size); for (i in list.indices) { grantResults[i] = if (list[i] as Boolean) 0 else -1 }; Log.w("FragmentManager", "Permission results " + permissions.contentToString() + " " + grantResults.contentToString() + " for " + target) }
        }
    }

    /**
     * This update and the other update overloads, digest, getDigestLength and reset forward to the
     * java.security.MessageDigest in target. Per JCA, digest() also resets it for the next
     * message.
     */
    override fun update(bs: ByteArray) { (target as MessageDigest).update(bs) }

    /**
     * The client may be null when no provider matched the Uri, so closing is then a no-op.
     */
    fun close() { val client = target as ContentProviderClient?; if (client != null) client.release() }


    override fun getDigestLength(): Int { return (target as MessageDigest).digestLength }

    override fun digest(): ByteArray { return (target as MessageDigest).digest() }

    /**
     * Only stores the random source; the strength in params is not read. This must run before
     * generateKeyPair.
     */
    override fun init(params: KeyGenerationParameters) { target = params.random as SecureRandom }

    /**
     * Mode numbers are 1 for the reader and 0 for the viewer here, and the reverse in
     * onStateChanged. Changing one without the other swaps which value each task treats as
     * progress.
     */
    override fun onDownloadProgress(value: Int) {
        when (kind) {
            2 -> { val activity = target as ModularReaderActivity; activity.runOnUiThread(ReaderProgressTask(activity, value, 1)) }

            else -> { val activity = target as ViewerActivity; activity.runOnUiThread(ViewerProgressTask(activity, value, 0)) }
        }
    }

    /**
     * Both branches build the same confirm dialog, including the callback made from this handler
     * and the change. They differ only in whose fragment manager shows it under the tag
     * "entryChangedDialog".
     */
    override fun onReady(change: ChapterCache) {
        when (kind) {
            2 -> { val dialog = ConfirmDialogFragment.newInstance(); dialog.iconRes = 2131231005; dialog.configure(2131951753, 2131951754, true, true, com.google.android.gms.internal.auth.n_2(this, change)); dialog.show((target as ModularReaderActivity).supportFragmentManager, "entryChangedDialog") }

            else -> { val dialog = ConfirmDialogFragment.newInstance(); dialog.iconRes = 2131231005; dialog.configure(2131951753, 2131951754, true, true, com.google.android.gms.internal.auth.n_2(this, change)); dialog.show((target as ViewerActivity).supportFragmentManager, "entryChangedDialog") }
        }
    }

    /**
     * target is a SwitchRunnable whose own target must be a ComicListFragment. A null or empty
     * path does nothing. One trailing slash is dropped, so "/a/b/" becomes "/a/b" before
     * comparison with the selected folder.
     */
    override fun onItemClick(item: BreadcrumbItem) { val runnable = target as SwitchRunnable; try { var path: String? = item.path ?: return; if (path!!.isEmpty()) return; if (path[path.length - 1] == '/') { path = path.substring(0, path.length - 1) }; val equals = path == (runnable.target as ComicListFragment).selectedFolder?.path

 // Clicking the current folder reloads it. Otherwise the first ComicGroup in items with the same
 // path is loaded. Failing that, a placeholder with id -1, count 0 and the path's file name is
 // built, so a crumb outside the list still opens. Errors are printed, not thrown.
 val fragment = runnable.target as ComicListFragment; try { if (equals) { fragment.loadFolder(fragment.selectedFolder); return }; var folder: ComicGroup? = null; val iterator: MutableIterator<*> = fragment.items.iterator(); while (iterator.hasNext()) { folder = iterator.next() as? ComicGroup; if (path == folder?.path) break; folder = null }; if (folder == null) { folder = ComicGroup(); folder.id = -1; folder.count = 0; folder.name = Utils.getFileName(path); folder.path = path }; fragment.loadFolder(folder) } catch (e: Exception) { e.printStackTrace() } } catch (e: Exception) { e.printStackTrace() } }

    override fun onPositiveClick() {
    }

    /**
     * Kind 3 leaves the reader through back navigation. Other kinds instead record
     * "double_page_automap" as true and stop the double-page dialog from showing again.
     */
    override fun onNegativeClick() {
        when (kind) {
            3 -> { ((target as ComicMenuListener).reader as app.reader.ReaderFragment).activity.onBackPressed() }

            else -> { val editor = (target as app.reader.ReaderFragment).prefs.editor as SharedPreferences.Editor; editor.putBoolean("double_page_automap", true); editor.apply(); editor.commit(); KuroReaderApp.getInstance().settings.setBoolean("DialogShow_double_page", false) }
        }
    }

    /**
     * A fragment detached from its activity drops the update instead of failing.
     */
    fun onProgress(progress: Int) {
        val fragment = target as ReaderFragment; if (fragment.activity != null) { fragment.activity?.runOnUiThread(ReaderUiTask(progress, 6, this)) }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // The layout handles the insets itself (draws the status bar background when there is a
        // top inset, dispatches them to the child behaviors) and relayouts.
        val layout = target as CoordinatorLayout; return ViewCompat.onApplyWindowInsets(layout, insets)
    }

    /**
     * Inclusive pop: the entry named "CategoryExpandedPredictive" is removed along with everything
     * above it.
     */
    override fun onDismiss() {
        (target as SeriesDetailFragment2).parentFragmentManager.popBackStack("CategoryExpandedPredictive", FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    fun queryProvider(uri: Uri, projection: Array<String>?, selectionArgs: Array<String>?): Cursor? {
        // Returns null when no client was acquired or the provider process fails. selectionArgs
        // fill the single placeholder in "query = ?".
        val client = target as ContentProviderClient?; if (client == null) return null; return try { client.query(uri, projection, "query = ?", selectionArgs, null, null) } catch (e: RemoteException) { Log.w("FontsProvider", "Unable to query the content provider", e); null }
    }

    /**
     * Same split as onComplete but with mode 1, run through the activity.
     */
    override fun onCancelled() {
        when (kind) {
            2 -> { val update = ReaderUiUpdate(this, 1); (target as ModularReaderActivity).runOnUiThread(update) }

            else -> { val update = ViewerUiRunnable(this, 1); (target as ViewerActivity).runOnUiThread(update) }
        }
    }

    /**
     * The file name is passed on unchanged; only the task mode differs, 0 for the reader and 5 for
     * the viewer.
     */
    override fun onFileName(s: String) {
        when (kind) {
            2 -> { val task = UiTask(this, 0, s); (target as ModularReaderActivity).runOnUiThread(task) }

            else -> { val task = UiTask(this, 5, s); (target as ViewerActivity).runOnUiThread(task) }
        }
    }

    /**
     * State values reuse the progress tasks with the modes opposite to onDownloadProgress.
     */
    override fun onStateChanged(state: Int) {
        when (kind) {
            2 -> { val activity = target as ModularReaderActivity; activity.runOnUiThread(ReaderProgressTask(activity, state, 0)) }

            else -> { val activity = target as ViewerActivity; activity.runOnUiThread(ViewerProgressTask(activity, state, 1)) }
        }
    }

    override fun reset() { (target as MessageDigest).reset() }

    // True when none of the constraints of the work is unmet.
    fun areAllConstraintsMet(spec: WorkSpec): Boolean {
        return (target as WorkConstraintsTrackerImpl).areAllConstraintsMet(spec.id)
    }

    override fun update(value: Byte) { (target as MessageDigest).update(value) }

    /**
     * Nothing happens while readingDirection is 4. When the fragment is fullscreen and
     * "one_touch_fullscreen" is on (its default), any tap flips fullscreen. Otherwise the tap goes
     * to zone handling.
     */
    fun handleToggle(tap: TapZone) { val gestures = target as ActionCallback; val fragment = gestures.fragment as ReaderFragment; if (fragment.readingDirection != 4) { val shown = !fragment.fullscreen; val current = gestures.fragment as ReaderFragment; if (!shown && fragment.preferences.getBoolean("one_touch_fullscreen", true)) { current.toggleUi(!current.fullscreen) } else { gestures.onZoneTapped(tap) } } }

    /**
     * Requires init to have stored a SecureRandom. Each call draws a new private key from it and
     * derives the public key from that private key.
     */
    override fun generateKeyPair(): AsymmetricCipherKeyPair { val privateKey = Ed25519PrivateKeyParameters(target as SecureRandom); val publicKey = privateKey.generatePublicKey(); return AsymmetricCipherKeyPair(publicKey, privateKey) }

    /**
     * ACTION_DOWN fades the status bar in over 500 ms, only once while `shown` is set. UP, MOVE
     * and CANCEL restart the hide countdown: they stamp the existing timer, or create one with the
     * bar's hideDelay. Without a status bar the event is ignored.
     */
    fun handleTouch(event: MotionEvent) { val statusBar: MiniStatusBarView? = ((target as ActionCallback).fragment as ReaderFragment).statusBar; if (statusBar != null) { val actionMasked = event.actionMasked; if (actionMasked == 0) { if (!statusBar.shown) { statusBar.shown = true; val animation: Animation = AlphaAnimation(0.0f, 1.0f); animation.duration = 500L; animation.startOffset = 0L; animation.fillAfter = true; statusBar.rootView.startAnimation(animation) } } else if (actionMasked == 1 || actionMasked == 2 || actionMasked == 3) { val timer = statusBar.syncWorker; if (timer != null) { timer.stampTime() } else { statusBar.syncWorker = SyncWorker(statusBar.hideDelay, 2, statusBar) } } } }


    // Tracks the constraints of this work: the trackers report to the callback when they change.
    fun buildWorkSpec(spec: WorkSpec) {
        (target as WorkConstraintsTrackerImpl).replace(listOf(spec))
    }

    override fun update(input: ByteArray, offset: Int, length: Int) { (target as MessageDigest).update(input, offset, length) }

    /**
     * Kind 18 gets the stream used by the write methods. Every other kind gets an async
     * main-thread Handler.
     */
    constructor(kind: Int) {
        this.kind = kind
        if (kind == 18) { this.target = ByteArrayOutputStream() } else {
            val mainLooper = Looper.getMainLooper()
            // An async Handler: its messages are not held back by sync barriers on the main looper.
            val handler: Handler = HandlerCompat.createAsync(mainLooper)
            this.target = handler
        }
    }

    /**
     * General form; the caller is responsible for passing a target that matches the kind's
     * methods.
     */
    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    /**
     * The flag is not stored, and target stays null.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Kind 8: the constraint methods cast target to this tracker.
     */
    constructor(trackers: Trackers) {
        this.kind = 8
        // Battery, storage and network trackers, one controller each; no callback is told.
        this.target = WorkConstraintsTrackerImpl(trackers, null)
    }

    /**
     * Kind 19 holds the application context rather than the Context passed in.
     */
    constructor(context: Context) {
        this.kind = 19
        this.target = context.applicationContext
    }

    /**
     * Kind 9. Acquisition can yield null, which both close and queryProvider tolerate.
     */
    constructor(context: Context, uri: Uri) {
        this.kind = 9
        this.target = context.contentResolver.acquireUnstableContentProviderClient(uri)
    }

    /**
     * Kind 0 keeps the work database as target.
     */
    constructor(database: WorkDatabase) {
        this.kind = 0
        this.target = database
    }
}
