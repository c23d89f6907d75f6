/*
 * Holds two untyped slots, primary and secondary, whose contents depend on the constructor used,
 * and provides several unrelated operations that read them. These are insets handling for a
 * ViewPager, binding of a library customization panel, an MD4 and HMAC-MD5 password digest, a
 * property lookup, a fingerprint availability check, WorkManager preference access,
 * activity-result launching, page-decoder callbacks, elliptic-curve fixed-point precomputation,
 * page XML parsing, a cached content-provider string query and a linked-entry dump. Most methods
 * cast the slots to the types they need without checking kind, so each must be called on a holder
 * built by the constructor that stored those types. launchForResult and parsePagesXml also
 * overwrite secondary after construction.
 */
package app.dispatch2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.collection.LongSparseArray;
import androidx.collection.SimpleArrayMap;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.Preference;
import androidx.work.impl.model.PreferenceDao;

import arraypool.LinkedEntry;

import app.bookmark.PageState;
import app.download.MultiCallback;
import app.render.RegionDecoderCallback;
import app.download2.RefreshListener;
import app.comic.holder.PageViewHolder;
import input.LimitInputFilter;
import listener.SettingsValueListener;
import model.ChapterList;
import app.prefs2.PreferenceStore;
import app.reader.DispatchRunnable;
import app.reader.PageAdapter;
import app.reader.ReaderFragment;

import br.com.telbetix.leitor_manga.flex_layout.ColumnSizeListener;
import br.com.telbetix.leitor_manga.flex_layout.GridSizeSliderListener;
import br.com.telbetix.leitor_manga.flex_layout.GridSizeTextWatcher;
import br.com.telbetix.leitor_manga.flex_layout.GridSliderTouchListener;
import br.com.telbetix.leitor_manga.flex_layout.LibraryCustomizationPopup;
import br.com.telbetix.leitor_manga.flex_layout.ToolbarClickListener;
import br.com.telbetix.leitor_manga.views.CheckableOutlineIcon;

import com.google.android.gms.internal.auth.h_2;
import com.google.android.gms.internal.auth.i_2;
import com.google.android.gms.internal.auth.n_2;
import com.google.android.material.slider.Slider;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import com.hierynomus.ntlm.NtlmException;
import com.hierynomus.ntlm.functions.NtlmFunctions;
import com.hierynomus.security.MessageDigest;
import com.hierynomus.security.SecurityException;
import com.hierynomus.security.SecurityProvider;

import busconfig.ConfigurationError;

import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECLookupTable;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.math.ec.FixedPointPreCompInfo;
import org.bouncycastle.math.ec.FixedPointUtil;
import org.bouncycastle.math.ec.PreCompCallback;
import org.bouncycastle.math.ec.PreCompInfo;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holder whose behaviour depends on {@code kind}; each kind uses the two slots differently.
 */
public final class MultiModeHolder implements OnApplyWindowInsetsListener, RegionDecoderCallback, AsyncLayoutInflater.OnInflateFinishedListener, PreCompCallback {
   /**
    * Set once in every constructor; only onApplyWindowInsets and toString switch on it, and the
    * other methods never check it.
    */
   public final int kind;
   /**
    * Slot contents are set per constructor; calling a method meant for another layout can throw
    * ClassCastException when a slot is cast.
    */
   public Object primary;
   public Object secondary;

   /**
    * Kind 17 gets an empty LinkedEntry head, which toString walks, and a HashMap, which
    * getProperty reads; every other kind gets a SimpleArrayMap and a LongSparseArray.
    */
   public MultiModeHolder(int aKind) {
      kind = aKind;
      switch (aKind) {
         case 17:
            this.primary = new LinkedEntry(null);
            this.secondary = new HashMap<>();
            return;
         default:
            this.primary = new SimpleArrayMap();
            this.secondary = new LongSparseArray();
            return;
      }
   }

   /**
    * Both slots stay null, so they must be filled before any method reads them.
    */
   public MultiModeHolder(int aKind, boolean aEmpty) {
      kind = aKind;
   }

   /**
    * registerForActivityResult must run before the activity is started, so this holder has to be
    * built early; secondary stays null until launchForResult stores a listener.
    */
   public MultiModeHolder(ComponentActivity aActivity, ActivityResultContract aFragment) {
      kind = 5;
      this.secondary = null;
      this.primary = aActivity.registerForActivityResult(aFragment, new MultiCallback(6, this));
   }

   /**
    * Example: on SDK 29 both slots are set, on SDK 28 only the Context is set, and on SDK 30 only
    * the BiometricManager is set, so canAuthenticate then finds secondary null and returns 1.
    */
   public MultiModeHolder(Context aContext) {
      kind = 9;
      int aSdk = Build.VERSION.SDK_INT;
      this.primary = aSdk >= 29 ? aContext.getSystemService(android.hardware.biometrics.BiometricManager.class) : null;
      this.secondary = aSdk <= 29 ? aContext : null;
   }

   /**
    * The Rect is allocated once and reused as scratch space by every later onApplyWindowInsets
    * call.
    */
   public MultiModeHolder(ViewPager message) {
      this.kind = 1;
      this.secondary = message;
      this.primary = new Rect();
   }

   /**
    * The database goes in primary and its PreferenceDao in secondary, which getLongPreference and
    * insertItem use.
    */
   public MultiModeHolder(WorkDatabase message) {
      kind = 0;
      this.primary = message;
      this.secondary = message.preferenceDao();
   }

   /**
    * kind comes from the caller; this constructor puts its first argument in secondary, while the
    * four-argument one below puts its first argument in primary.
    */
   public MultiModeHolder(Object aFile, int aAction, Object aComic) {
      this.kind = aAction;
      this.secondary = aFile;
      this.primary = aComic;
   }

   public MultiModeHolder(Object aComic, Object aIndeterminate, int aAction, boolean aMax) {
      this.kind = aAction;
      this.primary = aComic;
      this.secondary = aIndeterminate;
   }

   public MultiModeHolder(String message) {
      this.kind = 10;
      this.primary = message;
   }

   public MultiModeHolder(String aUrl, Object aContext, Object holder) {
      kind = 7;
      this.secondary = aUrl;
      this.primary = aContext;
   }

   @Override
   public WindowInsetsCompat onApplyWindowInsets(View aLayout, WindowInsetsCompat aInsets) {
      switch (this.kind) {
         case 1: {
            // The pager applies the insets first; if that consumes them, the consumed result is
            // returned unchanged.
            WindowInsetsCompat aApplied = ViewCompat.onApplyWindowInsets(aLayout, aInsets);
            if (!aApplied.isConsumed()) {
               Rect aRect = (Rect) this.primary;
               aRect.left = aApplied.getSystemWindowInsetLeft();
               aRect.top = aApplied.getSystemWindowInsetTop();
               aRect.right = aApplied.getSystemWindowInsetRight();
               aRect.bottom = aApplied.getSystemWindowInsetBottom();
               ViewGroup aPager = (ViewPager) this.secondary;
               int aChildCount = aPager.getChildCount();
               // Every child receives the same insets rather than what a sibling left, and the
               // Rect keeps the smallest value per side. Example: with a top inset of 24, child A
               // returning 0 and child B returning 24, the reported top becomes 0.
               for (int aIndex = 0; aIndex < aChildCount; aIndex++) {
                  WindowInsetsCompat aChildInsets = ViewCompat.dispatchApplyWindowInsets(aPager.getChildAt(aIndex), aApplied);
                  aRect.left = Math.min(aChildInsets.getSystemWindowInsetLeft(), aRect.left);
                  aRect.top = Math.min(aChildInsets.getSystemWindowInsetTop(), aRect.top);
                  aRect.right = Math.min(aChildInsets.getSystemWindowInsetRight(), aRect.right);
                  aRect.bottom = Math.min(aChildInsets.getSystemWindowInsetBottom(), aRect.bottom);
               }
               aApplied = aApplied.replaceSystemWindowInsets(aRect.left, aRect.top, aRect.right, aRect.bottom);
            }
            return aApplied;
         }
         default: {
            // The bottom sheet's own insets handling (BottomSheetBehavior) applies them.
            return aInsets;
         }
      }
   }

   @Override
   public final void onInflateFinished(View aView, int aResId, ViewGroup aParent) {
      bindSettingsView(aView);
   }

   /**
    * libraryView is assigned before any lookup because the visibility calls below go through it.
    */
   public final void bindSettingsView(View aView) {
      LibraryCustomizationPopup aPopup = (LibraryCustomizationPopup) this.secondary;
      aPopup.libraryView = aView;
      ((FrameLayout) this.primary).addView(aView);
      View aLayout = aPopup.libraryView;
      // The three mode icons are indexed by aMode - 1, so a category list mode outside 1 to 3
      // throws an ArrayIndexOutOfBoundsException at the setChecked call.
      int[] aModeIds = new int[]{2131362787, 2131362792, 2131362793};

      for (int aIndex = 0; aIndex < 3; ++aIndex) {
         aLayout.findViewById(aModeIds[aIndex]).setOnClickListener(new ToolbarClickListener(aPopup, 3));
      }

      PreferenceStore aPreferences = aPopup.preferences;
      // Exactly one of the three sections is shown. Example: mode 2 makes the second section
      // VISIBLE, hides the other two with GONE and checks the second icon.
      int aMode = PreferenceStore.getCategoryListMode();
      aPopup.libraryView.findViewById(2131362634).setVisibility(aMode == 1 ? View.VISIBLE : View.GONE);
      aPopup.libraryView.findViewById(2131362479).setVisibility(aMode == 2 ? View.VISIBLE : View.GONE);
      aPopup.libraryView.findViewById(2131362797).setVisibility(aMode == 3 ? View.VISIBLE : View.GONE);
      ((CheckableOutlineIcon) aLayout.findViewById(aModeIds[aMode - 1])).setChecked(true);
      aPopup.updateCategoryPreview();
      RadioGroup aGroup = (RadioGroup) aLayout.findViewById(2131363149);
      Slider aSlider = (Slider) aLayout.findViewById(2131363161);
      EditText aPortraitText = (EditText) aLayout.findViewById(2131363093);
      EditText aLandscapeText = (EditText) aLayout.findViewById(2131362743);
      // Relative sizing defaults to true. The slider and the two column fields are enabled as
      // opposites, so only one way of sizing is editable.
      if (aPreferences.getBoolean2("lib_cat_use_relative_column_size", true)) {
         ((RadioButton) aGroup.findViewById(2131363138)).setChecked(true);
         aSlider.setEnabled(true);
         aPortraitText.setEnabled(false);
         aLandscapeText.setEnabled(false);
      } else {
         ((RadioButton) aGroup.findViewById(2131363137)).setChecked(true);
         aSlider.setEnabled(false);
         aPortraitText.setEnabled(true);
         aLandscapeText.setEnabled(true);
      }

      // The listener is attached after the initial setChecked, so restoring the stored choice does
      // not reach ColumnSizeListener.
      aGroup.setOnCheckedChangeListener(new ColumnSizeListener(aPopup, aSlider, aPortraitText, aLandscapeText, 0));
      // The grid size defaults to 100 and the label is built with the default locale, for example
      // 100 gives "100%".
      aSlider.setValue(((SharedPreferences) aPreferences.prefs).getInt("library_cat_grid_display_size", 100));
      ((TextView) aLayout.findViewById(2131363594)).setText(String.format(Locale.getDefault(), "%d%%",
              Integer.valueOf(((SharedPreferences) aPreferences.prefs).getInt("library_cat_grid_display_size", 100))));
      aSlider.addOnChangeListener(new GridSizeSliderListener(aPopup, aLayout, 0));
      aSlider.setLabelFormatter(new SettingsValueListener(11));
      GridSliderTouchListener aTouchListener = new GridSliderTouchListener(aPopup, aLayout, 0);
      aSlider.addOnSliderTouchListener(aTouchListener);
      SharedPreferences aPrefs = (SharedPreferences) aPreferences.prefs;
      // Column sizes default to 3 for portrait and 6 for landscape. They are set before the text
      // watchers are attached, so restoring them does not reach GridSizeTextWatcher.
      aPortraitText.setText(String.valueOf(aPrefs.getInt("lib_cat_portrait_column_size", 3)));
      aLandscapeText.setText(String.valueOf(aPrefs.getInt("lib_cat_landscape_column_size", 6)));
      // Both fields get the same LimitInputFilter(25), applied to typed input only, not to the
      // setText calls above.
      aPortraitText.setFilters(new InputFilter[]{new LimitInputFilter(25)});
      aLandscapeText.setFilters(new InputFilter[]{new LimitInputFilter(25)});
      // The second watcher argument tells the fields apart: 0 for portrait and 1 for landscape.
      aPortraitText.addTextChangedListener(new GridSizeTextWatcher(aPopup, 0));
      aLandscapeText.addTextChangedListener(new GridSizeTextWatcher(aPopup, 1));
      // The popup's callback is registered on the default shared preferences of popup.host as the
      // last step, after every view holds its stored value.
      PreferenceManager.getDefaultSharedPreferences(aPopup.host).registerOnSharedPreferenceChangeListener(aPopup.callback);
   }

   /**
    * Takes the MD4 hash of the password bytes and uses it as the HMAC-MD5 key over the upper-cased
    * user name followed by the domain name, all encoded with NtlmFunctions.UNICODE.
    */
   public final byte[] computeDigest(String aPassword, String aUsername, String aDomainName) {
      SecurityProvider aProvider = (SecurityProvider) this.secondary;
      byte[] aPasswordBytes;
      // A null password is treated as empty input, so the key is the MD4 of zero bytes.
      if (aPassword == null) {
         aPasswordBytes = new byte[0];
      } else {
         aPasswordBytes = aPassword.getBytes(NtlmFunctions.UNICODE);
      }

      byte[] aHash;
      try {
         // If the provider cannot supply MD4, the SecurityException is rethrown wrapped in an
         // NtlmException.
         MessageDigest aDigest = aProvider.getDigest("MD4");
         aDigest.update(aPasswordBytes);
         aHash = aDigest.digest();
      } catch (SecurityException aError) {
         throw new NtlmException(aError);
      }

      // toUpperCase() uses the root locale, so the bytes are the same on every device. A null
      // aUsername throws here.
      String aUpperUsername = aUsername.toUpperCase(Locale.ROOT);
      // A null domain name contributes no bytes to the HMAC input.
      return NtlmFunctions.hmac_md5(aProvider, aHash, aUpperUsername == null ? new byte[0] : aUpperUsername.getBytes(NtlmFunctions.UNICODE),
              aDomainName == null ? new byte[0] : aDomainName.getBytes(NtlmFunctions.UNICODE));
   }

   /**
    * containsKey separates a missing name, which throws ConfigurationError with the name in its
    * message, from a name mapped to null, which returns null.
    */
   public final Object getProperty(String aName) {
      HashMap aProperties = (HashMap) this.secondary;
      if (!aProperties.containsKey(aName)) {
         StringBuilder aMessage = new StringBuilder("The property ");
         aMessage.append(aName);
         aMessage.append(" is not available in this runtime");
         ConfigurationError aError = new ConfigurationError();
         aError.message = aMessage.toString();
         throw aError;
      } else {
         return aProperties.get(aName);
      }
   }

   /**
    * The result depends only on the Context kept in secondary. It returns 1 with a log line when
    * that is null, 12 without fingerprint hardware, 11 with hardware but no enrolled fingerprint,
    * and 0 otherwise.
    */
   public final int canAuthenticate() {
      Context aFingerprintHelper = (Context) this.secondary;
      if (aFingerprintHelper == null) {
         Log.e("BiometricManager", "Failure in canAuthenticate(). FingerprintManager was null.");
         return 1;
      }

      Context aContext = aFingerprintHelper;
      FingerprintManagerCompat aManager = FingerprintManagerCompat.from(aContext);
      if (aManager != null && aManager.isHardwareDetected()) {
         FingerprintManagerCompat aEnrolledManager = FingerprintManagerCompat.from(aContext);
         if (aEnrolledManager != null && aEnrolledManager.hasEnrolledFingerprints()) {
            return 0;
         }
         return 11;
      }
      return 12;
   }

   public final Long getLongPreference(String aKey) {
      // No row or a null value gives null.
      return ((PreferenceDao) this.secondary).getLongValue(aKey);
   }

   /**
    * This writes through the DAO stored by the WorkDatabase constructor.
    */
   public final void insertItem(Preference aPreference) {
      ((PreferenceDao) this.secondary).insertPreference(aPreference);
   }

   /**
    * The listener is stored on this holder, which the constructor passed to MultiCallback, before
    * the launch; each call replaces the previous listener.
    */
   public final void launchForResult(Intent aIntent, RefreshListener aListener) {
      this.secondary = aListener;
      ((ActivityResultLauncher) this.primary).launch(aIntent);
   }

   /**
    * Same as launchForResult, with no extra steps.
    */
   public final void launch(Intent aIntent, RefreshListener aListener) {
      launchForResult(aIntent, aListener);
   }

   /**
    * The decoder callback can arrive off the main thread, so the result is handed to the reader
    * activity's UI thread with the page holder in primary.
    */
   @Override
   public final void onDecoderReady(BitmapRegionDecoder aDecoder) {
      ((ReaderFragment) ((PageAdapter) this.secondary).fragment).activity
              .runOnUiThread(new DispatchRunnable(this, aDecoder, (PageViewHolder) this.primary, 2));
   }

   /**
    * View.post queues the failure handling on the page image's UI thread message queue.
    */
   @Override
   public final void onFailed() {
      ((PageViewHolder) this.primary).pageImage.post(new app.pager.DispatchRunnable(3, this));
   }

   /**
    * Builds a comb lookup table for the base point in secondary on the curve in primary, or
    * returns the existing info when its table is already big enough.
    */
   @Override
   public final PreCompInfo precompute(PreCompInfo aExisting) {
      FixedPointPreCompInfo aExistingInfo;
      if (aExisting instanceof FixedPointPreCompInfo) {
         aExistingInfo = (FixedPointPreCompInfo) aExisting;
      } else {
         aExistingInfo = null;
      }

      ECCurve aCurve = (ECCurve) this.primary;
      int aCombSize = FixedPointUtil.getCombSize(aCurve);
      int aWidth;
      // The width grows only above 250. Example: a comb size of 256 gives width 6 and 64 entries,
      // while exactly 250 gives width 5 and 32 entries.
      if (aCombSize > 250) {
         aWidth = 6;
      } else {
         aWidth = 5;
      }

      int aTableSize = 1 << aWidth;
      // An existing table with at least 1 << width entries is kept, so repeated calls do not
      // rebuild it.
      if (aExistingInfo != null) {
         ECLookupTable aTable = aExistingInfo.getLookupTable();
         if (aTable != null && aTable.getSize() >= aTableSize) {
            return aExistingInfo;
         }
      }

      // The step is the comb size divided by the width, rounded up. Example: (256 + 6 - 1) / 6 =
      // 43, so each power entry is the previous one doubled 43 times.
      int aStep = (aCombSize + aWidth - 1) / aWidth;
      int aPow2Count = aWidth + 1;
      ECPoint[] aPow2Table = new ECPoint[aPow2Count];
      aPow2Table[0] = (ECPoint) this.secondary;

      for (int aBit = 1; aBit < aWidth; ++aBit) {
         aPow2Table[aBit] = aPow2Table[aBit - 1].timesPow2(aStep);
      }

      // The extra slot holds base minus the first doubled point and is stored below as the offset.
      aPow2Table[aWidth] = aPow2Table[0].subtract(aPow2Table[1]);
      aCurve.normalizeAll(aPow2Table, 0, aPow2Count, null);
      ECPoint[] aLookupTable = new ECPoint[aTableSize];
      aLookupTable[0] = aPow2Table[0];

      // Fills the table from the highest bit down. Entry i equals the base point plus the power
      // entry for each set bit of i, for example entry 3 is base + base + 2^43·base when the step
      // is 43.
      for (int aBit = aWidth - 1; aBit >= 0; --aBit) {
         ECPoint aPoint = aPow2Table[aBit];
         int aStride = 1 << aBit;

         for (int aPos = aStride; aPos < aTableSize; aPos += aStride << 1) {
            aLookupTable[aPos] = aLookupTable[aPos - aStride].add(aPoint);
         }
      }

      // Points are normalized together before being put into the cache-safe table used for
      // fixed-point multiplication.
      aCurve.normalizeAll(aLookupTable, 0, aTableSize, null);
      FixedPointPreCompInfo aResult = new FixedPointPreCompInfo();
      aResult.setLookupTable(aCurve.createCacheSafeLookupTable(aLookupTable, 0, aTableSize));
      aResult.setOffset(aPow2Table[aWidth]);
      aResult.setWidth(aWidth);
      return aResult;
   }

   /**
    * Parses the XML string in primary into a new ChapterList kept in secondary and returns it.
    * Only pages whose numeric Image is below aMaxPages are added.
    */
   public final ChapterList parsePagesXml(int aMaxPages) {
      DocumentBuilderFactory aFactory = DocumentBuilderFactory.newInstance();
      // The XML comes from archive content, so external entities are never resolved
      aFactory.setExpandEntityReferences(false);
      try {
         aFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         aFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      } catch (ParserConfigurationException aUnsupported) {
         // the platform parser does not support these features and never loads external entities
      }

      try {
         DocumentBuilder aBuilder = aFactory.newDocumentBuilder();
         InputSource aSource = new InputSource();
         aSource.setCharacterStream(new StringReader((String) this.primary));
         // Each call starts a fresh list, replacing whatever secondary held before.
         this.secondary = new ChapterList();
         Element aPagesElement = (Element) aBuilder.parse(aSource).getElementsByTagName("Pages").item(0);
         // A document without a Pages element yields an empty list.
         if (aPagesElement == null) {
            return (ChapterList) this.secondary;
         }

         NodeList aPageNodes = aPagesElement.getElementsByTagName("Page");
         if (aPageNodes == null) {
            return (ChapterList) this.secondary;
         }

         for (int aIndex = 0; aIndex < aPageNodes.getLength(); ++aIndex) {
            Element aPage = (Element) aPageNodes.item(aIndex);
            String aImage = aPage.getAttribute("Image");
            // DOM getAttribute returns an empty string for a missing attribute, so pages without
            // Image are skipped.
            if (aImage.isEmpty()) {
               continue;
            }

            String aBookmark = aPage.getAttribute("Bookmark");
            String aImageSize = aPage.getAttribute("ImageSize");
            String aImageWidth = aPage.getAttribute("ImageWidth");
            String aImageHeight = aPage.getAttribute("ImageHeight");
            // One page lacking width or height sets ascending to false for the whole list.
            if (aImageWidth.isEmpty() || aImageHeight.isEmpty()) {
               ((ChapterList) this.secondary).ascending = false;
            }

            try {
               // Example: Image="3", ImageWidth="800" and no ImageHeight with aMaxPages 10 give
               // selectedIndex 3, startIndex 800 and endIndex -1, and ascending becomes false.
               if (Integer.parseInt(aImage) < aMaxPages) {
                  PageState aState = new PageState();
                  aState.selectedIndex = Integer.parseInt(aImage);
                  // Because getAttribute returns an empty string, a missing Bookmark sets the
                  // label to an empty string.
                  if (aBookmark != null) {
                     aState.label = aBookmark;
                  }

                  // ImageSize is only checked to be numeric; a non-numeric value throws and drops
                  // the page.
                  if (!aImageSize.isEmpty()) {
                     Integer.parseInt(aImageSize);
                  }

                  aState.startIndex = aImageWidth.isEmpty() ? -1 : Integer.parseInt(aImageWidth);
                  aState.endIndex = aImageHeight.isEmpty() ? -1 : Integer.parseInt(aImageHeight);
                  ((ChapterList) this.secondary).add(aState);
               }
            } catch (Exception aError) {
               // Any number format error skips only this page; the loop goes on with the next one.
               aError.printStackTrace();
            }
         }
      } catch (ParserConfigurationException | SAXException | IOException aError) {
         // SAX and IO errors come from parse, before anything is added, so they return the empty
         // list.
         return (ChapterList) this.secondary;
      }

      return (ChapterList) this.secondary;
   }

   /**
    * Looks up the string for the key in secondary, first in the static cache held on i_2 and then
    * through the content resolver of the client in primary.
    */
   public final Object queryGservicesString() {
      n_2 aClient = (n_2) this.primary;
      String aKey = (String) this.secondary;
      ContentResolver aResolver = ((Context) aClient.a).getContentResolver();
      Uri aUri = i_2.a;
      String aValue;
      Object aLock;
      // Cache setup, reset and lookup run under the class lock; the query below runs outside it.
      synchronized (i_2.class) {
         HashMap aCache = i_2.e;
         aValue = null;
         // The first use creates the cache and a new lock token and registers a content observer
         // on the URI.
         if (aCache == null) {
            i_2.d.set(false);
            i_2.e = new HashMap<>(16, 1.0F);
            i_2.j = new Object();
            aResolver.registerContentObserver(i_2.a, true, new h_2(null, 0));
         } else if (i_2.d.getAndSet(false)) {
            i_2.e.clear();
            i_2.f.clear();
            i_2.g.clear();
            i_2.h.clear();
            i_2.i.clear();
            i_2.j = new Object();
         }

         // The token captured here goes with the query result, so it is tied to the cache state
         // seen under the lock.
         aLock = i_2.j;
         // A cached key returns at once, including a cached null, which gives null without a
         // query.
         if (i_2.e.containsKey(aKey)) {
            String aCached = (String) i_2.e.get(aKey);
            if (aCached != null) {
               aValue = aCached;
            }
            return aValue;
         }

         int aLength = i_2.k.length;
      }

      Cursor aCursor = aResolver.query(i_2.a, null, null, new String[]{aKey}, null);
      // A null cursor returns null and records nothing.
      if (aCursor != null) {
         String aString;
         try {
            // An empty result is recorded as null for the key before returning null.
            if (!aCursor.moveToFirst()) {
               i_2.a(aLock, aKey, null);
               return aValue;
            }
            // The value is read from column 1 of the first row, and the cursor is closed on every
            // path.
            aString = aCursor.getString(1);
         } finally {
            aCursor.close();
         }

         if (aString != null && aString.equals(null)) {
            aString = null;
         }

         // The fetched value is recorded with the token and also returned.
         i_2.a(aLock, aKey, aString);
         if (aString != null) {
            aValue = aString;
         }
      }

      return aValue;
   }

   @Override
   public String toString() {
      // For kind 17 this prints each key of the circular list; every other kind uses
      // Object.toString.
      switch (this.kind) {
         case 17: {
            StringBuilder aBuilder = new StringBuilder("GroupedLinkedMap( ");
            LinkedEntry aHead = (LinkedEntry) this.primary;
            LinkedEntry aEntry = aHead.next;
            boolean aHasEntries = false;
            // The walk starts after the head and stops on returning to it. Example: keys 4 and 8
            // give "GroupedLinkedMap( {4:0}, {8:0} )".
            while (!aEntry.equals(aHead)) {
               aBuilder.append('{');
               aBuilder.append(aEntry.key);
               aBuilder.append(":0}, ");
               aEntry = aEntry.next;
               aHasEntries = true;
            }

            // Removes the trailing ", " after the last entry; with no entries nothing is removed.
            if (aHasEntries) {
               aBuilder.delete(aBuilder.length() - 2, aBuilder.length());
            }

            return aBuilder.append(" )").toString();
         }
         default:
            return super.toString();
      }
   }
}
