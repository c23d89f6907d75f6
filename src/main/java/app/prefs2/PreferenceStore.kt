/*
 * Bundles several unrelated helpers into one object whose role is picked by the constructor and
 * stored in kind. The untyped fields handler, callback and extra mean something different in each
 * role: a preferences reader and writer, a ViewModel provider, an ECDSA signer and verifier, an
 * HMAC-DRBG factory, a Glide cross-fade animation factory, an async layout inflater, a locked
 * two-key cache or a user credential holder. Each method casts those fields to the types its own
 * role needs, so a method called on an instance built for another role fails with a
 * ClassCastException or NullPointerException. The companion members read preferences through the
 * application instance's settings object, so that object must have been built by the preferences
 * constructor.
 */
package app.prefs2

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.content.SharedPreferences.Editor
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import androidx.appcompat.app.AppCompatDelegate
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.preference.PreferenceManager
import app.dispatch2.ReaderBase
import roles.AuthorRole
import br.com.telbetix.leitor_manga.KuroReaderApp
import br.com.telbetix.leitor_manga.utils.Utils
import cache.CacheEntry
import com.bumptech.glide.request.animation.DrawableCrossFadeViewAnimation
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.animation.GlideAnimationFactory
import com.bumptech.glide.request.animation.NoAnimation
import com.bumptech.glide.request.animation.ViewAnimationFactory
import mapping.GridTypeMapper
import imagefit.ImageFitMode
import prng.RandomGenerator
import app.theme.ColorScheme
import app.theme.InterfaceTheme
import java.math.BigInteger
import java.security.SecureRandom
import java.util.Locale
import java.util.concurrent.locks.ReentrantReadWriteLock
import org.bouncycastle.crypto.CipherParameters
import org.bouncycastle.crypto.CryptoServicePurpose
import org.bouncycastle.crypto.CryptoServicesRegistrar
import org.bouncycastle.crypto.DSAExt
import org.bouncycastle.crypto.Mac
import org.bouncycastle.crypto.constraints.ConstraintUtils
import org.bouncycastle.crypto.constraints.DefaultServiceProperties
import org.bouncycastle.crypto.macs.HMac
import org.bouncycastle.crypto.params.ECDomainParameters
import org.bouncycastle.crypto.params.ECKeyParameters
import org.bouncycastle.crypto.params.ECPrivateKeyParameters
import org.bouncycastle.crypto.params.ECPublicKeyParameters
import org.bouncycastle.crypto.params.ParametersWithRandom
import org.bouncycastle.crypto.prng.EntropySource
import org.bouncycastle.crypto.prng.drbg.HMacSP800DRBG
import org.bouncycastle.crypto.prng.drbg.SP80090DRBG
import org.bouncycastle.crypto.signers.DSAKCalculator
import org.bouncycastle.crypto.signers.RandomDSAKCalculator
import org.bouncycastle.math.ec.ECAlgorithms
import org.bouncycastle.math.ec.ECConstants
import org.bouncycastle.math.ec.ECCurve
import org.bouncycastle.math.ec.ECFieldElement
import org.bouncycastle.math.ec.ECMultiplier
import org.bouncycastle.math.ec.ECPoint
import org.bouncycastle.math.ec.FixedPointCombMultiplier
import org.bouncycastle.util.BigIntegers

/**
 * Implements the Glide animation factory through build, the random generator through
 * createRandomGenerator, and the DSA signer through init, generateSignature, verifySignature and
 * getOrder, all sharing the same three fields.
 */
class PreferenceStore : GlideAnimationFactory<Drawable>, RandomGenerator, ECConstants, DSAExt {
	// Which role this instance plays; the meaning of the other fields depends on it.
	@JvmField
	var kind: Int = 0
	/**
	 * Holds the role's main object, such as the Context, the ViewModelStore, the Mac, the
	 * DSAKCalculator, the animation factory, the inflater, the lock or the user name.
	 */
	@JvmField
	var handler: Any? = null
	/**
	 * Holds the role's second object, such as the SharedPreferences, the ViewModel factory, the
	 * DRBG nonce, the EC key after init, the cached inverted cross-fade or the first-key cache
	 * map.
	 */
	@JvmField
	var callback: Any? = null
	/**
	 * Holds the role's third object, such as the shared Editor, the creation extras, the
	 * personalization bytes, the signing SecureRandom, the cached non-inverted cross-fade, the
	 * second-key cache map or the copied password.
	 */
	@JvmField
	var extra: Any? = null
	// The names callers read the preference fields under; all are set with callback and extra.
	@JvmField
	var prefs: SharedPreferences? = null
	@JvmField
	var preferences: SharedPreferences? = null
	@JvmField
	var sharedPreferences: SharedPreferences? = null
	@JvmField
	var editor: Editor? = null
	@JvmField
	var context: Context? = null

	/**
	 * Kind 4 gets a random k calculator, kind 10 gets three ten-slot int arrays, and any other
	 * kind gets the fade-in factory that build wraps.
	 */
	constructor(kind: Int) {
		this.kind = kind

		when(kind)
		{
			4 -> handler = RandomDSAKCalculator()
			10 -> {
				handler = IntArray(10)
				callback = IntArray(10)
				extra = IntArray(10)
			}
			else -> {
				// Fades from fully transparent to opaque over 150 ms; build uses this as the inner
				// animation of both cross-fades.
				val options = AlphaAnimation(0f, 1f)
				options.duration = 150
				val holder = ViewAnimationFactory<Drawable>(options)
				handler = holder
			}
		}
	}

	/**
	 * The flag is ignored and no field besides kind is set, so every role method on this instance
	 * fails.
	 */
	constructor(kind: Int, flag: Boolean) {
		this.kind = kind
	}

	/**
	 * Kind 3 keeps the MAC and seed material for createRandomGenerator; none of it is copied.
	 */
	constructor(mac: Mac?, nonce: ByteArray?, personalization: ByteArray?) {
		this.kind = 3
		this.handler = mac
		this.callback = nonce
		this.extra = personalization
	}

	/**
	 * Kind 4 with a caller-chosen calculator; a deterministic one makes init skip the
	 * SecureRandom.
	 */
	constructor(calculator: DSAKCalculator?) {
		this.kind = 4
		this.handler = calculator
	}

	constructor(factory: Any?) {
		this.kind = 5
		extra = factory
	}

	/**
	 * Kind 9 builds only an inflater. Any other kind becomes the preferences role: the default
	 * shared preferences and one Editor made here, which every setter below reuses and commits.
	 */
	constructor(context: Context, kind: Int) {
		this.kind = kind
		when (kind) {
			9 -> {
				handler = AsyncLayoutInflater(context)
			}
			else -> {
				handler = context
				callback = PreferenceManager.getDefaultSharedPreferences(context)
				extra = (callback as SharedPreferences).edit()
				this.context = context
				prefs = callback as SharedPreferences
				preferences = prefs
				sharedPreferences = prefs
				editor = extra as Editor
			}
		}
	}

	/**
	 * Uses empty extras, so factories that read extras see only the key that getViewModel adds.
	 */
	constructor(store: ViewModelStore, factory: ViewModelProvider.Factory) : this(store, factory, CreationExtras.Empty)

	constructor(store: ViewModelStore, factory: ViewModelProvider.Factory, defaultCreationExtras: CreationExtras) {
		this.kind = 6
		this.handler = store
		this.callback = factory
		this.extra = defaultCreationExtras
	}

	constructor(owner: ViewModelStoreOwner) { 
		this.kind = 6
		val store: ViewModelStore = owner.viewModelStore
		val defaultCreationExtras: CreationExtras

		val factory: ViewModelProvider.Factory
		// Owners that have a default factory supply their own factory and extras. All other owners
		// share the one NewInstanceFactory with empty extras.
		if (owner is HasDefaultViewModelProviderFactory) { 
			factory = owner.defaultViewModelProviderFactory
			defaultCreationExtras = owner.defaultViewModelCreationExtras

		} else { 
			defaultCreationExtras = CreationExtras.Empty
			factory = ViewModelProvider.NewInstanceFactory.instance
		}

		this.handler = store
		this.callback = factory
		this.extra = defaultCreationExtras

	}

	/**
	 * Kind 0: the password is copied, so clearing the caller's array later does not change this
	 * instance.
	 */
	constructor(userName: String?, password: CharArray, domain: String?) {
		this.kind = 0
		this.handler = userName
		this.extra = password.copyOf()
		this.callback = domain
	}

	/**
	 * Needs kind 9. The layout is inflated off the main thread and handed to listener on it.
	 */
	fun inflate(resId: Int, parent: ViewGroup?, listener: AsyncLayoutInflater.OnInflateFinishedListener) {
		(handler as AsyncLayoutInflater).inflate(resId, parent, listener)
	}

	/**
	 * Builds the key from the canonical name, so one class always maps to one slot in the store;
	 * local and anonymous classes have no canonical name and are rejected.
	 */
	fun <T : ViewModel> getViewModel(modelClass: Class<T>): T {
		val canonicalName = modelClass.canonicalName
			?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
		val key: String =
			"androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName"
		return getViewModel(modelClass, key)
	}

	/**
	 * An existing model under key is returned only if it is an instance of modelClass. Otherwise a
	 * new one is created and stored under the key, and the store clears the displaced one.
	 */
	fun <T : ViewModel> getViewModel(modelClass: Class<T>, key: String): T {
		val store = handler as ViewModelStore
		val viewModel = store[key]
		val factory = callback as ViewModelProvider.Factory
		// A null or differently typed entry fails this test and falls through to creation.
		if (modelClass.isInstance(viewModel)) {
			// A factory that wants to know about reuse is told before the stored model is
			// returned.
			val requeryFactory = factory as? ViewModelProvider.OnRequeryFactory
			if (requeryFactory != null) {
				requeryFactory.onRequery(viewModel!!)
			}
			@Suppress("UNCHECKED_CAST")
			return viewModel as T
		}
		// Copies the default extras so the stored ones are not changed by adding the key.
		val creationExtras = MutableCreationExtras(extra as CreationExtras)
		creationExtras[ViewModelProvider.NewInstanceFactory.VIEW_MODEL_KEY] = key
		// Factories that do not implement the extras overload throw AbstractMethodError and are
		// retried with the one-argument create.
		val created: T = try {
			factory.create(modelClass, creationExtras)
		} catch (e: AbstractMethodError) {
			factory.create(modelClass)
		}
		store.put(key, created)
		return created
	}

	/**
	 * For signing, a ParametersWithRandom wrapper is unwrapped and its random is kept; the key,
	 * private or public, ends up in callback for the other DSA methods.
	 */
	override fun init(forSigning: Boolean, param: CipherParameters?) {
		var param = param
		var random: SecureRandom? = null
		if (forSigning) {
			if (param is ParametersWithRandom) {
				random = param.random
				param = param.parameters
			}
			this.callback = param as ECPrivateKeyParameters?
		} else {
			this.callback = param as ECPublicKeyParameters?
		}

		// Lets the registrar reject the key, with the curve's security bits and the purpose,
		// before it is used; the check throws instead of returning.
		CryptoServicesRegistrar.checkConstraints(DefaultServiceProperties("ECDSA", ConstraintUtils.bitsOfSecurityFor((this.callback as ECKeyParameters).parameters.curve), this.callback, if (forSigning) CryptoServicePurpose.SIGNING else CryptoServicePurpose.VERIFYING))

		// A random source is needed only to sign with a non-deterministic calculator; the
		// registrar falls back to its own SecureRandom when the parameters carried none.
		this.extra = if (forSigning && !(handler as DSAKCalculator).isDeterministic()) CryptoServicesRegistrar.getSecureRandom(random) else null
	}

	/**
	 * Needs init with a private key first. Returns r and s as a two-element array.
	 */
	override fun generateSignature(message: ByteArray): Array<BigInteger> {
		val ec: ECDomainParameters =
			(this.callback as ECKeyParameters).parameters
		val n: BigInteger = ec.n
		val numBits_: Int = n.bitLength()
		val messageBits: Int = 8 * message.size
		var e: BigInteger = BigInteger(1, message)
		// Truncates the digest to the order's length: a 256-bit order with a 48-byte message (384
		// bits) shifts e right by 128 bits.
		if (numBits_ < messageBits) {
			e = e.shiftRight(messageBits - numBits_)
		}
		val d: BigInteger = (this.callback as ECPrivateKeyParameters).d
		// Deterministic calculators derive k from the order, private key and message; others draw
		// it from the random chosen in init.
		if ((handler as DSAKCalculator).isDeterministic()) {
			(handler as DSAKCalculator).init(n, d, message)
		} else {
			(handler as DSAKCalculator).init(n, extra as SecureRandom?)
		}
		val multiplier: ECMultiplier = FixedPointCombMultiplier()
		// Loops with a fresh k until both r and s are nonzero, since a zero value gives an invalid
		// signature.
		while (true) {
			val k: BigInteger = (handler as DSAKCalculator).nextK()
			val point: ECPoint = multiplier.multiply(ec.g, k).normalize()

			val r: BigInteger = point.affineXCoord.toBigInteger()
				.mod(n)
			if (r == ECConstants.ZERO) {
				continue
			}
			// s = k⁻¹ · (e + d · r) mod n, using the modular inverse of k against the odd order.
			val s: BigInteger = BigIntegers.modOddInverse(n, k)
				.multiply(e.add(d.multiply(r)))
				.mod(n) // calculate the signature

			if (s == ECConstants.ZERO) {
				continue
			}
			return arrayOf(r, s)
		}
	}

	/**
	 * Needs kind 3. An HMac is named after its digest through ReaderBase.digestName; any other Mac
	 * uses its own algorithm name.
	 */
	override fun getAlgorithm(): String {
		val m: Mac = this.handler as Mac
		if (m is HMac) {
			return "HMAC-DRBG-" + ReaderBase.digestName(m.underlyingDigest)
		}
		return "HMAC-DRBG-" + m.algorithmName
	}

	/**
	 * Reads the order from the key set by init, so it fails before init.
	 */
	override fun getOrder(): BigInteger {
		return (this.callback as ECKeyParameters).parameters.n
	}

	/**
	 * Needs init with a public key. Any r or s outside 1..n−1 returns false without curve
	 * arithmetic.
	 */
	override fun verifySignature(
		message: ByteArray,
		r: BigInteger,
		s: BigInteger
	): Boolean {
		val ec: ECDomainParameters = (this.callback as ECKeyParameters).parameters
		val n = order
		val numBits = n.bitLength()
		val messageBits = 8 * message.size
		var e = BigInteger(1, message)
		if (numBits < messageBits) {
			e = e.shiftRight(messageBits - numBits)
		}
		if (r >= ECConstants.ONE && r < n && s >= ECConstants.ONE && s < n) {
			// c = s⁻¹ mod n, u1 = e·c, u2 = r·c, and R = u1·G + u2·Q; the signature holds when R's
			// affine x reduced mod n equals r.
			val c = BigIntegers.modOddInverseVar(n, s)
			val u1 = e.multiply(c).mod(n)
			val u2 = r.multiply(c).mod(n)
			val q: ECPoint = (this.callback as ECPublicKeyParameters).q
			val R = ECAlgorithms.sumOfTwoMultiplies(ec.g, u1, q, u2)

			if (R.isInfinity) {
				return false
			}

			val p: ECCurve? = R.curve

			if (p != null) {
				val affineWord: BigInteger? = p.cofactor

				// On curves with cofactor up to 8, the x check is done on the projective
				// coordinates, scaling each candidate by Z or Z² instead of normalizing R.
				if (affineWord != null && affineWord <= ECConstants.EIGHT) {
					val t: Int = p.coordinateSystem
					val affineZ: ECFieldElement? = when (t) {
						1 -> R.getZCoord(0)
						2, 3, 4 -> R.getZCoord(0).square()
						6, 7 -> R.getZCoord(0)
						else -> null
					}
					if (affineZ != null && !affineZ.isZero) {
						// Several field values reduce to r mod n, so r, r+n, r+2n and so on are
						// tried while each is still a field element; the first match accepts.
						var k: BigInteger = r
						while (p.isValidFieldElement(k)) {
							val Xr = p.fromBigInteger(k).multiply(affineZ)
							if (Xr == R.xCoord) {
								return true
							}
							k = k.add(n)
						}
						return false
					}
				}
			}
			// Curves and coordinate systems the shortcut does not cover are checked by normalizing
			// R to affine form.
			val promoted = R.normalize()
			return promoted.affineXCoord.toBigInteger()
				.mod(n) == r
		}
		return false
	}

	/**
	 * radix true always gives NoAnimation. Otherwise a 300 cross-fade is built once per direction
	 * and cached, the inverted one in callback and the other in extra. This needs the animation
	 * factory made by the default branch of the single-kind constructor.
	 */
	override fun build(radix: Boolean, inverted: Boolean): GlideAnimation<Drawable>
	{
		if(radix)
			return NoAnimation.get()
		else
			return (handler as ViewAnimationFactory<Drawable>).let {
				// The inner build hands the direction to the fade-in factory, and the cross-fade
				// wraps whatever it returns; the cached object is reused for all later calls in
				// that direction.
				if(inverted)
					(callback ?: DrawableCrossFadeViewAnimation(it.build(false, true), 300).also { callback = it }) as DrawableCrossFadeViewAnimation<Drawable>
				else
					(extra ?: DrawableCrossFadeViewAnimation(it.build(false, false), 300).also { extra = it }) as DrawableCrossFadeViewAnimation<Drawable>
			}
	}

	/**
	 * Instantiates HMAC-DRBG at a fixed 256-bit strength. The seed is the entropy, then callback
	 * (nonce), then extra (personalization), as set by the (mac, nonce, personalization)
	 * constructor. The MAC's algorithm name must contain "/", and the generator throws when the
	 * digest or the entropy source is too weak for 256 bits.
	 */
	override fun createRandomGenerator(entropy: EntropySource): SP80090DRBG
	{
		return HMacSP800DRBG(handler as Mac, 256, entropy, extra as ByteArray?, callback as ByteArray?)
	}

	// "0" always shows the status bar and "1" always hides it; "2" and "3" hide it only
	// when the dialog orientation is 2 or 1; any other value shows it.
	fun applyStatusBarFlagView(alertDialogDatePickerBinding: DialogFragment?) {
		if (alertDialogDatePickerBinding == null) {
			return
		}
		// The default depends on the layout: "0" on tablets, "2" otherwise, so an unset preference
		// still follows the layout.
		val defaultValue = getStatusBarDefault(handler as Context)
		val hideStatusBarMode = (this.callback as SharedPreferences).getString("hide_status_bar", defaultValue)

		// Example: mode "3" with orientation 1 makes the whole condition false and the dialog goes
		// full screen; mode "3" with orientation 2 clears the flag.
		if (hideStatusBarMode == "0" || hideStatusBarMode != "1" && (if (hideStatusBarMode == "2") Utils.getDialogOrientation(
				alertDialogDatePickerBinding.dialog
			) != 2 else hideStatusBarMode != "3" || Utils.getDialogOrientation(
				alertDialogDatePickerBinding.dialog
			) != 1)
		) {
			// A fragment with no dialog or a dialog with no window throws here; the throw is
			// swallowed and the flags are left as they were.
			try {
				alertDialogDatePickerBinding.dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
			} catch (e: Exception) {
				// no-op
			}
		} else {
			try {
				alertDialogDatePickerBinding.dialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
			} catch (e: Exception) {
				// no-op
			}
		}
	}


	/**
	 * Uses the same mode rule as applyStatusBarFlagView, on the fragment's dialog.
	 */
	fun applyStatusBarFlagFragment(dialog: DialogFragment?) {
		if (dialog == null) {
			return
		}
		val defaultValue = getStatusBarDefault(handler as Context)
		val hideStatusBarMode = (callback as SharedPreferences).getString("hide_status_bar", defaultValue)
		if (hideStatusBarMode == "0" || hideStatusBarMode != "1" && (if (hideStatusBarMode == "2") Utils.getDialogOrientation(
				dialog.dialog
			) != 2 else hideStatusBarMode != "3" || Utils.getDialogOrientation(
				dialog.dialog
			) != 1)
		) {
			try {
				dialog.dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
			} catch (e: Exception) {
				// no-op
			}
		} else {
			try {
				dialog.dialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
			} catch (e: Exception) {
				// no-op
			}
		}
	}

	/**
	 * Uses the same mode rule on a plain Dialog, reading the orientation from it directly.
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

	/**
	 * Needs the preferences role. A stored scheme marked premium is not applied, and the default
	 * scheme is used instead.
	 */
	fun applyTheme(context: Context) {
		val prefs = callback as SharedPreferences
		var themeColor = ColorScheme.DEFAULT
		val selected = ColorScheme.fromKey(prefs.getString("interface_theme_color", "default"))
		if (!selected.premium) {
			themeColor = selected
		}
		// Switch the default night mode to 1 and re-apply it on every live delegate.
		AppCompatDelegate.setDefaultNightMode(1)
		// The theme changes only what is inflated after this call, so it must run before the
		// content view is set.
		context.setTheme(themeColor.themeRes)
	}

	/**
	 * Stores one entry under both of its keys, inside the write lock, so readers never see it in
	 * one map only.
	 */
	fun cacheEntry(cacheEntry: CacheEntry)
	{
		(this.handler as ReentrantReadWriteLock).writeLock().lock()
		try {
			(this.callback as HashMap<Any?, Any?>)[cacheEntry.first] = cacheEntry
			(this.extra as HashMap<Any?, Any?>)[cacheEntry.second] = cacheEntry
		} finally {
			(this.handler as ReentrantReadWriteLock).writeLock().unlock()
		}
	}

	/**
	 * Looks up only the first-key map; a null or unknown id gives null.
	 */
	fun getCachedEntry(id: Long?): CacheEntry?
	{
		(this.handler as ReentrantReadWriteLock).readLock().lock()
		try {
			return (this.callback as HashMap<Any?, Any?>)[id] as CacheEntry?
		} finally {
			(this.handler as ReentrantReadWriteLock).readLock().unlock()
		}
	}

	/**
	 * Kind 0 prints the user name and domain and never the password; other kinds use the default
	 * text.
	 */
	override fun toString(): String
	{
		when (this.kind)
		{
			0 -> return "AuthenticationContext[" + this.handler + "@" + this.callback + "]"
		}
		return super.toString()
	}

	// The names callers use for the methods below.
	fun getBoolean2(key: String, defaultValue: Boolean): Boolean = getBoolean(key, defaultValue)
	fun putBoolean(key: String, value: Boolean) = setBoolean(key, value)
	fun putInt(value: Int, key: String) = setInt(value, key)
	fun putString(key: String, value: String?) = setString(key, value)
	fun saveAuthorFilters(filterList: ArrayList<*>) = setAuthorFilters(filterList)
	fun addGrantedUri(uri: String, parent: String) = setGrantedUri(uri, parent)
	fun saveTreeUri(uri: String, parent: String) = setGrantedUri(uri, parent)
	fun getStorageRoot(currentPath: String): String? = findGrantedUriPrefix(currentPath)
	fun findTreeUri(context: Context, currentPath: String): Uri? = findPersistedUri(context, currentPath)
	fun getCategoryFilter(): String? = (callback as SharedPreferences).getString("author_filters", null)
	fun isSortDescending(): Boolean = isSortingReverse
	fun setSortDescending(reverse: Boolean) = setSortingReverse(reverse)
	fun setViewType(mode: Int) = setLibMode(mode)
	fun getViewMode(): Int = fileListMode
	fun getReaderMode(): Int = pageDisplayMode
	fun getLayoutStyle(): Int = pageDisplayMode
	fun setLayoutStyle(mode: Int) = setPageDisplayMode(mode)
	fun isLandscapeOnly(): Boolean = isDoublePageLandscape
	fun isDoublePageEnabled(): Boolean = isDoublePageLandscape
	fun getFitMode(): ImageFitMode = imageFitMode
	fun isAutoCropEnabled(): Boolean = isAutoCropImage
	fun isTrimBordersEnabled(): Boolean = isAutoCropImage
	fun shouldRemoveWhiteBorders(): Boolean = isAutoCropImage
	fun useHighQualityBitmaps(): Boolean = is32Bits
	fun applyToDialog(dialog: Dialog?) = applyStatusBarFlag(dialog)
	fun setupDialog(dialog: Dialog?) = applyStatusBarFlag(dialog)
	fun applyToFragment(dialog: DialogFragment?) = applyStatusBarFlagFragment(dialog)
	fun applyTo(dialog: DialogFragment?) = applyStatusBarFlagFragment(dialog)
	fun refreshDialog(dialog: DialogFragment?) = applyStatusBarFlagFragment(dialog)

	/**
	 * Pre-rendering is on unless turned off.
	 */
	val isPagePreRender: Boolean
		get() = (this.callback as SharedPreferences)!!.getBoolean("page_pre_render", true)

	fun getBoolean(key: String, defaultValue: Boolean): Boolean {
		// A null preferences object gives the default instead of failing.
		return if ((callback as SharedPreferences?)?.getBoolean(key, defaultValue) ?: defaultValue)
			true
		else
			false
	}

	/**
	 * Writes through the shared Editor; apply queues the write and commit then writes it at once
	 * on the calling thread.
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

	/**
	 * Maps the stored text to a sort code: "name" gives 1, "size" 2 and "date" 3; any other text
	 * also gives 1.
	 */
	val sortingMode: Int
		get() {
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
	 * The stored text is parsed as a number, so a non-numeric value throws NumberFormatException;
	 * "0" is the unset value.
	 */
	val maxResolution: Int
		get() = Integer.valueOf((callback as SharedPreferences)!!.getString("max_res", "0"))

	val imageFitMode: ImageFitMode
		get() {
			// A stored value that matches no mode, such as one left from an older list, gives
			// CENTER_INSIDE.
			val intValue: Int = (this.callback as SharedPreferences)!!.getInt("image_fit_mode", 0)
			for (mode: ImageFitMode in ImageFitMode.values()) {
				if (mode.value == intValue) {
					return mode
				}
			}
			return ImageFitMode.CENTER_INSIDE
		}

	fun setImageFitMode(mode: ImageFitMode) {
		val editor = this.extra as Editor
		editor.putInt("image_fit_mode", mode.value)
		editor.apply()
		editor.commit()
	}

	/**
	 * Example: "pt-br" is longer than three characters and gives Locale("pt", "br"), taking the
	 * two characters before index 2 and everything after index 3; "en" gives Locale("en");
	 * "system" or missing uses the device locale.
	 */
	fun getLocale(): Locale
	{
		val prefered_lang =  (this.callback as SharedPreferences).getString("language", "system")
		return if (prefered_lang != null && prefered_lang != "system")
			if(prefered_lang.lowercase(Locale.getDefault()).length>3)
				Locale(prefered_lang.lowercase(Locale.getDefault()).substring(0,2), prefered_lang.lowercase(Locale.getDefault()).substring(3))
			else
				Locale(prefered_lang.lowercase(Locale.getDefault()))
		else
			Locale.getDefault()

	}

	/**
	 * Stores the mapped ordinal rather than the mode itself, as the readers below expect.
	 */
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

	/**
	 * Needs kind 0: true only for the user "Guest" with an empty password.
	 */
	val guest: Boolean
		get() = (this.handler as String) == "Guest" && (this.extra as CharArray).isEmpty()


	/**
	 * Turns the stored ordinal back into a mode by scanning the four-mode list; a stored value
	 * with no match gives mode 1.
	 */
	val pageDisplayMode: Int
		get() {
			val mode: Int = (this.callback as SharedPreferences)!!.getInt("page_display_mode", 0)
			for (i in GridTypeMapper.allModes(4)) {
				if (GridTypeMapper.ordinalOf(i) == mode) {
					return i
				}
			}
			return 1
		}

	val fileListMode: Int
		get() {
			// Same decoding as pageDisplayMode, over the three-mode list.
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

	/**
	 * Joins the role codes with ";" and skips any code whose text already appears in the result.
	 * Example: codes 1, 2, 1 give "1;2;", keeping the separator added after 2; getAuthorFilters
	 * drops the trailing empty entry.
	 */
	fun setAuthorFilters(filterList: ArrayList<*>) {
		val builder = StringBuilder()
		for (i_ in filterList.indices) {
			val authorRole = filterList[i_] as AuthorRole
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

	/**
	 * Appends "uri?parent" to the "|"-separated list. Example: "a?b" plus ("c", "d") gives
	 * "a?b|c?d". A blank argument or an entry already present as text leaves the list unchanged.
	 */
	fun setGrantedUri(uri: String, parent: String) {
		var usv: String? = (callback as SharedPreferences).getString("granted_uri", null)
		if (uri.trim {it <= ' '} == "" || parent.trim {it <= ' '} == "") {
			return
		}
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

	/**
	 * A missing preference selects the eight default roles, an empty one only UNKNOWN, and a
	 * single code one role; a code that is not a number throws NumberFormatException.
	 */
	fun getAuthorFilters(): ArrayList<AuthorRole?>? {
		val currentFilters = ArrayList<AuthorRole?>()
		val filters: String?
		filters = (callback as SharedPreferences).getString("author_filters", null)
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

	/**
	 * Returns the part of the entry before "?".
	 */
	fun findGrantedUriPrefix(currentPath:String): String?
	{

		val allUris = (callback as SharedPreferences).getString("granted_uri",null)?.split("|") ?: return null
		for (u in allUris)
		{
			val uArray = u.split("?")
			// The first entry whose folder is the path or one above it wins.
			if(Utils.isInFolder(currentPath, uArray[0]))
			{
				return uArray[0]
			}
		}
		return null
	}

	/**
	 * Takes the part after "?" from the first entry whose folder holds the path, and returns it
	 * only while the app still holds a persisted permission with exactly that text. Otherwise it
	 * returns null, and later entries are not tried.
	 */
	fun findPersistedUri(context: Context, currentPath:String) :Uri?
	{
		val allUris = (callback as SharedPreferences).getString("granted_uri",null)?.split("|") ?: return null

		var foundUri:Uri? = null
		for (u in allUris)
		{
			val uArray = u.split("?")
			if(Utils.isInFolder(currentPath, uArray[0]))
			{
				foundUri = Uri.parse(uArray[1])
				break
			}
		}
		context.let{
			val persistedUris = it.contentResolver.persistedUriPermissions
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

	/**
	 * Example: "1;2;" gives "(type LIKE '%1%' OR type LIKE '%2%')". A missing or empty value, or
	 * the single code "7", gives null, which means no role clause is used.
	 */
	fun getAuthorFilterQuery(): String? {
		val filters: String = (callback as SharedPreferences).getString("author_filters", null) ?: return null
		if (filters.contains(";")) {
			// Split like Java does: trailing empty entries are dropped.
			val splits: List<String> = filters.split(";").dropLastWhile { it.isEmpty() }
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
		return if (filters == "7") null else "type LIKE '%$filters%'"
	}
	/**
	 * Needs kind 0: true when both the user name and the password are empty.
	 */
	fun isAnonymous(): Boolean
	{
		return ((handler as String) == "" && (extra as CharArray).isEmpty())
	}
	companion object {
		@JvmStatic
		fun getStatusBarDefault(context: Context): String {
			return if (Utils.isTabletLayout(context)) "0" else "2"
		}

		@JvmStatic
		val isClassicRendering: Boolean
			get() = renderingMode == 1

		@JvmStatic
		fun isDarkTheme(context: Context): Boolean {
			// The theme is read from the app-wide settings, with 1 as the stored default.
			val thm = InterfaceTheme.fromValue(
				(KuroReaderApp.getInstance().settings.callback as SharedPreferences).getInt("theme_mode", 1)
			)
			// DARK is always dark and LIGHT never is; AUTO follows the system night mode only on
			// API 29 and later and counts as light before that.
			return thm == InterfaceTheme.DARK || thm != InterfaceTheme.LIGHT && (thm == InterfaceTheme.AUTO && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) && (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
		}

		@JvmStatic
		fun requireLegacyApi() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				throw UnsupportedClassVersionError("This function can only be used for API Level < 29.")
			}
		}

		@JvmStatic
		fun isApi28OrLater(): Boolean {
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
		}

		/**
		 * Decodes like fileListMode, but from the app-wide settings and its own key.
		 */
		@JvmStatic
		val categoryListMode: Int
			get() {
				val mode = (KuroReaderApp.getInstance().settings.callback as SharedPreferences)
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
				val mode = (KuroReaderApp.getInstance().settings.callback as SharedPreferences)
					.getInt("main_book_list_mode", 0)
				for (i in GridTypeMapper.allModes(3)) {
					if (GridTypeMapper.ordinalOf(i) == mode) {
						return i
					}
				}
				return 1
			}

		/**
		 * An explicit "rendering_mode" wins. When it is missing (-1), the mode comes from the
		 * "classic_reader" flag: true gives 1 and false gives 0.
		 */
		@JvmStatic
		val renderingMode: Int
			get() {
				val mode: Int = (KuroReaderApp.getInstance().settings.callback as SharedPreferences)
					.getInt("rendering_mode", -1)
				if (mode != -1) {
					return mode
				}
				return if (KuroReaderApp.getInstance().settings.getBoolean("classic_reader", false)) {
					1
				} else {
					0
				}
			}
	}
}
