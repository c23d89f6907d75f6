/*
 * Opens one comic or file for reading, lets the reader page through it and records reading
 * progress. onCreate reads the reader mode from the arguments and works out which library record,
 * file header or local File to open. It also sets the starting page, the previous and next items
 * and the control-bar preferences, then starts a BookLoadTask; onViewCreated binds the bars,
 * buttons, brightness and screen orientation. Page moves go through goToPage or navigateHistory
 * into showPage, which updates the pager, seek bar, counters and chapter label and calls
 * saveProgress to write library and recent records. These methods share pageProvider, pageAdapter,
 * comicData, currentPage and doublePageMode, and need pageProvider and the bar views set before
 * they run; openComic and openFile replace the fragment with a reader for a neighbouring item.
 */
package app.reader;

import app.ui2.PageThumbnailAdapter;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ActionCallback;
import app.comic.ComicReader;
import app.comic.holder.PosterHolder;
import app.comic.model.FileHeader;
import app.comic.model.StorageProvider;
import app.database.ComicDatabase;
import app.dialogs.DialogUtils;
import app.dispatch2.ResourceHolder;
import app.dispatch2.TaggedHandler;
import app.documents.DocumentFileUtils;
import app.download.DownloadTask;
import app.download.ReaderOverlayFragment;
import app.download2.ReaderUtils;
import app.download2.StorageEntry;
import app.download2.TitleFormatter;
import app.files.FileCloser;
import app.reader.menu.ImageTarget;
import app.library.LibraryAction;
import app.library.ReaderMode;
import mapping.GridTypeMapper;
import app.model.ChapterList;
import app.model.ParsedFileName;
import app.model.Series;
import app.model.TimestampedId;
import app.model.TitleKey;
import browser.FolderAccessFragment;
import app.prefs2.PreferenceStore;
import app.reader.buttons.ReaderButtonManager;
import app.render.ComicInfoTask;
import app.render.PageWorkHandler;
import app.render.WorkHandlerThread;
import scanner.ScannedFileFactory;
import app.snap.OverScrollBounceHelper;
import status.ComicStatusHelper;
import app.imageloader.ThumbnailRequest;
import app.ui.PageExporter;
import app.ui5.ConfirmDialogFragment;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.comic.archive_manager.ArchiveEntry;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.ShapeableCoordinatorLayout;
import br.com.telbetix.leitor_manga.views.ShapeableLinearLayout;
import androidx.viewpager2.widget.ViewPager2;
import br.com.telbetix.leitor_manga.views.webtoon.InfiniteScrollView;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;
import br.com.telbetix.leitor_manga.views.widget.MiniStatusBarView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import comicinfo.ComicInfo;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import cache.CacheEntry;
import offline.ChapterCache;
import offline.OfflineEntry;

/**
 * Relies on its superclass for activity, rootView and prepare, and overrides its key, touch, swipe
 * and ready hooks. Listener and task objects such as ReaderClickListener, BookLoadTask and
 * FadeAnimationListener are built with this fragment and an int kind.
 */
public class ReaderFragment extends ReaderOverlayFragment {
    /**
     * Control-bar defaults in dp; onCreate converts the round and width values to pixels. The
     * width maximum is compared with the converted pixel value, so on a density of 3 the 300 dp
     * width becomes 900 px and stays under the 2000 px cap.
     */
    public static final int CONTROL_BAR_ROUND_INITIAL = 20;
    public static final int CONTROL_BAR_WIDTH_INITIAL = 300;
    public static final int CONTROL_BAR_WIDTH_MAX = 2000;

    /**
     * Created in onViewCreated from the button manager with kind 5. It is told about page changes
     * in showPage and about the expanded state in setScrollMode, and is null before onViewCreated,
     * hence the null checks at both call sites.
     */
    public ActionCallback sheetController;
    /**
     * Pixel fallback for reader_controlbar_width: min(2000, dpToPx(300)).
     */
    public int defaultControlBarWidth;
    public FragmentManager fragmentManager;
    /**
     * From reader_controlbar_position. 0 stretches the bar edge to edge with only its top corners
     * rounded, 1 anchors it left, 3 anchors it right and 2 ties both sides. Any value other than 0
     * uses the fixed width, side margins and full corner radius in applyControlBarLayout.
     */
    public int controlBarPosition;
    public PreferenceStore prefs;
    public int controlBarWidth;
    /**
     * Source of pages and double-page spreads. It converts between spread and page indexes for
     * saveProgress, refreshPager and scrollThumbnailTo, and is closed in onDestroy and in
     * isSwipeEnabled.
     */
    public ComicReader pageProvider;
    public int controlBarRound;
    public ComicBookData comicData;
    public int controlBarPaddingVertical;
    public int controlBarPaddingHorizontal;
    public int controlBarMargin;
    /**
     * This and the three visibility settings below use 1 for VISIBLE and any other value for GONE
     * when onViewCreated applies them.
     */
    public int pluginBarVisibility;
    public int selectionSliderVisibility;
    public File file;
    public int navBarVisibility;
    /**
     * Last number passed to showPage, 1-based; in double-page mode it counts spreads, not pages.
     * onCreate seeds it from the saved page, never below 1.
     */
    public int currentPage;
    public int scrollPreviewVisibility;
    public String title;
    public String fileName;
    /**
     * Runnable that slides the hint away, posted on mainHandler by showHint; kept so onDestroy can
     * remove it before it runs.
     */
    public ViewSlideOutTask pendingHide;
    /**
     * Memo for getCacheKey; once set to a non-null key it is returned unchanged.
     */
    public String cacheKey;
    public CircleButton nextButton;
    public CircleButton prevButton;
    public CircleButton rotateButton;
    public CircleButton brightnessButton;
    public ViewGroup topBar;
    public ViewGroup bottomBar;
    public ViewGroup sideLayout;
    public SeekBar pageSeekBar;
    public TextView pageCounter;
    public ViewPager2 pager;
    public PageAdapter pageAdapter;
    /** The page_scroll_sensibility last multiplied into the pager's fling velocity (1 = unchanged). */
    public int startPage = 1;
    /**
     * Page history walked by navigateHistory; goToPage pushes a timestamped entry for each move
     * unless suppressHistory is set.
     */
    public ResourceHolder navigationHistory;
    /** Width the control bar may use, measured by ViewLayoutListener kind 0. */
    public int availableWidth;
    /**
     * Continuous-scroll view shown instead of the pager after setScrollMode(true);
     * getCurrentPageNumber reads its centred image while the pager is hidden.
     */
    public InfiniteScrollView scrollView;
    public RecyclerView thumbnailList;
    public PageThumbnailAdapter thumbnailAdapter;
    public ReaderMode readerMode;
    /**
     * Downloader for a remote file opened through openFile; onDestroy marks its DownloadTask
     * cancelled.
     */
    public ChapterCache fileLoader;
    public FileHeader fileHeader;
    public LinearLayout brightnessOverlay;
    public ConstraintLayout rootLayout;
    public ShapeableCoordinatorLayout controlBar;
    public ShapeableLinearLayout bottomSheet;
    public MiniStatusBarView statusBar;
    public int defaultRound;
    public int defaultPadding;
    public final int controlBarId = R.id.readerCoordinator;
    public int parseMode = 1;
    public int lastRequestedPage = -1;
    /**
     * Worker threads started in onCreate and quit in onDestroy; thumbThread's handler receives the
     * ComicInfoTask message from createReadyMarker.
     */
    public final WorkHandlerThread loadThread = new WorkHandlerThread(1);
    public final WorkHandlerThread thumbThread = new WorkHandlerThread(0);
    /**
     * Bundle keys for fullscreen and isReady, written in onSaveInstanceState and read back in
     * onCreate.
     */
    public final String fullscreenKey = "fullscreen";
    public final String readyKey = "ready";
    /**
     * Neighbours of the open item: the comic pair comes from the app's current list, the file pair
     * from its pending list. Each is null at its end of the list.
     */
    public ComicBookData nextComic = null;
    public ComicBookData prevComic = null;
    public FileHeader prevFile = null;
    public FileHeader nextFile = null;
    /**
     * True after toggleControls(true), which slides the bars off screen and sets immersive flags;
     * isSwipeEnabled and onDestroy bring the bars back while it is set.
     */
    public boolean fullscreen = false;
    /**
     * True when comicData was passed in library mode, matched by file, or matched in the library
     * for an intent file. saveProgress writes library progress only then; folder-matched and
     * recent-list records leave it false.
     */
    public boolean hasComicData = false;
    /**
     * Makes updateNavButtons use prevFile and nextFile instead of prevComic and nextComic; set
     * when the file is found in the pending list.
     */
    public boolean useFileNavigation = false;
    /**
     * Restored from saved state; onConfigurationChanged redoes the page layout only while it is
     * true.
     */
    public boolean isReady = false;
    public boolean suppressHistory = false;
    /**
     * Set by the first openComic or openFile call; later calls return early, so one fragment opens
     * at most one replacement.
     */
    public boolean opened = false;
    /**
     * False only in folder mode, where saveProgress updates comicData.savedPage in memory and
     * writes nothing to the database.
     */
    public boolean persistProgress = true;
    /**
     * True while the provider lays pages out as spreads. Numbers given to showPage, saveProgress
     * and scrollThumbnailTo are then spread numbers that must be mapped back to pages.
     */
    public boolean doublePageMode = false;
    public boolean overscrollSwipe = true;
    /**
     * Chapter titles by page; showPage shows the nearest title whenever the list is not empty.
     */
    public ChapterList chapters = new ChapterList();
    /**
     * ViewPager2 orientation, 0 horizontal and 1 vertical. Derived from
     * GridTypeMapper.map(screenOrientation): results 0 and 1 give 0, 2 and 3 give 1, and any other
     * result keeps the current value.
     */
    public int pagerOrientation = 1;
    /**
     * Storage kind behind fileHeader from ComicStatusHelper.getSourceType. 1 reads a local file; 4
     * and 5 use a copy under the offline directory, which onDestroy deletes when it lies in the
     * tmp_comic folder.
     */
    public int sourceType = 1;
    /**
     * Position of the open item in the app's current or pending list, or -1 when it is not there;
     * neighbours and the open and close notifications depend on it.
     */
    public int comicIndex = -1;
    /**
     * Reading-direction code set by loadReadingDirection: 2 makes isRtl true, and 4 is the
     * scroll-view layout that skips the overscroll helper and makes showPage reposition
     * scrollView.
     */
    public int screenOrientation = 1;
    /**
     * Measured width limit for the control bar when not 0; applyControlBarLayout subtracts both
     * side margins from it.
     */
    public int availableWidth1 = 0;
    public boolean useMetadataTitle = false;
    /**
     * One-shot hint settings filled in onCreate; showHint displays them once and resets them.
     */
    public boolean showHint = false;
    public int hintTitleRes = -1;
    public int hintMessageRes = -1;
    /**
     * Main-thread handler for the delayed hint hiding and for reposting showHint from other
     * threads.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by createReadyMarker; once true, loadPages returns at once.
     */
    public boolean infoRequested = false;
    /**
     * What loadThumbnail or loadFileThumbnail last drew and into which view; with
     * enablePlaceholder a repeat request for the same view and item is skipped.
     */
    public FileHeader thumbFile = null;
    public ComicBookData thumbComic = null;
    public ImageView thumbView = null;

    /**
     * The arguments carry only reader_mode and file_header, which suits the file modes; openComic
     * builds its own arguments because library modes read comic_data.
     */
    public static ReaderFragment newInstance(FileHeader fileHeader, ReaderMode readerMode) {
        ReaderFragment fragment = new ReaderFragment();
        Bundle args = new Bundle();
        args.putSerializable("reader_mode", readerMode);
        args.putParcelable("file_header", fileHeader);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Black overlay whose alpha falls exponentially as dimAmount rises: alpha = 255 - round(255 *
     * e^(dimAmount/25 - 4)). dimAmount 100 gives alpha 0 (clear), 50 gives 255 - 35 = 220, and 0
     * gives 255 - 5 = 250.
     */
    public static ColorDrawable dimDrawable(int dimAmount) {
        int alpha = 255 - (int) Math.round(Math.exp((dimAmount / 100.0) * 4.0 - 4.0) * 255.0);
        return new ColorDrawable(Color.argb(alpha, 0, 0, 0));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start time for the TimeTest log written at the end of onCreate.
        long startTime = System.currentTimeMillis();

        // A Thread may be started only once, so each is started only when not already alive.
        if (!loadThread.isAlive()) loadThread.start();
        if (!thumbThread.isAlive()) thumbThread.start();

        fragmentManager = activity.getSupportFragmentManager();
        prefs = KuroReaderApp.getInstance().settings;
        Bundle args = getArguments();
        // Without arguments there is nothing to open: the fragment leaves and returns before any
        // load task is created.
        if (args == null) {
            Toast.makeText(activity,
                    "Internal APP Error: no data received. Please try again",
                    Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
            return;
        }
        readerMode = (ReaderMode) args.getSerializable("reader_mode");

        // Library modes: the parcelled comic is swapped for the equal in-memory library entry, or
        // reloaded from the database by id when none is equal, so the page and metadata come from
        // the app's current data and not from the parcel.
        if (readerMode == ReaderMode.MODE_LIBRARY || readerMode == ReaderMode.MODE_RECENT_LIB) {
            ComicBookData received = (ComicBookData) args.getParcelable("comic_data");

            if (received == null) {
                Toast.makeText(activity,
                        "Internal APP Error: no data received. Please try again",
                        Toast.LENGTH_SHORT).show();
                activity.onBackPressed();
                return;
            }
            KuroReaderApp app = KuroReaderApp.getInstance();
            app.ensureLoaded();
            int cachedComic = app.comics.indexOf(received);

            comicData = cachedComic == -1 ? (KuroReaderApp.getInstance().database.getComic(received.id)) : (KuroReaderApp.getInstance().getComicsCopy().get(cachedComic));

            // fileSource 0 is read through document access in minimal mode and as a plain File
            // otherwise; 5 always uses document access. Any other value leaves both fileHeader and
            // file null.
            switch (comicData.fileSource) {
                case 0:
                    if (KuroReaderApp.getInstance().isMinimalMode()) {
                        // Without access to the folder a FolderAccessFragment is added and
                        // onCreate returns, so no load task starts for this fragment.
                        if (!DocumentFileUtils.hasAccess(comicData.filepath)) {
                            FolderAccessFragment permissionFragment = FolderAccessFragment.newInstance(comicData.filepath, true);
                            activity.getSupportFragmentManager().beginTransaction().add(R.id.container, permissionFragment).commit();
                            return;
                        } else {
                            fileHeader = new FileHeader();
                            fileHeader.provider = comicData.fileSource;
                            fileHeader.filename = comicData.FILENAME;
                            fileHeader.size = comicData.fileSize;
                            // The path is folder plus "/" plus file name, e.g. /sdcard/Comics and
                            // a.cbz give /sdcard/Comics/a.cbz, and the document uri is built from
                            // that path.
                            fileHeader.path = comicData.filepath + "/" + comicData.FILENAME;
                            fileHeader.uri = DocumentFileUtils.toDocumentUri(fileHeader.path);
                            fileHeader.extension = comicData.type;
                        }
                    } else {
                        File scannedFile = comicData.getFile();
                        file = scannedFile;
                        fileHeader = ScannedFileFactory.fromFile(scannedFile);
                    }
                    break;
                case 5:
                    if (!DocumentFileUtils.hasAccess(comicData.filepath)) {
                        FolderAccessFragment permissionFragment = FolderAccessFragment.newInstance(comicData.filepath, true);
                        activity.getSupportFragmentManager().beginTransaction().add(R.id.container, permissionFragment).commit();
                        return;
                    } else {
                        fileHeader = new FileHeader();
                        fileHeader.provider = comicData.fileSource;
                        fileHeader.filename = comicData.FILENAME;
                        fileHeader.size = comicData.fileSize;
                        fileHeader.path = comicData.filepath + "/" + comicData.FILENAME;
                        fileHeader.uri = DocumentFileUtils.toDocumentUri(fileHeader.path);
                        fileHeader.extension = comicData.type;
                    }
                    break;
            }

            // A saved page of 0 becomes 1.
            currentPage = Math.max(1, comicData.savedPage);
            hasComicData = true;

            boolean resetReading = prefs.getBoolean2("reset_reading", false);

            // With reset_reading on, a finished comic reopens at page 1: saved page 40 of 40
            // becomes 1, while page 39 of 40 stays.
            if (resetReading && currentPage == comicData.numPages) {
                currentPage = 1;
            }

            // Fills the loading screen while the book loads: the plain title always, and the
            // metadata subtitle only when the formatter's flag is set and the ComicInfo title is
            // present and not empty.
            if (comicData.xml != null) {
                TextView title = activity.findViewById(R.id.loading_title);
                TextView subtitle = activity.findViewById(R.id.loading_subtitle);
                if (title != null)
                    title.setText(KuroReaderApp.getInstance().storageHelper.buildPlainTitle(comicData));

                if (subtitle != null) {
                    TitleFormatter formatter = KuroReaderApp.getInstance().storageHelper;
                    ComicInfo info = comicData.info;
                    String metadataTitle;
                    if (info == null || !formatter.flag || (metadataTitle = info.getTitle()) == null || metadataTitle.isEmpty()) {
                        metadataTitle = null;
                    }
                    if (metadataTitle != null) {
                        subtitle.setVisibility(View.VISIBLE);
                        subtitle.setText(metadataTitle);
                    } else {
                        subtitle.setVisibility(View.GONE);
                    }
                }

            } else {
                View subtitle = activity.findViewById(R.id.loading_subtitle);
                if (subtitle != null)
                    subtitle.setVisibility(View.GONE);
            }

            // The selected index is reused when set, else found by equality, and written back so
            // goNextComic and goPreviousComic can step from it.
            if (KuroReaderApp.getInstance().currentList != null) {
                comicIndex = KuroReaderApp.getInstance().selectedIndex;
                if (comicIndex == -1) {
                    comicIndex = KuroReaderApp.getInstance().currentList.indexOf(comicData);
                }

                KuroReaderApp.getInstance().selectedIndex = comicIndex;

                if (comicIndex != -1) {
                    if (comicIndex != 0) {
                        prevComic = (ComicBookData) KuroReaderApp.getInstance().currentList.get(comicIndex - 1);
                        // A neighbour with no cover is swapped for the equal entry in the library
                        // copy, when there is one.
                        if (prevComic != null && prevComic.cover == null) {
                            ArrayList comics = KuroReaderApp.getInstance().getComicsCopy();
                            KuroReaderApp libraryApp = KuroReaderApp.getInstance();
                            libraryApp.ensureLoaded();
                            int prevIndex = libraryApp.comics.indexOf(prevComic);
                            if (prevIndex != -1)
                                prevComic = (ComicBookData) comics.get(prevIndex);
                        }
                    }

                    if (comicIndex < KuroReaderApp.getInstance().currentList.size() - 1) {
                        nextComic = (ComicBookData) KuroReaderApp.getInstance().currentList.get(comicIndex + 1);
                        if (nextComic != null && nextComic.cover == null) {
                            ArrayList comics = KuroReaderApp.getInstance().getComicsCopy();
                            KuroReaderApp libraryApp = KuroReaderApp.getInstance();
                            libraryApp.ensureLoaded();
                            int nextIndex = libraryApp.comics.indexOf(nextComic);
                            if (nextIndex != -1)
                                nextComic = (ComicBookData) comics.get(nextIndex);
                        }
                    }
                }
            }

            // Notifies only when the comic was found in the list.
            if (comicIndex != -1)
                LibraryAction.notifyOpened(activity);
        } else if (readerMode == ReaderMode.MODE_RECENT_FILE) {
            // Recent files need a header; without one the whole activity finishes.
            fileHeader = (FileHeader) args.getParcelable("file_header");
            currentPage = 1;

            if (fileHeader == null) {
                Toast.makeText(activity,
                        "Internal APP Error: no data received. Please try again",
                        Toast.LENGTH_SHORT).show();
                activity.finish();
                return;
            }

            sourceType = ComicStatusHelper.getSourceType(fileHeader.provider);

            switch (sourceType) {
                case 1:
                    // A local file in minimal mode that lies outside the temporary comic folder
                    // goes through document access, keeping any uri it already has; other local
                    // files are opened as a File.
                    if (KuroReaderApp.getInstance().isMinimalMode() &&
                            !fileHeader.path.startsWith(Utils.getTmpComicDir())) {

                        if (!DocumentFileUtils.hasAccess(fileHeader.path)) {
                            FolderAccessFragment fragment = FolderAccessFragment.newInstance(fileHeader.path, true);
                            activity.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
                            return;
                        } else {
                            fileHeader.uri = fileHeader.uri == null ? DocumentFileUtils.toDocumentUri(fileHeader.path) : fileHeader.uri;
                        }
                    } else
                        file = fileHeader.toFile();
                    break;

                case 4:
                case 5:
                    // Remote sources read a local copy: the stored offline entry's path when the
                    // identifier is known, otherwise the path of a newly made entry under the
                    // offline directory.
                    OfflineEntry entry = KuroReaderApp.getInstance().database.findOfflineFile(fileHeader.toIdentifier());
                    File cachedFile;
                    if (entry != null)
                        cachedFile = new File(entry.localPath);
                    else {
                        entry = OfflineEntry.create(fileHeader, Utils.getOfflineDir());
                        cachedFile = new File(entry.localPath);
                    }
                    file = cachedFile;
                    break;
            }

            // A file match restores the page and counts as library data; a folder match restores
            // only the page, so saveProgress will not write library progress for it.
            if (fileHeader != null) {
                comicData = KuroReaderApp.getInstance().findComicByFile(fileHeader);
                if (comicData == null) {
                    if ((comicData = KuroReaderApp.getInstance().findComicByFolder(fileHeader)) != null) {
                        currentPage = Math.max(1, comicData.savedPage);
                    }
                } else {
                    currentPage = Math.max(1, comicData.savedPage);
                    hasComicData = true;
                }
            }

        } else if (readerMode == ReaderMode.MODE_FILE) {
            fileHeader = (FileHeader) args.getParcelable("file_header");
            currentPage = 1;

            if (fileHeader != null) {
                sourceType = ComicStatusHelper.getSourceType(fileHeader.provider);
                if (sourceType == 1)
                    file = fileHeader.toFile();
                else if (sourceType == 4 || sourceType == 5) {
                    OfflineEntry entry = KuroReaderApp.getInstance().database.findOfflineFile(fileHeader.toIdentifier());
                    File cachedFile;
                    if (entry != null)
                        cachedFile = new File(entry.localPath);
                    else {
                        entry = OfflineEntry.create(fileHeader, Utils.getOfflineDir());
                        cachedFile = new File(entry.localPath);
                    }
                    file = cachedFile;
                }

                // With no pending list, the list is rebuilt from last_provider_path, read as
                // id(account):path. For example "p(a):/Comics/x" gives provider p, account a and
                // path /Comics/x. Any parse or lookup failure is caught and logged, and the reader
                // still opens.
                if (KuroReaderApp.getInstance().pendingComics == null) {
                    String lastPath = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getString("last_provider_path", null);
                    if (lastPath != null && !lastPath.isEmpty()) {
                        try {
                            String providerId = lastPath.substring(0, lastPath.indexOf("("));
                            String accountId = lastPath.substring(lastPath.indexOf("(") + 1, lastPath.indexOf(")"));
                            String path = lastPath.substring(lastPath.indexOf(":") + 1);
                            PageExporter task = new PageExporter(activity);
                            task.loadProviders();
                            StorageProvider provider = task.findProvider(providerId);
                            if (provider != null) {
                                task.selectSource(StorageProvider.accountById(accountId), provider, path,
                                        ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences)
                                                .getString("last_provider_home_path", null));
                                task.name = FileHeader.fromPath(path, true);
                                new TaskThread(this, 0, task).start();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            KuroReaderApp.getInstance().broadcastLog("NewReaderFragment -> recoverFileListFromKill() : " + e.getMessage());
                        }
                    }
                } else {
                    // The lastOpenedIndex set by goNextComic or goPreviousComic is preferred over
                    // searching the pending list by equality.
                    comicIndex = KuroReaderApp.getInstance().lastOpenedIndex;
                    if (comicIndex == -1) {
                        comicIndex = KuroReaderApp.getInstance().pendingComics.indexOf(fileHeader);
                    }

                    KuroReaderApp.getInstance().lastOpenedIndex = comicIndex;

                    if (comicIndex != -1) {
                        useFileNavigation = true;
                        if (comicIndex != 0) {
                            prevFile = (FileHeader) KuroReaderApp.getInstance().pendingComics.get(comicIndex - 1);
                        }

                        if (comicIndex < KuroReaderApp.getInstance().pendingComics.size() - 1) {
                            nextFile = (FileHeader) KuroReaderApp.getInstance().pendingComics.get(comicIndex + 1);
                        }
                    }
                }
            }

            if (comicIndex != -1)
                FileCloser.notifyOpened(activity);

            // Both kinds of match set a hint and restore the saved page, each with its own hint
            // title; only the file match counts as library data.
            if (fileHeader != null) {
                comicData = KuroReaderApp.getInstance().findComicByFile(fileHeader);
                if (comicData == null) {
                    if ((comicData = KuroReaderApp.getInstance().findComicByFolder(fileHeader)) != null) {
                        showHint = true;
                        hintTitleRes = R.string.be2a4f17c;
                        hintMessageRes = R.string.mp3playertoast;
                        currentPage = Math.max(1, comicData.savedPage);
                    }
                } else {
                    showHint = true;
                    hintTitleRes = R.string.bafe590c0;
                    hintMessageRes = R.string.mp3playertoast;
                    currentPage = Math.max(1, comicData.savedPage);
                    hasComicData = true;
                }
            }
        } else if (readerMode == ReaderMode.MODE_FILE_INTENT) {
            // Intent mode gets a plain File under the handler key and no header.
            file = (File) args.getSerializable("handler");
            currentPage = 1;

            if (file != null) {
                ParsedFileName parsed = ParsedFileName.parse(file.getName());
                title = Utils.buildSeriesTitle(parsed, file);
                fileName = file.getName();

                // Look the file up in the library by folder and file name
                String absolutePath = file.getAbsolutePath();
                // A match needs both the same file name and the same parent folder string:
                // /a/b/c.cbz matches FILENAME c.cbz with filepath /a/b. A path with no slash is
                // not looked up.
                ComicBookData libraryMatch = null;
                int separator;
                if (absolutePath != null && (separator = absolutePath.lastIndexOf('/')) != -1) {
                    String name = absolutePath.substring(separator + 1);
                    String folder = absolutePath.substring(0, separator);
                    KuroReaderApp libraryApp = KuroReaderApp.getInstance();
                    libraryApp.ensureLoaded();
                    Iterator iterator = libraryApp.comics.iterator();
                    while (iterator.hasNext()) {
                        ComicBookData candidate = (ComicBookData) iterator.next();
                        if (candidate.FILENAME.equals(name) && folder.equals(candidate.filepath)) {
                            libraryMatch = candidate;
                            break;
                        }
                    }
                }

                if (libraryMatch != null) {
                    showHint = true;
                    hintTitleRes = R.string.bafe590c0;
                    hintMessageRes = R.string.mp3playertoast;
                    comicData = libraryMatch;
                    currentPage = Math.max(1, comicData.savedPage);
                    hasComicData = true;
                } else {
                    // Otherwise look it up in the recent list
                    String recentPath = file.getAbsolutePath();
                    ComicBookData recentMatch = null;
                    int recentSeparator;
                    if (recentPath != null && (recentSeparator = recentPath.lastIndexOf('/')) != -1) {
                        String name = recentPath.substring(recentSeparator + 1);
                        String folder = recentPath.substring(0, recentSeparator);
                        KuroReaderApp recentApp = KuroReaderApp.getInstance();
                        recentApp.ensureLoaded();
                        Iterator iterator = recentApp.recentComics.iterator();
                        while (iterator.hasNext()) {
                            ComicBookData candidate = (ComicBookData) iterator.next();
                            if (candidate.FILENAME.equals(name) && folder.equals(candidate.filepath)) {
                                recentMatch = candidate;
                                break;
                            }
                        }
                    }

                    // A recent-list match restores the page but leaves hasComicData false.
                    if (recentMatch != null) {
                        showHint = true;
                        hintTitleRes = R.string.be2a4f17c;
                        hintMessageRes = R.string.mp3playertoast;
                        comicData = recentMatch;
                        currentPage = Math.max(1, comicData.savedPage);
                    }
                }
            }

            if (ReaderMode.MODE_FILE == readerMode) {
                useFileNavigation = true;
            }
        } else if (readerMode == ReaderMode.MODE_FOLDER) {
            // Folder mode keeps progress only in a fresh in-memory record that starts at page 1.
            persistProgress = false;
            fileHeader = (FileHeader) args.getParcelable("file_header");
            comicData = new ComicBookData();
            comicData.savedPage = 1;
            currentPage = 1;
            hasComicData = false;
        }

        // Defaults in pixels, used below when the matching control-bar preference is missing.
        defaultControlBarWidth = Math.min(CONTROL_BAR_WIDTH_MAX, Utils.dpToPx(CONTROL_BAR_WIDTH_INITIAL));
        defaultRound = Utils.dpToPx(CONTROL_BAR_ROUND_INITIAL);
        defaultPadding = Utils.dpToPx(10);

        // Needs comicData set above; it changes nothing when comicData is null.
        loadReadingDirection();

        overscrollSwipe = KuroReaderApp.getInstance().settings.getBoolean2("swipe_overscroll_gesture", true);
        useMetadataTitle = KuroReaderApp.getInstance().settings.getBoolean2("use_metadata_title", false);

        // Control-bar geometry; horizontal padding and margin default to the round value, 20 dp
        // each.
        controlBarPosition = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("reader_controlbar_position", 0);
        controlBarWidth = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("reader_controlbar_width", defaultControlBarWidth);
        controlBarRound = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("reader_controlbar_round", defaultRound);
        controlBarPaddingVertical = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("reader_controlbar_padding_vertical", defaultPadding);
        controlBarPaddingHorizontal = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("reader_controlbar_padding_horizontal", defaultRound);
        controlBarMargin = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("reader_controlbar_margin", defaultRound);
        pluginBarVisibility = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("reader_visibility_plugin_bar", 1);
        selectionSliderVisibility = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("reader_visibility_selection_slider", 1);
        navBarVisibility = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("reader_visibility_nav_bar", 1);
        scrollPreviewVisibility = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("reader_visibility_scroll_preview", 1);
        ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("reader_visibility_page_count", 1);

        // Same mapping as refreshPager, run here so pagerOrientation is known before the views
        // exist.
        int orientation = GridTypeMapper.map(screenOrientation);
        switch (orientation) {
            case 0:
            case 1:
                pagerOrientation = 0;
                break;
            case 2:
            case 3:
                pagerOrientation = 1;
                break;
        }

        // disable_reading_progress overrides every page restored above.
        boolean disableProgress = prefs.getBoolean2("disable_reading_progress", false);
        if (disableProgress)
            currentPage = 1;

        // Get title.
        if (comicData != null || fileHeader != null) {
            // Later steps overwrite earlier ones: a file header's parsed name replaces the comic
            // title, and folder mode finally uses the header's own name and path, or the archive
            // header's when the header is inside an archive.
            if (comicData != null) {
                // The ComicInfo title is used only with use_metadata_title on.
                if (comicData.info != null && comicData.info.getTitle() != null && useMetadataTitle) {
                    title = comicData.info.getTitle();
                } else {
                    title = Utils.buildComicTitle(comicData);
                }

                fileName = comicData.FILENAME;
            } else if (file != null) {
                ParsedFileName parsed = ParsedFileName.parse(file.getName());
                title = Utils.buildSeriesTitle(parsed, file);
            }

            if (fileHeader != null) {
                fileName = fileHeader.filename;
                ParsedFileName parsed = ParsedFileName.parse(fileName);
                title = Utils.buildSeriesTitle(parsed, new File(fileHeader.path));
            }

            if (readerMode == ReaderMode.MODE_FOLDER) {
                title = fileHeader.filename;
                fileName = fileHeader.path;

                if (fileHeader.isArchive) {
                    title = fileHeader.getArchiveHeader().filename;
                    fileName = fileHeader.getArchiveHeader().path;
                }
            }
        }

        // On recreation the hidden-bars state and readiness come from the bundle.
        if (savedInstanceState != null) {
            fullscreen = savedInstanceState.getBoolean(fullscreenKey);
            isReady = savedInstanceState.getBoolean(readyKey);
        }

        // Starts loading the book; the task takes kind 0 and this fragment and runs with no
        // Boolean arguments.
        BookLoadTask loadTask = new BookLoadTask(0, this);
        loadTask.execute(new Boolean[0]);
        long endTime = System.currentTimeMillis();

        Log.d("TimeTest", "onCreate: " + (endTime - startTime) + "ms");
    }

    /**
     * Switches between the continuous scroll view and the pager. Turning scroll on also drops
     * double-page mode and stores display mode 1; either way the sheet controller is told the
     * sheet is expanded.
     */
    public void setScrollMode(boolean enabled) {
        if (enabled) {
            scrollView.setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
            doublePageMode = false;
            prefs.setPageDisplayMode(1);
        } else {
            scrollView.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);
        }
        if (sheetController != null) {
            sheetController.onStateChanged(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_noselection, container, false);
    }

    /**
     * Applies position, padding and rounding to the control bar and the thumbnail sheet. Needs
     * controlBar and bottomSheet from onViewCreated, and the sheet's parent must be a
     * ShapeableCoordinatorLayout for the cast to succeed.
     */
    public void applyControlBarLayout() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) controlBar.getLayoutParams();
        if (controlBarPosition == 0) {
            // Width 0 with both sides constrained (position 0 in onViewCreated) stretches the bar
            // edge to edge, so margins are cleared and only the top corners are rounded.
            params.width = 0;
            params.bottomMargin = 0;
            params.rightMargin = 0;
            params.leftMargin = 0;

            controlBar.setPadding(controlBarPaddingHorizontal, controlBarPaddingVertical, controlBarPaddingHorizontal, controlBarPaddingVertical);

            float round = controlBarRound;
            controlBar.setTopCorners(round, round);
        } else {
            // The configured width is capped by the measured width minus both margins: width 900,
            // margin 60 and measured 1080 give min(900, 960) = 900; measured 800 gives min(900,
            // 680) = 680.
            params.width = availableWidth1 != 0 ?
                    Math.min(controlBarWidth, availableWidth1 - controlBarMargin * 2) : controlBarWidth;
            params.bottomMargin = params.rightMargin = params.leftMargin = controlBarMargin;

            controlBar.setPadding(controlBarPaddingHorizontal, controlBarPaddingVertical, controlBarPaddingHorizontal, controlBarPaddingVertical);

            controlBar.setCornerRadius(controlBarRound);
        }

        bottomSheet.setCornerRadius(controlBarRound);
        ((ShapeableCoordinatorLayout) bottomSheet.getParent()).setCornerRadius(controlBarRound);
        controlBar.setLayoutParams(params);
    }

    /**
     * Teardown cancels any download and the pending hint, flags and detaches both adapters while
     * the provider is still open, deletes a temporary remote copy, closes the provider, clears
     * Glide's memory, stops the worker threads and removes the brightness overlay.
     */
    @Override
    public void onDestroy() {
        ChapterCache loader;
        if ((loader = fileLoader) != null) {
            DownloadTask request = loader.downloader;
            if (request != null) {
                request.cancelled = true;
            }
        }

        if (pendingHide != null) {
            mainHandler.removeCallbacks(pendingHide);
        }

        pendingHide = null;

        // Bound pages and thumbnails are flagged cleared and rebound over the whole range, spreads
        // or pages, before the adapters are detached.
        if (pageProvider != null) {
            int pageCount = doublePageMode ? pageProvider.getSpreadCount() : pageProvider.getPageCount();

            if (pageAdapter != null) {
                pageAdapter.cleared = true;
                pageAdapter.notifyItemRangeChanged(0, pageCount);
            }
            if (thumbnailAdapter != null) {
                thumbnailAdapter.hidden = true;
                thumbnailAdapter.notifyItemRangeChanged(0, pageProvider.getPageCount());
            }
        }

        // Failures while detaching adapters are ignored so teardown continues.
        try {
            if (pager != null) {
                pager.setAdapter(null);
            }
            pageAdapter = null;
            if (thumbnailList != null) {
                thumbnailList.setAdapter(null);
            }
            thumbnailAdapter = null;
        } catch (Exception e1) {

        }

        try {
            // Only remote copies are deleted, and only when they lie under the temporary tmp_comic
            // folder; copies elsewhere in the offline directory are kept.
            if (sourceType == 4 || sourceType == 5) {
                String tmpPrefix = Utils.getTmpComicDir() + "/tmp_comic/";
                if (file.exists()) {
                    if (file.getAbsolutePath().startsWith(tmpPrefix))
                        file.delete();
                }
            }
        } catch (Exception e1) {
            KuroReaderApp.getInstance().broadcastLog("NewReaderFragment -> onDestroy() : " + e1.getMessage());
        }

        // Closing the provider and clearing Glide's memory cache and bitmap pool frees the page
        // bitmaps; a failure is logged and teardown continues.
        try {
            if (pageProvider != null) {
                pageProvider.close();
            }
            Glide.get(activity).clearMemory();
            Glide.get(activity).getBitmapPool().clearMemory();
        } catch (Exception e1) {
            KuroReaderApp.getInstance().broadcastLog("NewReaderFragment -> onDestroy() : " + e1.getMessage());
        }

        // quit stops each thread's looper and interrupt wakes a thread blocked in work.
        loadThread.quit();
        loadThread.interrupt();
        thumbThread.quit();
        thumbThread.interrupt();
        // A reader destroyed with its bars hidden restores them first.
        if (fullscreen) {
            this.toggleControls(false);
        }
        this.thumbnailList = null;
        // The overlay was added to the window manager, not the view tree, so it has to be removed
        // there explicitly.
        removeBrightnessOverlay();
        brightnessOverlay = null;
        super.onDestroy();
    }

    /**
     * Removes the dimming overlay and drops it, only while it is attached, since a view without a
     * window token is not in the window manager.
     */
    private void removeBrightnessOverlay() {
        WindowManager windowManager = activity.getWindowManager();
        if (windowManager != null && brightnessOverlay != null && brightnessOverlay.getWindowToken() != null) {
            windowManager.removeView(brightnessOverlay);
            brightnessOverlay = null;
        }
    }

    /**
     * Records pageIndex, a 1-based pager position, as reading progress. For library data it
     * updates the database and the in-memory comic; with progress on it also inserts or updates
     * the recent-list record and moves it to the front of the app's recent list. An empty or
     * missing adapter means nothing is loaded yet, so it returns.
     */
    public void saveProgress(int pageIndex) {
        if (pageAdapter == null || pageAdapter.getItemCount() == 0)
            return;

        int realPage = pageIndex;
        // When saving in double page mode, we store the real page, in order to properly reopen the comic
        if (doublePageMode)
            realPage = pageProvider.toPageIndex(pageIndex - 1) + 1;

        if (persistProgress) {
            if (hasComicData) {
                // Update the page on library and in-memory comic list
                KuroReaderApp.getInstance().database.updateReadingProgress(comicData.id, comicData.serieId, realPage, Math.max(realPage, comicData.maxPage));
                // maxPage only grows: reading page 5 after page 12 keeps 12.
                comicData.maxPage = Math.max(realPage, comicData.maxPage);
                comicData.savedPage = realPage;
                // lastRead is stored in seconds.
                comicData.lastRead = System.currentTimeMillis() / 1000L;

                ComicBookData toUpdate = comicData;
                KuroReaderApp.getInstance().updateComic(toUpdate);
            }

            // Update the item in the recent list and update the current reference
            int existingRecentId = hasComicData ? comicData.id : 0;

            // Create ComicBookData object
            ComicBookData temp = new ComicBookData();
            // For library data only the folder is copied; other records are built from the open
            // archive: cover path, name, size, page count, type, year, chapter, volume and any
            // ComicInfo.xml.
            if (hasComicData)
                temp.filepath = comicData.filepath;
            else {
                // The cover path is the thumbnail file for the header identifier, or for
                // name@0@size when there is no header.
                File cached = Utils.getThumbFile(fileHeader != null ? fileHeader.toIdentifier() : fileName + "@" + "0" + "@" + pageProvider.fileSize);

                // ComicInfo.xml is read from the first matching entry while the provider is open;
                // an entry that reads as null or throws is passed over and the search goes on,
                // while a closed provider ends the search.
                if (!pageProvider.getArchive().isDirectory()) {
                    String xml = null;
                    if (pageProvider.entries != null)
                        for (ArchiveEntry entry : (ArrayList<ArchiveEntry>) pageProvider.entries) {
                            if (entry.getName().endsWith("ComicInfo.xml")) {
                                try {
                                    if (pageProvider.open) {
                                        byte[] bytes;
                                        if ((bytes = pageProvider.getArchive().readEntry(entry)) != null) {
                                            xml = new String(bytes);
                                            break;
                                        }
                                    } else
                                        break;
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                    if (xml != null) {
                        temp.info = new ComicInfo(xml);
                        temp.xml = xml;
                    }
                }

                ParsedFileName parsed = ParsedFileName.parse(fileName);

                // An empty parsed title falls back to the File's parent folder name, else the
                // header path's parent, else an empty string.
                if (parsed.title.isEmpty()) {
                    if (file != null && file.getParentFile() != null)
                        parsed.title = file.getParentFile().getName();
                    else
                        parsed.title = fileHeader != null && fileHeader.path != null ? Utils.getParentPath(fileHeader.path) : "";
                }

                temp.COMPILED_NAME = parsed.title;
                temp.cover = cached.getAbsolutePath();
                temp.FILENAME = fileName;
                temp.fileSize = pageProvider.fileSize;
                temp.numPages = pageProvider.getPageCount();
                temp.type = Utils.getFileExtension(fileName);
                if (parsed.year != -1)
                    temp.year = parsed.year;

                temp.CHAPTER = parsed.chapter;
                // Single-digit volumes are zero-padded: "3" becomes "03", "12" stays.
                if (parsed.volume != null)
                    temp.VOLUME = parsed.volume.length() == 1 ? "0" + parsed.volume : parsed.volume;

                temp.savedPage = realPage;

                // A reader with no record yet adopts the built one so the savedPage write below
                // has a target.
                if (comicData == null) {
                    comicData = temp;
                }
            }

            comicData.savedPage = realPage;
            // The recent row is keyed by the header identifier or, with no header, by the
            // provider's file path, and the library id or 0 is passed along. comicData is then
            // reloaded from the returned row, and looked up again by key when that row has id 0.
            long id = KuroReaderApp.getInstance().database.insertRecent(temp, fileHeader != null ? fileHeader.toIdentifier() : pageProvider.filePath, realPage, existingRecentId);
            comicData = KuroReaderApp.getInstance().database.getRecentComic((int) id);

            if (comicData.id == 0) {
                ComicDatabase database = KuroReaderApp.getInstance().database;
                comicData = database.getRecentComic(KuroReaderApp.getInstance().database.findRecentId(0, fileHeader != null ? fileHeader.toIdentifier() : pageProvider.filePath));
            }

            // Moves the record to the front of the in-memory recent list: removal matches by
            // equality, then it is inserted at index 0.
            KuroReaderApp app = KuroReaderApp.getInstance();
            app.ensureLoaded();
            app.recentComics.remove(comicData);
            KuroReaderApp recentApp = KuroReaderApp.getInstance();
            recentApp.ensureLoaded();
            recentApp.recentComics.add(0, comicData);
        } else {
            // With progress off only the in-memory page changes.
            comicData.savedPage = realPage;
        }
    }

    /**
     * Adds the overscroll bounce to the pager's inner RecyclerView, except in scroll-view layout
     * 4. The helper's mode is the opposite of pagerOrientation (horizontal 0 gives 1), and its
     * listener is a PageScrollListener for this fragment.
     */
    public void attachScrollListener() {
        OverScrollBounceHelper helper;
        if (screenOrientation == 4) {
            helper = null;
        } else {
            int orientationMode = pagerOrientation == 0 ? 1 : 0;
            // ViewPager2 keeps its pages in a RecyclerView held as its first child.
            RecyclerView pagerChild = (RecyclerView) pager.getChildAt(0);
            helper = OverScrollBounceHelper.setUpOverScroll(pagerChild, orientationMode);
        }

        if (helper != null)
            helper.listener = new PageScrollListener(this);
    }

    /**
     * Sets screenOrientation from remember_reading_direction: 0 keeps the current value, 2 uses
     * the series' direction (unchanged when the series is not found), 3 the comic's own direction,
     * and any other value the global reader_orientation. Without comicData nothing changes.
     */
    public void loadReadingDirection() {
        String result = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getString("remember_reading_direction", "1");
        int readingMode = Integer.parseInt(result);
        int newScreenOrientation;

        if (comicData == null)
            return;

        switch (readingMode) {
            case 0:
                return;
            case 2:
                Series series;
                if ((series = KuroReaderApp.getInstance().database.getSerie(comicData.serieId)) != null) {
                    newScreenOrientation = ComicStatusHelper.toOrientation(series.readingDirection);
                } else
                    return;
                break;
            case 3:
                newScreenOrientation = ComicStatusHelper.toOrientation(comicData.readingDirection);
                break;
            default:
                newScreenOrientation = ComicStatusHelper.toOrientation(((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("reader_orientation", 0));
                break;
        }

        screenOrientation = newScreenOrientation;
    }

    /**
     * Re-syncs the pager after a layout or direction change: restores the saved page, resizes the
     * seek bar, reapplies direction and orientation, reattaches the scroll listener, rebinds the
     * pages and shows the page without animation, which also saves progress.
     */
    public void refreshPager() {
        int currentPage = comicData.savedPage;
        if (doublePageMode) {
            // findSpreadIndex takes a 0-based page, so savedPage 7 is passed as 6 and the spread
            // index is shifted back to 1-based.
            currentPage = pageProvider.findSpreadIndex(currentPage - 1) + 1;
        }
        scrollThumbnailTo(currentPage, false);

        // Seek-bar progress is 0-based: 30 pages give max 29.
        int pageCount = (doublePageMode ? pageProvider.getSpreadCount() : pageProvider.getPageCount()) - 1;
        pageSeekBar.setMax(pageCount);

        loadReadingDirection();

        // Right-to-left mirrors both the seek bar and the pager so the first page sits on the
        // right.
        if (!isRtl()) {
            pageSeekBar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            pager.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        } else {
            pageSeekBar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            pager.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        int orientation = GridTypeMapper.map(screenOrientation);
        switch (orientation) {
            case 0:
            case 1:
                pagerOrientation = 0;
                break;
            case 2:
            case 3:
                pagerOrientation = 1;
                break;
        }

        pager.setOrientation(pagerOrientation);
        attachScrollListener();
        pageAdapter.notifyDataSetChanged();
        showPage(currentPage, false, false);
        updateNavButtons();

        // Padding of half the window width less 50 dp lets the first and last thumbnails scroll to
        // the centre: a 1080 px window at density 3 gives 540 - 150 = 390 px on each side.
        if (thumbnailList != null) {
            int padding = ((activity.getWindow().getDecorView().getWidth()) / 2) - Utils.convertDpToPx(activity, 50);
            thumbnailList.setPadding(padding, 0, padding, 0);
            thumbnailList.setLayoutDirection(isRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only fullscreen and isReady are saved; onCreate rebuilds everything else.
        outState.putBoolean(fullscreenKey, fullscreen);
        outState.putBoolean(readyKey, isReady);
    }

    /**
     * Binds views and applies window settings: brightness, requested orientation, keep-screen-on,
     * control-bar placement, visibilities, sheet peek height, titles and button listeners. The
     * global layout listener of kind 0 is added before the views are looked up.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // showHint later looks up the hint layout through rootView.
        rootView = view;
        long startTime = System.currentTimeMillis();

        // Button groups are reloaded and attached to the menu and control containers before
        // anything else is bound.
        KuroReaderApp.getInstance().handlerRegistry.reloadButtons(activity, true);

        KuroReaderApp.getInstance().handlerRegistry.attachSecondaryGroup((ViewGroup) view.findViewById(R.id.reader_menu), this);
        KuroReaderApp.getInstance().handlerRegistry.attachPrimaryGroup((ViewGroup) view.findViewById(R.id.reader_controls), this);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(this, view, 0));
        topBar = (ViewGroup) view.findViewById(R.id.reader_topbar);
        bottomBar = (ViewGroup) view.findViewById(R.id.readerCoordinator);
        rootLayout = view.findViewById(R.id.readerLayout);
        controlBar = view.findViewById(controlBarId);
        bottomSheet = view.findViewById(R.id.thumbnail_list);
        statusBar = view.findViewById(R.id.status_bar_indicator);

        // Setup brightness
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // A custom_brightness_value below 0 means darker than the screen allows: window brightness
        // goes to 0 and an overlay from dimDrawable(100 - |value|) adds shade, so -30 gives
        // dimDrawable(70) with alpha 255 - 77 = 178. A value of 0 or more sets brightness
        // value/100, e.g. 60 gives 0.6; with the setting off, -1 hands brightness back to the
        // system.
        if (prefs.getBoolean2("custom_brightness", false)) {
            int brightnessValue = ((SharedPreferences) prefs.preferences).getInt("custom_brightness_value", -1);
            if (brightnessValue < 0) {
                layoutParams.screenBrightness = 0F;
                brightnessValue = Math.abs(brightnessValue);
                brightnessValue = 100 - brightnessValue;
                try {
                    WindowManager windowManager = activity.getWindowManager();
                    // The overlay is created only once; when it already exists only its colour is
                    // updated.
                    if (windowManager != null && brightnessOverlay == null) {
                        brightnessOverlay = new LinearLayout(activity);
                        brightnessOverlay.setId(R.id.ghost_view);

                        brightnessOverlay.setFocusable(false);
                        brightnessOverlay.setClickable(false);
                        brightnessOverlay.setKeepScreenOn(false);
                        brightnessOverlay.setLongClickable(false);
                        brightnessOverlay.setFocusableInTouchMode(false);

                        ColorDrawable colorDrawable = dimDrawable(brightnessValue);
                        brightnessOverlay.setBackground(colorDrawable);

                        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
                        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
                        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        // Not focusable or touchable, so touches and keys reach the reader
                        // underneath; no-limits lets it also cover the system bar areas.
                        wlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                        wlp.format = PixelFormat.TRANSLUCENT;
                        wlp.windowAnimations = R.style.OverlayAnimation;
                        wlp.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
                        wlp.gravity = Gravity.BOTTOM;
                        wlp.x = 0;
                        wlp.y = 0;
                        windowManager.addView(brightnessOverlay, wlp);
                    } else if (brightnessOverlay != null) {
                        ColorDrawable colorDrawable = dimDrawable(brightnessValue);
                        brightnessOverlay.setBackground(colorDrawable);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Values of 0 or more need no overlay, so any earlier one is removed.
                removeBrightnessOverlay();
                layoutParams.screenBrightness = (float) brightnessValue / 100F;
            }
        } else {
            removeBrightnessOverlay();
            layoutParams.screenBrightness = -1F;
        }

        boolean isMultiWindowMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode();

        // In multi-window mode the requested orientation is left as it is.
        if (!isMultiWindowMode) {
            // reader_screen_orientation: 2 follows the sensor, 3 locks portrait, 4 locks
            // landscape, and anything else leaves it unspecified.
            int orientationSetting = Integer.parseInt(((SharedPreferences) prefs.preferences).getString("reader_screen_orientation", "1"));

            int requestedOrientation;
            switch (orientationSetting) {
                case 2:
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                    break;
                case 3:
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case 4:
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                default:
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                    break;
            }

            activity.setRequestedOrientation(requestedOrientation);
        }

        // The brightness change takes effect only when the attributes are set back on the window.
        activity.getWindow().setAttributes(layoutParams);

        boolean keepScreenOn = prefs.getBoolean2("keep_screen_on", false);
        if (keepScreenOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);

        // Anchors the control bar horizontally: 0 and 2 tie both sides to the parent, 1 only the
        // left, 3 only the right. Other values keep the layout's own constraints.
        switch (controlBarPosition) {
            case 0:
                constraintSet.connect(controlBarId, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                constraintSet.connect(controlBarId, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                break;
            case 1:
                constraintSet.connect(controlBarId, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                constraintSet.clear(controlBarId, ConstraintSet.RIGHT);
                break;
            case 2:
                constraintSet.connect(controlBarId, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                constraintSet.connect(controlBarId, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                break;
            case 3:
                constraintSet.connect(controlBarId, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                constraintSet.clear(controlBarId, ConstraintSet.LEFT);
                break;
        }

        // applyControlBarLayout runs after the constraints are applied, since its width of 0 for
        // position 0 relies on both sides being tied.
        constraintSet.applyTo(rootLayout);
        applyControlBarLayout();

        activity.findViewById(R.id.thumbnail_layout).setVisibility(selectionSliderVisibility == 1 ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.reader_controls).setVisibility(pluginBarVisibility == 1 ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.reader_bottombar).setVisibility(navBarVisibility == 1 ? View.VISIBLE : View.GONE);

        bottomSheet.setVisibility(scrollPreviewVisibility == 1 ? View.VISIBLE : View.GONE);

        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

        // navigation_mode 2 is gesture navigation; the other modes get the shorter peek height.
        boolean gestureNavigationDisabled = Settings.Secure.getInt(activity.getContentResolver(), "navigation_mode", 0) != 2;

        View sheetBackground = activity.findViewById(R.id.sheet_second_background);
        ImageView sheetExtension = activity.findViewById(R.id.sheet_back_extension);

        if (sheetBackground != null && sheetExtension != null) {
            LinearLayout.LayoutParams backgroundLayout = (LinearLayout.LayoutParams) sheetBackground.getLayoutParams();
            FrameLayout.LayoutParams extensionLayout = (FrameLayout.LayoutParams) sheetExtension.getLayoutParams();

            // Peek height is three 5 dp steps without gesture navigation and four with it: 15 dp
            // or 20 dp, 45 px or 60 px at density 3. The sheet background and extension take the
            // same height.
            int baseHeight = Utils.convertDpToPx(activity, 5);
            int heightWithoutGesture = baseHeight * 3;

            sheetExtension.setOnClickListener(new ClickHandler(0, this));
            try {
                if (gestureNavigationDisabled) {
                    bottomSheetBehavior.setPeekHeight(heightWithoutGesture);
                    backgroundLayout.height = heightWithoutGesture;
                    extensionLayout.height = heightWithoutGesture;

                } else {
                    int heightWithGesture = baseHeight * 4;
                    bottomSheetBehavior.setPeekHeight(heightWithGesture);
                    backgroundLayout.height = heightWithGesture;
                    extensionLayout.height = heightWithGesture;
                }
                sheetExtension.setLayoutParams(extensionLayout);
                sheetBackground.setLayoutParams(backgroundLayout);
            } catch (Exception ignored) {

            }
        }

        ReaderButtonManager buttonManager = KuroReaderApp.getInstance().handlerRegistry;
        // Sheet controller of kind 5 wraps the same button manager that was attached above.
        sheetController = new ActionCallback(5, buttonManager);

        pager = view.findViewById(R.id.pager);
        scrollView = view.findViewById(R.id.scrollView);
        new LinearLayoutManager(activity, 1, false);
        sideLayout = activity.findViewById(R.id.sideLayout);
        topBar.findViewById(R.id.btn_back).setOnClickListener(new ReaderClickListener(this, 0));

        TextView titleTextView = topBar.findViewById(R.id.reader_title);
        TextView subtitleTextView = topBar.findViewById(R.id.reader_subtitle);

        // Folder mode and readers without a record show the plain title; the rest get the storage
        // helper's styled title.
        titleTextView.setText(readerMode == ReaderMode.MODE_FOLDER || comicData == null ? title : KuroReaderApp.getInstance().storageHelper.buildStyledTitle(activity, comicData));

        // The subtitle shows the file path as HTML-escaped text; when the path starts with a
        // storage volume's id, that prefix is replaced by the volume's path in bold. Any failure
        // falls back to the raw name.
        if (fileName != null) {
            try {
                ArrayList<StorageEntry> volumes = ReaderUtils.getStorageVolumes(activity);
                String resolvedPath = Html.escapeHtml(fileName);
                for (StorageEntry volume : volumes) {
                    if (fileName.startsWith(volume.id)) {
                        resolvedPath = resolvedPath.replace(Html.escapeHtml(volume.id), "<b>" + Html.escapeHtml(volume.path) + "</b>");
                        break;
                    }
                }
                subtitleTextView.setText(Html.fromHtml(resolvedPath));
            } catch (Exception e) {
                subtitleTextView.setText(fileName);
            }
        }

        nextButton = bottomBar.findViewById(R.id.reader_next);
        prevButton = bottomBar.findViewById(R.id.reader_prev);
        brightnessButton = bottomBar.findViewById(R.id.reader_changeCompat);
        rotateButton = bottomBar.findViewById(R.id.reader_rotate);

        bottomBar.findViewById(R.id.reader_thumbnails).setOnClickListener(new ReaderClickListener(this, 1));

        // Brightness and rotate buttons start disabled here.
        brightnessButton.setEnabled(false);
        rotateButton.setEnabled(false);

        // The click listeners share one class and differ by kind: 0 back, 1 thumbnails, 2 next, 3
        // previous, 4 brightness, 5 rotate, matching the buttons they are set on.
        nextButton.setOnClickListener(new ReaderClickListener(this, 2));
        prevButton.setOnClickListener(new ReaderClickListener(this, 3));
        brightnessButton.setOnClickListener(new ReaderClickListener(this, 4));
        rotateButton.setOnClickListener(new ReaderClickListener(this, 5));

        pageCounter = bottomBar.findViewById(R.id.reader_pageCount);
        pageSeekBar = bottomBar.findViewById(R.id.reader_pageSeek);

        long endTime = System.currentTimeMillis();
        Log.d("TimeTest", "onViewCreated: " + (endTime - startTime) + "ms");
    }

    /**
     * Acts only on ACTION_DOWN. Shift with left or right opens the previous or next item, and
     * Shift with R or Z steps forward or back through page history. Arrow and page keys move one
     * page, swapped in right-to-left, and stay between 1 and the adapter's item count. Returns
     * true when the key was used.
     */
    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN)
            return false;
        if (event.hasModifiers(KeyEvent.META_SHIFT_ON)) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    goPreviousComic();
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    goNextComic();
                    return true;
                case KeyEvent.KEYCODE_R:
                    navigateHistory(1);
                    return true;
                case KeyEvent.KEYCODE_Z:
                    navigateHistory(-1);
                    return true;
            }
        } else {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_PAGE_DOWN:
                    if (!isRtl()) {
                        if (getCurrentPageNumber() < pageAdapter.getItemCount())
                            goToPage(getCurrentPageNumber() + 1);
                        return true;
                    } else {
                        if (getCurrentPageNumber() > 1)
                            goToPage(getCurrentPageNumber() - 1);
                        return true;
                    }
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_PAGE_UP:
                    if (!isRtl()) {
                        if (getCurrentPageNumber() > 1)
                            goToPage(getCurrentPageNumber() - 1);
                        return true;
                    } else {
                        if (getCurrentPageNumber() < pageAdapter.getItemCount())
                            goToPage(getCurrentPageNumber() + 1);
                        return true;
                    }
                // Volume keys turn pages only with use_volume_keys on: down goes back and up goes
                // forward, or the reverse with use_volume_keys_reverse. With the setting off both
                // reach the break and return false, leaving the volume change to the system.
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (KuroReaderApp.getInstance().settings.getBoolean2("use_volume_keys", false)) {
                        if (KuroReaderApp.getInstance().settings.getBoolean2("use_volume_keys_reverse", false)) {
                            if (getCurrentPageNumber() < pageAdapter.getItemCount())
                                goToPage(getCurrentPageNumber() + 1);
                            return true;
                        } else {
                            if (getCurrentPageNumber() > 1)
                                goToPage(getCurrentPageNumber() - 1);
                            return true;
                        }
                    }
                    // falls through
                case KeyEvent.KEYCODE_VOLUME_UP:
                    if (KuroReaderApp.getInstance().settings.getBoolean2("use_volume_keys", false)) {
                        if (KuroReaderApp.getInstance().settings.getBoolean2("use_volume_keys_reverse", false)) {
                            if (getCurrentPageNumber() > 1)
                                goToPage(getCurrentPageNumber() - 1);
                            return true;
                        } else {
                            if (getCurrentPageNumber() < pageAdapter.getItemCount())
                                goToPage(getCurrentPageNumber() + 1);
                            return true;
                        }
                    }
                    break;
            }
        }

        return false;
    }

    /**
     * While the bars are hidden it only brings them back and returns false. Otherwise it notifies
     * the matching list of the close, closes the provider and removes the brightness overlay,
     * ignoring failures, and returns true.
     */
    @Override
    public boolean isSwipeEnabled() {
        if (fullscreen) {
            this.toggleControls(false);
            return false;
        } else {
            try {
                if (readerMode == ReaderMode.MODE_FILE && comicIndex != -1)
                    FileCloser.notifyClosed(activity);
                else if (readerMode == ReaderMode.MODE_LIBRARY && comicIndex != -1)
                    LibraryAction.notifyClosed(activity);

                if (pageProvider != null)
                    pageProvider.close();
                removeBrightnessOverlay();
                brightnessOverlay = null;
            } catch (Exception ignored) {

            }
        }
        return true;
    }

    @Override
    public boolean handleTouchEvent(MotionEvent ev) {
        // Bit 2 is InputDevice.SOURCE_CLASS_POINTER, as for a mouse. A wheel scroll over the
        // visible pager turns one page: a negative vertical axis goes forward, anything else back,
        // within 1 and the item count. The event is reported as handled in every case.
        if ((ev.getSource() & 2) != 0) {
            if (pager != null && pager.getVisibility() == View.VISIBLE) {
                if (ev.getAction() == MotionEvent.ACTION_SCROLL) {
                    if (ev.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0F) {
                        if (getCurrentPageNumber() < pageAdapter.getItemCount())
                            goToPage(getCurrentPageNumber() + 1);
                        return true;
                    } else {
                        if (getCurrentPageNumber() > 1)
                            goToPage(getCurrentPageNumber() - 1);
                        return true;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onReady() {
        // Shows any pending hint once the superclass reports ready.
        showHint();
    }

    /**
     * Moves through page history: 1 goes forward, any other value back, and at either end nothing
     * happens. It calls showPage directly so the move is not pushed onto the history again.
     */
    public void navigateHistory(int direction) {
        TimestampedId entry;
        if (direction == 1) {
            if ((entry = navigationHistory.selectNext()) == null) {
                return;
            }
        } else {
            if ((entry = navigationHistory.selectPrevious()) == null) {
                return;
            }
        }
        this.showPage(entry.id, true, false);
    }

    /**
     * Queues a ComicInfoTask on the thumbnail thread, given readyDir, unless a file with this
     * book's key already exists in files/info/ready. infoRequested is set first, which stops later
     * loadPages calls. The key is the MD5 of the header path when there is a header, else of the
     * File path.
     */
    public void createReadyMarker() {
        infoRequested = true;
        File cacheRoot = new File(activity.getFilesDir().getAbsolutePath(), "info/");
        if (!cacheRoot.exists()) {
            cacheRoot.mkdirs();
        }

        File readyDir = new File(cacheRoot, "ready/");
        if (!readyDir.exists()) {
            readyDir.mkdirs();
        }

        String fileKey = null;
        if (file != null) {
            fileKey = Utils.MD5(file.getAbsolutePath());
        }
        if (fileHeader != null) {
            fileKey = Utils.MD5(fileHeader.path);
        }

        if (new File(readyDir, fileKey).exists()) return;

        ComicInfoTask task = ComicInfoTask.create(pageProvider, readyDir);
        task.fileName = fileKey;
        task.progressListener = new ReaderPageCallback(this);
        task.state = 1;

        Message message = Message.obtain();
        message.what = 3;
        message.obj = task;

        ((PageWorkHandler) thumbThread.handler).sendMessage(message);
    }

    /**
     * Applies single or double-page layout. Returns early without a provider or adapter, once info
     * has been requested, or while a dialog_licence dialog is open. When double pages are asked
     * for but buildSpreads gives null, it falls back to single pages, removes the ready marker,
     * shows a hint when the double_page dialog check is false, and queues the info task.
     */
    public synchronized void loadPages(boolean enableDoublePage, boolean isStart) {
        if (pageProvider == null || pageAdapter == null || infoRequested) return;
        if (activity.getSupportFragmentManager().findFragmentByTag("dialog_licence") != null) return;

        // The confirmation dialog uses the dialog_licence tag checked above, so further loadPages
        // calls return early while it is open.
        if (enableDoublePage && ConfirmDialogFragment.isDialogShown("double_page")) {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance();
            dialog.rememberChoice = true;
            dialog.dialogKey = "double_page";
            dialog.layoutRes = R.layout.dialog_double_page;
            dialog.configure(0, 0, true, true, new TaggedHandler(4, this));
            dialog.show2(activity.getSupportFragmentManager(), "dialog_licence");
        }

        // A null result from buildSpreads is taken as no usable spreads.
        ArrayList spreads = pageProvider.buildSpreads(isStart);
        if (spreads == null && enableDoublePage) {
            pageProvider.setLayout(false, false);
            doublePageMode = false;

            File cacheRoot = new File(activity.getFilesDir().getAbsolutePath(), "info/");
            if (!cacheRoot.exists()) {
                cacheRoot.mkdirs();
            }

            File readyDir = new File(cacheRoot, "ready/");
            if (!readyDir.exists()) {
                readyDir.mkdirs();
            }

            String fileKey = null;
            if (file != null) {
                fileKey = Utils.MD5(file.getAbsolutePath());
            }
            if (fileHeader != null) {
                fileKey = Utils.MD5(fileHeader.path);
            }

            // Removing an old marker lets createReadyMarker queue a task again instead of stopping
            // at the existing file.
            if (new File(readyDir, fileKey).exists()) {
                new File(readyDir, fileKey).delete();
            }

            if (!ConfirmDialogFragment.isDialogShown("double_page")) {
                DialogUtils.show(activity, R.drawable.ic_double_page, getString(R.string.reader_custom_width_hint), null);
            }

            createReadyMarker();
        } else {
            // Spreads were built or single pages asked for: apply the layout and re-sync the
            // pager.
            pageProvider.setLayout(enableDoublePage, isStart);
            doublePageMode = enableDoublePage;
            pageAdapter.notifyDataSetChanged();
            refreshPager();
        }

        // With double_page_automap on, a single-page load that builds no spreads also shows the
        // hint and queues the info task.
        if (!enableDoublePage && ((SharedPreferences) prefs.preferences).getBoolean("double_page_automap", false) && spreads == null) {
            if (!ConfirmDialogFragment.isDialogShown("double_page")) {
                DialogUtils.show(activity, R.drawable.ic_double_page, getString(R.string.reader_custom_width_hint), null);
            }

            createReadyMarker();
        }
    }

    /**
     * Returns the 1-based position on screen. While the pager is hidden, the scroll view's centred
     * image decides when it is known and differs from currentPage: index 4 with currentPage 3
     * returns 5. Otherwise the pager's current item plus 1 is returned.
     */
    public int getCurrentPageNumber() {
        if (pager.getVisibility() != View.VISIBLE) {
            int pageIndex = scrollView.getCenterImageIndex();
            if (pageIndex != -1) {
                if (currentPage == -1) {
                    return pageIndex + 1;
                }
                if (currentPage != pageIndex) {
                    return pageIndex + 1;
                }
            }
        }
        return pager.getCurrentItem() + 1;
    }

    /**
     * Key for this book: MD5 of the header path when there is a header, else of the File path,
     * else null; a non-null result is kept in cacheKey.
     */
    public String getCacheKey() {
        if (cacheKey != null)
            return cacheKey;

        String key = null;
        if (file != null)
            key = Utils.MD5(file.getAbsolutePath());
        if (fileHeader != null)
            key = Utils.MD5(fileHeader.path);
        cacheKey = key;
        return key;
    }

    /**
     * Library neighbours win over file neighbours. The global index is advanced first so the new
     * reader's onCreate finds its position without searching.
     */
    public void goNextComic() {
        if (nextComic != null) {
            KuroReaderApp.getInstance().selectedIndex = comicIndex + 1;
            openComic(nextComic);
        } else if (nextFile != null) {
            KuroReaderApp.getInstance().lastOpenedIndex = comicIndex + 1;
            openFile(nextFile);
        }
    }

    public void goPreviousComic() {
        if (prevComic != null) {
            KuroReaderApp.getInstance().selectedIndex = comicIndex - 1;
            openComic(prevComic);
        } else if (prevFile != null) {
            KuroReaderApp.getInstance().lastOpenedIndex = comicIndex - 1;
            openFile(prevFile);
        }
    }

    /**
     * Redoes the layout when rotation or resizing reaches a ready reader. Display modes 3 and 4
     * are two-page, and with double pages in landscape only they apply just in landscape: mode 3,
     * landscape-only on and portrait give single pages. Mode 4 passes isStart true.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isReady) {
            int pageDisplayMode = KuroReaderApp.getInstance().settings.getPageDisplayMode();

            boolean twoPageMode = pageDisplayMode == 4 || pageDisplayMode == 3;
            boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            boolean doublePageLandscape = KuroReaderApp.getInstance().settings.isDoublePageLandscape();

            doublePageMode = twoPageMode &&
                    (!doublePageLandscape || landscape);
            loadPages(doublePageMode, pageDisplayMode == 4);

            int selected = pager.getCurrentItem();

            // Stepping back one item and returning without animation re-selects the same item
            // after the relayout; at item 0 both calls target 0.
            pager.setCurrentItem(Math.max(pager.getCurrentItem() - 1, 0), false);
            pager.setCurrentItem(selected, false);

            // ReaderSetupTask kind 1 runs later from the pager's message queue.
            pager.post(new ReaderSetupTask(this, 1));
            // -1 is ViewPager2's default offscreen limit; otherwise one page on each side stays
            // built.
            if (PreferenceStore.isClassicRendering()) {
                pager.setOffscreenPageLimit(-1);
            } else {
                pager.setOffscreenPageLimit(1);
            }

            // Same peek-height rule as onViewCreated: 15 dp, or 20 dp with gesture navigation.
            int peekHeightDp = 5;
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

            boolean gestureNavigationDisabled = Settings.Secure.getInt(activity.getContentResolver(), "navigation_mode", 0) != 2;

            View sheetBackground = activity.findViewById(R.id.sheet_second_background);
            ImageView sheetExtension = activity.findViewById(R.id.sheet_back_extension);

            if (sheetBackground != null && sheetExtension != null) {
                LinearLayout.LayoutParams backgroundLayout = (LinearLayout.LayoutParams) sheetBackground.getLayoutParams();
                FrameLayout.LayoutParams extensionLayout = (FrameLayout.LayoutParams) sheetExtension.getLayoutParams();

                int baseHeight = Utils.convertDpToPx(activity, peekHeightDp);
                int heightWithoutGesture = baseHeight * 3;

                if (gestureNavigationDisabled) {
                    bottomSheetBehavior.setPeekHeight(heightWithoutGesture);
                    backgroundLayout.height = heightWithoutGesture;
                    extensionLayout.height = heightWithoutGesture;
                } else {
                    int heightWithGesture = baseHeight * 4;
                    bottomSheetBehavior.setPeekHeight(heightWithGesture);
                    backgroundLayout.height = heightWithGesture;
                    extensionLayout.height = heightWithGesture;
                }

                sheetExtension.setLayoutParams(extensionLayout);
                sheetBackground.setLayoutParams(backgroundLayout);
            }
        }
    }

    /**
     * Reading direction 2 is right-to-left; every other value reads left-to-right.
     */
    public boolean isRtl() {
        return screenOrientation == 2;
    }

    /** Same as {@link #isRtl()} (the page adapter's name, shared with the flex reader). */
    /** The text of an error string resource (the open-failure dialog's message). */
    public String errorMessage(int messageRes) {
        return getString(messageRes);
    }

    public boolean isRightToLeft() {
        return isRtl();
    }

    /**
     * Replaces this reader with a library-mode reader for comic. The list is told the new position
     * even when the call then returns because a replacement is already open or comic is null. It
     * draws the cover behind the loading screen, sets the loading title and clears the button
     * lists before showing the new fragment.
     */
    public void openComic(ComicBookData comic) {
        if (readerMode == ReaderMode.MODE_LIBRARY && comicIndex != -1)
            LibraryAction.notifyPositionChanged(activity, comicIndex);

        if (opened || comic == null)
            return;

        opened = true;

        loadThumbnail(comic, activity.findViewById(R.id.reader_background), false);

        ReaderFragment fragment = new ReaderFragment();
        Bundle args = new Bundle();
        args.putSerializable("reader_mode", ReaderMode.MODE_LIBRARY);
        args.putParcelable("comic_data", comic);
        fragment.setArguments(args);
        fragment.prepare();

        if (comic.info != null && comic.info.getTitle() != null && useMetadataTitle) {
            ((TextView) activity.findViewById(R.id.loading_title)).setText(comic.info.getTitle());
        } else {
            ((TextView) activity.findViewById(R.id.loading_title)).setText(Utils.buildComicTitle(comic));
        }
        KuroReaderApp.getInstance().handlerRegistry.clearLists();

        activity.findViewById(R.id.reader_loading).setVisibility(View.VISIBLE);
        activity.showFragment(fragment);
    }

    /**
     * Opens fileHeader in a new reader. Remote sources 4 and 5 are downloaded first: the loading
     * screen shows a progress bar from 0 to 100, ChapterCache reports to a ComicMenuListener, and
     * this call returns without creating a fragment. Local files get a MODE_FILE fragment at once.
     * Either path runs only once per fragment through the opened flag.
     */
    public void openFile(FileHeader fileHeader) {
        if (readerMode == ReaderMode.MODE_FILE && comicIndex != -1)
            FileCloser.notifyPositionChanged(activity, comicIndex);

        // Computed from the target header, not from the current file.
        int sourceType = ComicStatusHelper.getSourceType(fileHeader.provider);

        if (sourceType == 4 || sourceType == 5) {
            ProgressBar progressBar = activity.findViewById(R.id.loadingProgress);

            TextView downloadStatus = activity.findViewById(R.id.downloadLabel);
            TextView percentageLabel = activity.findViewById(R.id.percentageLabel);

            if (!opened)
                opened = true;
            else
                return;

            loadFileThumbnail(fileHeader, activity.findViewById(R.id.reader_background), false);

            TextView titleView = activity.findViewById(R.id.loading_title);
            titleView.setText(fileHeader.filename);

            activity.findViewById(R.id.reader_loading).setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            downloadStatus.setVisibility(View.VISIBLE);

            progressBar.setProgress(0);
            progressBar.setMax(100);
            progressBar.setIndeterminate(false);

            ChapterCache loader = new ChapterCache(fileHeader);
            loader.listener = new ComicMenuListener(this, percentageLabel, downloadStatus, progressBar, fileHeader, 0);
            // Kept in fileLoader so onDestroy can cancel the download.
            fileLoader = loader;

            loader.fetch();
            return;
        }

        if (!opened)
            opened = true;
        else return;

        loadFileThumbnail(fileHeader, activity.findViewById(R.id.reader_background), false);

        KuroReaderApp.getInstance().handlerRegistry.clearLists();

        ReaderOverlayFragment fragment = newInstance(fileHeader, ReaderMode.MODE_FILE);
        fragment.prepare();

        activity.showFragment(fragment);

        TextView titleView = activity.findViewById(R.id.loading_title);

        ParsedFileName parsed = ParsedFileName.parse(fileHeader.filename);
        titleView.setText(Utils.buildSeriesTitle(parsed, fileHeader.toFile()));

        activity.findViewById(R.id.reader_loading).setVisibility(View.VISIBLE);
    }

    /**
     * Draws the comic's cover at 200 x 300 dp into imageView. With enablePlaceholder a repeat for
     * the same view and comic is skipped. The old bitmap is recycled and the view cleared first;
     * any failure there is ignored.
     */
    public void loadThumbnail(ComicBookData comic, ImageView imageView, boolean enablePlaceholder) {
        if (enablePlaceholder && imageView == thumbView && comic.equals(thumbComic))
            return;

        thumbFile = null;
        thumbComic = comic;
        thumbView = imageView;

        try {
            Drawable oldDrawable = imageView.getDrawable();
            if (oldDrawable instanceof BitmapDrawable) {
                Bitmap old = ((BitmapDrawable) oldDrawable).getBitmap();
                old.recycle();
            }

            imageView.setImageBitmap(null);
        } catch (Exception ignored) {

        }

        ThumbnailRequest request = PoolThumbnailRequest.defaultOptions();
        request.setComic(comic);
        int width = Utils.dpToPx(200);
        int height = Utils.dpToPx(300);
        request.width = width;
        request.height = height;
        request.target = new ImageTarget(imageView, 3);
        request.build().start();
    }

    /**
     * Same as loadThumbnail for a file header, with the request's enabled flag off and source type
     * 1; when recycling fails the view is still cleared.
     */
    public void loadFileThumbnail(final FileHeader fileHeader, ImageView imageView, boolean enablePlaceholder) {
        if (enablePlaceholder && imageView == thumbView && fileHeader.equals(thumbFile))
            return;

        thumbComic = null;
        thumbFile = fileHeader;
        thumbView = imageView;

        try {
            Drawable oldDrawable = imageView.getDrawable();
            if (oldDrawable instanceof BitmapDrawable) {
                Bitmap old = ((BitmapDrawable) oldDrawable).getBitmap();
                old.recycle();
            }

            imageView.setImageBitmap(null);
        } catch (Exception ignored) {
            imageView.setImageBitmap(null);
        }

        ThumbnailRequest request = PoolThumbnailRequest.defaultOptions();
        request.enabled = false;
        request.fileHeader = fileHeader;
        request.sourceType = 1;
        int width = Utils.dpToPx(200);
        int height = Utils.dpToPx(300);
        request.width = width;
        request.height = height;
        request.target = new ImageTarget(imageView, 3);
        request.build().start();
    }

    /**
     * Scrolls the thumbnail strip to pageIndex (1-based) and moves the selection there. In
     * double-page mode the spread number is first turned into its page: spread 3 is passed to
     * toPageIndex as 2 and the result shifted back to 1-based. The old holder is fetched before
     * selectedIndex changes; holders that are not on screen come back null and are skipped.
     */
    public void scrollThumbnailTo(int pageIndex, boolean animate) {
        if (doublePageMode) {
            int realPage = pageIndex - 1;
            pageIndex = pageProvider.toPageIndex(realPage) + 1;
        }

        if (thumbnailList != null) {
            try {
                if (animate)
                    thumbnailList.smoothScrollToPosition(pageIndex - 1);
                else
                    thumbnailList.scrollToPosition(pageIndex - 1);
            } catch (Exception ignored) {
            }

            int targetIndex = pageIndex - 1;
            PosterHolder targetHolder = (PosterHolder) thumbnailList.findViewHolderForAdapterPosition(targetIndex);
            PosterHolder currentHolder = (PosterHolder) thumbnailList.findViewHolderForAdapterPosition(thumbnailAdapter.selectedIndex);

            thumbnailAdapter.selectedIndex = targetIndex;

            if (targetHolder != null) targetHolder.frame.setSelected(true);
            if (currentHolder != null) currentHolder.frame.setSelected(false);
        }
    }

    /**
     * Moves to page and records it in the history. It animates only with smooth_page_transition
     * off and page_sliding_transition other than "0".
     */
    public void goToPage(int page) {
        boolean useSmoothScrolling = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getBoolean("smooth_page_transition", false);
        boolean animateTransition = !((SharedPreferences) prefs.preferences).getString("page_sliding_transition", "1").equals("0");

        boolean shouldAnimate = !useSmoothScrolling && animateTransition;

        showPage(page, shouldAnimate, false);
        TimestampedId navEntry = new TimestampedId(page, System.currentTimeMillis());

        if (!suppressHistory) {
            navigationHistory.push(navEntry);
        }
    }

    /**
     * Shows pageNumber, a 1-based pager position and a spread number in double-page mode, and
     * updates what depends on it: chapter name, saved progress, sheet controller, pager item,
     * scroll view, seek bar and page counters. fromScroll true skips moving the pager and scroll
     * view, which are already there.
     */
    public void showPage(int pageNumber, boolean animate, boolean fromScroll) {
        currentPage = pageNumber;

        pageProvider.goToPage(pageNumber);

        if (!chapters.isEmpty()) {
            TextView chapterLabel = activity.findViewById(R.id.reader_chapter_name);
            int adjustedPageNumber = currentPage;

            // In double page mode the chapter is looked up by the pages of the current spread
            if (pageProvider.doublePage && pageProvider.spreads != null) {
                // The chapter lookup uses the spread's second value unless it is 0, else its
                // first, as stored in the spread.
                CacheEntry spreadEntry = (CacheEntry) pageProvider.spreads.get(Math.max(0, adjustedPageNumber - 1));
                Integer rightPage = (Integer) spreadEntry.first;
                Integer leftPage = (Integer) spreadEntry.second;
                adjustedPageNumber = (leftPage.intValue() != 0) ? leftPage : rightPage;
            }

            TitleKey titleKey = chapters.findNearest(adjustedPageNumber);
            if (titleKey != null) {
                statusBar.setChapterName(titleKey.title);
                chapterLabel.setText(titleKey.title);
                chapterLabel.setVisibility(View.VISIBLE);
            } else {
                statusBar.setChapterName(null);
            }
        } else {
            activity.findViewById(R.id.reader_chapter_name).setVisibility(View.GONE);
            statusBar.setChapterName(null);
        }

        saveProgress(pageNumber);

        if (sheetController != null) {
            sheetController.onPageChanged(pageNumber);
        }

        if (!fromScroll) {
            // Pager items are 0-based, so page 1 is item 0.
            pager.setCurrentItem(pageNumber - 1, animate);
        }

        if (screenOrientation == 4 && !fromScroll) {
            scrollView.resetAt(pageNumber - 1);
        }

        pageSeekBar.setProgress(pageNumber - 1);

        String pageLabel = String.valueOf(pageNumber);
        int statusPage = pageNumber;
        // A spread's values are 0-based pages: (4, 5) shows "5-6" and (4, 4) shows "5". The status
        // bar is given the raw first value.
        if (pageProvider.doublePage && pageProvider.spreads != null) {
            CacheEntry spreadEntry = (CacheEntry) pageProvider.spreads.get(Math.max(0, pageNumber - 1));

            statusPage = (Integer) spreadEntry.first;
            Object firstPage = spreadEntry.first;
            Object secondPage = spreadEntry.second;

            pageLabel = Objects.equals(firstPage, secondPage)
                    ? String.valueOf(((Integer) firstPage).intValue() + 1)
                    : ((Integer) firstPage).intValue() + 1 + "-" + (((Integer) secondPage).intValue() + 1);
        }

        StringBuilder pageCounterText = new StringBuilder();
        // In right-to-left the total comes first: "30 / 5-6" instead of "5-6 / 30".
        if (!isRtl()) {
            pageCounterText.append(pageLabel);
            pageCounterText.append(" / ");
            pageCounterText.append(pageProvider.getPageCount());
        } else {
            pageCounterText.append(pageProvider.getPageCount());
            pageCounterText.append(" / ");
            pageCounterText.append(pageLabel);
        }

        pageCounter.setText(pageCounterText);
        statusBar.updatePageInfo(pageLabel, statusPage, pageProvider.getPageCount());
    }

    /**
     * show true hides the chrome: immersive flags go on, the top bar slides up and the bottom bar
     * down by their own heights; show false clears those flags and slides both back. Both slides
     * take 200 ms on an accelerating curve, with FadeAnimationListener kinds 0 to 3 attached.
     */
    public void toggleControls(boolean show) {
        fullscreen = show;

        AnimationSet topSet = new AnimationSet(true);
        AnimationSet bottomSet = new AnimationSet(true);
        Animation topAnimation;
        Animation bottomAnimation;
        FadeAnimationListener bottomListener;

        if (show) {
            pager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            scrollView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            topAnimation = new TranslateAnimation(0, 0, 0, -topBar.getHeight());
            topAnimation.setAnimationListener(new FadeAnimationListener(this, 0));
            bottomAnimation = new TranslateAnimation(0, 0, 0, bottomBar.getHeight());
            bottomListener = new FadeAnimationListener(this, 1);
        } else {
            pager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            scrollView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            topAnimation = new TranslateAnimation(0, 0, -topBar.getHeight(), 0);
            topAnimation.setAnimationListener(new FadeAnimationListener(this, 2));
            bottomAnimation = new TranslateAnimation(0, 0, bottomBar.getHeight(), 0);
            bottomListener = new FadeAnimationListener(this, 3);
        }
        bottomAnimation.setAnimationListener(bottomListener);
        bottomSet.addAnimation(bottomAnimation);
        int animationDuration = 200;
        bottomSet.setDuration(animationDuration);
        bottomSet.setInterpolator(new AccelerateInterpolator(1.0f));
        bottomBar.startAnimation(bottomSet);

        topSet.addAnimation(topAnimation);
        topSet.setDuration(animationDuration);
        topSet.setInterpolator(new AccelerateInterpolator(1.0f));
        topBar.startAnimation(topSet);
    }

    /**
     * Enables previous and next only when a neighbour exists in the list that navigation uses.
     */
    public void updateNavButtons() {
        if (useFileNavigation) {
            prevButton.setEnabled(prevFile != null);
            nextButton.setEnabled(nextFile != null);
        } else {
            prevButton.setEnabled(prevComic != null);
            nextButton.setEnabled(nextComic != null);
        }
    }

    /**
     * Shows the pending hint once, on the main thread; from any other thread it posts a
     * ReaderSetupTask of kind 0 to mainHandler instead. The hint slides in over 300 ms, its fields
     * are reset so it shows only once, and a ViewSlideOutTask runs 2 s later, kept in pendingHide
     * so onDestroy can cancel it.
     */
    public void showHint() {
        if (Looper.getMainLooper().isCurrentThread()) {
            if (!showHint)
                return;

            LinearLayout hintLayout = rootView.findViewById(R.id.hintLayout);

            if (hintLayout != null) {
                ImageView icon = hintLayout.findViewById(R.id.hintIcon);
                TextView title = hintLayout.findViewById(R.id.hintTitle);
                TextView message = hintLayout.findViewById(R.id.hintMessage);

                icon.setImageResource(R.drawable.icon_smile);
                title.setText(hintTitleRes);
                message.setText(hintMessageRes);
                hintLayout.setVisibility(View.VISIBLE);
                showHint = false;
                hintTitleRes = -1;
                hintMessageRes = -1;
                hintLayout.animate().setDuration(300).translationX(0).start();

                pendingHide = new ViewSlideOutTask(hintLayout, 0);

                mainHandler.postDelayed(pendingHide, 2000);
            }
        } else {
            mainHandler.post(new ReaderSetupTask(this, 0));
        }
    }
}
