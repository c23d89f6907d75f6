package app.dispatch2

import app.browser.BreadcrumbItem
import app.browser.BreadcrumbListener
import app.checks.Preconditions
import app.collections.ArrayUtils
import app.collections.ListUtils
import app.collections.SizeUtils
import app.comics.ComicFolder
import app.constraints.CombinedFlow
import app.constraints.ConstraintsLog
import app.constraints.ControllerLabels
import app.constraints.NetworkRequestController
import app.controllers.ConstraintController
import app.controllers.NetworkController
import app.controllers.NetworkFlagController
import app.controllers.TrackerController
import app.reader.ComicMenuListener
import app.controls.LoaderRunnable
import app.controls.ReaderGestures
import app.controls.ReaderScreen
import app.reader.ReaderUiTask
import app.dialogs.ConfirmDialog
import app.dialogs.DialogListener
import app.ui5.DismissListener
import app.download.ReaderProgressTask
import app.download.ReaderUiUpdate
import app.download.UiTask
import app.emoji.EmojiLoadCallback
import app.entries.EntryChange
import app.entries.EntryListener
import app.flow.DataFlow
import app.flow.FlowSource
import app.fonts.QueryWrapper
import app.handlers.AsyncHandlers
import app.keygen.KeyGenParams
import app.keys.PrivateKeyParams
import app.layout.ChildLayoutParams
import app.util.longarray.LongArrayCallback
import app.permissions.PermissionCallback
import app.render.ProgressListener
import app.reader.DispatchRunnable
import app.download2.RefreshListener
import app.session.SessionCallback
import app.dispatch.SwitchRunnable
import app.theme.ThemeCallback
import app.timer.HideTimer
import app.toast.ToastHelper
import app.touch.TapEvent
import app.trackers.LevelTracker
import app.trackers.StateTracker
import app.ui.ViewerProgressTask
import app.ui.ViewerUiRunnable
import app.view.InsetsListener
import app.view.ViewHelpers
import app.view.WindowInsetsState
import app.worklog.WorkLogger

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.J_2

import br.com.telbetix.leitor_manga.BackupRestoreActivity
import br.com.telbetix.leitor_manga.KuroReaderApp
import br.com.telbetix.leitor_manga.ViewerActivity
import br.com.telbetix.leitor_manga.flex_layout.CategoryListFragment
import br.com.telbetix.leitor_manga.flex_layout.ComicListFragment
import br.com.telbetix.leitor_manga.flex_layout.HintUpdateRunnable
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment
import br.com.telbetix.leitor_manga.modular_reader2.ModularReaderActivity
import br.com.telbetix.leitor_manga.utils.Utils
import br.com.telbetix.leitor_manga.views.widget.MiniStatusBarView

import android.content.ContentProviderClient
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.net.ConnectivityManager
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

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.work.impl.WorkDatabase

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.math.BigInteger
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import org.bouncycastle.util.Strings

/**
 * One class serves many unrelated callbacks. The constructor fixes kind, and target holds an
 * object whose type depends on it. Each method casts target to the type it expects, so calling a
 * method meant for a different kind fails with ClassCastException.
 */
class TaggedHandler : InsetsListener, EntryListener, DialogListener, PermissionCallback, org.bouncycastle.crypto.b_2, RefreshListener, LongArrayCallback, SessionCallback, ThemeCallback, androidx.emoji2.text.j_2,
    ActivityResultCallback<Any?>, DismissListener, BreadcrumbListener, ProgressListener, QueryWrapper {
    @JvmField
    val kind: Int
    @JvmField
    var target: Any? = null

    private fun releaseLock() {
    }

    private fun releaseState() {
    }

    // Multiplies words in place using the precomputed table, one byte at a time from the top.
    override fun processLongs(words: LongArray) {
        // Computes words × H in GF(2^256) by Horner's rule, with H the value last passed to
        // finishLongs. It starts from the table row for the top byte (byte 31, in bits 56..63 of
        // words[3]), then for bytes 30 down to 0 shifts the product left 8 bits and XORs in the
        // row for that byte. Byte i is found at words[i ushr 3] >> ((i and 7) * 8). The 8 bits
        // shifted out of product[3] are folded back into product[0] as l5 ^ l5<<2 ^ l5<<5 ^
        // l5<<10, which is reduction by x^256 + x^10 + x^5 + x^2 + 1.
        val product = LongArray(4); EmojiLoadCallback.copy((target as Array<LongArray>)[(words[3] ushr 56).toInt() and 0xFF], product); for (i in 30 downTo 0 step 1) { val l1 = product[0]; val l2 = product[1]; val l3 = product[2]; val l4 = product[3]; val l5 = l4 ushr 56; product[0] = (l1 shl 8) xor l5 xor (l5 shl 2) xor (l5 shl 5) xor (l5 shl 10); product[1] = (l2 shl 8) or (l1 ushr 56); product[2] = (l3 shl 8) or (l2 ushr 56); product[3] = (l4 shl 8) or (l3 ushr 56); EmojiLoadCallback.xor((target as Array<LongArray>)[(words[i ushr 3] ushr ((i and 0x7) shl 3)).toInt() and 0xFF], product, product) }
        EmojiLoadCallback.copy(product, words)
    }

    // Builds the 256-entry multiplication table for words; skipped when the table already holds the same value.
    override fun finishLongs(words: LongArray) {
        // When the table already exists, it is rebuilt only if words differs from row 1. Calling
        // again with the same H costs only this comparison.
        val table = target as Array<LongArray>?; if (table == null) { target = Array(256) { LongArray(4) } } else { val half = table[1]; if (((words[0] xor half[0]) or (words[1] xor half[1]) or (words[2] xor half[2]) or (words[3] xor half[3])) == 0L) return }
        // Row 1 holds H. Each even row i is row i/2 shifted left one bit, and odd row i+1 is row i
        // XOR H, so row k = k·H. For example, row 2 = H·x and row 3 = H·x + H. When bit 255 is
        // shifted out, (l4 shr 63) is all ones and 0x425 (bits 0, 2, 5, 10) folds it back in. Row
        // 0 is never written and stays zero.
        EmojiLoadCallback.copy(words, (target as Array<LongArray>)[1]); for (i in 2 until 256 step 2) { val current = target as Array<LongArray>; val half = current[i shr 1]; val entry = current[i]; val l1 = half[0]; val l2 = half[1]; val l3 = half[2]; val l4 = half[3]; entry[0] = (l1 shl 1) xor ((l4 shr 63) and 0x425L); entry[1] = (l2 shl 1) or (l1 ushr 63); entry[2] = (l3 shl 1) or (l2 ushr 63); entry[3] = (l4 shl 1) or (l3 ushr 63); EmojiLoadCallback.xor(entry, current[1], current[i + 1]) }
    }

    /**
     * Writes big-endian. For example, 0x01020304 becomes bytes 01 02 03 04.
     */
    fun writeInt(value: Int) { val out = target as ByteArrayOutputStream; out.write(0xFF and (value ushr 24)); out.write(0xFF and (value ushr 16)); out.write(0xFF and (value ushr 8)); out.write(0xFF and value) }

    /**
     * toByteArray is two's complement with a sign byte when needed. For example, 255 is written as
     * length 2, then 00 FF.
     */
    fun writeBigInteger(integer: BigInteger) { writeBytes(integer.toByteArray()) }

    /**
     * Each field is a 4-byte length followed by the bytes, so an empty array writes just 00 00 00
     * 00.
     */
    fun writeBytes(bs: ByteArray) { writeInt(bs.size); try { (target as ByteArrayOutputStream).write(bs) } catch (e: IOException) { throw IllegalStateException(e.message, e) } }

    fun writeString(s: String) { writeBytes(Strings.toByteArray(s)) }

    override fun release() { val currentKind = kind }

    /**
     * Kinds 2 and 14 post to the main looper. Otherwise the update is dropped when i() is null.
     */
    override fun execute() {
        when (kind) {
            2 -> { Handler(Looper.getMainLooper()).post(ReaderUiUpdate(this, 0)) }

            14 -> { Handler(Looper.getMainLooper()).post(ViewerUiRunnable(this, 0)) }

            else -> { val fragment = target as ReaderFragment; if (fragment.i() != null) { fragment.i()?.runOnUiThread(HintUpdateRunnable(this, 0)) } }
        }
    }

    /**
     * In the permission branch, true maps to 0 (granted) and anything else to -1 (denied), in map
     * order. Each result consumes one pending request from C.
     */
    override fun onActivityResult(o: Any?) {
        when (kind) {
            // -1 is RESULT_OK and 8 is View.GONE. Without a returned Uri, only the alternative
            // restore view is hidden.
            13 -> { val result = o as ActivityResult; if (result.resultCode == -1) { val activity = target as BackupRestoreActivity; activity.altRestoreView.visibility = 8; val intent = result.data; if (intent != null) { val data = intent.data; if (data != null) { activity.runOnUiThread(SwitchRunnable(activity, data, 12, false)); ToastHelper.show(activity, 2131231000, 2131951713, 0); val view: View = activity.findViewById<NestedScrollView>(2131361968); view.post(DispatchRunnable(10, view)) } } } }

            else -> { val map = o as MutableMap<String?, Boolean?>; val permissions = map.keys.toTypedArray(); val list = ArrayList(map.values); val grantResults = IntArray(list.size); for (i in list.indices) { grantResults[i] = if (list[i] as Boolean) 0 else -1 }; val manager = target as FragmentManager; val info = manager.C.pollFirst() as J_2?; if (info == null) { Log.w("FragmentManager", "No permissions were requested for $this") } else { val store = manager.c; val who = info.a; if (store.g(who) == null) { Log.w("FragmentManager", "Permission request result delivered for unknown Fragment $who") } } }
        }
    }

    override fun updateDigest(bs: ByteArray) { (target as MessageDigest).update(bs) }

    override fun close() { val client = target as ContentProviderClient?; if (client != null) client.release() }

    /**
     * With zero core threads, a maximum of one, and allowCoreThreadTimeOut, loading runs on at
     * most one background thread. That thread exits after 15 seconds idle.
     */
    override fun d(callback: EmojiLoadCallback) { val threadFactory = androidx.emoji2.text.a_2("EmojiCompatInitializer"); val executor = ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, LinkedBlockingDeque<Runnable>(), threadFactory); executor.allowCoreThreadTimeOut(true); executor.execute(LoaderRunnable(this, callback, executor, 6)) }

    override fun getDigestLength2(): Int { return (target as MessageDigest).digestLength }

    /**
     * MessageDigest.digest() resets the digest, so the next update starts a new hash.
     */
    override fun digest2(): ByteArray { return (target as MessageDigest).digest() }

    override fun g(params: KeyGenParams) { target = params.random as SecureRandom; (org.bouncycastle.crypto.o_2.e.get() as org.bouncycastle.crypto.l_2).javaClass }

    override fun onProgress2(value: Int) {
        when (kind) {
            2 -> { val activity = target as ModularReaderActivity; activity.runOnUiThread(ReaderProgressTask(activity, value, 1)) }

            else -> { val activity = target as ViewerActivity; activity.runOnUiThread(ViewerProgressTask(activity, value, 0)) }
        }
    }

    override fun showEntryChangedDialog(change: EntryChange) {
        when (kind) {
            2 -> { val dialog = ConfirmDialog.newInstance(); dialog.iconRes = 2131231005; dialog.setup(2131951753, 2131951754, true, true, TypedHolder(this, 1, change)); dialog.show((target as ModularReaderActivity).v(), "entryChangedDialog") }

            else -> { val dialog = ConfirmDialog.newInstance(); dialog.iconRes = 2131231005; dialog.setup(2131951753, 2131951754, true, true, com.google.android.gms.internal.auth.n_2(this, change)); dialog.show((target as ViewerActivity).v(), "entryChangedDialog") }
        }
    }

    /**
     * A trailing slash is trimmed so "a/b/" matches a folder stored as "a/b". A null or empty path
     * does nothing.
     */
    override fun onNavigate(item: BreadcrumbItem) { val runnable = target as SwitchRunnable; try { var path: String? = item.path ?: return; if (path!!.isEmpty()) return; if (path[path.length - 1] == '/') { path = path.substring(0, path.length - 1) }; val equals = path == (runnable.owner as ComicListFragment).currentFolder.path

 // When no known folder has this path, a placeholder with id -1 and count 0 is opened, named after
 // the last path part. Exceptions are printed, not rethrown.
 val fragment = runnable.owner as ComicListFragment; try { if (equals) { fragment.openFolder(fragment.currentFolder) }; var folder: ComicFolder? = null; val iterator: MutableIterator<*> = fragment.folders.iterator(); while (iterator.hasNext()) { folder = iterator.next() as ComicFolder?; if (path == folder!!.path) break; folder = null }; if (folder == null) { folder = ComicFolder(); folder.id = -1; folder.count = 0; folder.name = Utils.getFileName(path); folder.path = path }; fragment.openFolder(folder) } catch (e: Exception) { e.printStackTrace() } } catch (e: Exception) { e.printStackTrace() } }

    /**
     * Kind 3 leaves the reader. Other kinds turn on double-page automap and stop this dialog from
     * showing again.
     */
    override fun onNegativeClick() {
        when (kind) {
            3 -> { ((target as ComicMenuListener).owner as ReaderScreen).activity.onBackPressed() }

            else -> { val editor = (target as ReaderScreen).settings.editor as SharedPreferences.Editor; editor.putBoolean("double_page_automap", true); editor.apply(); editor.commit(); KuroReaderApp.getInstance().preferences.putFlag("DialogShow_double_page", false) }
        }
    }

    override fun onProgress(progress: Int) {
        val fragment = target as ReaderFragment; if (fragment.i() != null) { fragment.i()?.runOnUiThread(ReaderUiTask(progress, 6, this)) }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsState): WindowInsetsState {
        // Nothing happens when insets equal those stored in K. Otherwise the layout draws itself
        // only if there is a top inset or a background, then relayouts.
        val layout = target as CoordinatorLayout; if (layout.K != insets) { layout.K = insets; val top = insets.systemTopInset(); var i = 0; layout.L = top > 0; layout.setWillNotDraw(!(top > 0) && layout.background == null); val impl = insets.impl; if (!impl.isConsumed()) { val childCount = layout.childCount; while (i < childCount) { val child = layout.getChildAt(i); val tagMap = ViewHelpers.tagMap; if (child.fitsSystemWindows) { val params = child.layoutParams as ChildLayoutParams; if (params.behavior != null && impl.isConsumed()) break }; i++ } }; layout.requestLayout() }

        return insets
    }

    override fun onCategoryExpanded() {
        (target as CategoryListFragment).host().notifyEvent("CategoryExpandedPredictive")
    }

    override fun queryProvider(uri: Uri, projection: Array<String>?, selectionArgs: Array<String>?): Cursor? {
        // The selection has one placeholder, so selectionArgs is expected to hold one value. A
        // missing client or a RemoteException yields a null cursor.
        val client = target as ContentProviderClient?; if (client == null) return null; return try { client.query(uri, projection, "query = ?", selectionArgs, null, null) } catch (e: RemoteException) { Log.w("FontsProvider", "Unable to query the content provider", e); null }
    }

    override fun onCancelled() {
        when (kind) {
            2 -> { val update = ReaderUiUpdate(this, 1); (target as ModularReaderActivity).runOnUiThread(update) }

            else -> { val update = ViewerUiRunnable(this, 1); (target as ViewerActivity).runOnUiThread(update) }
        }
    }

    override fun onFileName(s: String) {
        when (kind) {
            2 -> { val task = UiTask(this, 0, s); (target as ModularReaderActivity).runOnUiThread(task) }

            else -> { val task = UiTask(this, 5, s); (target as ViewerActivity).runOnUiThread(task) }
        }
    }

    override fun onStateChanged(state: Int) {
        when (kind) {
            2 -> { val activity = target as ModularReaderActivity; activity.runOnUiThread(ReaderProgressTask(activity, state, 0)) }

            else -> { val activity = target as ViewerActivity; activity.runOnUiThread(ViewerProgressTask(activity, state, 1)) }
        }
    }

    override fun reset() { (target as MessageDigest).reset() }

    // True when none of the controllers in target reports the work as constrained.
    fun areAllConstraintsMet(spec: WorkSpec): Boolean {
        val list = ArrayList<Any?>()
        val iterator = (target as List<*>).iterator()
        while (iterator.hasNext()) {
            val controller = iterator.next()
            if ((controller as ConstraintController).isConstrained(spec)) {
                list.add(controller)
            }
        }
        // Logs only when at least one controller blocks the work.
        if (!list.isEmpty()) {
            WorkLogger.get().debug(ConstraintsLog.TAG, "Work " + spec.id + " constrained by " + ListUtils.joinToString(list, null, ControllerLabels.LABEL, 31))
        }
        return list.isEmpty()
    }

    override fun update(value: Byte) { (target as MessageDigest).update(value) }

    /**
     * Taps are ignored in view mode 4. While the overlay is hidden and one_touch_fullscreen is on
     * (the default), a tap toggles fullscreen instead of running the tap-zone action.
     */
    fun handleToggle(tap: TapEvent) { val gestures = target as ReaderGestures; val fragment = gestures.fragment as ReaderFragment; if (fragment.viewMode != 4) { val shown = fragment.overlayShown; val current = gestures.fragment as ReaderFragment; if (!shown && fragment.prefs.getBoolean("one_touch_fullscreen", true)) { current.toggleFullscreen() } else { current.handleAction(current.tapZones.actionFor(tap, current.viewMode)) } } }

    override fun w(): org.bouncycastle.crypto.m_2 { val privateKey = PrivateKeyParams(target as SecureRandom); val publicKey = privateKey.derivePublicKey(); return org.bouncycastle.crypto.m_2(publicKey, privateKey) }

    /**
     * On ACTION_DOWN (0) the bar fades in over 500 ms, only if hidden, and fillAfter keeps it
     * visible. UP, MOVE and CANCEL (1, 2, 3) restart the hide timer, creating it on first use.
     */
    fun handleTouch(event: MotionEvent) { val statusBar: MiniStatusBarView? = ((target as ReaderGestures).fragment as ReaderFragment).miniStatusBar; if (statusBar != null) { val actionMasked = event.actionMasked; if (actionMasked == 0) { if (!statusBar.shown) { statusBar.shown = true; val animation: Animation = AlphaAnimation(0.0f, 1.0f); animation.duration = 500L; animation.startOffset = 0L; animation.fillAfter = true; statusBar.contentView.startAnimation(animation) } } else if (actionMasked == 1 || actionMasked == 2 || actionMasked == 3) { val timer = statusBar.hideTimer; if (timer != null) { timer.restart() } else { statusBar.hideTimer = HideTimer(statusBar.hideDelay, 2, statusBar) } } } }

    override fun onClear() {
    }

    fun buildWorkSpec(spec: WorkSpec): DataFlow {
        Preconditions.requireParam("spec", spec)
        val list = ArrayList<Any?>()
        val iterator = (target as List<*>).iterator()
        while (iterator.hasNext()) {
            val controller = iterator.next()
            // Only controllers that apply to this spec are tracked, and their flows are combined
            // into one.
            if ((controller as ConstraintController).hasConstraint(spec)) {
                list.add(controller)
            }
        }
        val flows = ArrayList<Any?>(SizeUtils.sizeOrDefault(list))
        for (controller in list as ArrayList<ConstraintController>) {
            flows.add(controller.track(spec.constraints))
        }
        val sources = (ListUtils.toList(flows) as List<FlowSource>).toTypedArray()
        return android.support.v4.media.session.b_2.k(CombinedFlow(0, sources))
    }

    override fun update(input: ByteArray, offset: Int, length: Int) { (target as MessageDigest).update(input, offset, length) }

    constructor(kind: Int) {
        this.kind = kind
        // Kind 18 is the only kind whose target is the buffer that writeInt, writeBytes,
        // writeBigInteger and writeString append to.
        if (kind == 18) { this.target = ByteArrayOutputStream() } else {
            val mainLooper = Looper.getMainLooper()
            val handler: Handler
            if (Build.VERSION.SDK_INT >= 28) {
                handler = AsyncHandlers.createAsync(mainLooper)
            } else {
                // Older APIs only expose the async Handler through its hidden constructor.
                handler = try {
                    // Looper, Callback and true select the async Handler. Its messages are not
                    // held back by sync barriers on the main looper.
                    Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, java.lang.Boolean.TYPE).newInstance(mainLooper, null, java.lang.Boolean.TRUE)
                } catch (e: IllegalAccessException) {
                    // If reflection fails, this falls back to an ordinary synchronous Handler on
                    // the same looper.
                    Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                    Handler(mainLooper)
                } catch (e: InstantiationException) {
                    Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                    Handler(mainLooper)
                } catch (e: NoSuchMethodException) {
                    Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                    Handler(mainLooper)
                } catch (e: InvocationTargetException) {
                    // A failure thrown by the Handler constructor itself is rethrown unchanged if
                    // it is unchecked. Only a checked cause is wrapped.
                    val cause = e.cause
                    if (cause is RuntimeException) {
                        throw cause
                    }
                    if (cause is Error) {
                        throw cause
                    }
                    throw RuntimeException(cause)
                }
            }
            this.target = handler
        }
    }

    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    constructor(trackers: ComicMenuListener) {
        this.kind = 8
        Preconditions.requireParam("trackers", trackers)
        val primary = TrackerController(trackers.stateTracker as StateTracker, 0)
        val level = TrackerController(trackers.levelTracker as LevelTracker)
        val secondary = TrackerController(trackers.owner as StateTracker, 4)
        val shared = trackers.sharedTracker as StateTracker
        val sharedFirst = TrackerController(shared, 2)
        val sharedSecond = TrackerController(shared, 3)
        val network = NetworkController(shared)
        val networkFlag = NetworkFlagController(shared)
        var request: NetworkRequestController? = null
        // The network-request controller needs ConnectivityManager features available only from
        // API 28.
        if (Build.VERSION.SDK_INT >= 28) {
            val tag = ConstraintsLog.TAG
            val context = trackers.context as Context
            Preconditions.requireParam("context", context)
            val systemService = context.getSystemService("connectivity")
            Preconditions.requireValue("null cannot be cast to non-null type android.net.ConnectivityManager", systemService)
            val manager = systemService as ConnectivityManager
            request = NetworkRequestController(manager)
        }
        // Controller order here is the order used in logs and flows. filterNotNull drops request
        // below API 28.
        this.target = ArrayUtils.filterNotNull(arrayOf<ConstraintController?>(primary, level, secondary, sharedFirst, sharedSecond, network, networkFlag, request))
    }

    /**
     * The application context is kept so this object cannot keep an Activity alive.
     */
    constructor(context: Context) {
        this.kind = 19
        this.target = context.applicationContext
    }

    /**
     * An unstable client means a crash in the provider process does not kill this one. The client
     * may be null, and close() releases it.
     */
    constructor(context: Context, uri: Uri) {
        this.kind = 9
        this.target = context.contentResolver.acquireUnstableContentProviderClient(uri)
    }

    constructor(database: WorkDatabase) {
        this.kind = 0
        this.target = database
        FragmentCallback(database, 3)
    }
}
