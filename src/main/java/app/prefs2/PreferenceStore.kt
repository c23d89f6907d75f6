package app.prefs2

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.content.SharedPreferences.Editor
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.biometric.t_2
import androidx.fragment.app.m_2
import androidx.lifecycle.L_2
import androidx.lifecycle.O_2
import androidx.lifecycle.T_2
import androidx.lifecycle.V_2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.i_2
import app.dispatch2.ReaderBase
import asyncinflate.BasicInflater
import asyncinflate.InflateCallback
import asyncinflate.InflateRequest
import asyncinflate.InflateThread
import authors.AuthorRole
import br.com.telbetix.leitor_manga.KuroReaderApp
import br.com.telbetix.leitor_manga.utils.Utils
import cache.CacheEntry
import checks.ConstraintChecks
import com.google.android.gms.internal.auth.n_2
import crypto.ed25519.FolderAdapterHost
import crypto.ed25519.NameComparator
import crypto.ed25519.PublicKeyParams
import crypto.ed25519.RandomizedParams
import crypto.ed25519.SetupPageHolder
import dialogs.DialogHolder
import drbg.DrbgUtil
import drbg.HmacDrbg
import drbg.RandomOutput
import ec.EcConstants
import ec.EcCurve
import ec.EcMath
import ec.EcPoint
import ec.PointMultiplier
import enums.GridTypeMapper
import extras.CreationExtras
import extras.EmptyCreationExtras
import extras.MutableCreationExtras
import handlers.MessageCallback
import imagefit.ImageFitMode
import macs.Hmac
import nightmode.NightModeDelegate
import nightmode.NightModeDelegateImpl
import app.preference.PreferencesHelper
import prng.EntropyParams
import prng.RandomGenerator
import signer.KCalculator
import signer.KCalculatorBase
import signer.RandomKCalculator
import theme.ThemeColor
import theme.ThemeMode
import transition.CrossFadeTransition
import transition.NoTransition
import transition.Transition
import transition.TransitionFactory
import transition.TransitionOptions
import java.lang.ref.WeakReference
import java.math.BigInteger
import java.security.SecureRandom
import java.util.Locale
import java.util.concurrent.locks.ReentrantReadWriteLock
import org.bouncycastle.crypto.Mac
import org.bouncycastle.crypto.g
import org.bouncycastle.crypto.o_2
import org.bouncycastle.crypto.p
import org.bouncycastle.util.Arrays
import org.bouncycastle.util.BigIntegers

/**
 * Each instance plays one role chosen by kind, and each method only works for the kind that filled
 * its fields. Kind 0 holds a user name, a domain and a copy of the password. Kind 3 seeds
 * HMAC-DRBG, kind 4 signs and verifies with ECDSA, kind 6 provides ViewModels, and kind 9 queues
 * layout inflation on InflateThread. The preference methods need the default branch of the Context
 * constructor: context, SharedPreferences and one shared Editor.
 */
class PreferenceStore : TransitionFactory, RandomGenerator, EcConstants, p {
	// Which role this instance plays; the meaning of the other fields depends on it.
	@JvmField
	var kind: Int = 0
	@JvmField
	var handler: Any? = null
	@JvmField
	var callback: Any? = null
	@JvmField
	var extra: Any? = null

	constructor(kind: Int) {
		this.kind = kind

		when(kind)
		{
			4 -> handler = RandomKCalculator()
			10 -> {
				handler = IntArray(10)
				callback = IntArray(10)
				extra = IntArray(10)
			}
			else -> {
				// Reading the static field first loads the holder class.
				n_2.c
				val options = TransitionOptions(0)
				val holder = n_2()
				holder.a = options
				handler = holder
			}
		}
	}

	constructor(kind: Int, flag: Boolean) {
		this.kind = kind
	}

	constructor(mac: Hmac?, nonce: ByteArray?, personalization: ByteArray?) {
		this.kind = 3
		this.handler = mac
		this.callback = nonce
		this.extra = personalization
	}

	constructor(calculator: KCalculatorBase?) {
		this.kind = 4
		this.handler = calculator
	}

	constructor(factory: t_2?) {
		this.kind = 5
		extra = factory
	}

	constructor(context: Context, kind: Int) {
		this.kind = kind
		when (kind) {
			9 -> {
				val controller = MessageCallback(4, this)
				handler = BasicInflater(context)
				callback = Handler(controller)
				extra = InflateThread.instance
			}
			else -> {
				handler = context
				callback = PreferencesHelper.getPreferences(context)
				extra = context.getSharedPreferences(PreferencesHelper.getPreferencesName(context), Context.MODE_PRIVATE).edit()
			}
		}
	}

	constructor(store: ViewModelStore, factory: V_2) : this(store, factory, EmptyCreationExtras.INSTANCE)

	constructor(store: ViewModelStore, factory: V_2, defaultCreationExtras: CreationExtras) {
		this.kind = 6
		this.handler = store
		this.callback = factory
		this.extra = defaultCreationExtras
	}

	constructor(owner: ViewModelStoreOwner) { 
		this.kind = 6
		val store: ViewModelStore = owner.d()
		val defaultCreationExtras: CreationExtras

		val factory: V_2
		// Owners that are i_2 supply their own factory and extras. All other owners share one
		// lazily created T_2 with empty extras.
		if (owner is i_2) { 
			factory = (owner as i_2).f()
			defaultCreationExtras = (owner as i_2).a()

		} else { 
			defaultCreationExtras = EmptyCreationExtras.INSTANCE
			if (T_2.c == null) 
			{ 
				T_2.c = T_2() 
			}
			factory = T_2.c!!
		}

		this.handler = store
		this.callback = factory
		this.extra = defaultCreationExtras

	}

	constructor(userName: String?, password: CharArray, domain: String?) {
		this.kind = 0
		this.handler = userName
		// The password array is copied, so later changes to the caller's array don't reach this
		// instance.
		this.extra = password.copyOf()
		this.callback = domain
	}

	/**
	 * Needs kind 9. A pooled request is reused when the pool has one. An interrupt while enqueuing
	 * is rethrown as RuntimeException.
	 */
	fun inflate(resId: Int, parent: FrameLayout?, listener: InflateCallback?) {
		val thread = extra as InflateThread
		var request = thread.requestPool.acquire() as InflateRequest?
		if (request == null) {
			request = InflateRequest()
		}
		request.inflater = this
		request.resId = resId
		request.parent = parent
		request.callback = listener
		try {
			thread.queue.put(request)
		} catch (e: InterruptedException) {
			throw RuntimeException("Failed to enqueue async inflate request", e)
		}
	}

	fun <T : ViewModel> getViewModel(modelClass: Class<T>): T {
		// Local and anonymous classes have no canonical name, so the default key can't be built
		// for them.
		val canonicalName = modelClass.canonicalName
			?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
		val key: String =
			"androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName"
		return getViewModel(modelClass, key)
	}

	/**
	 * An existing model under key is returned only if it is an instance of modelClass. Otherwise a
	 * new one is created and stored under the key, and the displaced one gets b().
	 */
	fun <T : ViewModel> getViewModel(modelClass: Class<T>, key: String): T {
		val store = handler as ViewModelStore
		val map = store.a
		val viewModel = map[key] as ViewModel?
		val factory = callback as V_2
		if (modelClass.isInstance(viewModel)) {
			val requeryFactory = factory as? O_2
			if (requeryFactory != null) {
				val lifecycle = requeryFactory.d
				if (lifecycle != null) {
					L_2.a(viewModel!!, requeryFactory.h!!, lifecycle)
				}
			}
			@Suppress("UNCHECKED_CAST")
			return viewModel as T
		}
		val creationExtras = MutableCreationExtras(extra as CreationExtras)
		creationExtras.map.put(T_2.b, key)
		val created: T = try {
			factory.i(modelClass, creationExtras)
		} catch (e: AbstractMethodError) {
			factory.b(modelClass)
		}
		(map.put(key, created) as ViewModel?)?.b()
		return created
	}

	/**
	 * For signing, a RandomizedParams wrapper is unwrapped so its SecureRandom is kept. The usage
	 * check runs before any random source is stored.
	 */
	override fun init(forSigning: Boolean, param: g?) {
		var param = param
		var random: SecureRandom? = null
		if (forSigning) {
			if (param is RandomizedParams) {
				random = param.random
				param = param.parameters
			}
			this.callback = param as SetupPageHolder?
		} else {
			this.callback = param as PublicKeyParams?
		}

		ConstraintChecks.checkUsage("ECDSA", this.callback as FolderAdapterHost?, forSigning)

		o_2.a()
		// A deterministic k calculator needs no randomness, so extra stays null for it, and also
		// for verification.
		this.extra = if (forSigning && !(handler as KCalculator).isDeterministic()) o_2.c(random) else null
	}

	/**
	 * Produces an ECDSA signature (r, s) for an already-hashed message. init(true, ...) must have
	 * run first, so that callback holds the private key and, when k is random, extra holds the
	 * random source.
	 */
	override fun h(message: ByteArray): Array<BigInteger> {
		val ec: NameComparator =
			(this.callback as FolderAdapterHost).domainParams
		val n: BigInteger = ec.order
		val numBits_: Int = n.bitLength()
		val messageBits: Int = 8 * message.size
		// e keeps only as many leftmost message bits as the order has. A 384-bit message against a
		// 256-bit order is shifted right by 128.
		var e: BigInteger = BigInteger(1, message)
		if (numBits_ < messageBits) {
			e = e.shiftRight(messageBits - numBits_)
		}
		val d: BigInteger = (this.callback as SetupPageHolder).privateValue
		if ((handler as KCalculator).isDeterministic()) {
			(handler as KCalculator).initDeterministic(n, d, message)
		} else {
			(handler as KCalculator).initRandom(n, extra as SecureRandom?)
		}
		val multiplier: EcMath = PointMultiplier(0)
		// A fresh k is drawn whenever r or s comes out zero, since either would make the signature
		// unusable.
		while (true) {
			val k: BigInteger = (handler as KCalculator).nextK()
			val point: EcPoint = multiplier.multiplyPoint(ec.generator, k).normalize()

			point.checkNormalized()
			val r: BigInteger = point.xCoord.toBigInteger()
				.mod(n)
			if (r == EcConstants.ZERO) {
				continue
			}
			// s = k⁻¹ · (e + d·r) mod n.
			val s: BigInteger = BigIntegers.modOddInverse(n, k)
				.multiply(e.add(d.multiply(r)))
				.mod(n) // calculate the signature

			if (s == EcConstants.ZERO) {
				continue
			}
			return arrayOf(r, s)
		}
	}

	override fun getAlgorithm(): String {
		val m: Mac = this.handler as Mac
		if (m is Hmac) {
			return "HMAC-DRBG-" + ReaderBase.digestName(m.digest)
		}
		return "HMAC-DRBG-" + m.algorithmName
	}

	override fun getOrder(): BigInteger {
		return (this.callback as FolderAdapterHost).domainParams.order
	}

	/**
	 * Checks an ECDSA signature. init(false, ...) must have set callback to the public key. Any r
	 * or s outside [1, n-1] is rejected before any point math.
	 */
	override fun o(
		r: BigInteger,
		s: BigInteger,
		message: ByteArray
	): Boolean {
		val ec: NameComparator = (this.callback as FolderAdapterHost).domainParams
		val n = order
		val numBits = n.bitLength()
		val messageBits = 8 * message.size
		var e = BigInteger(1, message)
		if (numBits < messageBits) {
			e = e.shiftRight(messageBits - numBits)
		}
		if (r >= EcConstants.ONE && r < n && s >= EcConstants.ONE && s < n) {
			val c = BigIntegers.modOddInverseVar(n, s)
			val u1 = e.multiply(c).mod(n)
			val u2 = r.multiply(c).mod(n)
			val q: EcPoint = (this.callback as PublicKeyParams).point
			// R = u1·G + u2·Q, with u1 = e/s and u2 = r/s mod n. The signature holds when R's x
			// coordinate reduced mod n equals r.
			val R = EcMath.sumOfTwoMultiplies(ec.generator, u1, q, u2)

			if (R.isInfinity()) {
				return false
			}

			val p: EcCurve? = R.curve

			if (p != null) {
				val affineWord: BigInteger? = p.cofactor

				// Fast path for small cofactors that avoids normalizing R. Each candidate x = r, r
				// + n, r + 2n, ... that is still a valid field element is scaled by R's Z factor
				// and compared with R's raw x coordinate. The factor is Z for coordinate systems
				// 1, 6 and 7, and Z squared for 2, 3 and 4.
				if (affineWord != null && affineWord <= EcConstants.MAX_SMALL_COFACTOR) {
					val t: Int = p.coordinateSystem
					val affineZ: EcMath? = when (t) {
						1 -> R.zCoord()
						2, 3, 4 -> R.zCoord().square()
						6, 7 -> R.zCoord()
						else -> null
					}
					if (affineZ != null && !affineZ.isZero()) {
						var k: BigInteger = r
						while (p.isValidFieldElement(k)) {
							val Xr = p.toFieldElement(k).multiply(affineZ)
							if (Xr == R.xCoord) {
								return true
							}
							k = k.add(n)
						}
						return false
					}
				}
			}
			// Other coordinate systems, a zero Z factor, or a large or unknown cofactor fall back
			// to the affine comparison.
			val promoted = R.normalize()
			promoted.checkNormalized()
			return promoted.xCoord.toBigInteger()
				.mod(n) == r
		}
		return false
	}

	/**
	 * radix true always gives NoTransition. Otherwise a 300 cross-fade is built once per direction
	 * and cached, the inverted one in callback and the other in extra. This needs the n_2 holder
	 * made by the default branch of the single-kind constructor.
	 */
	override fun getPrecomputedTable(radix: Boolean, inverted: Boolean): Transition
	{
		if(radix)
			return NoTransition.instance
		else
			return (handler as n_2).let {
				if(inverted)
					(callback ?: CrossFadeTransition(300, it.b(false, true)).also { callback = it }) as CrossFadeTransition
				else
					(extra ?: CrossFadeTransition(300, it.b(false, false)).also { extra = it }) as CrossFadeTransition
			}
	}

	/**
	 * Instantiates HMAC-DRBG at a fixed 256-bit strength. The seed is the entropy, then callback
	 * (nonce), then extra (personalization), as set by the (mac, nonce, personalization)
	 * constructor.
	 */
	override fun createRandomGenerator(entropy: EntropyParams): RandomOutput
	{
		val strength_ = 256
		val eParams = entropy

		val builder = HmacDrbg()
		val digest = handler as Mac


		// The strength lookup uses the part of the MAC algorithm name before "/". The name must
		// therefore contain "/", otherwise substring(0, -1) throws.
		val supportedDigest = DrbgUtil.strengths[digest.algorithmName.substring(0, digest.algorithmName.indexOf("/"))] as Int
		if (strength_ > supportedDigest) {
			throw IllegalArgumentException(
				"Requested security strength is not supported by the derivation function"
			)
		}
		if (eParams.entropySize() < 256) {
			throw IllegalArgumentException(
				"Not enough entropy for security strength required"
			)
		}

		builder.securityStrength = 256
		builder.entropySource = eParams
		builder.mac = digest
		val entropySource = eParams.entropy
		// 256 bits need (256 + 7) / 8 = 32 entropy bytes.
		if (entropySource.size < (builder.securityStrength + 7) / 8) {
			throw IllegalStateException("Insufficient entropy provided by entropy source")
		}

		val result = Arrays.concatenate(entropySource, callback as ByteArray?, extra as ByteArray?)

		val outlen = digest.macSize
		builder.key = ByteArray(outlen)
		builder.value = ByteArray(outlen)
		// The value is filled with 0x01. Then two update rounds, tagged 0x00 and then 0x01, mix
		// the seed into key and value.
		Arrays.fill(builder.value, 1.toByte())

		builder.update(result, 0.toByte())
		if (result != null) {
			builder.update(result, 1.toByte())
		}

		builder.reseedCounter = 1L

		return builder
	}

	// "0" always shows the status bar and "1" always hides it; "2" and "3" hide it only
	// when the dialog orientation is 2 or 1; any other value shows it.
	fun applyStatusBarFlagView(alertDialogDatePickerBinding: DialogHolder?) {
		if (alertDialogDatePickerBinding == null) {
			return
		}
		val defaultValue = getStatusBarDefault(handler as Context)
		val hideStatusBarMode = (this.callback as SharedPreferences).getString("hide_status_bar", defaultValue)

		if (hideStatusBarMode == "0" || hideStatusBarMode != "1" && (if (hideStatusBarMode == "2") Utils.getDialogOrientation(
				alertDialogDatePickerBinding.C2
			) != 2 else hideStatusBarMode != "3" || Utils.getDialogOrientation(
				alertDialogDatePickerBinding.C2
			) != 1)
		) {
			try {
				alertDialogDatePickerBinding.C2.window!!.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
			} catch (e: Exception) {
				// no-op
			}
		} else {
			try {
				alertDialogDatePickerBinding.C2.window!!.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
			} catch (e: Exception) {
				// no-op
			}
		}
	}


	/**
	 * Same hide_status_bar rules as applyStatusBarFlagView. Failures while changing window flags,
	 * including a missing window, are ignored.
	 */
	fun applyStatusBarFlagFragment(dialog: m_2?) {
		if (dialog == null) {
			return
		}
		val defaultValue = getStatusBarDefault(handler as Context)
		val hideStatusBarMode = (callback as SharedPreferences).getString("hide_status_bar", defaultValue)
		if (hideStatusBarMode == "0" || hideStatusBarMode != "1" && (if (hideStatusBarMode == "2") Utils.getDialogOrientation(
				dialog.C2
			) != 2 else hideStatusBarMode != "3" || Utils.getDialogOrientation(
				dialog.C2
			) != 1)
		) {
			try {
				dialog.C2.window!!.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
			} catch (e: Exception) {
				// no-op
			}
		} else {
			try {
				dialog.C2.window!!.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
			} catch (e: Exception) {
				// no-op
			}
		}
	}

	/**
	 * Same hide_status_bar rules as applyStatusBarFlagView, applied to the dialog itself. Flag
	 * failures are ignored.
	 */
	fun applyStatusBarFlag(dialog: Dialog?) {
		if (dialog == null) {
			return
		}
		val defaultValue = getStatusBarDefault(handler as Context)
		val hideStatusBarMode = (callback as SharedPreferences).getString("hide_status_bar", defaultValue)
		if (hideStatusBarMode == "0" || hideStatusBarMode != "1" && (if (hideStatusBarMode == "2") Utils.getDialogOrientation(
				dialog
			) != 2 else hideStatusBarMode != "3" || Utils.getDialogOrientation(
				dialog
			) != 1)
		) {
			try {
				dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
			} catch (e: Exception) {
				// no-op
			}
		} else {
			try {
				dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
			} catch (e: Exception) {
				// no-op
			}
		}
	}

	fun applyTheme(context: Context) {
		val prefs = callback as SharedPreferences
		var themeColor = ThemeColor.DEFAULT
		val selected = ThemeColor.fromKey(prefs.getString("interface_theme_color", "default"))
		// A locked color is ignored, leaving the default.
		if (!selected.locked) {
			themeColor = selected
		}
		// Switch the default night mode to 1 and re-apply it on every live delegate.
		if (NightModeDelegate.nightMode != 1) {
			NightModeDelegate.nightMode = 1
			synchronized(NightModeDelegate.lock) {
				val iterator = NightModeDelegate.delegates.iterator()
				while (iterator.hasNext()) {
					val delegate = (iterator.next() as WeakReference<*>).get() as NightModeDelegate?
					if (delegate != null) {
						(delegate as NightModeDelegateImpl).applyNightMode(true, true)
					}
				}
			}
		}
		context.setTheme(themeColor.themeRes)
	}

	fun cacheEntry(cacheEntry: CacheEntry)
	{
		(this.handler as ReentrantReadWriteLock).writeLock().lock()
		// Both indexes change inside one write lock, keeping id and key lookups in step for
		// readers that take the read lock.
		try {
			(this.callback as HashMap<Any?, Any?>)[cacheEntry.id] = cacheEntry
			(this.extra as HashMap<Any?, Any?>)[cacheEntry.key] = cacheEntry
		} finally {
			(this.handler as ReentrantReadWriteLock).writeLock().unlock()
		}
	}

	fun getCachedEntry(id: Long?): CacheEntry?
	{
		(this.handler as ReentrantReadWriteLock).readLock().lock()
		try {
			return (this.callback as HashMap<Any?, Any?>)[id] as CacheEntry?
		} finally {
			(this.handler as ReentrantReadWriteLock).readLock().unlock()
		}
	}

	override fun toString(): String
	{
		when (this.kind)
		{
			// Kind 0 prints the user name and domain only; the password is not included.
			0 -> return "AuthenticationContext[" + this.handler + "@" + this.callback + "]"
		}
		return super.toString()
	}

	val isPagePreRender: Boolean
		get() = (this.callback as SharedPreferences)!!.getBoolean("page_pre_render", true)

	fun getBoolean(key: String, defaultValue: Boolean): Boolean {
		return if ((callback as SharedPreferences?)?.getBoolean(key, defaultValue) ?: defaultValue)
			true
		else
			false
	}

	/**
	 * All setters share the one Editor made in the constructor. apply() queues the write, and
	 * commit() then writes it synchronously on the calling thread.
	 */
	fun setBoolean(key: String, value: Boolean) {
		val editor = this.extra as Editor
		editor.putBoolean(key, value)
		editor.apply()
		editor.commit()
	}

	fun setInt(value: Int, key: String) {
		val editor = this.extra as Editor
		editor.putInt(key, value)
		editor.apply()
		editor.commit()
	}

	fun setLong(value: Long, key: String) {
		val editor = this.extra as Editor
		editor.putLong(key, value)
		editor.apply()
		editor.commit()
	}

	val isSortingReverse: Boolean
		get() = (this.callback as SharedPreferences)!!.getBoolean("sorting_reverse", false)

	fun setSortingReverse(reverse: Boolean) {
		val editor = this.extra as Editor
		editor.putBoolean("sorting_reverse", reverse)
		editor.apply()
		editor.commit()
	}

	val is32Bits: Boolean
		get() = (this.callback as SharedPreferences)!!.getBoolean("32bits", false)

	val isDoublePageLandscape: Boolean
		get() = (this.callback as SharedPreferences)!!.getBoolean("double_page_landscape", false)

	val sortingMode: Int
		get() {
			// "name" and any unknown value map to 1, "size" to 2 and "date" to 3.
			val m: String? = (this.callback as SharedPreferences)!!.getString("sorting_mode", "name")
			return if (m == "name") {
				1
			} else if (m == "date") {
				3
			} else if (m == "size") {
				2
			} else {
				1
			}
		}

	val isNaturalFilesSort: Boolean
		get() = (this.callback as SharedPreferences)!!.getBoolean("natural_files_sort", true)

	/**
	 * A non-numeric stored value makes valueOf throw NumberFormatException.
	 */
	val maxResolution: Int
		get() = Integer.valueOf((callback as SharedPreferences)!!.getString("max_res", "0"))

	val imageFitMode: ImageFitMode
		get() {
			val intValue: Int = (this.callback as SharedPreferences)!!.getInt("image_fit_mode", 0)
			for (mode: ImageFitMode in ImageFitMode.values()) {
				if (mode.value == intValue) {
					return mode
				}
			}
			// Stored values that match no mode fall back to CENTER_INSIDE.
			return ImageFitMode.CENTER_INSIDE
		}

	fun setImageFitMode(mode: ImageFitMode) {
		val editor = this.extra as Editor
		editor.putInt("image_fit_mode", mode.value)
		editor.apply()
		editor.commit()
	}

	fun getLocale(): Locale
	{
		val prefered_lang =  (this.callback as SharedPreferences).getString("language", "system")
		// Values longer than three characters are split into language and region around one
		// separator, so "pt-BR" becomes Locale("pt", "br"). Shorter values are a bare language.
		// "system" or no value gives the default locale.
		return if (prefered_lang != null && prefered_lang != "system")
			if(prefered_lang.lowercase(Locale.getDefault()).length>3)
				Locale(prefered_lang.lowercase(Locale.getDefault()).substring(0,2), prefered_lang.lowercase(Locale.getDefault()).substring(3))
			else
				Locale(prefered_lang.lowercase(Locale.getDefault()))
		else
			Locale.getDefault()

	}

	fun setLibMode(mode: Int) {
		val value_ = GridTypeMapper.ordinalOf(mode)
		val editor = this.extra as Editor
		editor.putInt("lib_mode", value_)
		editor.apply()
		editor.commit()
	}

	fun setString(key: String, value: String?) {
		val editor = this.extra as Editor
		editor.putString(key, value)
		editor.apply()
		editor.commit()
	}

	val guest: Boolean
		get() = (this.handler as String) == "Guest" && (this.extra as CharArray).isEmpty()


	val pageDisplayMode: Int
		get() {
			val mode: Int = (this.callback as SharedPreferences)!!.getInt("page_display_mode", 0)
			// The stored value is GridTypeMapper's ordinal, mapped back by search. An ordinal
			// matching no mode gives 1.
			for (i in GridTypeMapper.allModes(4)) {
				if (GridTypeMapper.ordinalOf(i) == mode) {
					return i
				}
			}
			return 1
		}

	val fileListMode: Int
		get() {
			val mode: Int = (this.callback as SharedPreferences)!!.getInt("file_list_mode", 0)
			for (i in GridTypeMapper.allModes(3)) {
				if (GridTypeMapper.ordinalOf(i) == mode) {
					return i
				}
			}
			return 1
		}

	val libraryGridSize: Int
		get() = (this.callback as SharedPreferences).getInt("library_def_grid_display_size", 100)


	fun setPageDisplayMode(mode: Int) {
		val value_: Int = GridTypeMapper.ordinalOf(mode)
		val editor = this.extra as Editor
		editor.putInt("page_display_mode", value_)
		editor.apply()
		editor.commit()
	}

	fun setAuthorFilters(filterList: ArrayList<*>) {
		val builder = StringBuilder()
		for (i_ in filterList.indices) {
			val authorRole = filterList[i_] as AuthorRole
			// Duplicates are skipped by a substring test on the text built so far. The separator
			// follows every kept code except at the last index, so [1, 2, 1] stores "1;2;";
			// readers drop the trailing empty entry.
			if (!builder.toString().contains("" + authorRole.code)) {
				builder.append(authorRole.code)
				if (i_ != filterList.size - 1) {
					builder.append(";")
				}
			}
		}
		val filters = builder.toString()
		val editor = extra as Editor
		editor.putString("author_filters", filters)
		editor.apply()
		editor.commit()
	}

	fun setGrantedUri(uri: String, parent: String) {
		var usv: String? = (callback as SharedPreferences).getString("granted_uri", null)
		if (uri.trim {it <= ' '} == "" || parent.trim {it <= ' '} == "") {
			return
		}
		// Entries are "uri?parent" joined by "|": granting "a" with parent "b" after "x?y" stores
		// "x?y|a?b". Blank inputs, and entries already contained in the stored text, are not
		// stored.
		val u = uri.trim {it <= ' '} + ("?" + parent.trim {it <= ' '})
		if (usv == null || usv.trim {it <= ' '} == "") usv = ""
		else usv = usv + "|"
		if (usv.contains(u)) {
			return
		}
		val editor = extra as Editor
		editor.putString("granted_uri", usv + u)
		editor.apply()
		editor.commit()
	}

	fun getAuthorFilters(): ArrayList<AuthorRole?>? {
		val currentFilters = ArrayList<AuthorRole?>()
		val filters: String?
		filters = (callback as SharedPreferences).getString("author_filters", null)
		// No stored value means all roles, and an empty string means only UNKNOWN. Non-numeric
		// codes make toInt throw.
		if (filters == null) {
			currentFilters.addAll(
				listOf(
					AuthorRole.WRITER, AuthorRole.PENCILLER, AuthorRole.INKER,
					AuthorRole.COLORIST, AuthorRole.LETTERER, AuthorRole.COVER_ARTIST, AuthorRole.EDITOR,
					AuthorRole.UNKNOWN
				)
			)
			return currentFilters
		}
		if (filters.contains(";")) {
			// Split like Java does: trailing empty entries are dropped.
			val splits: List<String> = filters.split(";").dropLastWhile { it.isEmpty() }
			for (f in splits) {
				currentFilters.add(AuthorRole.fromCode(f.toInt()))
			}
		} else if (filters.isEmpty()) {
			currentFilters.add(AuthorRole.UNKNOWN)
		} else {
			currentFilters.add(AuthorRole.fromCode(filters.toInt()))
		}
		return currentFilters
	}

	fun findGrantedUriPrefix(currentPath:String): String?
	{

		val allUris = (callback as SharedPreferences).getString("granted_uri",null)?.split("|") ?: return null
		for (u in allUris)
		{
			val uArray = u.split("?")
			// The first entry whose uri part is a prefix of the path wins.
			if(currentPath.startsWith(uArray[0]))
			{
				return uArray[0]
			}
		}
		return null
	}

	fun findPersistedUri(context: Context, currentPath:String) :Uri?
	{
		val allUris = (callback as SharedPreferences).getString("granted_uri",null)?.split("|") ?: return null

		var foundUri:Uri? = null
		for (u in allUris)
		{
			val uArray = u.split("?")
			if(currentPath.startsWith(uArray[0]))
			{
				// An entry without "?" would make uArray[1] throw; setGrantedUri always writes
				// one.
				foundUri = Uri.parse(uArray[1])
				break
			}
		}
		context.let{
			val persistedUris = it.contentResolver.persistedUriPermissions
			// The parent uri is returned only while the app still holds a persisted permission for
			// it.
			if (foundUri != null) {
				for (persistedUri in persistedUris) {
					if (persistedUri.uri.toString() == foundUri.toString() ) {
						return foundUri
					}
				}
			}}
		return null
	}
	val isAutoCropImage: Boolean
		get() = (callback as SharedPreferences).getBoolean("auto_crop_image", false)

	fun getAuthorFilterQuery(): String? {
		val filters: String = (callback as SharedPreferences).getString("author_filters", null) ?: return null
		if (filters.contains(";")) {
			// Split like Java does: trailing empty entries are dropped.
			val splits: List<String> = filters.split(";").dropLastWhile { it.isEmpty() }
			// "1;3" becomes "(type LIKE '%1%' OR type LIKE '%3%')".
			val query = StringBuilder("(")
			for (i in splits.indices) {
				query.append("type LIKE '%")
				query.append(splits[i])
				query.append("%'")
				if (i != splits.size - 1) {
					query.append(" OR ")
				}
			}
			query.append(")")
			return query.toString()
		} else if (filters.isEmpty()) {
			return null
		}
		// A lone "7" yields no filter, the same as an empty value.
		return if (filters == "7") null else "type LIKE '%$filters%'"
	}
	fun isAnonymous(): Boolean
	{
		return ((handler as String) == "" && (extra as CharArray).isEmpty())
	}
	companion object {
		@JvmStatic
		fun getStatusBarDefault(context: Context): String {
			// Tablets default to always showing the status bar ("0"), and other layouts to "2".
			return if (Utils.isTabletLayout(context)) "0" else "2"
		}

		@JvmStatic
		val isClassicRendering: Boolean
			get() = renderingMode == 1

		@JvmStatic
		fun isDarkTheme(context: Context): Boolean {
			val thm = ThemeMode.fromValue(
				(KuroReaderApp.getInstance().str_settings.callback as SharedPreferences).getInt("theme_mode", 1)
			)
			// DARK is always dark. AUTO follows the system night flag only on API 29 and later,
			// and anything else is light.
			return thm == ThemeMode.DARK || thm != ThemeMode.LIGHT && (thm == ThemeMode.AUTO && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) && (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
		}

		@JvmStatic
		fun requireLegacyApi() {
			// Throws on API 29 and later.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				throw UnsupportedClassVersionError("This function can only be used for API Level < 29.")
			}
		}

		@JvmStatic
		fun isApi28OrLater(): Boolean {
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
		}

		@JvmStatic
		val categoryListMode: Int
			get() {
				val mode = (KuroReaderApp.getInstance().str_settings.callback as SharedPreferences)
					.getInt("category_list_mode", 0)
				for (i in GridTypeMapper.allModes(3)) {
					if (GridTypeMapper.ordinalOf(i) == mode) {
						return i
					}
				}
				return 1
			}

		@JvmStatic
		val mainBookListMode: Int
			get() {
				val mode = (KuroReaderApp.getInstance().str_settings.callback as SharedPreferences)
					.getInt("main_book_list_mode", 0)
				for (i in GridTypeMapper.allModes(3)) {
					if (GridTypeMapper.ordinalOf(i) == mode) {
						return i
					}
				}
				return 1
			}

		@JvmStatic
		val renderingMode: Int
			get() {
				val mode: Int = (KuroReaderApp.getInstance().str_settings.callback as SharedPreferences)
					.getInt("rendering_mode", -1)
				// -1 means rendering_mode was never stored, so the classic_reader flag decides:
				// true gives 1, otherwise 0.
				if (mode != -1) {
					return mode
				}
				return if (KuroReaderApp.getInstance().str_settings.getBoolean("classic_reader", false)) {
					1
				} else {
					0
				}
			}
	}
}
