package app.dispatch2;

import N0.b_2;
import N0.d;

import P.T_2;
import P.v0_2;
import P.x0_2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.hardware.fingerprint.FingerprintManager;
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

import androidx.fragment.app.I_2;
import androidx.viewpager.widget.ViewPager;
import androidx.work.impl.WorkDatabase;

import app.bookmark.PageState;
import app.download.MultiCallback;
import app.render.RegionDecoderCallback;
import app.download2.RefreshListener;
import emoji.EmojiLoadCallback;
import app.comic.holder.PageViewHolder;
import inflate.ViewInflatedCallback;
import input.LimitInputFilter;
import listener.ListenerHolder;
import model.ChapterList;
import options.LoadOptions;
import app.prefs2.PreferenceStore;
import reader.DispatchRunnable;
import app.reader.PageAdapter;
import app.reader.ReaderFragment;
import task.ActionRunnable;
import app.ui3.BaseActivity;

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
import com.google.android.material.bottomsheet.BottomSheetBehavior;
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

import n8.t_2;
import n8.u_2;
import n8.z_2;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import p0.H_2;
import p0.b0_2;

/**
 * Holder whose behaviour depends on {@code kind}; each kind uses the two slots differently.
 */
public final class MultiModeHolder implements P.q_2, RegionDecoderCallback, ViewInflatedCallback, t_2 {
   public final int kind;
   public Object primary;
   public Object secondary;

   public MultiModeHolder(int aKind) {
      kind = aKind;
      switch (aKind) {
         case 15:
            this.primary = new r2.b_2(null);
            this.secondary = new HashMap<>();
            return;
         case 17:
            this.primary = new x1.c_2(null);
            this.secondary = new HashMap<>();
            return;
         default:
            this.primary = new r.j_2();
            this.secondary = new r.e_2();
            return;
      }
   }

   /**
    * Both slots stay null for this kind.
    */
   public MultiModeHolder(int aKind, boolean aEmpty) {
      kind = aKind;
   }

   public MultiModeHolder(BaseActivity aActivity, I_2 aFragment) {
      kind = 5;
      this.secondary = null;
      this.primary = aActivity.p(aFragment, new MultiCallback(6, this));
   }

   public MultiModeHolder(W2.j_2 aContextSource) {
      kind = 9;
      int aSdk = Build.VERSION.SDK_INT;
      Context aContext = aContextSource.a;
      // At SDK 29 both slots are set. Above 29 secondary is null, so canAuthenticate returns 1.
      this.primary = aSdk >= 29 ? androidx.biometric.n_2.b(aContext) : null;
      this.secondary = aSdk <= 29 ? new h8.a_2(7, aContext) : null;
   }

   public MultiModeHolder(ViewPager message) {
      this.kind = 1;
      this.secondary = message;
      this.primary = new Rect();
   }

   public MultiModeHolder(WorkDatabase message) {
      kind = 0;
      this.primary = message;
      this.secondary = new b_2(message, 1);
   }

   public MultiModeHolder(Object aFile, int aAction, Object aComic) {
      this.kind = aAction;
      this.secondary = aFile;
      this.primary = aComic;
   }

   /**
    * aMax is not stored.
    */
   public MultiModeHolder(Object aComic, Object aIndeterminate, int aAction, boolean aMax) {
      this.kind = aAction;
      this.primary = aComic;
      this.secondary = aIndeterminate;
   }

   public MultiModeHolder(String message) {
      this.kind = 10;
      this.primary = message;
   }

   public MultiModeHolder(String aUrl, EmojiLoadCallback aContext, LoadOptions holder) {
      kind = 7;
      this.secondary = aUrl;
      this.primary = aContext;
   }

   public MultiModeHolder(t.d aListener) {
      kind = 16;
      this.secondary = aListener;
   }

   @Override
   public x0_2 m(View aLayout, x0_2 aInsets) {
      switch (this.kind) {
         case 1: {
            x0_2 aApplied = T_2.i(aLayout, aInsets);
            // Each side of aRect starts at the applied inset and is lowered to the smallest value
            // any pager child reports. For example, left 20 with children reporting 0 and 20 gives
            // 0.
            if (!aApplied.a.m()) {
               Rect aRect = (Rect) this.primary;
               aRect.left = aApplied.b();
               aRect.top = aApplied.d();
               aRect.right = aApplied.c();
               aRect.bottom = aApplied.a();
               ViewGroup aPager = (ViewPager) this.secondary;
               int aChildCount = aPager.getChildCount();
               for (int aIndex = 0; aIndex < aChildCount; aIndex++) {
                  x0_2 aChildInsets = T_2.b(aPager.getChildAt(aIndex), aApplied);
                  aRect.left = Math.min(aChildInsets.b(), aRect.left);
                  aRect.top = Math.min(aChildInsets.d(), aRect.top);
                  aRect.right = Math.min(aChildInsets.c(), aRect.right);
                  aRect.bottom = Math.min(aChildInsets.a(), aRect.bottom);
               }
               aApplied = aApplied.f(aRect.left, aRect.top, aRect.right, aRect.bottom);
            }
            return aApplied;
         }
         default: {
            F3.r_2 aInitialPadding = (F3.r_2) this.secondary;
            int aStartPadding = aInitialPadding.a;
            N.i_2 aInsetsCallback = (N.i_2) this.primary;
            v0_2 aImpl = aInsets.a;
            G.c_2 aSystemBars = aImpl.f(7);
            G.c_2 aGestures = aImpl.f(32);
            BottomSheetBehavior aBehavior = (BottomSheetBehavior) aInsetsCallback.c;
            aBehavior.w = aSystemBars.b;
            boolean aRtl = F3.o_2.h(aLayout);
            int aPaddingBottom = aLayout.getPaddingBottom();
            int aPaddingLeft = aLayout.getPaddingLeft();
            int aPaddingRight = aLayout.getPaddingRight();
            boolean aBottomEnabled = aBehavior.o;
            if (aBottomEnabled) {
               // Bottom padding is the bottom inset plus the initial bottom padding, so the
               // original padding is kept rather than replaced.
               aBehavior.v = aInsets.a();
               aPaddingBottom = aBehavior.v + aInitialPadding.c;
            }

            int aEndPadding = aInitialPadding.b;
            int aLeftInset = aSystemBars.a;
            if (aBehavior.p) {
               // In right-to-left layouts the left edge uses the initial end padding, and the
               // right edge uses the initial start padding.
               aPaddingLeft = (aRtl ? aEndPadding : aStartPadding) + aLeftInset;
            }

            int aRightInset = aSystemBars.c;
            if (aBehavior.q) {
               aPaddingRight = (!aRtl ? aEndPadding : aStartPadding) + aRightInset;
            }

            ViewGroup.MarginLayoutParams aLayoutParams = (ViewGroup.MarginLayoutParams) aLayout.getLayoutParams();
            // Margins are written only when they differ, and setLayoutParams runs at most once per
            // pass to avoid extra layout requests.
            boolean aMarginsChanged = false;
            if (aBehavior.s && aLayoutParams.leftMargin != aLeftInset) {
               aLayoutParams.leftMargin = aLeftInset;
               aMarginsChanged = true;
            }

            if (aBehavior.t && aLayoutParams.rightMargin != aRightInset) {
               aLayoutParams.rightMargin = aRightInset;
               aMarginsChanged = true;
            }

            if (aBehavior.u && aLayoutParams.topMargin != aSystemBars.b) {
               aLayoutParams.topMargin = aSystemBars.b;
               aMarginsChanged = true;
            }

            if (aMarginsChanged) {
               aLayout.setLayoutParams(aLayoutParams);
            }

            aLayout.setPadding(aPaddingLeft, aLayout.getPaddingTop(), aPaddingRight, aPaddingBottom);
            boolean aHandleGestures = aInsetsCallback.b;
            if (aHandleGestures) {
               aBehavior.m = aGestures.d;
            }

            // aBehavior.O() runs only when a bottom inset or gesture inset was stored on the
            // behaviour.
            if (aBottomEnabled || aHandleGestures) {
               aBehavior.O();
            }

            return aInsets;
         }
      }
   }

   @Override
   public final void bindSettingsView(View aView) {
      LibraryCustomizationPopup aPopup = (LibraryCustomizationPopup) this.secondary;
      aPopup.libraryView = aView;
      ((FrameLayout) this.primary).addView(aView);
      View aLayout = aPopup.libraryView;
      int[] aModeIds = new int[]{2131362787, 2131362792, 2131362793};

      for (int aIndex = 0; aIndex < 3; ++aIndex) {
         aLayout.findViewById(aModeIds[aIndex]).setOnClickListener(new ToolbarClickListener(aPopup, 3));
      }

      PreferenceStore aPreferences = aPopup.preferences;
      // List modes 1 to 3 each show exactly one of the three sections, and any other value hides
      // all three.
      int aMode = PreferenceStore.getCategoryListMode();
      aPopup.libraryView.findViewById(2131362634).setVisibility(aMode == 1 ? 0 : 8);
      aPopup.libraryView.findViewById(2131362479).setVisibility(aMode == 2 ? 0 : 8);
      aPopup.libraryView.findViewById(2131362797).setVisibility(aMode == 3 ? 0 : 8);
      ((CheckableOutlineIcon) aLayout.findViewById(aModeIds[t.e_2.e(aMode)])).setChecked(true);
      aPopup.updateCategoryPreview();
      RadioGroup aGroup = (RadioGroup) aLayout.findViewById(2131363149);
      Slider aSlider = (Slider) aLayout.findViewById(2131363161);
      EditText aPortraitText = (EditText) aLayout.findViewById(2131363093);
      EditText aLandscapeText = (EditText) aLayout.findViewById(2131362743);
      // Relative sizing is the default. It enables the slider and disables the two column fields,
      // and the fixed mode does the reverse.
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

      aGroup.setOnCheckedChangeListener(new ColumnSizeListener(aPopup, aSlider, aPortraitText, aLandscapeText, 0));
      // The slider and its label both default to 100 when the preference is unset.
      aSlider.setValue(((SharedPreferences) aPreferences.prefs).getInt("library_cat_grid_display_size", 100));
      ((TextView) aLayout.findViewById(2131363594)).setText(String.format(Locale.getDefault(), "%d%%",
              Integer.valueOf(((SharedPreferences) aPreferences.prefs).getInt("library_cat_grid_display_size", 100))));
      aSlider.a(new GridSizeSliderListener(aPopup, aLayout, 0));
      aSlider.setLabelFormatter(new ListenerHolder(11));
      GridSliderTouchListener aTouchListener = new GridSliderTouchListener(aPopup, aLayout, 0);
      aSlider.K.add(aTouchListener);
      SharedPreferences aPrefs = (SharedPreferences) aPreferences.prefs;
      // The portrait column count defaults to 3 and the landscape count defaults to 6.
      aPortraitText.setText(String.valueOf(aPrefs.getInt("lib_cat_portrait_column_size", 3)));
      aLandscapeText.setText(String.valueOf(aPrefs.getInt("lib_cat_landscape_column_size", 6)));
      aPortraitText.setFilters(new InputFilter[]{new LimitInputFilter(25)});
      aLandscapeText.setFilters(new InputFilter[]{new LimitInputFilter(25)});
      aPortraitText.addTextChangedListener(new GridSizeTextWatcher(aPopup, 0));
      aLandscapeText.addTextChangedListener(new GridSizeTextWatcher(aPopup, 1));
      // A listener is registered on every bind.
      m0.w_2.b(aPopup.host).registerOnSharedPreferenceChangeListener(aPopup.callback);
   }

   public final byte[] computeDigest(String aPassword, String aUsername, String aDomainName) {
      U4.f_2 aProvider = (U4.f_2) this.secondary;
      byte[] aPasswordBytes;
      // A null password is hashed as an empty byte array.
      if (aPassword == null) {
         Charset aCharset = M4.a_2.a;
         aPasswordBytes = new byte[0];
      } else {
         aPasswordBytes = aPassword.getBytes(M4.a_2.a);
      }

      byte[] aHash;
      try {
         U4.d aDigest = aProvider.d("MD4");
         aDigest.c(aPasswordBytes);
         aHash = aDigest.f();
      } catch (U4.e_2 aError) {
         throw new J6.o_2(aError);
      }

      // toUpperCase() uses the default locale, so the bytes can differ between devices. A null
      // aUsername throws here.
      String aUpperUsername = aUsername.toUpperCase();
      return M4.a_2.a(aProvider, aHash, aUpperUsername == null ? new byte[0] : aUpperUsername.getBytes(M4.a_2.a),
              aDomainName == null ? new byte[0] : aDomainName.getBytes(M4.a_2.a));
   }

   public final Object getProperty(String aName) {
      HashMap aProperties = (HashMap) this.secondary;
      // A key that is present with a null value returns null rather than throwing.
      if (!aProperties.containsKey(aName)) {
         StringBuilder aMessage = new StringBuilder("The property ");
         aMessage.append(aName);
         aMessage.append(" is not available in this runtime");
         throw new J6.o_2(aMessage.toString());
      } else {
         return aProperties.get(aName);
      }
   }

   public final int canAuthenticate() {
      h8.a_2 aFingerprintHelper = (h8.a_2) this.secondary;
      if (aFingerprintHelper == null) {
         Log.e("BiometricManager", "Failure in canAuthenticate(). FingerprintManager was null.");
         return 1;
      }

      Context aContext = (Context) aFingerprintHelper.b;
      FingerprintManager aManager = I.b_2.c(aContext);
      // Returns 0 when both checks on the fingerprint manager pass, 11 when only the first passes,
      // and 12 when the manager is null or the first check fails.
      if (aManager != null && I.b_2.e(aManager)) {
         FingerprintManager aEnrolledManager = I.b_2.c(aContext);
         if (aEnrolledManager != null && I.b_2.d(aEnrolledManager)) {
            return 0;
         }
         return 11;
      }
      return 12;
   }

   public final Long getLongPreference(String aKey) {
      q0.p aStatement = q0.p.a(1, "SELECT long_value FROM Preference where `key`=?");
      aStatement.d(1, aKey);
      WorkDatabase aDb = (WorkDatabase) this.primary;
      aDb.b();
      Long aResult = null;
      // The cursor and statement are released in the finally block, including on the early return
      // for a null column. No row or a null value gives null.
      Cursor query = aDb.m(aStatement, null);

      try {
         if (query.moveToFirst()) {
            if (query.isNull(0)) {
               return aResult;
            }

            aResult = query.getLong(0);
         }
      } finally {
         query.close();
         aStatement.f();
      }

      return aResult;
   }

   public final void insertItem(d aPreference) {
      WorkDatabase aDb = (WorkDatabase) this.primary;
      aDb.b();
      aDb.c();

      // aDb.o() runs only when the insert returns without throwing, and aDb.k() always runs.
      try {
         ((b_2) this.secondary).x(aPreference);
         aDb.o();
      } finally {
         aDb.k();
      }
   }

   public final void launchForResult(Intent aIntent, RefreshListener aListener) {
      // Each call replaces the stored listener, so only the most recent one is kept.
      this.secondary = aListener;
      ((androidx.activity.result.c_2) this.primary).a(aIntent, null);
   }

   @Override
   public final void onDecoderReady(BitmapRegionDecoder aDecoder) {
      ((ReaderFragment) ((PageAdapter) this.secondary).fragment).activity
              .runOnUiThread(new DispatchRunnable(this, aDecoder, (PageViewHolder) this.primary, 2));
   }

   @Override
   public final void onFailed() {
      ((PageViewHolder) this.primary).pageImage.post(new ActionRunnable(3, this));
   }

   @Override
   public final u_2 g(u_2 aExisting) {
      n8.q_2 aExistingInfo;
      if (aExisting instanceof n8.q_2) {
         aExistingInfo = (n8.q_2) aExisting;
      } else {
         aExistingInfo = null;
      }

      n8.h_2 aCurve = (n8.h_2) this.primary;
      int aCombSize = z_2.h(aCurve);
      int aWidth;
      // Sizes above 250 use a 64-entry table and smaller ones use 32. An existing result is reused
      // when its table already holds at least that many entries.
      if (aCombSize > 250) {
         aWidth = 6;
      } else {
         aWidth = 5;
      }

      int aTableSize = 1 << aWidth;
      if (aExistingInfo != null) {
         z_2 aTable = aExistingInfo.b;
         if (aTable != null && aTable.l() >= aTableSize) {
            return aExistingInfo;
         }
      }

      // This is the ceiling of aCombSize / aWidth. For example, aCombSize 256 gives aWidth 6 and
      // aStep (256 + 5) / 6 = 43.
      int aStep = (aCombSize + aWidth - 1) / aWidth;
      int aPow2Count = aWidth + 1;
      n8.o_2[] aPow2Table = new n8.o_2[aPow2Count];
      aPow2Table[0] = (n8.o_2) this.secondary;

      // Each entry is derived from the one before it using aStep. The extra slot at aWidth holds
      // aPow2Table[0].v(aPow2Table[1]) and is returned as aResult.a.
      for (int aBit = 1; aBit < aWidth; ++aBit) {
         aPow2Table[aBit] = aPow2Table[aBit - 1].x(aStep);
      }

      aPow2Table[aWidth] = aPow2Table[0].v(aPow2Table[1]);
      aCurve.o(aPow2Table, 0, aPow2Count, null);
      n8.o_2[] aLookupTable = new n8.o_2[aTableSize];
      aLookupTable[0] = aPow2Table[0];

      // Higher bits are filled first so that aLookupTable[aPos - aStride] is already set: each
      // index with lowest set bit aBit is built from the index with that bit cleared. For example,
      // index 5 comes from index 4 and aPow2Table[0], and index 4 was built earlier from index 0
      // and aPow2Table[2].
      for (int aBit = aWidth - 1; aBit >= 0; --aBit) {
         n8.o_2 aPoint = aPow2Table[aBit];
         int aStride = 1 << aBit;

         for (int aPos = aStride; aPos < aTableSize; aPos += aStride << 1) {
            aLookupTable[aPos] = aLookupTable[aPos - aStride].a(aPoint);
         }
      }

      aCurve.o(aLookupTable, 0, aTableSize, null);
      n8.q_2 aResult = new n8.q_2();
      aResult.a = null;
      aResult.b = null;
      aResult.c = -1;
      aResult.b = aCurve.b(aLookupTable, aTableSize);
      aResult.a = aPow2Table[aWidth];
      aResult.c = aWidth;
      return aResult;
   }

   public final H_2 popEntryInfo(b0_2 aViewHolder, int aFlag) {
      r.j_2 aMap = (r.j_2) this.primary;
      int aIndex = aMap.e(aViewHolder);
      // Returns null when the holder has no record or the record lacks the requested bit.
      if (aIndex < 0) {
         return null;
      }

      p0.m0_2 aRecord = (p0.m0_2) aMap.j(aIndex);
      if (aRecord != null) {
         int aFlags = aRecord.a;
         // The flag bit is cleared before the PRE/POST check. Once neither 4 nor 8 remains, the
         // record is dropped from the map, reset and passed to p0.m0_2.d.c.
         if ((aFlags & aFlag) != 0) {
            int aRemaining = aRecord.a = aFlags & ~aFlag;
            H_2 aInfo;
            if (aFlag == 4) {
               aInfo = aRecord.b;
            } else {
               if (aFlag != 8) {
                  throw new IllegalArgumentException("Must provide flag PRE or POST");
               }

               aInfo = aRecord.c;
            }

            if ((aRemaining & 12) == 0) {
               aMap.i(aIndex);
               aRecord.a = 0;
               aRecord.b = null;
               aRecord.c = null;
               p0.m0_2.d.c(aRecord);
            }

            return aInfo;
         }
      }

      return null;
   }

   public final void clearEntryFlag(b0_2 aViewHolder) {
      p0.m0_2 aRecord = (p0.m0_2) ((r.j_2) this.primary).getOrDefault(aViewHolder, null);
      if (aRecord == null) {
         return;
      }
      // Only bit 1 is cleared, so the PRE and POST info stay. A holder with no record is ignored.
      aRecord.a &= ~1;
   }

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
         // A fresh list replaces any earlier result on every call.
         this.secondary = new ChapterList();
         Element aPagesElement = (Element) aBuilder.parse(aSource).getElementsByTagName("Pages").item(0);
         // Only the first Pages element is read. A missing element or a parse failure returns the
         // list built so far, which is empty when the failure comes before any page.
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
            if (aImage.isEmpty()) {
               continue;
            }

            String aBookmark = aPage.getAttribute("Bookmark");
            String aImageSize = aPage.getAttribute("ImageSize");
            String aImageWidth = aPage.getAttribute("ImageWidth");
            String aImageHeight = aPage.getAttribute("ImageHeight");
            // A single page without width or height clears ascending for the whole list, even if
            // that page is later dropped by the index check.
            if (aImageWidth.isEmpty() || aImageHeight.isEmpty()) {
               ((ChapterList) this.secondary).ascending = false;
            }

            try {
               // Image must be an integer below aMaxPages. A non-numeric Image, ImageSize,
               // ImageWidth or ImageHeight drops just that page through the catch below.
               if (Integer.parseInt(aImage) < aMaxPages) {
                  PageState aState = new PageState();
                  aState.selectedIndex = Integer.parseInt(aImage);
                  if (aBookmark != null) {
                     aState.label = aBookmark;
                  }

                  if (!aImageSize.isEmpty()) {
                     Integer.parseInt(aImageSize);
                  }

                  // A missing width or height is stored as -1.
                  aState.startIndex = aImageWidth.isEmpty() ? -1 : Integer.parseInt(aImageWidth);
                  aState.endIndex = aImageHeight.isEmpty() ? -1 : Integer.parseInt(aImageHeight);
                  ((ChapterList) this.secondary).add(aState);
               }
            } catch (Exception aError) {
               aError.printStackTrace();
            }
         }
      } catch (ParserConfigurationException | SAXException | IOException aError) {
         return (ChapterList) this.secondary;
      }

      return (ChapterList) this.secondary;
   }

   public final void removeEntry(b0_2 aViewHolder) {
      r.e_2 aChangedHolders = (r.e_2) this.secondary;
      // Scans from the last slot down, comparing by identity. Only the first match found is
      // replaced with the r.e_2.h marker, and aChangedHolders.a is set only when the slot was not
      // already marked.
      int aIndex = aChangedHolders.i() - 1;

      while (aIndex >= 0) {
         if (aViewHolder != aChangedHolders.j(aIndex)) {
            --aIndex;
            continue;
         }

         Object[] aValues = aChangedHolders.c;
         Object aDeleted = r.e_2.h;
         if (aValues[aIndex] != aDeleted) {
            aValues[aIndex] = aDeleted;
            aChangedHolders.a = true;
         }
         break;
      }

      // The record is reset before it is handed to p0.m0_2.d.c, so no view info stays attached to
      // it.
      p0.m0_2 aRecord = (p0.m0_2) ((r.j_2) this.primary).remove(aViewHolder);
      if (aRecord != null) {
         aRecord.a = 0;
         aRecord.b = null;
         aRecord.c = null;
         p0.m0_2.d.c(aRecord);
      }
   }

   public final void putEntryFlags(b0_2 aViewHolder, H_2 aInfo) {
      r.j_2 aMap = (r.j_2) this.primary;
      p0.m0_2 aRecord = (p0.m0_2) aMap.getOrDefault(aViewHolder, null);
      if (aRecord == null) {
         aRecord = p0.m0_2.a();
         aMap.put(aViewHolder, aRecord);
      }

      aRecord.c = aInfo;
      // Creates the record on first use. Bit 8 is the POST flag that popEntryInfo checks.
      aRecord.a |= 8;
   }

   public final Object queryGservicesString() {
      n_2 aClient = (n_2) this.primary;
      String aKey = (String) this.secondary;
      ContentResolver aResolver = ((Context) aClient.a).getContentResolver();
      Uri aUri = i_2.a;
      String aValue;
      Object aLock;
      synchronized (i_2.class) {
         HashMap aCache = i_2.e;
         aValue = null;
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

         // The lock object is read inside the synchronized block and passed back with the query
         // result. When the observer flag is set, the caches are cleared and a new lock object is
         // made.
         aLock = i_2.j;
         // A cached null also returns null without querying the resolver again.
         if (i_2.e.containsKey(aKey)) {
            String aCached = (String) i_2.e.get(aKey);
            if (aCached != null) {
               aValue = aCached;
            }
            return aValue;
         }

         int aLength = i_2.k.length;
      }

      // A null cursor returns null and caches nothing. A cursor with no row caches null for the
      // key.
      Cursor aCursor = aResolver.query(i_2.a, null, null, new String[]{aKey}, null);
      if (aCursor != null) {
         String aString;
         try {
            if (!aCursor.moveToFirst()) {
               i_2.a(aLock, aKey, null);
               return aValue;
            }
            aString = aCursor.getString(1);
         } finally {
            aCursor.close();
         }

         if (aString != null && aString.equals(null)) {
            aString = null;
         }

         i_2.a(aLock, aKey, aString);
         if (aString != null) {
            aValue = aString;
         }
      }

      return aValue;
   }

   @Override
   public String toString() {
      switch (this.kind) {
         case 15: {
            StringBuilder aBuilder = new StringBuilder("GroupedLinkedMap( ");
            r2.b_2 aHead = (r2.b_2) this.primary;
            r2.b_2 aEntry = aHead.c;
            boolean aHasEntries = false;
            while (!aEntry.equals(aHead)) {
               aBuilder.append('{');
               aBuilder.append(aEntry.a);
               aBuilder.append(':');
               ArrayList aValues = aEntry.b;
               aBuilder.append(aValues != null ? aValues.size() : 0);
               aBuilder.append("}, ");
               aEntry = aEntry.c;
               aHasEntries = true;
            }

            // The trailing ", " is trimmed only when at least one entry was printed, so an empty
            // map prints "GroupedLinkedMap(  )".
            if (aHasEntries) {
               aBuilder.delete(aBuilder.length() - 2, aBuilder.length());
            }

            return aBuilder.append(" )").toString();
         }
         case 16: {
            t.f_2 aVariable = (t.f_2) this.primary;
            String aText = "[ ";
            if (aVariable != null) {
               // The nine values of x are printed only when primary is set.
               for (int aIndex = 0; aIndex < 9; aIndex++) {
                  aText = t.e_2.c(aText).append(((t.f_2) this.primary).x[aIndex]).append(" ").toString();
               }
            }

            return t.e_2.d(aText, "] ").append((t.f_2) this.primary).toString();
         }
         case 17: {
            StringBuilder aBuilder = new StringBuilder("GroupedLinkedMap( ");
            x1.c_2 aHead = (x1.c_2) this.primary;
            x1.c_2 aEntry = aHead.b;
            boolean aHasEntries = false;
            while (!aEntry.equals(aHead)) {
               aBuilder.append('{');
               aBuilder.append(aEntry.a);
               // Entries of this kind always print a count of 0.
               aBuilder.append(":0}, ");
               aEntry = aEntry.b;
               aHasEntries = true;
            }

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
