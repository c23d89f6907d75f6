/*
 * Hosts a two-pane settings screen: a category list (MainFragment) in one container and a detail
 * container that holds the preference fragment chosen last. Taps in MainFragment call back into
 * showFragment, which records the chosen title and icon, updates the header, and replaces the
 * detail fragment on the back stack. On phone layouts that call also animates the list away. On
 * tablet layouts both panes stay side by side and a first category opens at creation. Each nested
 * PreferenceFragment builds its PreferenceScreen in code through ReaderBase helpers, and one
 * shared-preference listener stays registered from onCreate until onDestroy.
 */
package br.com.telbetix.leitor_manga;

import app.reader.buttons.ActionClickListener;
import app.reader.buttons.ActionLongClickListener;
import app.ui3.BaseActivity;
import app.dispatch2.ReaderBase;
import callbacks.PreferenceActionCallback;
import compat.PackageFlags;
import app.download.MultiCallback;
import app.ui.BackPressHandler;
import app.ui.BackupSettingsListener;
import app.ui.BiometricToggleListener;
import app.ui.CacheSettingsListener2;
import app.ui.FileFormatListener;
import app.ui.InvertedValueListener;
import app.ui.ReaderSetupListener;
import app.ui.SettingsCategoryClickListener;
import app.ui.StoreLinkClickListener;
import app.ui.ViewHider;
import app.preference.PreferenceFragment;
import app.preference.PreferencesHelper;
import app.prefs2.PreferenceStore;
import state.SettingsState;
import app.download2.InsetsHelper;
import app.download2.PreferenceChangeListener;
import app.download2.ReaderUtils;
import status.ComicStatusHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import br.com.telbetix.leitor_manga.comic.archive_manager.impl.CB7File;
import br.com.telbetix.leitor_manga.comic.archive_manager.impl.CBRFile;
import br.com.telbetix.leitor_manga.comic.archive_manager.impl.CBTFile;
import br.com.telbetix.leitor_manga.comic.archive_manager.impl.CBZFile;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.preferences.ComicBlacklistPreference;
import br.com.telbetix.leitor_manga.views.preferences.FullscreenPreference;
import br.com.telbetix.leitor_manga.views.preferences.LibraryFolderPreference;
import br.com.telbetix.leitor_manga.views.preferences.MiniStatusBarPreference;
import br.com.telbetix.leitor_manga.views.preferences.PreferenceColorScheme;
import br.com.telbetix.leitor_manga.views.preferences.PreferenceInterfaceTheme;
import br.com.telbetix.leitor_manga.views.preferences.PreferenceRangeSwitch;
import br.com.telbetix.leitor_manga.views.preferences.SimpleMenuPreference;
import br.com.telbetix.leitor_manga.views.widget.CheckableLinearLayout;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

/**
 * The navigation state that must survive recreation is currentTitle, currentIcon and whether the
 * list container is hidden; onSaveInstanceState writes these three and onCreate reads them back.
 */
public class SettingsNavigationActivity extends BaseActivity {

	/**
	 * Set by showFragment from its showDetail argument. onCreate reads it only on phone layouts,
	 * where it decides whether the detail container starts VISIBLE or GONE; on tablet layouts the
	 * detail container is always shown.
	 */
	public boolean showDetailPane = false;

	/**
	 * These are the five keys whose values onCreate copies into settings at start-up. For the four
	 * that the fragments below create, the defaults used there ("smbj", false, true, "0") match
	 * the defaults those fragments give their preferences.
	 */
	public final List restartPreferenceKeys = Arrays.asList("files_smb_backend", "force_notch_space",
			"thumbnail_engine_v2", "adaptive_library_filename", "sorting_order");

	/**
	 * Kept in a final field for two reasons. The exact instance registered in onCreate must be the
	 * one passed to unregister in onDestroy. SharedPreferences also holds registered listeners
	 * only weakly, so without this strong reference the listener could be collected and stop
	 * receiving changes.
	 */
	public final PreferenceChangeListener preferenceChangeListener = new PreferenceChangeListener(2, this);
	public boolean loaded = false;
	/**
	 * Snapshot taken once in onCreate: the default SharedPreferences plus the values of the five
	 * restart keys as they were when the activity was created.
	 */
	public SettingsState settings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, because each lookup searches
		// this inflated hierarchy.
		setContentView(2131558776);
		// The fields first get the same defaults that the reads below use. Each get call then
		// falls back to that default when its key has never been written; for example, a fresh
		// install leaves sortingOrder at "0".
		SettingsState state = new SettingsState();
		state.smbBackend = "smbj";
		state.forceNotchSpace = false;
		state.thumbnailEngineV2 = true;
		state.adaptiveLibraryFilename = true;
		state.sortingOrder = "0";
		SharedPreferences prefs = PreferencesHelper.getDefaultPreferences(this);
		state.prefs = prefs;
		state.smbBackend = prefs.getString("files_smb_backend", "smbj");
		state.forceNotchSpace = prefs.getBoolean("force_notch_space", false);
		state.thumbnailEngineV2 = prefs.getBoolean("thumbnail_engine_v2", true);
		state.adaptiveLibraryFilename = prefs.getBoolean("adaptive_library_filename", true);
		state.sortingOrder = prefs.getString("sorting_order", "0");
		this.settings = state;
		// Computed once and used for every layout branch in onCreate; showFragment and updateTitle
		// query it again on each call rather than storing it.
		boolean isTablet = Utils.isTabletLayout(this);
		// From API level 35 (VANILLA_ICE_CREAM) on, the root content view is painted with a colour
		// resolved from a theme attribute. It is then handed to ReaderUtils.applyViewState
		// together with the current InsetsHelper value.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			View container = this.findViewById(android.R.id.content);
			int color = ReaderUtils.resolveThemeColor(this, 2130970031);
			container.setBackgroundColor(color);
			ReaderUtils.applyViewState(container, null, InsetsHelper.current());
		}
		// This may be null if the inflated layout lacks the view, so the visibility logic below
		// checks it before use.
		LinearLayout detailLayout = (LinearLayout) findViewById(2131363259);
		// Registered with the activity as LifecycleOwner, so the dispatcher drops the callback
		// automatically when the activity is destroyed.
		getOnBackPressedDispatcher().addCallback(this, new BackPressHandler(this, 2));
		// The list pane is installed with replace, so a fragment already sitting in that container
		// is swapped for a fresh MainFragment. On tablet layouts the container is also forced
		// visible.
		FragmentContainerView mainContainer = (FragmentContainerView) this.findViewById(2131362617);
		if (mainContainer != null) {
			MainFragment mainFragment = new MainFragment();
			FragmentManager fm = this.getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.replace(2131362617, mainFragment, null);
			transaction.commit();
			if (isTablet) {
				mainContainer.setVisibility(View.VISIBLE);
			}
		}
		ConstraintLayout rootLayout = (ConstraintLayout) this.findViewById(2131363198);
		if (rootLayout != null) {
			// Cloning copies the root's current constraints, so only the two connections changed
			// below differ when applyTo writes the set back.
			ConstraintSet builder = new ConstraintSet();
			builder.clone(rootLayout);
			// On tablets, the list's END is tied to the START of the view between the panes and
			// the detail's START to that view's END, so the two panes meet at it. On phones, each
			// pane's edge is tied to the parent (id 0, PARENT_ID) instead. Side arguments 6 and 7
			// are ConstraintSet.START and ConstraintSet.END.
			if (isTablet) {
				View fragmentContainer = this.findViewById(2131362614);
				if (fragmentContainer != null) {
					// The cast relies on the container's parent being a LinearLayout, because
					// getLayoutParams returns params of the parent's type. The left margin is
					// cleared only on tablets.
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fragmentContainer
							.getLayoutParams();
					if (layoutParams != null) {
						layoutParams.leftMargin = 0;
						fragmentContainer.setLayoutParams(layoutParams);
					}
				}
				builder.connect(2131362617, 7, 2131362641, 6);
				builder.connect(2131363259, 6, 2131362641, 7);
			} else {
				builder.connect(2131362617, 7, 0, 7);
				builder.connect(2131363259, 6, 0, 6);
			}
			builder.applyTo(rootLayout);
		}
		// On phones the detail pane starts visible only if showDetailPane is set. On tablets it is
		// always visible, and Appearance is opened with showDetail false. That first showFragment
		// call is never skipped, because currentTitle and currentIcon are still 0 and cannot equal
		// the non-zero ids passed.
		if (detailLayout != null) {
			if (!isTablet) {
				int visibility = this.showDetailPane ? View.VISIBLE : View.GONE;
				detailLayout.setVisibility(visibility);
			} else {
				detailLayout.setVisibility(View.VISIBLE);
				this.showFragment(2131953070, 2131231085, new AppearanceSettingsFragment(), false);
			}
		}
		// The back button is shown only on phones, where showFragment animates the list out of
		// view; tablets hide it because both panes remain on screen.
		CircleButton backBtn = (CircleButton) this.findViewById(2131362611);
		backBtn.setOnClickListener(new ActionClickListener(5, this));
		boolean showBack = !isTablet;
		backBtn.setVisibility(showBack ? View.VISIBLE : View.GONE);
		// Registers on the SharedPreferences file named by PreferencesHelper.getPreferencesName.
		// onDestroy unregisters from a file resolved the same way, so both calls must keep using
		// the same name.
		SharedPreferences prefs2 = this.getSharedPreferences(PreferencesHelper.getPreferencesName(this),
				Context.MODE_PRIVATE);
		prefs2.registerOnSharedPreferenceChangeListener(this.preferenceChangeListener);

		// Only pane visibility and the header are restored here, since views do not persist these
		// themselves. "hasFragment" is true when the list container was GONE at save time; the
		// detail fragment itself comes back with the FragmentManager's saved state.
		if (savedInstanceState != null) {
			boolean showingDetail = savedInstanceState.getBoolean("hasFragment");
			if (showingDetail) {
				View mainView = this.findViewById(2131362617);
				mainView.setVisibility(View.GONE);
				View detailarea = findViewById(2131363259);
				detailarea.setVisibility(View.VISIBLE);
				// Title and icon must be restored before updateTitle, which reads them. They also
				// feed the tablet duplicate check in showFragment.
				currentTitle = savedInstanceState.getInt("currentTitle");
				currentIcon = savedInstanceState.getInt("currentIcon");
				this.updateTitle();
			}
		}
	}

	/**
	 * String resource id of the open category's title, 0 until showFragment first runs. Together
	 * with currentIcon it is the identity that showFragment compares on tablets.
	 */
	public int currentTitle;
	/**
	 * Drawable resource id drawn beside the title, on tablet layouts only; 0 until the first
	 * showFragment call.
	 */
	public int currentIcon;
	public static final int DEFAULT_STATE = 0;

	/**
	 * On tablets, a repeat tap on the category already shown returns early, so the same fragment
	 * is not replaced and pushed onto the back stack again. Phones skip that shortcut, since the
	 * list is animated away on every call there. The new title, icon and showDetail flag are
	 * stored and displayed before the transaction is built.
	 */
	public void showFragment(int titleRes, int iconRes, Fragment fragment, boolean showDetail) {
		boolean isTablet = Utils.isTabletLayout(this);
		if (this.currentTitle == titleRes && this.currentIcon == iconRes && isTablet) {
			return;
		}
		this.currentTitle = titleRes;
		this.currentIcon = iconRes;
		this.showDetailPane = showDetail;
		this.updateTitle();
		View mainContainer = this.findViewById(2131362617);
		View detailContainer = this.findViewById(2131363259);
		if (!isTablet) {
			// Alpha is reset to 1 first, so the fade starts from a fully visible list even if an
			// earlier animation left it transparent. The list then fades to 0 and shrinks to 90%
			// over 250 ms, and the ViewHider end action runs on it when the fade finishes.
			mainContainer.setAlpha(1.0f);
			mainContainer.animate().alpha(0.0f).scaleY(0.9f).scaleX(0.9f).setDuration(250L)
					.withEndAction(new ViewHider(mainContainer, 1)).start();
			// The detail container is shifted right by the list's width, made VISIBLE, then slid
			// back to 0 over the same 250 ms. For example, with a list 1080 px wide it moves from
			// translationX 1080 to 0 while the list fades.
			detailContainer.setTranslationX(mainContainer.getWidth());
			detailContainer.setVisibility(View.VISIBLE);
			detailContainer.animate().setDuration(250L).translationX(0.0f).start();
		}
		this.findViewById(2131362614).setClipToOutline(true);
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction transaction;
		// Only tablets get fragment transition resources, passed in setCustomAnimations order:
		// enter, exit, popEnter, popExit. Phones already animate the containers above.
		if (isTablet) {
			transaction = fm.beginTransaction();
			transaction.setCustomAnimations(2130771982, 2130771980, 2130771981, 2130771983);
			transaction.replace(2131362614, fragment, null);
		} else {
			transaction = fm.beginTransaction();
			transaction.replace(2131362614, fragment, null);
		}
		// Every call adds one back-stack entry, whose pop puts the previous detail fragment back
		// into the container.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * Writes currentTitle into the header. On tablets currentIcon is drawn at the start edge of
	 * the text; on phones every compound drawable is cleared with zeros, so a phone layout never
	 * keeps an icon from an earlier state.
	 */
	public void updateTitle() {
		TextView textView = (TextView) this.findViewById(2131362618);
		boolean isTablet = Utils.isTabletLayout(this);
		if (textView != null) {
			textView.setText(this.currentTitle);
			if (!isTablet) {
				textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
			} else {
				textView.setCompoundDrawablesRelativeWithIntrinsicBounds(this.currentIcon, 0, 0, 0);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Salvar a visibilidade do fragment
		boolean hasFragment = this.findViewById(2131362617).getVisibility() == View.GONE;
		// onCreate reads this flag as "the detail pane was the one on screen". Tablets keep the
		// list visible, so false is saved there and onCreate reopens the first category instead of
		// the saved one; title and icon are written in every case.
		outState.putBoolean("hasFragment", hasFragment);
		outState.putInt("currentTitle", this.currentTitle);
		outState.putInt("currentIcon", this.currentIcon);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the same listener instance from the same preferences file used in onCreate,
		// and does so before super.onDestroy.
		this.getSharedPreferences(PreferencesHelper.getPreferencesName(this), Context.MODE_PRIVATE)
				.unregisterOnSharedPreferenceChangeListener(this.preferenceChangeListener);
		super.onDestroy();
	}

	/**
	 * Shows the app's version and build date, four library version labels and two link buttons,
	 * and can build a plain-text bug report from package and device data.
	 */
	public static class AboutFragment extends Fragment {

		public View rootView;
		public TextView unrarLabel;
		public TextView minizipLabel;
		public TextView sevenZipLabel;
		public TextView microtarLabel;

		// Writes the current logcat output into the given file
		public static void dumpLogcat(File file) {
			try {
				// "logcat -d" prints the buffered log and exits, so readLine reaches end of stream
				// instead of waiting for new lines. Stderr is merged into the same stream, so
				// error text lands in the file too. The whole log is built in memory, then written
				// as UTF-8, replacing any earlier content of the file. An IOException from either
				// step is logged under "ReportBug" and not rethrown.
				Process process = new ProcessBuilder("logcat", "-d").redirectErrorStream(true).start();
				BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				StringBuilder log = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					log.append(line);
					log.append('\n');
				}
				reader.close();
				try (FileOutputStream stream = new FileOutputStream(file)) {
					stream.write(log.toString().getBytes(StandardCharsets.UTF_8));
				}
			} catch (IOException ioException) {
				Log.e("ReportBug", "Failed to dump logcat", ioException);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// attachToRoot is false because the fragment manager adds the returned view to the
			// container itself.
			return inflater.inflate(2131558532, container, false);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			this.rootView = view;
			// The four labels are looked up once here and filled at the end of this method, one
			// library version each.
			this.unrarLabel = (TextView) rootView.findViewById(2131363141);
			this.minizipLabel = (TextView) rootView.findViewById(2131363605);
			this.sevenZipLabel = (TextView) rootView.findViewById(2131363440);
			this.microtarLabel = (TextView) rootView.findViewById(2131363467);

			// The long-click listener and both button listeners receive this fragment. The two
			// buttons share StoreLinkClickListener and differ only by its second argument, 0 or 1.
			rootView.findViewById(2131362739).setOnLongClickListener(new ActionLongClickListener(2, this));
			((MaterialButton) rootView.findViewById(2131363558))
					.setOnClickListener(new StoreLinkClickListener(this, 0));
			((MaterialButton) rootView.findViewById(2131362147))
					.setOnClickListener(new StoreLinkClickListener(this, 1));
			// A string resource compared against the literal "false" decides whether an extra
			// block with an image and HTML text is shown. LinkMovementMethod is what makes links
			// in the parsed HTML respond to taps.
			if (this.getString(2131953194).equals("false")) {
				rootView.findViewById(2131362268).setVisibility(View.VISIBLE);
				TextView material = (TextView) rootView.findViewById(2131362456);
				((ImageView) rootView.findViewById(2131362669)).setImageResource(2131230902);
				material.setText(Html.fromHtml(getString(2131953197)));
				material.setMovementMethod(LinkMovementMethod.getInstance());
			}

			// The version line is versionName followed by "(build N)", where N is versionCode. The
			// build date comes from manifest meta-data key "build_date", parsed as yyyy-MM-dd in
			// Locale.US so the digits parse under any device locale, then shown in DateFormat
			// style 3 (SHORT) in the default locale. The version text is set first, so a failure
			// in the date steps still leaves it displayed.
			try {
				PackageManager pm = this.getActivity().getPackageManager();
				String pkgName = this.getActivity().getPackageName();
				PackageInfo pi = pm.getPackageInfo(pkgName, 0);
				TextView version = (TextView) rootView.findViewById(2131361937);
				version.setText(String.format(Locale.getDefault(), "%s (build %d)", pi.versionName, pi.versionCode));
				ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
				String buildDate = appInfo.metaData.getString("build_date");
				SimpleDateFormat ymdFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				Date date = ymdFormat.parse(buildDate);
				DateFormat appDateFormat = DateFormat.getDateInstance(3);
				TextView timeText = (TextView) rootView.findViewById(2131362094);
				timeText.setText(appDateFormat.format(date));
			} catch (ParseException parseException) {
			} catch (PackageManager.NameNotFoundException nameNotFoundException) {
				nameNotFoundException.printStackTrace();
			}

			// Each version string is read from its archive class. It is then passed to the same
			// format string with two arguments: the library's display name, then the version.
			String unrarVersion = CBRFile.getLibraryVersion();
			String minizipVersion = CBZFile.getZipVersionOrNull();
			String microtarVersion = CBTFile.getLibraryVersion();
			String sevenZipVersion = CB7File.getLibraryVersion();
			this.unrarLabel.setText(String.format(this.getResources().getString(2131951650), "Unrar",
					unrarVersion));
			this.minizipLabel.setText(String.format(this.getResources().getString(2131951650),
					"minizip-ng", minizipVersion));
			this.sevenZipLabel.setText(String.format(this.getResources().getString(2131951650),
					"7-Zip", sevenZipVersion));
			this.microtarLabel.setText(String.format(this.getResources().getString(2131951650),
					"Microtar", microtarVersion));
		}

		/**
		 * Assembles the report line by line. From API 33 (TIRAMISU) the package lookup passes
		 * PackageFlags.getFlags(); earlier releases pass 0. If the package is not found, the App
		 * and Build lines are left out and the report continues. The codename and the closing
		 * prompt text go to ComicStatusHelper.buildReport with the builder, and its result is
		 * returned.
		 */
		public String buildBugReport() {
			StringBuilder stringBuilder = new StringBuilder();
			try {
				PackageInfo pi;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					PackageManager pm = KuroReaderApp.getInstance().getApplicationContext().getPackageManager();
					pi = pm.getPackageInfo(KuroReaderApp.getInstance().getApplicationContext().getPackageName(),
							PackageFlags.getFlags());
				} else {
					pi = KuroReaderApp.getInstance().getApplicationContext().getPackageManager().getPackageInfo(
							KuroReaderApp.getInstance().getApplicationContext().getPackageName(), 0);
				}
				stringBuilder.append("App : ").append(pi.packageName).append("\n");
				// No newline follows versionCode because the next append begins with one, which
				// also keeps the layout intact when this block was skipped.
				stringBuilder.append("Build : ").append(pi.versionCode);
			} catch (PackageManager.NameNotFoundException nameNotFoundException) {
				nameNotFoundException.printStackTrace();
			}
			StringBuilder builder = stringBuilder;
			builder.append("\n").append("Android Version : ").append(Build.VERSION.RELEASE);
			builder.append("\n\n");
			builder.append("Device info: ");
			// Each device field goes on its own line, indented three spaces under the "Device
			// info:" heading.
			builder.append("\n   ").append("Model : ").append(Build.MODEL);
			builder.append("\n   ").append("Brand : ").append(Build.BRAND);
			builder.append("\n   ").append("Product : ").append(Build.PRODUCT);
			builder.append("\n   ").append("Device : ").append(Build.DEVICE);
			builder.append("\n   ").append("Codename : ");
			return ComicStatusHelper.buildReport(builder, Build.VERSION.CODENAME,
					"\n\n\nDescribe the issue (optional) : \n\n");
		}
	}

	public static class FilesSettingsFragment extends PreferenceFragment {

		@Override
		public void buildPreferences() {
			// Builds the files screen: an optional click entry at the top from API 30 (R), a
			// file-manager category, and an SMB category.
			PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(getContext());
			setPreferenceScreen(preferenceScreen);
			int os = Build.VERSION.SDK_INT;
			if (os >= Build.VERSION_CODES.R) {
				ReaderBase.createClickPreference(getContext(), preferenceScreen, null, 2131952693,
						2131952686).setOnPreferenceClickListener(new FileFormatListener(this, 0));
			}
			PreferenceCategory fileManagerCategory = ReaderBase.createCategory(getContext(), preferenceScreen,
					2131953073);

			final Preference longClickMenuPreference = ReaderBase.createCategoryMenu(getContext(), fileManagerCategory,
					"file_long_click", 2131952294, 2130903050,
					2130903051, "1");
			// SimpleSummaryProvider shows the currently selected entry as the summary; the other
			// menus in these fragments that use it behave the same way.
			longClickMenuPreference.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());

			ReaderBase.createCategorySwitch(getContext(), fileManagerCategory,
					"files_animate_list", 2131952863, 0, false);
			ReaderBase.createCategorySwitch(getContext(), fileManagerCategory,
					"fm_remember_list_position", 2131952991,
					2131952992, false);
			Preference extractionOptionsPreference = ReaderBase.createCategoryPreference(getContext(), fileManagerCategory, null,
					2131953057, 2131953063);
			// All three FileFormatListener instances in this fragment share one class and are told
			// apart only by the second argument: 0, 1 or 2.
			extractionOptionsPreference.setOnPreferenceClickListener(new FileFormatListener(this, 1));
			Preference naturalSortExtractionSwitch = ReaderBase.createCategoryPreference(getContext(), fileManagerCategory, null,
					2131953055, 2131953056);
			naturalSortExtractionSwitch.setOnPreferenceClickListener(new FileFormatListener(this, 2));
			ReaderBase.createCategorySwitch(getContext(), fileManagerCategory, "hidden_files",
					2131952308, 0, true);
			ReaderBase.createCategorySwitch(getContext(), fileManagerCategory,
					"natural_files_sort", 2131952957, 2131952958, true);
			PreferenceCategory smbCategory = ReaderBase.createCategory(getContext(), preferenceScreen, 2131952858);
			// The SMB backend menu exists only from API 26 (O). On older releases no preference
			// here owns files_smb_backend, and onCreate's read falls back to "smbj" when the key
			// was never written.
			if (os >= Build.VERSION_CODES.O) {
				SimpleMenuPreference simpleMenuPreference = new SimpleMenuPreference(getContext());
				simpleMenuPreference.setKey("files_smb_backend");
				Context context = simpleMenuPreference.getContext();
				// Entries and entryValues come from two array resources and must have equal
				// length, since a ListPreference maps the chosen entry to the value at the same
				// index.
				simpleMenuPreference.setEntries(context.getResources().getTextArray(2130903085));
				simpleMenuPreference.popupMenu.requestMeasure = true;
				simpleMenuPreference.setEntryValues(context.getResources().getTextArray(2130903086));
				// "smbj" matches the default onCreate uses for the same restart key.
				simpleMenuPreference.setDefaultValue("smbj");
				simpleMenuPreference.setIconSpaceReserved(false);
				simpleMenuPreference.setTitle(2131952859);
				simpleMenuPreference.setSummary(2131952860);
				smbCategory.addPreference(simpleMenuPreference);
			}
			// This switch is added at every API level, so below API 26 the SMB category holds only
			// this switch.
			ReaderBase.createCategorySwitch(getContext(), smbCategory,
					"files_smb_multithread", 2131952861, 2131952862,
					true);
		}

	}

	public static class AppearanceSettingsFragment extends PreferenceFragment {

		@Override
		public void buildPreferences() {
			// Builds the appearance screen: a click entry, the default_mode menu at top level,
			// then an interface category.
			PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(getContext());
			setPreferenceScreen(preferenceScreen);
			ReaderBase.createClickPreference(getContext(), preferenceScreen, "", 2131953006, 0).setOnPreferenceClickListener(new MultiCallback(12, this));
			// createTopMenuPreference takes no parent, so the result is added to the screen by
			// hand; the createCategory helpers receive their parent category instead.
			Preference defaultModeListPreference = ReaderBase.createTopMenuPreference(getContext(), "default_mode",
					2131952839, 2130903065, 2130903066, "1");

			preferenceScreen.addPreference(defaultModeListPreference);
			defaultModeListPreference.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
			PreferenceCategory interfaceCategory = ReaderBase.createCategory(getContext(), preferenceScreen, 0);

			// Theme mode and colour scheme use dedicated preference classes whose keys are set by
			// hand before they are added to the category.
			Preference themeModePreference = new PreferenceInterfaceTheme(getContext());
			themeModePreference.setTitle(2131953013);
			themeModePreference.setIconSpaceReserved(false);
			themeModePreference.setKey("theme_mode");
			interfaceCategory.addPreference(themeModePreference);
			
			Preference colorSchemePreference = new PreferenceColorScheme(getContext());
			colorSchemePreference.setTitle(2131953014);
			colorSchemePreference.setIconSpaceReserved(false);
			colorSchemePreference.setKey("interface_theme_color");
			interfaceCategory.addPreference(colorSchemePreference);

			// The AMOLED switch is created, then disabled, and its own summary is replaced by
			// another string resource. It is still listed, but it cannot be toggled from this
			// screen.
			Preference amoledThemeSwitch = ReaderBase.createCategorySwitch(getContext(), interfaceCategory, "theme_amoled_dark",
					2131953165, 2131953166, false);
			amoledThemeSwitch.setEnabled(false);
			amoledThemeSwitch.setSummary(2131952748);

			// The default for hide_status_bar is computed for this context by
			// PreferenceStore.getStatusBarDefault instead of being a fixed string.
			final Preference hideStatusBarMenu = ReaderBase.createCategoryMenu(getContext(), interfaceCategory,
					"hide_status_bar", 2131952877, 2130903067,
					2130903068,
					PreferenceStore.getStatusBarDefault(getContext()));

			hideStatusBarMenu.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());

			// force_notch_space is one of restartPreferenceKeys, and its false default matches the
			// one onCreate uses.
			ReaderBase.createCategorySwitch(getContext(), interfaceCategory, "force_notch_space",
					2131952874, 2131952875, false);
		}
	}
	
	public static class ReaderSettingsFragment extends PreferenceFragment {

		@Override
		public void buildPreferences() {
			// Builds the reader screen: two top-level menus, brightness, screen switches, then
			// categories for page transition, webtoon, visual behaviour, graphics and double page.
			PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(getContext());
			setPreferenceScreen(preferenceScreen);
			
			// Orientation and reading direction
			Preference orientationListPreference = ReaderBase.createTopMenuPreference(getContext(), "reader_screen_orientation",
					2131952989, 2130903081, 2130903082, "1");
			preferenceScreen.addPreference(orientationListPreference);
			orientationListPreference.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());

			Preference topReadingDirectionListPreference = ReaderBase.createTopMenuPreference(getContext(), "remember_reading_direction",
		2131952993, 2130903061, 2130903062,
		"1");
			preferenceScreen.addPreference(topReadingDirectionListPreference);
			topReadingDirectionListPreference.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());

			// Brightness
			PreferenceRangeSwitch rangeSwitch = new PreferenceRangeSwitch(getContext(), null);
			// The on/off state is stored under custom_brightness (default true), and the number
			// under the separate valueKey. The allowed range is -15 to 100, with 50 as the
			// default.
			rangeSwitch.setKey("custom_brightness");
			rangeSwitch.setDefaultValue(Boolean.TRUE);
			rangeSwitch.valueKey = "custom_brightness_value";
			rangeSwitch.maxValue = 100;
			rangeSwitch.defaultValue = 50;
			rangeSwitch.minValue = -15;
			// The formatter is stored in labelFormatter and, when brightnessSlider already exists,
			// also set on it right away; the null check skips the immediate call when the slider
			// does not exist.
			PercentFormatter percentFormatter = new PercentFormatter();
			rangeSwitch.labelFormatter = percentFormatter;
			Slider seekBar = rangeSwitch.brightnessSlider;
			if (seekBar != null) {
				seekBar.setLabelFormatter(percentFormatter);
			}
			rangeSwitch.setIconSpaceReserved(false);
			rangeSwitch.setTitle(2131952836);
			preferenceScreen.addPreference(rangeSwitch);

			ReaderBase.createScreenSwitch(getContext(), preferenceScreen, "keep_screen_on",
					2131952884, 0, false);
			preferenceScreen.addPreference(new FullscreenPreference(getContext()));

			// Page transition group
			PreferenceCategory pageTransitionCategory = ReaderBase.createCategory(getContext(), preferenceScreen, 2131953225);
			// The numeric arguments 9, 1 and 1 and the null formatter are passed straight to
			// ReaderBase.createSeekBarPreference.
			ReaderBase.createSeekBarPreference(getContext(), pageTransitionCategory,
					"page_scroll_sensibility", 2131952840,
					2131952841, 9, 1, 1, null);
			final Preference pageSlidingTransitionPreference = ReaderBase.createCategoryMenu(getContext(), pageTransitionCategory,
					"page_sliding_transition", 2131952959,
					2130903077, 2130903078, "1");
			pageSlidingTransitionPreference.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
			ReaderBase.createCategorySwitch(getContext(), pageTransitionCategory,
					"smooth_page_transition", 2131952842,
					2131952843, false);

			// Webtoon Settings
			PreferenceCategory webtoonCategory = ReaderBase.createCategory(getContext(), preferenceScreen, 2131953239);
			ReaderBase.createCategorySwitch(getContext(), webtoonCategory, "webtoon_spacing",
					2131953237, 2131953238, false);

			// Background and status bar
			PreferenceCategory visualBehaviorCategory = ReaderBase.createCategory(getContext(), preferenceScreen, 2131953075);
			ReaderBase.createCategorySwitch(getContext(), visualBehaviorCategory, "black_background",
					2131952873, 0, false);
			final Preference miniStatusBarPreference = new MiniStatusBarPreference(getContext());
			visualBehaviorCategory.addPreference(miniStatusBarPreference);

			// Graphics Settings
			PreferenceCategory graphicsCategory = ReaderBase.createCategory(getContext(), preferenceScreen, 2131952328);
			// The rendering-mode summary comes from PreferenceStore.getRenderingMode: 0 and 1 each
			// pick a string, and any other value leaves the summary empty. Its click callback
			// receives both the entry and the graphics category.
			Preference renderingModePreference = ReaderBase.createCategoryPreference(getContext(), graphicsCategory, "",
					2131953064, 0);
			renderingModePreference.setOnPreferenceClickListener(new PreferenceActionCallback(this, renderingModePreference, graphicsCategory, 1));

			int renderingMode = PreferenceStore.getRenderingMode();
			if (renderingMode == 0) {
				renderingModePreference.setSummary(2131953067);
			} else if (renderingMode == 1) {
				renderingModePreference.setSummary(2131953065);
			}

			Preference prerenderSwitch = ReaderBase.createCategorySwitch(getContext(), graphicsCategory, "page_pre_render",
					2131952961, 2131952962, true);
			// The pre-render switch, the max-resolution menu and the dynamic-background switch are
			// visible only when the mode is 1. With mode 0 all three are still created and bound
			// to their keys, but hidden.
			prerenderSwitch.setVisible(renderingMode == 1);

			Preference maxResolutionMenu = ReaderBase.createCategoryMenu(getContext(), graphicsCategory, "max_res",
					2131952946, 2130903075, 2130903076, "0");
			maxResolutionMenu.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
			maxResolutionMenu.setVisible(renderingMode == 1);

			Preference dynamicBackgroundSwitch = ReaderBase.createCategorySwitch(getContext(), graphicsCategory,
					"dynamic_background", 2131952855,
					2131952856, true);
			dynamicBackgroundSwitch.setVisible(renderingMode == 1);

			ReaderBase.createCategorySwitch(getContext(), graphicsCategory, "32bits",
					2131952880, 2131952881, false);
			ReaderBase.createCategorySwitch(getContext(), graphicsCategory, "auto_crop_image",
					2131952801, 2131952802, false);
			ReaderBase.createCategorySwitch(getContext(), graphicsCategory, "process_png",
					2131952882, 2131952883, false);
			ReaderBase.createCategorySwitch(getContext(), graphicsCategory,
					"image_filtering_aa", 2131952798, 2131952799,
					true);

			// Double Page Settings
			PreferenceCategory doublePageCategory = ReaderBase.createCategory(getContext(), preferenceScreen, 2131952854);
			ReaderBase.createCategorySwitch(getContext(), doublePageCategory, "double_page_split",
					2131952852, 2131952853, true);
			ReaderBase.createCategorySwitch(getContext(), doublePageCategory, "double_page_landscape",
					2131952850, 2131952851, false);
			ReaderBase.createCategorySwitch(getContext(), doublePageCategory, "double_page_automap",
					2131952848, 2131952849, false);
		}
	}

	public static class SecuritySettingsFragment extends PreferenceFragment {
		/**
		 * Holds the checked state of app_authentication as it was when the screen was built.
		 */
		public boolean appAuthEnabled = false;
		public Executor executor;
		public androidx.biometric.BiometricPrompt biometricManager;

		@Override
		public void buildPreferences() {
			PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(getContext());
			setPreferenceScreen(preferenceScreen);

			SwitchPreferenceCompat enableAppAuth = ReaderBase.createScreenSwitch(getContext(), preferenceScreen,
					"app_authentication", 2131952967, 2131952969, false);

			SwitchPreferenceCompat enableScreenshotLock = ReaderBase.createScreenSwitch(getContext(), preferenceScreen,
					"screenshot_lock", 2131952970, 2131952971, false);
			// setDependency disables screenshot_lock whenever app_authentication is off. The key
			// it names belongs to the switch created just above in the same screen.
			enableScreenshotLock.setDependency("app_authentication");

			appAuthEnabled = enableAppAuth.isChecked();

			// Both switches use BiometricToggleListener with their own switch, told apart by the
			// last argument, 0 or 1.
			enableAppAuth.setOnPreferenceClickListener(new BiometricToggleListener(this, enableAppAuth, 0));
			enableScreenshotLock.setOnPreferenceClickListener(new BiometricToggleListener(this, enableScreenshotLock, 1));
		}
	}

	public static class MetadataSettingsFragment extends PreferenceFragment {

		@Override
		public void buildPreferences() {
			PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(getContext());
			setPreferenceScreen(preferenceScreen);


			PreferenceCategory cover = ReaderBase.createCategory(getContext(), preferenceScreen, 2131952934);
			// adaptive_library_filename is a restart key; its true default matches onCreate, and
			// the switch also carries a click callback given this fragment and itself.
			final Preference adaptiveLibraryFilenameSwitch = ReaderBase.createCategorySwitch(getContext(), cover,
					"adaptive_library_filename", 2131952927,
					2131952928, true);
			adaptiveLibraryFilenameSwitch.setOnPreferenceClickListener(new PreferenceActionCallback(this, 8, adaptiveLibraryFilenameSwitch));
			// Volume and chapter name formats both default to "short".
			Preference volumes = ReaderBase.createCategoryMenu(getContext(), cover, "volume_name_format",
					2131952945, 2130903096, 2130903097, "short");
			volumes.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
			Preference chapter = ReaderBase.createCategoryMenu(getContext(), cover, "chapter_name_format",
					2131952933, 2130903063, 2130903064, "short");
			chapter.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
			PreferenceCategory config = ReaderBase.createCategory(getContext(), preferenceScreen, 2131952952);
			ReaderBase.createCategorySwitch(getContext(), config, "prefer_metadata",
					2131952953, 2131952954, true);

			ReaderBase.createCategorySwitch(getContext(), config, "use_metadata_title", 2131952955,
					2131952956, false);

			Preference isEnableHideTitle = ReaderBase.createCategorySwitch(getContext(), config, "hide_vol_ch_name",
					2131952950, 2131952951, false);
			// hide_vol_ch_name stays disabled until use_metadata_title is switched on.
			isEnableHideTitle.setDependency("use_metadata_title");

			ReaderBase.createCategorySwitch(getContext(), config, "use_metadata_col_sort_fixed",
					2131952948,
					2131952949,
					false);
		}
	}

	public static class ThumbnailSettingsFragment extends PreferenceFragment {

		@Override
		public void buildPreferences() {
			// Builds the thumbnail screen: two top-level switches, a compression category with
			// linked controls, and an extraction category.
			PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(getContext());
			setPreferenceScreen(preferenceScreen);
			ReaderBase.createScreenSwitch(getContext(), preferenceScreen, "thumb_comicinfo_spec", 2131953017,
					2131953018, true);
			ReaderBase.createScreenSwitch(getContext(), preferenceScreen, "thumb_persistent_storage", 2131953031,
					2131953032, true);
			PreferenceCategory compression = ReaderBase.createCategory(getContext(), preferenceScreen, 2131953024);

			ReaderBase.createCategoryMenu(getContext(), compression, "thumb_resolution", 2131953042,
					2130903092,
					2130903093, "3").setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
			SwitchPreferenceCompat enableLowMemorySwitch = ReaderBase.createCategorySwitch(getContext(), compression,
					"thumb_low_memory", 2131953029, 2131953030, false);
			SimpleMenuPreference filterPreference = ReaderBase.createCategoryMenu(getContext(), compression,
					"thumb_filtering",
					2131953019,
					2130903088, 2130903089, "1");
			filterPreference.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
			// The filter menu's initial enabled state is the inverse of the low-memory switch as
			// read here. Later changes to that switch go to InvertedValueListener, which is given
			// the filter menu.
			filterPreference.setEnabled(!enableLowMemorySwitch.isChecked());
			enableLowMemorySwitch.setOnPreferenceChangeListener(new InvertedValueListener(filterPreference));
			SimpleMenuPreference formatPreference = ReaderBase.createCategoryMenu(getContext(), compression, "thumb_format",
					2131953023, 2130903090,
					2130903091, "1");
			formatPreference.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
			Preference qualityPreference = ReaderBase.createSeekBarPreference(getContext(), compression, "thumb_quality",
					2131953033, 0, 100, 0, 90,
					new PercentFormatterAlt());
			// The quality slider is visible only while the format value equals "1". Format changes
			// are passed to a MultiCallback that is given the slider.
			qualityPreference.setVisible(formatPreference.getValue().equals("1"));
			formatPreference.setOnPreferenceChangeListener(new MultiCallback(14, qualityPreference));
			PreferenceCategory extract = ReaderBase.createCategory(getContext(), preferenceScreen, 2131952964);
			Preference colorDepthPreference = ReaderBase
					.createCategoryPreference(getContext(), extract, "",
							2131953034, 0);
			colorDepthPreference.setOnPreferenceClickListener(new PreferenceActionCallback(this, 10, colorDepthPreference));
			// The colour depth is read from the app-wide settings prefs, defaulting to 2 when
			// isApi28OrLater is true and to 0 otherwise. Values 0, 1 and 2 pick a summary; any
			// other value leaves it empty. For example, a never-written key on a device where
			// isApi28OrLater is true reads 2 and gets the third summary.
			boolean defaultThumb = PreferenceStore.isApi28OrLater();
			int state = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("thumb_color_depth",
					defaultThumb ? 2 : 0);
			if (state == 0) {
				colorDepthPreference.setSummary(2131953035);
			} else if (state == 1) {
				colorDepthPreference.setSummary(2131953037);
			} else if (state != 2) {
			} else {
				colorDepthPreference.setSummary(2131953039);
			}
		}
	}

	public static class LanguageSettingsFragment extends PreferenceFragment {

		@Override
		public void buildPreferences() {
			PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(getContext());
			setPreferenceScreen(preferenceScreen);
			// The language list shows its selected entry as summary, while regional_sorting uses a
			// fixed summary resource instead.
			Preference languageListPreference = ReaderBase.createListPreference(getContext(), preferenceScreen, "language", 2131952885,
					0, 2130903070, 2130903072);
			languageListPreference.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
			ReaderBase.createListPreference(getContext(), preferenceScreen, "regional_sorting", 2131952886, 2131952888, 2130903083,
					2130903084);
		}
	}

	// Classe principal com os ícones do menu de configurações
	public static class MainFragment extends Fragment {
		/**
		 * Set in onAttach only when the host is a SettingsNavigationActivity; openSubFragment
		 * relies on it being set.
		 */
		public SettingsNavigationActivity activity;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(2131558774, container, false);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			ViewGroup linearLayout = (ViewGroup) view.findViewById(2131361901);
			// On tablet layouts the list gets an explicit background colour from a colour resource
			// resolved against the current theme.
			if (Utils.isTabletLayout(view.getContext())) {
				Context context = view.getContext();
				Resources resources = getResources();
				int color = resources.getColor(2131100477, context.getTheme());
				view.setBackgroundColor(color);
			}
			CircleButton settingsButton = (CircleButton) view.findViewById(2131362825);
			// The button may be absent from the inflated layout, so its listener is attached only
			// when it is found.
			if (settingsButton != null) {
				settingsButton.setOnClickListener(new ActionClickListener(6, this));
			}
			view.findViewById(2131363242).setClipToOutline(true);
			// Each item is created inside linearLayout with an icon, a title and a summary joined
			// from two or three string resources. The first item uses the same icon and title ids
			// that onCreate passes when it opens AppearanceSettingsFragment on tablets.
			final CheckableLinearLayout layout = ReaderBase.createCheckableItem(linearLayout, 2131231085, 2131953070, ReaderBase.buildSummary(linearLayout.getContext(), 2131953013, 2131953014));
			final CheckableLinearLayout languageItem = ReaderBase.createCheckableItem(linearLayout, 2131231136, 2131953076, ReaderBase.buildSummary(linearLayout.getContext(), 2131952885, 2131952886));
			final CheckableLinearLayout securityItem = ReaderBase.createCheckableItem(linearLayout, 2131231046, 2131952966, ReaderBase.buildSummary(linearLayout.getContext(), 2131952967, 2131952970));
			final CheckableLinearLayout libraryItem = ReaderBase.createCheckableItem(linearLayout, 2131230965, 2131953077, ReaderBase.buildSummary(linearLayout.getContext(), 2131952935, 2131953144, 2131952898));
			final CheckableLinearLayout thumbnailItem = ReaderBase.createCheckableItem(linearLayout, 2131231034, 2131953080, ReaderBase.buildSummary(linearLayout.getContext(), 2131953024, 2131952964));
			final CheckableLinearLayout metadataItem = ReaderBase.createCheckableItem(linearLayout, 2131231075, 2131953071, ReaderBase.buildSummary(linearLayout.getContext(), 2131952934, 2131952952));
			final CheckableLinearLayout readerItem = ReaderBase.createCheckableItem(linearLayout, 2131230990, 2131953078, ReaderBase.buildSummary(linearLayout.getContext(), 2131952990, 2131953075, 2131952328));
			final CheckableLinearLayout controlsItem = ReaderBase.createCheckableItem(linearLayout, 2131231123, 2131953072, ReaderBase.buildSummary(linearLayout.getContext(), 2131953047, 2131952763));
			final CheckableLinearLayout fileItem = ReaderBase.createCheckableItem(linearLayout, 2131231017, 2131953074, ReaderBase.buildSummary(linearLayout.getContext(), 2131952693, 2131953073, 2131952858));
			final CheckableLinearLayout cacheItem = ReaderBase.createCheckableItem(linearLayout, 2131230957, 2131952800, ReaderBase.buildSummary(linearLayout.getContext(), 2131951699, 2131951778));
			final CheckableLinearLayout aboutItem = ReaderBase.createCheckableItem(linearLayout, 2131231035, 2131951651, ReaderBase.buildSummary(linearLayout.getContext(), 2131951644, 2131951643));
			
			final CheckableLinearLayout[] items = new CheckableLinearLayout[]{layout, languageItem, securityItem, libraryItem, thumbnailItem, metadataItem, readerItem, controlsItem, fileItem, cacheItem, aboutItem};
			for (int i = 0; i < items.length; i++) {
				// Each item gets its own listener, which holds the clicked item, the whole array,
				// and every item again by name. The named arguments follow a different order from
				// the array (security before language), so a change to either list must keep the
				// constructor's parameter order.
				items[i].setOnClickListener(new SettingsCategoryClickListener(this, items[i], items, layout, securityItem, languageItem, libraryItem, metadataItem, readerItem, controlsItem, thumbnailItem, fileItem, cacheItem, aboutItem));
			}
		}

		@Override
		public void onSaveInstanceState(Bundle savedInstanceState) {
		}

		/**
		 * Passes showDetail true, so the activity's showDetailPane becomes true.
		 */
		public void openSubFragment(int titleRes, int iconRes, Fragment fragment) {
			activity.showFragment(titleRes, iconRes, fragment, true);
		}

		@Override
		public void onAttach(Context context) {
			super.onAttach(context);
			if (context instanceof SettingsNavigationActivity) {
				this.activity = (SettingsNavigationActivity) context;
			}
		}
	}

	public static class CacheSettingsFragment extends PreferenceFragment {

		@Override
		public void buildPreferences() {
			// Builds the cache screen: two backup entries, then a cache category whose four
			// entries get their summaries from stored integer and long settings.
			PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(getContext());
			setPreferenceScreen(preferenceScreen);
			ReaderBase.createClickPreference(getContext(), preferenceScreen, null, 2131951717, 0).setOnPreferenceClickListener(new BackupSettingsListener(this, 0));
			ReaderBase.createClickPreference(getContext(), preferenceScreen, null, 2131952429, 0).setOnPreferenceClickListener(new BackupSettingsListener(this, 1));

			// Cache settings group
			PreferenceCategory cacheCategory = ReaderBase.createCategory(getContext(), preferenceScreen, 2131951778);
			final Preference cacheEnabled = ReaderBase.createCategoryPreference(getContext(), cacheCategory, null, 2131951755, 0);
			final Preference cacheLimiter = ReaderBase.createCategoryPreference(getContext(), cacheCategory, null, 2131951760, 0);
			final Preference cacheLocation = ReaderBase.createCategoryPreference(getContext(), cacheCategory, null, 2131951772, 0);
			final Preference cacheSize = ReaderBase.createCategoryPreference(getContext(), cacheCategory, null, 2131951750, 2131952094);
			// cache_enabled_type 0, 1 and 2 each pick a summary; any other value leaves it empty.
			int cacheEnabledMode = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("cache_enabled_type", 0);
			cacheEnabled.setOnPreferenceClickListener(new CacheSettingsListener2(this, cacheEnabled, 0));
			if (cacheEnabledMode == 0) {
				cacheEnabled.setSummary(2131951756);
			} else if (cacheEnabledMode == 1) {
				cacheEnabled.setSummary(2131951759);
			} else if (cacheEnabledMode == 2) {
				cacheEnabled.setSummary(2131951757);
			}
			// The four limiter values are read together: type defaults to 1, size to 2048, count
			// to 25 and age to 7. Only the value matching the type is shown.
			int cacheTypeLimiter = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("cache_limiter_type", 1);
			long cacheLimiterSize = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getLong("cache_limiter_value_size", 2048L);
			long cacheLimiterCount = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getLong("cache_limiter_value_count", 25L);
			long cacheLimiterAge = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getLong("cache_limiter_value_age", 7L);
			cacheLimiter.setOnPreferenceClickListener(new CacheSettingsListener2(this, cacheLimiter, 1));
			// Type 1 shows the size label, then the format string filled with the size; the
			// default gives 2048. Type 2 clamps the count to at least 1, so a stored 0 shows as 1
			// and selects the singular plural form. Type 3 casts the age to int to choose the
			// plural form but formats the long value. Any other type leaves the summary empty.
			if (cacheTypeLimiter == 0) {
				cacheLimiter.setSummary(2131951767);
			} else if (cacheTypeLimiter == 1) {
				String sz = getString(2131951769);
				String val = String.format(Locale.getDefault(), getString(2131951770), Long.valueOf(cacheLimiterSize));
				cacheLimiter.setSummary(sz + ": " + val);
			} else if (cacheTypeLimiter == 2) {
				int maxChapters = (int) Math.max(1L, cacheLimiterCount);
				String ch = getString(2131951761);
				String val = String.format(Locale.getDefault(), getResources().getQuantityString(2131820551, maxChapters), maxChapters);
				cacheLimiter.setSummary(ch + ": " + val);
			} else if (cacheTypeLimiter == 3) {
				String days = getString(2131951764);
				String key = String.format(Locale.getDefault(), getResources().getQuantityString(2131820548, (int) cacheLimiterAge), Long.valueOf(cacheLimiterAge));
				cacheLimiter.setSummary(days + ": " + key);
			}
			// Location 3 needs a custom path. When none is stored, it is reset to 0 and written
			// back through settings.setInt (value first, then key), so the summary and later reads
			// agree.
			int state = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("cache_location", 0);
			String cacheLocationCustom = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getString("cache_location_custom", null);
			if (state == 3 && (cacheLocationCustom == null || cacheLocationCustom.isEmpty())) {
				KuroReaderApp.getInstance().settings.setInt(0, "cache_location");
				state = 0;
			}
			cacheLocation.setOnPreferenceClickListener(new CacheSettingsListener2(this, cacheLocation, 2));
			if (state == 0) {
				cacheLocation.setSummary(2131953110);
			} else if (state == 1) {
				cacheLocation.setSummary(2131953106);
			} else if (state == 2) {
				cacheLocation.setSummary(2131953112);
			} else if (state == 3) {
				cacheLocation.setSummary(2131951757);
			}

			// The size entry has a click listener, and its value is worked out by
			// NavigationCacheSizeCalculatorAlt, started here with this fragment and the size
			// entry.
			cacheSize.setOnPreferenceClickListener(new CacheSettingsListener2(this, cacheSize, 3));
			new NavigationCacheSizeCalculatorAlt(this, cacheSize).start();
		}

		/**
		 * Sums length() of every regular file under path, recursing into subfolders, and adds each
		 * file's absolute path to set. A missing path returns 0, and so does a path naming a plain
		 * file, because listFiles returns null for it. For example, a folder holding 100- and
		 * 250-byte files and a subfolder with a 50-byte file returns 400 and adds three paths.
		 */
		public long computeFolderSize(String path, HashSet set) {
			File f = new File(path);
			long size = 0;
			if (f.exists()) {
				ArrayList files = this.listFilesRecursively(new File(path));
				Iterator iter = files.iterator();
				while (true) {
					if (!iter.hasNext()) {
						break;
					} else {
						File fl = (File) iter.next();
						set.add(fl.getAbsolutePath());
						try {
							// A failure reading one file's length is ignored, so that file adds
							// nothing and the sum continues with the rest.
							size += fl.length();
						} catch (Exception e) {
						}
					}
				}
			}
			return size;
		}

		/**
		 * Collects regular files depth-first, in listFiles order; a subdirectory's files are
		 * inserted where that directory appears, and directories themselves never appear. A null
		 * listing, for a non-directory or an unreadable folder, returns an empty list. Any
		 * exception ends the scan and returns the files gathered so far.
		 */
		public ArrayList listFilesRecursively(File dir) {
			ArrayList fileset = new ArrayList();
			try {
				File[] files = dir.listFiles();
				if (files == null) {
					return fileset;
				}
				for (File f : files) {
					if (f.isFile()) {
						fileset.add(f);
					} else if (f.isDirectory()) {
						fileset.addAll(this.listFilesRecursively(f));
					}
				}
			} catch (Exception e) {
			}
			return fileset;
		}
	}

	public static class LibrarySettingsFragment extends PreferenceFragment {
		@Override
		public void buildPreferences() {
			// Builds the library screen: sync setup, folder and blacklist entries, then general,
			// grid and advanced categories.
			PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(getContext());
			setPreferenceScreen(preferenceScreen);
			ReaderBase.createClickPreference(getContext(), preferenceScreen, "library_sync_setup", 2131953144, 0).setOnPreferenceClickListener(new MultiCallback(13, this));
			Preference folderPreference = new LibraryFolderPreference(getContext());
			folderPreference.setTitle(2131952935);
			folderPreference.setIconSpaceReserved(false);
			folderPreference.setKey("comic_folder");
			preferenceScreen.addPreference(folderPreference);

			Preference blackList = new ComicBlacklistPreference(getContext());
			blackList.setTitle(2131952931);
			blackList.setSummary(2131952932);
			blackList.setIconSpaceReserved(false);
			blackList.setKey("black_list_comics");
			preferenceScreen.addPreference(blackList);
			
			PreferenceCategory general = ReaderBase.createCategory(getContext(), preferenceScreen, 2131952899);
			// The general and grid categories each hold an entry with the same title resource.
			// They differ by summary and by listener: OpenFlexLayoutModeZeroListener in general,
			// OpenFlexLayoutModeOneListener in grid.
			ReaderBase.createCategoryPreference(getContext(), general, "", 2131952898, 0).setOnPreferenceClickListener(new OpenFlexLayoutModeZeroListener(this));
			// sorting_order is a restart key, and its "0" default matches the one onCreate uses.
			final Preference sortingOrder = ReaderBase.createCategoryMenu(getContext(), general, "sorting_order", 2131952923, 2130903073, 2130903074, "0");
			sortingOrder.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());

			PreferenceCategory libraryGrid = ReaderBase.createCategory(getContext(), preferenceScreen, 2131952900);
			ReaderBase.createCategoryPreference(getContext(), libraryGrid, "", 2131952898, 2131952891).setOnPreferenceClickListener(new OpenFlexLayoutModeOneListener(this));

			PreferenceCategory libraryAdvanced = ReaderBase.createCategory(getContext(), preferenceScreen, 2131952930);
			ReaderBase.createCategorySwitch(getContext(), libraryAdvanced, "library_pullrefresh", 2131952943, 0, true);
			ReaderBase.createCategorySwitch(getContext(), libraryAdvanced, "reset_reading", 2131953002, 2131953003, false);
			ReaderBase.createCategorySwitch(getContext(), libraryAdvanced, "disable_reading_progress", 2131952844, 2131952845, false);
		}
	}

	public static class ControlsSettingsFragment extends PreferenceFragment {
		@Override
		public void buildPreferences() {
			PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(getContext());
			setPreferenceScreen(preferenceScreen);

			// Both ReaderSetupListener entries receive this fragment and are told apart by the
			// last argument, 0 or 1.
			ReaderBase.createClickPreference(getContext(), preferenceScreen, "", 2131952818,
				2131952832).setOnPreferenceClickListener(new ReaderSetupListener(this, 0));


			ReaderBase.createScreenSwitch(getContext(), preferenceScreen, "use_volume_keys", 2131953052, 0, false);
			Preference reverseKeysSwitch = ReaderBase.createScreenSwitch(getContext(), preferenceScreen, "use_volume_keys_reverse", 2131953053, 0, false);
			// The reverse-keys switch stays disabled until use_volume_keys is switched on.
			reverseKeysSwitch.setDependency("use_volume_keys");

			PreferenceCategory volumeKeysCategory = ReaderBase.createCategory(getContext(), preferenceScreen, 2131953047);
			ReaderBase.createCategoryPreference(getContext(), volumeKeysCategory, "", 2131953048,
				2131953049).setOnPreferenceClickListener(new ReaderSetupListener(this, 1));

			ReaderBase.createScreenSwitch(getContext(), preferenceScreen, "touch_actions_auto_adjust", 2131952751,
				2131952752, true);

			ReaderBase.createScreenSwitch(getContext(), preferenceScreen, "one_touch_fullscreen", 2131952763, 2131952764, true);
		}
	}
}
