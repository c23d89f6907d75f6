/*
 * The main screen. A first launch is sent to FirstSetupActivity. Otherwise a fresh start checks
 * storage access, using runtime permissions below Android R and the chosen storage mode from R on.
 * It then either hands off to DispatchRunnable on a new thread or opens PermissionManagerActivity
 * with request 112, and that result reruns the check. A recreated activity goes straight to
 * checkAppAuthentication, which shows a biometric or credential prompt when enabled and otherwise
 * calls setupViews. setupViews builds a three-page pager driven by a vertical tab layout, then
 * refreshFragmentViews fits each page's controls. Key, back and drag events are routed to the
 * fragment on top of the back stack or on the current page, and drops and request 113 results open
 * ViewerActivity.
 */
package br.com.telbetix.leitor_manga;

import anim.AnimEndListener;
import app.ui3.BaseActivity;
import app.download.MultiCallback;
import androidx.core.app.ActivityCompat;
import app.documents.DocumentFileUtils;
import mapping.GridTypeMapper;
import app.download2.InsetsHelper;
import app.download2.ReaderUtils;
import app.download2.StorageEntry;
import app.comic.ComicGroup;
import app.pager.DispatchRunnable;
import app.reader2.PageInfo;
import app.ui.BackgroundTask;
import app.ui.FlexMainClickListener;
import app.ui.AppAuthenticationCallback;
import app.ui.MainPagerAdapter;
import app.ui.TabSelectListener;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.DragEvent;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.telbetix.leitor_manga.activities.SAFMigrationAndroid11Activity;
import br.com.telbetix.leitor_manga.flex_layout.BaseReaderFragment;
import br.com.telbetix.leitor_manga.flex_layout.ComicGridFragment;
import br.com.telbetix.leitor_manga.flex_layout.ComicGridFragment2;
import br.com.telbetix.leitor_manga.flex_layout.ComicListFragment;
import br.com.telbetix.leitor_manga.flex_layout.FileManagerFlexFragment;
import br.com.telbetix.leitor_manga.flex_layout.LibraryFlexFragment;
import br.com.telbetix.leitor_manga.flex_layout.SeriesDetailFragment;
import br.com.telbetix.leitor_manga.flex_layout.SeriesDetailFragment2;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.ContentSlideView;
import br.com.telbetix.leitor_manga.views.ExtendedViewPager;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;
import br.com.telbetix.leitor_manga.views.widget.IconButton;
import br.com.telbetix.leitor_manga.views.widget.VerticalTabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class FlexMainActivity extends BaseActivity implements View.OnDragListener {
    public static final int DEFAULT_FLAG = 0;
    static {
        try {
            System.loadLibrary("KTSShared");
        } catch (Throwable ignored) {}
    }

    /**
     * Scrim shown only while a drag is in progress. It is assigned in setupViews, so it is null
     * until then.
     */
    public ConstraintLayout dragOverlayLayout;
    /**
     * Side panel toggled by Menu or left-Ctrl key-up in dispatchKeyEvent. It stays null until
     * setupViews runs, which is why that handler null-checks it.
     */
    public ContentSlideView contentSlideView;
    /**
     * Holds page 0 (comic grid), page 1 (library) and page 2 (file manager). refreshFragmentViews
     * and onBackPressed choose the active fragment by comparing getCurrentItem against these
     * indices.
     */
    public ExtendedViewPager viewPager;
    public BiometricPrompt biometricPrompt;
    /**
     * Starts true, so onBackPressed defers straight to the superclass. checkAppAuthentication
     * clears it on both of its paths that call setupViews directly.
     */
    public boolean backExitEnabled = true;
    /**
     * Set by any key-down that reaches the generic path in dispatchKeyEvent. A Back key-up acts
     * only when this is set, so a key-up with no matching key-down is consumed without effect.
     */
    public boolean backKeyPressed = false;
    /**
     * View id of the selected navigation item. It is saved under navItemKey and restored in
     * onCreate, but setupViews recomputes it from default_mode.
     */
    public int currentNavId;
    public final String navItemKey = "nav_item_current";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flex_main_layout);
        // Paints the window background with the theme's colorPrimaryDark, so areas not covered by
        // the layout match the theme.
        getWindow().getDecorView().setBackgroundColor(
                ReaderUtils.resolveThemeColor(this, R.attr.colorPrimaryDark));

        // Only on Android 15 and later, ReaderUtils applies InsetsHelper to the content root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
            ReaderUtils.applyViewState(findViewById(android.R.id.content), null,
                    InsetsHelper.create());

        // first_time_app defaults to true, so a missing setting also counts as a first launch.
        // finish() removes this activity, so Back from the setup screen does not return here.
        if (KuroReaderApp.getInstance().settings.getBoolean("first_time_app", true)) {
            KuroReaderApp.getInstance();
            startActivity(new Intent(this, FirstSetupActivity.class));
            finish();
        } else {
            // A fresh launch locks orientation while startup runs; setupViews sets it back to
            // UNSPECIFIED on its non-animated paths.
            if (savedInstanceState == null) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                checkStoragePermissions();
            } else {
                // On recreation the storage check is skipped and control goes directly to
                // authentication.
                currentNavId = savedInstanceState.getInt(navItemKey);
                KuroReaderApp.getInstance();
                checkAppAuthentication();
            }
        }
    }

    /**
     * Prompts only when app_authentication is on and the device is secure. In every other case
     * back-exit is disabled and the pager is built at once, so without a screen lock the setting
     * has no effect.
     */
    public final void checkAppAuthentication() {
        if (KuroReaderApp.getInstance().settings.getBoolean("app_authentication", false)) {
            // isDeviceSecure requires a PIN, pattern or password. The DEVICE_CREDENTIAL
            // authenticator offered below depends on one.
            if (getSystemService(KeyguardManager.class).isDeviceSecure()) {
                // Delivers the AppAuthenticationCallback results on the main thread, where they
                // can touch views.
                Executor executor = ContextCompat.getMainExecutor(this);
                biometricPrompt = new BiometricPrompt(this, executor, 
                        new AppAuthenticationCallback(this));
                BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                        .setTitle(getString(R.string.dialog_review))
                        .setSubtitle(getString(R.string.security_title_bio))
                        .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK
                                | BiometricManager.Authenticators.DEVICE_CREDENTIAL)
                        .build();
                // setupViews is not called on this path; reload builds the views after the
                // callback reports success.
                biometricPrompt.authenticate(promptInfo);
            } else {
                backExitEnabled = false;
                setupViews();
            }
        } else {
            backExitEnabled = false;
            setupViews();
        }
    }

    /**
     * The prompt succeeded: the lock button gives way to the pages again.
     */
    public final void reload() {
        // Swaps which of the two containers is visible before the pager is set up.
        findViewById(R.id.reader_view_view).setVisibility(View.GONE);
        findViewById(R.id.reader_view_view_2).setVisibility(View.VISIBLE);
        setupViews();
    }

    /**
     * The lock button shows the prompt again.
     */
    public final void handleClick() {
        checkAppAuthentication();
    }

    /**
     * Decides whether storage access is sufficient. If it is, work continues on a new thread; if
     * not, the permission screen is opened, or on R and later the SAF migration screen.
     */
    public final void checkStoragePermissions() {
        boolean hasPermission = true;
        // Below R, the list is only checked for emptiness, so a single denied permission is enough
        // to open the permission screen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            List<String> permissionsNeeded = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
                permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
                permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!permissionsNeeded.isEmpty()) hasPermission = false;
        }
        // This branch and the one above are mutually exclusive by SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!KuroReaderApp.getInstance().settings.getBoolean("storage_mode_defined", false)) {
                hasPermission = false;
            } else if (KuroReaderApp.getInstance().settings.getBoolean("minimal_mode", true)) {
                // The first PageInfo path without document access opens
                // SAFMigrationAndroid11Activity and ends this activity. An empty list passes with
                // hasPermission still true.
                for (PageInfo file : (ArrayList<PageInfo>) new com.google.android.gms.internal.auth.n_2(19).b) {
                    if (!DocumentFileUtils.hasAccess(file.path)) {
                        Intent migIntent = new Intent(Intent.ACTION_VIEW);
                        migIntent.setClass(this, SAFMigrationAndroid11Activity.class);
                        startActivity(migIntent);
                        finish();
                        return;
                    }
                }
            } else if (!Environment.isExternalStorageManager()) {
                hasPermission = false;
            }
        }
        if (hasPermission) {
            // Runs DispatchRunnable, built with 12 and this activity, on a new thread instead of
            // the main thread.
            new Thread(new DispatchRunnable(12, this)).start();
        } else {
            // Request code 112 is matched in onActivityResult. RESULT_OK reruns this check and any
            // other result finishes the activity.
            startActivityForResult(new Intent(this, PermissionManagerActivity.class), 112);
        }
    }

    public final void setupViews() {
        // Makes the splash overlay visible while the pager and listeners are being set up.
        View splashOverlay = findViewById(R.id.splash_screen_view);
        splashOverlay.setVisibility(View.VISIBLE);

        // One listener class serves the burger (0), close (1) and search (2) buttons; the int
        // tells them apart.
        findViewById(R.id.burger_menu).setOnClickListener(
                new FlexMainClickListener(this, 0));
        dragOverlayLayout = findViewById(R.id.drag_scrim);
        findViewById(R.id.drag_target).setOnDragListener(this);
        contentSlideView = findViewById(R.id.sliding_container);
        findViewById(R.id.closeButton).setOnClickListener(
                new FlexMainClickListener(this, 1));
        // Not every layout has a search button, hence the null check.
        if (findViewById(R.id.search_button) != null) {
            findViewById(R.id.search_button).setOnClickListener(
                    new FlexMainClickListener(this, 2));
        }
        // The stored lib_mode reaches the library fragment as its param_mode argument.
        int navMode = ((SharedPreferences) KuroReaderApp.getInstance()
                .settings.prefs).getInt("lib_mode", 0);
        LibraryFlexFragment libraryFragment = new LibraryFlexFragment();
        Bundle libArgs = new Bundle();
        libArgs.putInt("param_mode", navMode);
        libraryFragment.setArguments(libArgs);
        FileManagerFlexFragment fileFragment = new FileManagerFlexFragment();

        // Reuses a ComicGridFragment2 the FragmentManager already holds, for example after
        // recreation, instead of adding a second one. The first match wins.
        List<Fragment> activeFragments = getSupportFragmentManager().getFragments();
        ComicGridFragment2 comicGrid = null;
        for (int i = 0; i < activeFragments.size(); ++i) {
            if (activeFragments.get(i) instanceof ComicGridFragment2) {
                comicGrid = (ComicGridFragment2) activeFragments.get(i);
                break;
            }
        }
        if (comicGrid == null) {
            comicGrid = new ComicGridFragment2();
        }
        if (findViewById(R.id.file_manager_quick_nav_buttons) != null) {
            findViewById(R.id.file_manager_quick_nav_buttons).setVisibility(View.GONE);
        }
        VerticalTabLayout navTabs = findViewById(R.id.layout_tab);
        viewPager = findViewById(R.id.view_pager);
        // Four exceeds the three pages, so every page fragment stays attached. That lets
        // refreshFragmentViews and onBackPressed find each one in getFragments.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setClipToOutline(true);
        // Links tabs and pager both ways: page changes reach the tabs through TabSelectListener
        // with 2, and tab selections go to MultiCallback with 9.
        navTabs.pagerAttached = true;
        navTabs.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new TabSelectListener(navTabs, 2));
        navTabs.setOnSelectionChangeListener(new MultiCallback(9, this));
        // The order of the adds fixes the page indices (0 grid, 1 library, 2 file manager) that
        // the rest of this class compares against.
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        ArrayList<Fragment> fragments = adapter.pages;
        fragments.add(comicGrid);
        fragments.add(libraryFragment);
        fragments.add(fileFragment);
        viewPager.setAdapter(adapter);
        // A second page listener, this one targeting the activity itself.
        viewPager.addOnPageChangeListener(new TabSelectListener(this, 0));
        // default_mode is stored as a string and defaults to "1", the library page. A non-numeric
        // value makes parseInt throw NumberFormatException.
        viewPager.setCurrentItem(Integer.parseInt(
                ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs)
                        .getString("default_mode", "1")));
        int startPage = Integer.parseInt(
                ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs)
                        .getString("default_mode", "1"));
        // Example: "0" gives read_button, "2" gives fetch_button, and "1" or any other number such
        // as "7" gives architecture_button.
        switch (startPage) {
            case 0:
                currentNavId = R.id.read_button;
                break;
            case 2:
                currentNavId = R.id.fetch_button;
                break;
            default:
                currentNavId = R.id.architecture_button;
                break;
        }

        View introLayout = findViewById(R.id.intro_layout);
        // onResume sets the recreate extra when the theme changes. In that case the intro is
        // removed at once without a fade and orientation is unlocked.
        if (getIntent() != null && getIntent().getExtras() != null && 
                getIntent().getExtras().getBoolean("recreate")) {
            if (findViewById(R.id.drag_target) != null) {
                ((ViewGroup) findViewById(R.id.drag_target)).removeView(findViewById(R.id.intro_layout));
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            // Fades the intro out over 300 ms. AnimEndListener, built with 2 and the view,
            // receives the end of the animation.
            if (introLayout != null) {
                introLayout.animate()
                        .alpha(0f)
                        .setDuration(300)
                        .setListener(new AnimEndListener(
                                this, 2, introLayout));
            } else {
                // With no intro view there is nothing to fade, so orientation is unlocked at once.
                if (findViewById(R.id.drag_target) != null) {
                    ((ViewGroup) findViewById(R.id.drag_target)).removeView(findViewById(R.id.intro_layout));
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
        // Runs after the adapter and current item are set, because the refresh keys on
        // getCurrentItem.
        refreshFragmentViews();
    }

    /**
     * Walks every attached fragment. Only the one matching the current page index gets its
     * page-specific controls rebuilt, and every BaseReaderFragment is told the current page index.
     */
    public final void refreshFragmentViews() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FileManagerFlexFragment && 
                    viewPager.getCurrentItem() == 2) {
                FileManagerFlexFragment fileFrag = (FileManagerFlexFragment) fragment;
                ViewGroup quickNav = fileFrag.getNavButtonContainer();
                if (quickNav != null) {
                    // Clearing before inflating keeps repeated calls from stacking duplicate
                    // button rows.
                    quickNav.removeAllViews();
                    LayoutInflater.from(fileFrag.getContext()).inflate(
                            R.layout.file_manager_nav_buttons, quickNav);
                    // At least one entry is expected, since get(0) below throws on an empty list.
                    ArrayList<StorageEntry> storages = 
                            ReaderUtils.getStorageVolumes(fileFrag.requireActivity());
                    
                    IconButton rootBtn = quickNav.findViewById(R.id.location_0_button);
                    rootBtn.setOnClickListener(fileFrag.clickListener);
                    rootBtn.setText(storages.get(0).path);
                    
                    quickNav.findViewById(R.id.locationManager_button)
                            .setOnClickListener(fileFrag.clickListener);
                    quickNav.findViewById(R.id.locationCamera_button)
                            .setOnClickListener(fileFrag.clickListener);
                    
                    IconButton loc1Btn = quickNav.findViewById(R.id.location_1_button);
                    loc1Btn.setOnClickListener(fileFrag.clickListener);
                    
                    IconButton loc2Btn = quickNav.findViewById(R.id.location_2_button);
                    loc2Btn.setOnClickListener(fileFrag.clickListener);
                    
                    IconButton settingsBtn = quickNav.findViewById(R.id.settings_button);
                    settingsBtn.setOnClickListener(fileFrag.clickListener);
                    
                    // Example: with two volumes, loc1 shows the second path and loc2 is hidden;
                    // with three or more, both are shown and any beyond the third get no button.
                    if (storages.size() >= 2) {
                        loc1Btn.setText(storages.get(1).path);
                    } else {
                        loc1Btn.setVisibility(View.GONE);
                    }
                    
                    if (storages.size() >= 3) {
                        loc2Btn.setText(storages.get(2).path);
                    } else {
                        loc2Btn.setVisibility(View.GONE);
                    }
                    
                    KuroReaderApp.getInstance();
                    // Minimal mode hides every location button and both dividers, while the
                    // settings button stays visible.
                    if (KuroReaderApp.isMinimalMode()) {
                        rootBtn.setVisibility(View.GONE);
                        loc1Btn.setVisibility(View.GONE);
                        loc2Btn.setVisibility(View.GONE);
                        quickNav.findViewById(R.id.locationManager_button)
                                .setVisibility(View.GONE);
                        quickNav.findViewById(R.id.locationCamera_button)
                                .setVisibility(View.GONE);
                        quickNav.findViewById(R.id.divider1).setVisibility(View.GONE);
                        quickNav.findViewById(R.id.divider2).setVisibility(View.GONE);
                    }
                }
            } else if (fragment instanceof LibraryFlexFragment && 
                    viewPager.getCurrentItem() == 1) {
                LibraryFlexFragment libFrag = (LibraryFlexFragment) fragment;
                libFrag.setupToolbarButtons();
                
                // Order matters: GridTypeMapper.ordinal of the view type indexes into this
                // six-entry array, so it must return 0 to 5.
                int[] viewButtons = {
                    R.id.file_view,
                    R.id.comic_view,
                    R.id.overlay_background,
                    R.id.file_path_view,
                    R.id.cover_button,
                    R.id.tag_button
                };
                
                View headerView = libFrag.getHeaderView();
                if (headerView != null) {
                    // Unchecks all six and then checks one, so the buttons behave as a
                    // single-choice group. Ids missing from the header are skipped.
                    for (int i = 0; i < 6; ++i) {
                        if (headerView.findViewById(viewButtons[i]) != null) {
                            ((IconButton) headerView.findViewById(viewButtons[i])).setChecked(false);
                        }
                    }
                    if (headerView.findViewById(viewButtons[GridTypeMapper.ordinal(libFrag.viewType)]) != null) {
                        ((IconButton) headerView.findViewById(
                                viewButtons[GridTypeMapper.ordinal(libFrag.viewType)])).setChecked(true);
                    }
                }
            } else if (fragment instanceof ComicGridFragment2 && 
                    viewPager.getCurrentItem() == 0) {
                ComicGridFragment2 gridFrag = (ComicGridFragment2) fragment;
                // On the grid page, a BackgroundTask built with 4 and the grid fragment is
                // started.
                new BackgroundTask(4, gridFrag).start();
            }
            // Sits outside the if/else chain above, so a page fragment that is also a
            // BaseReaderFragment gets both treatments.
            if (fragment instanceof BaseReaderFragment) {
                ((BaseReaderFragment) fragment).onScreenWidthChanged(viewPager.getCurrentItem());
            }
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // While the overlay tagged CategoryExpandedPredictive exists, every non-Back key is
        // consumed here and never reaches the pager. Only ACTION_DOWN triggers anything.
        SeriesDetailFragment2 categoryFrag = (SeriesDetailFragment2) 
                getSupportFragmentManager().findFragmentByTag("CategoryExpandedPredictive");
        if (categoryFrag != null) {
            // Only in this overlay case is a null event consumed.
            if (event == null) return true;
            // Back falls through to the generic handling below, so onBackPressed can leave
            // selection mode or collapse the overlay.
            if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                if (categoryFrag.selectionMode) {
                    if (event.getAction() != KeyEvent.ACTION_DOWN) return true;
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_A:
                            if (!event.isCtrlPressed()) return true;
                            if (categoryFrag.rootView == null) return true;
                            categoryFrag.rootView.findViewById(R.id.select_all).performClick();
                            return true;
                        case KeyEvent.KEYCODE_I:
                            if (!event.isCtrlPressed()) return true;
                            if (categoryFrag.rootView == null) return true;
                            categoryFrag.rootView.findViewById(2131362893).performClick();
                            return true;
                        case KeyEvent.KEYCODE_ESCAPE:
                            if (categoryFrag.rootView == null) return true;
                            categoryFrag.rootView.findViewById(2131362874).performClick();
                            return true;
                        case KeyEvent.KEYCODE_F1:
                            if (categoryFrag.rootView == null || 
                                    categoryFrag.adapter.comics.isEmpty()) return true;
                            categoryFrag.rootView.findViewById(2131362898).performClick();
                            return true;
                        case KeyEvent.KEYCODE_F2:
                            if (categoryFrag.rootView == null || 
                                    categoryFrag.adapter.comics.isEmpty()) return true;
                            categoryFrag.rootView.findViewById(2131362876).performClick();
                            return true;
                        case KeyEvent.KEYCODE_F3:
                            if (categoryFrag.rootView == null || 
                                    categoryFrag.adapter.comics.isEmpty()) return true;
                            categoryFrag.rootView.findViewById(2131362880).performClick();
                            return true;
                        case KeyEvent.KEYCODE_F4:
                            if (categoryFrag.rootView == null || 
                                    categoryFrag.adapter.comics.isEmpty()) return true;
                            categoryFrag.rootView.findViewById(2131362878).performClick();
                            return true;
                    }
                } else {
                    if (event.getAction() != KeyEvent.ACTION_DOWN) return true;
                    switch (event.getKeyCode()) {
                        // Outside selection mode, Ctrl+A enters selection mode only if the
                        // fragment's root view exists.
                        case KeyEvent.KEYCODE_A:
                            if (event.isCtrlPressed() && categoryFrag.rootView != null) {
                                categoryFrag.setSelectionMode(true);
                            }
                            return true;
                        case KeyEvent.KEYCODE_ENTER:
                            // Tests the Ctrl meta bit directly, the same check isCtrlPressed
                            // makes.
                            if ((event.getMetaState() & KeyEvent.META_CTRL_ON) == 0) {
                                return true;
                            }
                            if (categoryFrag.continueButton == null) {
                                return true;
                            }
                            categoryFrag.continueButton.performClick();
                            return true;
                        case KeyEvent.KEYCODE_F1:
                            if (categoryFrag.rootView == null) {
                                return true;
                            }
                            ((CircleButton) categoryFrag.rootView
                                    .findViewById(R.id.skipPrevious)).performClick();
                            return true;
                        case KeyEvent.KEYCODE_F2:
                            if (categoryFrag.rootView == null) {
                                return true;
                            }
                            ((CircleButton) categoryFrag.rootView
                                    .findViewById(R.id.skipNext)).performClick();
                            return true;
                        // Escape collapses the overlay whether or not Ctrl is held.
                        case KeyEvent.KEYCODE_ESCAPE:
                            categoryFrag.animateCollapse();
                            return true;
                    }
                }
                return true;
            }
        }
        // Generic path: a Back key-up from any source other than the mouse triggers onBackPressed
        // once and is consumed. A mouse Back goes on to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            backKeyPressed = true;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && 
                    event.getSource() != InputDevice.SOURCE_MOUSE) {
                if (backKeyPressed) {
                    backKeyPressed = false;
                    onBackPressed();
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU || 
                    event.getKeyCode() == KeyEvent.KEYCODE_CTRL_LEFT) {
                if (contentSlideView != null) {
                    if (contentSlideView.isOpen) {
                        contentSlideView.close();
                    } else {
                        contentSlideView.open();
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onBackPressed() {
        // While back-exit is enabled, Back skips all fragment handling below.
        if (backExitEnabled) {
            super.onBackPressed();
            return;
        }
        // The name of the top back-stack entry decides the handling. The expanded series overlay
        // leaves selection mode or collapses without popping; the other named overlays leave
        // selection mode first and otherwise pop.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            int entryCount = fragmentManager.getBackStackEntryCount();
            if (entryCount != 0) {
                int lastIndex = entryCount - 1;
                if (fragmentManager.getBackStackEntryAt(lastIndex).getName() != null && 
                        fragmentManager.getBackStackEntryAt(lastIndex).getName()
                                .equals("CategoryExpandedPredictive")) {
                    SeriesDetailFragment2 seriesFrag = (SeriesDetailFragment2) 
                            getSupportFragmentManager().findFragmentByTag("CategoryExpandedPredictive");
                    if (seriesFrag.selectionMode) {
                        seriesFrag.setSelectionMode(false);
                        return;
                    }
                    seriesFrag.animateCollapse();
                    return;
                }
                if (fragmentManager.getBackStackEntryAt(lastIndex).getName() != null && 
                        fragmentManager.getBackStackEntryAt(lastIndex).getName()
                                .equals("ComicCategoryExpandedF")) {
                    SeriesDetailFragment detailFrag = (SeriesDetailFragment) 
                            getSupportFragmentManager().findFragmentByTag("ComicCategoryExpandedF");
                    if (detailFrag.selectionMode) {
                        detailFrag.setSelectionMode(false);
                        return;
                    }
                } else if (fragmentManager.getBackStackEntryAt(lastIndex).getName() != null && 
                        fragmentManager.getBackStackEntryAt(lastIndex).getName()
                                .equals("ComicListFolderTree")) {
                    ComicGridFragment gridFrag = (ComicGridFragment) 
                            getSupportFragmentManager().findFragmentByTag("ComicListFolderTree");
                    if (gridFrag.selectionMode) {
                        gridFrag.setSelectionMode(false);
                        return;
                    }
                    ComicGroup currentFolder = gridFrag.toolbarHost;
                    if (currentFolder != null) {
                        ReaderUtils.getParentPath(currentFolder.path);
                    }
                } else if (fragmentManager.getBackStackEntryAt(lastIndex).getName() != null && 
                        fragmentManager.getBackStackEntryAt(lastIndex).getName()
                                .equals("ComicListFolderTreePred")) {
                    ComicListFragment predFrag = (ComicListFragment) 
                            getSupportFragmentManager().findFragmentByTag("ComicListFolderTreePred");
                    if (predFrag.selectionMode) {
                        predFrag.setSelectionMode(false);
                        return;
                    }
                    // Identity comparison: when the folder tree is back at its starting folder, it
                    // animates to its start rectangle instead of popping.
                    if (predFrag.selectedFolder == predFrag.initialFolder) {
                        predFrag.animateToStartRect();
                        return;
                    }
                    String parentPath = ReaderUtils.getParentPath(
                            predFrag.selectedFolder.path);
                    // When the parent is the starting folder, the initial object itself is
                    // reloaded rather than a copy.
                    if (parentPath.equals(predFrag.initialFolder.path)) {
                        predFrag.loadFolder(predFrag.initialFolder);
                        return;
                    }
                    ComicGroup targetFolder = null;
                    // Looks for the parent among the loaded items. If it is not there, a
                    // placeholder ComicGroup with id -1, count 0, the parent path and a name taken
                    // from Utils.getFileName is loaded. Example: selected "/x/y/z" gives parent
                    // "/x/y" as the placeholder path.
                    for (ComicGroup item : (ArrayList<ComicGroup>) predFrag.items) {
                        if (parentPath.equals(item.path)) {
                            targetFolder = item;
                            break;
                        }
                    }
                    if (targetFolder == null) {
                        targetFolder = new ComicGroup();
                        targetFolder.id = -1;
                        targetFolder.count = 0;
                        targetFolder.name = Utils.getFileName(parentPath);
                        targetFolder.path = parentPath;
                    }
                    predFrag.loadFolder(targetFolder);
                    return;
                }
            }
            // Other names, or a null name, simply pop the top entry.
            getSupportFragmentManager().popBackStack();
        } else if (viewPager != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof FileManagerFlexFragment && 
                        viewPager.getCurrentItem() == 2) {
                    FileManagerFlexFragment fileFrag = (FileManagerFlexFragment) fragment;
                    if (fileFrag.navigateUp()) {
                        continue;
                    }
                } else if (fragment instanceof LibraryFlexFragment && 
                        viewPager.getCurrentItem() == 1) {
                    LibraryFlexFragment libFrag = (LibraryFlexFragment) fragment;
                    if (libFrag.searchMode) {
                        if (libFrag.searchMode) {
                            libFrag.setSearchMode(false);
                        }
                        continue;
                    }
                } else if (!(fragment instanceof ComicGridFragment2) || 
                        viewPager.getCurrentItem() != 0) {
                    continue;
                }
                super.onBackPressed();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // On a theme change, the recreate extra tells setupViews to skip the intro fade.
        // recreate() supplies a saved state, so onCreate then goes to authentication, not the
        // storage check.
        if (KuroReaderApp.getInstance().refreshThemeIfChanged()) {
            if (getIntent() != null) {
                getIntent().putExtra("recreate", true);
            }
            recreate();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Stores the nav id before the superclass saves the rest of the state.
        outState.putInt(navItemKey, currentNavId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows the active or idle frame, tinted with colorActive. A bgResId of -1 or any negative
     * value clears the background; zero or more applies that resource.
     */
    public final void updateDropIndicator(int bgResId, boolean isOverlay) {
        ImageView indicator = findViewById(R.id.drag_indicator);
        indicator.setImageResource(isOverlay ? R.drawable.drag_border_active : R.drawable.drag_border);
        indicator.getDrawable().setTint(ReaderUtils.resolveThemeColor(this, R.attr.colorActive));
        if (bgResId > -1) {
            indicator.setBackgroundResource(bgResId);
        } else {
            indicator.setBackground(null);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the permission screen: RESULT_OK repeats the storage check and anything else
        // closes the activity.
        if (requestCode == 112) {
            if (resultCode == RESULT_OK) {
                checkStoragePermissions();
            } else {
                finish();
            }
        }
        // Request 113 opens the returned URI in ViewerActivity, but only when a data string is
        // present.
        if (requestCode == 113 && resultCode == RESULT_OK && 
                data != null && data.getDataString() != null) {
            Intent viewerIntent = new Intent(Intent.ACTION_VIEW);
            viewerIntent.setClass(this, ViewerActivity.class);
            viewerIntent.setData(data.getData());
            startActivity(viewerIntent);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // A long press on Back finishes this activity and every activity below it in the task.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishAffinity();
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public final boolean onDrag(View view, DragEvent event) {
        // Returns true for every action, which keeps the target receiving the rest of the drag.
        // Started shows the scrim with the active frame, entered shows the idle frame with a
        // different background, exited restores the active frame, and ended hides the scrim and
        // clears the frame.
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                dragOverlayLayout.setVisibility(View.VISIBLE);
                updateDropIndicator(2131230912, true);
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                updateDropIndicator(2131230912, true);
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                dragOverlayLayout.setVisibility(View.GONE);
                updateDropIndicator(-1, false);
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                updateDropIndicator(2131230911, false);
                break;
            case DragEvent.ACTION_DROP:
                // Requests access to the dropped URIs before opening one. Only the first clip item
                // is opened, and any others are ignored.
                ActivityCompat.requestDragAndDropPermissions(this, event);
                ClipData.Item item = event.getClipData().getItemAt(0);
                Intent dragIntent = new Intent(Intent.ACTION_VIEW);
                dragIntent.setClass(this, ViewerActivity.class);
                dragIntent.setData(item.getUri());
                startActivity(dragIntent);
                break;
        }
        return true;
    }
}
