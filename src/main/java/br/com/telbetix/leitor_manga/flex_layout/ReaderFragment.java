/*
 * Shows one comic, either from the library or as a loose file, in a reader with two possible
 * views: a paged ViewPager2, or a vertical RecyclerView strip. Around the pages it provides
 * sliding top and bottom bars, a page seek bar, thumbnails, chapter jumps and buttons for the
 * neighboring books. onCreate turns the arguments and reader mode into comicData, fileHeader and
 * file, picks the start page and the neighbors, reads settings and starts a BookLoadTask.
 * onViewCreated then finds and wires the views, and setupReaderView uses pageSource to attach the
 * page adapter. Every page move goes through setCurrentPage, which updates pageSource, the chapter
 * label, the seek bar, the counter and the saved progress; goToPage also records reading history.
 * onDestroy quits the two work threads started in onCreate and releases the adapters, the page
 * source, temporary offline copies and the static brightness overlay.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ActionCallback;
import touch.ActionType;
import anim.AnimEndListener;
import app.comic.ComicReader;
import browser.FolderAccessFragment;
import app.reader.buttons.ReaderButtonManager;
import callbacks.ContentsCallback;
import comicinfo.ComicInfo;
import app.dispatch2.ResourceHolder;
import app.dispatch2.TaggedHandler;
import androidx.constraintlayout.widget.ConstraintSet;
import app.ui6.FragmentScreen;
import app.database.ComicDatabase;
import decoration.WebtoonSpacing;
import app.dialogs.DialogUtils;
import offline.ChapterCache;
import offline.OfflineEntry;
import app.files.FileCloser;
import app.comic.model.FileHeader;
import app.comic.model.StorageProvider;
import app.documents.DocumentFileUtils;
import app.snap.OverScrollBounceHelper;
import app.cloudsync.SyncWorker;
import app.library.LibraryAction;
import app.library.ReaderMode;
import app.reader.menu.ImageTarget;
import app.reader.menu.ReaderMenuDialog;
import app.model.ChapterList;
import app.model.ParsedFileName;
import app.model.Series;
import app.model.TimestampedId;
import app.model.TitleKey;
import app.ui5.ConfirmDialogFragment;
import cache.CacheEntry;
import app.prefs2.PreferenceStore;
import app.reader.BookLoadTask;
import app.reader.ClickHandler;
import reader.DownloadProgressListener;
import app.reader.PageAdapter;
import app.reader.PageChangeDispatcher;
import app.reader.TaskThread;
import app.reader.SeekBarChangeHandler;
import app.reader.ViewLayoutListener;
import app.reader.ViewSlideOutTask;
import app.render.ComicInfoTask;
import app.render.PageWorkHandler;
import app.render.WorkHandlerThread;
import scanner.ScannedFileFactory;
import status.ComicStatusHelper;
import app.download2.ReaderUtils;
import app.download2.StorageEntry;
import app.download2.TitleFormatter;
import tasks.Task;
import app.imageloader.ThumbnailRequest;
import app.ui2.PageThumbnailAdapter;
import app.comic.holder.PosterHolder;
import app.download.DownloadTask;
import app.viewpager.transform.TransformerType;
import mapping.GridTypeMapper;
import app.ui.BackgroundTask;
import app.ui.PageExporter;
import app.viewer.actions.ViewerPageListener;
import app.viewer.actions.ViewerTask;
import androidx.core.view.ViewCompat;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.fragment.ComicContentFragment;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.ShapeableCoordinatorLayout;
import br.com.telbetix.leitor_manga.views.ShapeableLinearLayout;
import androidx.viewpager2.widget.ViewPager2;
import br.com.telbetix.leitor_manga.views.webtoon.WebtoonScalableView;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;
import br.com.telbetix.leitor_manga.views.widget.MiniStatusBarView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.RoundedCornerTreatment;
import shape.ReadPost;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Objects;
import java.util.WeakHashMap;

public class ReaderFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * The one dimming overlay added to the window manager. It is static, so it outlives a fragment
     * instance, and applyBrightnessAndOrientation reuses it instead of adding another. onDestroy
     * removes it only when it belongs to this fragment's activity and that activity is finishing
     * or changing configuration.
     */
    public static LinearLayout brightnessOverlay;
    public ViewerActivity activity;
    public FragmentManager fragmentManager;
    public PreferenceStore preferences;
    /**
     * Control bar placement read in loadSettings: 0 is full width along the bottom, 1 is pinned to
     * the left, 3 to the right, and 2 to both sides. Positions 1 to 3 use the floating width,
     * margins and uniform radius of applyControlBarShape; any other value leaves the cloned
     * constraints unchanged.
     */
    public int controlBarPosition;
    public Task task;
    public int controlBarWidth;
    public SyncWorker loadingTask;
    public ComicReader pageSource;
    public int controlBarRadius;
    public ComicBookData comicData;
    public int controlBarPaddingVertical;
    public int controlBarPaddingHorizontal;
    public int controlBarMargin;
    /**
     * Sub-bar switches read in loadSettings: 1 makes the matching bar VISIBLE in layoutControlBar,
     * and any other value makes it GONE.
     */
    public int pluginBarVisibility;
    public int sliderVisibility;
    public File file;
    public int navBarVisibility;
    /**
     * The 1-based position the reader is on. Outside double-page mode this is the page number; in
     * double-page mode setCurrentPage stores the 1-based spread position, and getCurrentChapter
     * maps it back to a page. It starts from the saved page, never below 1.
     */
    public int currentPage;
    public int scrollPreviewVisibility;
    public String title;
    public String fileName;
    /**
     * The pending slide-out of the hint banner posted by showHintBanner, kept so onDestroy can
     * remove it from handler.
     */
    public ViewSlideOutTask hideRunnable;
    /**
     * Memo for getCacheKey; it stays null until the first call computes it.
     */
    public String cacheKey;
    public CircleButton nextButton;
    public CircleButton prevButton;
    public CircleButton nextChapterButton;
    public CircleButton prevChapterButton;
    public ViewGroup topBar;
    public ViewGroup bottomBar;
    public ViewGroup overlayContainer;
    public SeekBar pageSeekBar;
    public TextView pageCountText;
    /**
     * Paged reader used for reading directions 1, 2 and 3; setVerticalMode hides it (GONE) for the
     * vertical strip.
     */
    public ViewPager2 pager;
    /** The same pager under the name the quick settings dialog uses. */
    public ViewPager2 viewPager;
    public PageAdapter pageAdapter;
    /**
     * Page history that goToPage fills and skipChapter walks.
     */
    public ResourceHolder readingHistory;
    /**
     * Vertical strip used for reading direction 4. It shares pageAdapter with the pager, and
     * setVerticalMode keeps only one of the two visible.
     */
    public RecyclerView verticalList;
    public WebtoonScalableView webtoonView;
    public RecyclerView thumbnailList;
    public PageThumbnailAdapter thumbnailAdapter;
    /**
     * Decides in onCreate where the book comes from, and which app index (selectedIndex or
     * lastOpenedIndex) tracks the neighbors.
     */
    public ReaderMode readerMode;
    /**
     * Download started by openFile for remote items; onDestroy pauses its downloader through the
     * paused flag.
     */
    public ChapterCache loadTask;
    public View rootView;
    public FileHeader fileHeader;
    public ConstraintLayout bottomControlLayout;
    public ShapeableLinearLayout controlBar;
    public ShapeableLinearLayout bottomSheetView;
    public MiniStatusBarView statusBar;
    /**
     * Created in onViewCreated. It receives state code 1 from setupReaderView, state 3 from
     * setVerticalMode and every page number from setCurrentPage. It is null until onViewCreated
     * runs, so each call checks it first.
     */
    public ActionCallback progressListener;
    public int defaultPadding;
    public int defaultVerticalPadding;
    public int defaultControlBarWidth;
    /**
     * View id of the control bar, used both by onViewCreated to find the bar and by
     * layoutControlBar to constrain it.
     */
    public final int controlBarId;
    /**
     * Last multiplier applied by applyScrollSensibility. It starts at 1, the preference's default,
     * so the reflected field is only touched once the preference differs.
     */
    public int scrollSensibility;
    /**
     * -1 until applyScrollSensibility first reads the reflected field. After that it holds the
     * first value read, so later multipliers scale the original value rather than an already
     * scaled one.
     */
    public int originalFlingFactor;
    /**
     * Bundle keys under which onSaveInstanceState stores fullscreen and restoreState, and from
     * which onCreate reads them back.
     */
    public final String fullscreenKey;
    public final String readyKey;
    /**
     * Library neighbors of the current book in the app's currentList. They are null at either end
     * of that list, or when the book was not found in it.
     */
    public ComicBookData nextComic;
    public ComicBookData prevComic;
    /**
     * File neighbors taken from the app's pendingComics in MODE_FILE. updateNavButtons uses them
     * instead of the comic neighbors when hasNavigationList is set.
     */
    public FileHeader prevFile;
    public FileHeader nextFile;
    /**
     * True after showUi has slid the bars away and set the immersive flags; false after
     * hideControls has brought them back. toggleUi and UI_TOGGLE switch between the two states.
     */
    public boolean fullscreen;
    /**
     * Set when comicData is a library row rather than a recent entry. saveProgress then writes
     * library progress and passes the row's id to the recent table.
     */
    public boolean isLibraryComic;
    public boolean hasNavigationList;
    /**
     * Set by setupReaderView, or restored from the saved bundle. onConfigurationChanged only
     * rebuilds the page layout when it is true.
     */
    public boolean restoreState;
    /**
     * When set, goToPage still moves to the page but pushes nothing onto readingHistory.
     */
    public boolean suppressHistory;
    /**
     * Guards openComic and openFile, so one fragment opens at most one neighbor.
     */
    public boolean coverLoaded;
    /**
     * False only in MODE_FOLDER. saveProgress() then keeps the page in memory without touching the
     * database or the recent list.
     */
    public boolean saveProgress;
    /**
     * True when pages are paired into spreads. The positions used by the pager, the seek bar and
     * saveProgress are then spread positions, which pageSource converts to and from real pages.
     */
    public boolean isDoublePage;
    public boolean swipeOverscroll;
    public ChapterList chapters;
    /**
     * ViewPager2 orientation derived from readingDirection: 0 (horizontal) for GridTypeMapper
     * ordinals 0 and 1, and 1 (vertical) for ordinals 2 and 3.
     */
    public int orientation;
    /**
     * Provider type from ComicStatusHelper. Type 1 opens a local path. Types 4 and 5 read from an
     * offline copy, which onDestroy deletes when it lies in the cache's tmp_comic folder.
     */
    public int fileType;
    /**
     * Position of this book in currentList or pendingComics. It is -1 when the book is in no list,
     * which leaves the neighbors null and skips registering LibraryAction or FileCloser.
     */
    public int currentIndex;
    /**
     * Values used by this class range from 1 to 4: 2 is right-to-left (isRightToLeft), 4 is the
     * vertical strip, and 1 to 3 use the pager.
     */
    public int readingDirection;
    /**
     * 0 means unknown; applyControlBarShape then uses the configured bar width without clamping it
     * to the screen.
     */
    public int screenWidth;
    public boolean useMetadataTitle;
    public final Handler handler;
    /**
     * Set by mapDoublePages. Once it is true, setupPages returns at once, so the spread layout is
     * not rebuilt while mapping is queued.
     */
    public boolean readyMarked;
    /**
     * markReady sets mappingDone, and fades out the cover view when pendingUiHide was already set.
     */
    public boolean mappingDone;
    public boolean pendingUiHide;
    /**
     * The last cover request. loadCover and loadFileCover skip a repeated fit request for the same
     * item and view, and each clears the other's item, so only one of lastFileHeader and lastComic
     * is non-null at a time.
     */
    public FileHeader lastFileHeader;
    public ComicBookData lastComic;
    public ImageView lastThumbnailView;
    /**
     * Created in the constructor, started in onCreate and quit in onDestroy. mapDoublePages posts
     * its mapping task to coverThread's handler, and onDestroy removes backgroundThread's pending
     * messages before quitting it.
     */
    public final WorkHandlerThread backgroundThread;
    public final WorkHandlerThread coverThread;

    /**
     * openFile uses this for MODE_FILE. Library opens build their own bundle with comic_data
     * instead, which onCreate reads in the library modes.
     */
    public static ReaderFragment newInstance(FileHeader fileHeader, ReaderMode m) {
        ReaderFragment fragment = new ReaderFragment();
        Bundle args = new Bundle();
        args.putSerializable("reader_mode", m);
        args.putParcelable("file_header", fileHeader);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a black layer whose alpha falls exponentially as value rises. Value 100 gives
     * exp(0)*255 = 255, so alpha is 0. Value 50 gives round(exp(-2)*255) = 35, so alpha is 220.
     * Value 0 gives round(exp(-4)*255) = 5, so alpha is 250. Steps just below 100 therefore darken
     * quickly, and steps near 0 change little.
     */
    public static ColorDrawable dimDrawable(int value) {
        int alpha = 255 - (int) Math.round(Math.exp(value / 100.0 * 4.0 - 4.0) * 255.0);
        return new ColorDrawable(Color.argb(alpha, 0, 0, 0));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The threads are started here rather than in the constructor, and the isAlive checks skip
        // start() for a thread that is already running.
        if (!backgroundThread.isAlive()) {
            backgroundThread.start();
        }

        if (!coverThread.isAlive()) {
            coverThread.start();
        }
        task = new Task(1);
        activity = (ViewerActivity) requireActivity();
        // The hint banner is hidden at the start; showHintBanner makes it visible again when a
        // file matches a library or recent row.
        LinearLayout hintBanner = (LinearLayout) activity.findViewById(2131363410);
        if (hintBanner != null) {
            hintBanner.setVisibility(View.INVISIBLE);
        }
        fragmentManager = activity.getSupportFragmentManager();
        preferences = new PreferenceStore(activity, 2);

        // Without arguments there is nothing to open. A toast is shown, the activity goes back,
        // and none of the setup below runs.
        Bundle args = getArguments();
        if (args == null) {
            Toast.makeText(activity, "Internal APP Error: no data received. Please try again", Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
            return;
        }
        readerMode = (ReaderMode) args.getSerializable("reader_mode");

        // Library modes look the received comic up by equality in the app's comics list and use
        // the copy at that index, falling back to a library lookup by id. A null result aborts the
        // same way as missing arguments.
        if (readerMode == ReaderMode.MODE_LIBRARY || readerMode == ReaderMode.MODE_RECENT_LIB) {
            ComicBookData received = (ComicBookData) args.getParcelable("comic_data");
            if (received == null) {
                Toast.makeText(activity, "Internal APP Error: no data received. Please try again", Toast.LENGTH_SHORT).show();
                activity.onBackPressed();
                return;
            }

            KuroReaderApp app = KuroReaderApp.getInstance();
            app.ensureLoaded();
            int index = app.comics.indexOf(received);
            if (index == -1) comicData = KuroReaderApp.getInstance().comicLibrary.getComic(received.id);
            else comicData = KuroReaderApp.getInstance().getComicsCopy().get(index);
            if (comicData == null) {
                Toast.makeText(activity, "Internal APP Error: no data received. Please try again", Toast.LENGTH_SHORT).show();
                activity.onBackPressed();
                return;
            }

            // Sources 0 (in minimal mode) and 5 rebuild the header from the stored folder and file
            // name. Without folder access, a FolderAccessFragment for that folder is added and setup stops
            // here: no settings, title or BookLoadTask. Other sources leave fileHeader null.
            switch (comicData.fileSource) {
                case 0:
                    if (KuroReaderApp.isMinimalMode()) {
                        if (DocumentFileUtils.hasAccess(comicData.filepath)) {
                            fileHeader = new FileHeader();
                            fileHeader.provider = comicData.fileSource;
                            fileHeader.filename = comicData.FILENAME;
                            fileHeader.size = comicData.fileSize;
                            fileHeader.path = comicData.filepath + "/" + comicData.FILENAME;
                            fileHeader.uri = DocumentFileUtils.toDocumentUri(fileHeader.path);
                            fileHeader.extension = comicData.type;
                        } else {
                            FolderAccessFragment f = FolderAccessFragment.newInstance(comicData.filepath, true);
                            activity.getSupportFragmentManager().beginTransaction().add(2131363072, f).commit();
                            return;
                        }
                    } else {
                        file = comicData.getFile();
                        fileHeader = ScannedFileFactory.fromFile(file);
                    }
                    break;
                case 5:
                    if (DocumentFileUtils.hasAccess(comicData.filepath)) {
                        fileHeader = new FileHeader();
                        fileHeader.provider = comicData.fileSource;
                        fileHeader.filename = comicData.FILENAME;
                        fileHeader.size = comicData.fileSize;
                        fileHeader.path = comicData.filepath + "/" + comicData.FILENAME;
                        fileHeader.uri = DocumentFileUtils.toDocumentUri(fileHeader.path);
                        fileHeader.extension = comicData.type;
                    } else {
                        FolderAccessFragment f = FolderAccessFragment.newInstance(comicData.filepath, true);
                        activity.getSupportFragmentManager().beginTransaction().add(2131363072, f).commit();
                        return;
                    }
                    break;
            }

            // A saved page of 0 still starts the reader at page 1.
            currentPage = Math.max(1, comicData.savedPage);
            isLibraryComic = true;

            // With reset_reading on, a book whose saved page equals its page count reopens at page
            // 1. For example, 32 of 32 becomes 1, while 31 of 32 stays at 31.
            boolean isReset = preferences.getBoolean2("reset_reading", false);
            if (isReset && currentPage == comicData.numPages) {
                currentPage = 1;
            }

            // Only comics with stored XML update the title view. The series line appears when the
            // formatter's flag is set and the metadata series is non-empty; otherwise it is
            // hidden.
            if (comicData.xml != null) {
                TextView titleText = (TextView) activity.findViewById(2131363371);
                TextView seriesText = (TextView) activity.findViewById(2131363367);
                if (titleText != null) {
                    titleText.setText(KuroReaderApp.getInstance().storageHelper.buildPlainTitle(comicData));
                }
                if (seriesText != null) {
                    TitleFormatter fmt = KuroReaderApp.getInstance().storageHelper;
                    String series = null;
                    ComicInfo info = comicData.info;
                    if (info != null && fmt.flag) {
                        String metadataSeries = info.getSeries();
                        if (metadataSeries != null && !metadataSeries.isEmpty()) {
                            series = metadataSeries;
                        }
                    }
                    if (series != null) {
                        seriesText.setVisibility(View.VISIBLE);
                        seriesText.setText(series);
                    } else {
                        seriesText.setVisibility(View.GONE);
                    }
                }
            } else {
                TextView seriesText = (TextView) activity.findViewById(2131363367);
                if (seriesText != null) {
                    seriesText.setVisibility(View.GONE);
                }
            }

            // Neighbors come from the app's currentList. A selectedIndex already set by
            // goNextComic or goPrevComic wins over a search by equality, and the result is written
            // back to the app.
            if (KuroReaderApp.getInstance().currentList != null) {
                currentIndex = KuroReaderApp.getInstance().selectedIndex;
                if (currentIndex == -1)
                    currentIndex = KuroReaderApp.getInstance().currentList.indexOf(comicData);

                KuroReaderApp.getInstance().selectedIndex = currentIndex;

                if (currentIndex != -1) {

                    if (currentIndex != 0) {
                        prevComic = (ComicBookData) KuroReaderApp.getInstance().currentList.get(currentIndex - 1);
                        // A neighbor without a cover path is replaced by the entry at the same
                        // index in a copy of the app's comics, where the index comes from an
                        // equality search in the comics list.
                        if (prevComic != null && prevComic.cover == null) {
                            ArrayList comics = KuroReaderApp.getInstance().getComicsCopy();
                            KuroReaderApp app2 = KuroReaderApp.getInstance();
                            app2.ensureLoaded();
                            int prevIndex = app2.comics.indexOf(prevComic);
                            if (prevIndex != -1) prevComic = (ComicBookData) comics.get(prevIndex);
                        }
                    }

                    if (currentIndex < KuroReaderApp.getInstance().currentList.size() - 1) {
                        nextComic = (ComicBookData) KuroReaderApp.getInstance().currentList.get(currentIndex + 1);
                        if (nextComic != null && nextComic.cover == null) {
                            ArrayList comics = KuroReaderApp.getInstance().getComicsCopy();
                            KuroReaderApp app2 = KuroReaderApp.getInstance();
                            app2.ensureLoaded();
                            int nextIndex = app2.comics.indexOf(nextComic);
                            if (nextIndex != -1) nextComic = (ComicBookData) comics.get(nextIndex);
                        }
                    }
                }
            }

            // LibraryAction is registered only when the book was found in the list.
            if (currentIndex != -1) LibraryAction.register(activity);
        } else if (readerMode == ReaderMode.MODE_RECENT_FILE) {

            // Recent file: the header comes from the arguments and the reader starts at page 1
            // until a library or recent row supplies a saved page. A missing header finishes the
            // activity rather than going back.
            fileHeader = (FileHeader) args.getParcelable("file_header");
            currentPage = 1;
            if (fileHeader == null) {
                Toast.makeText(activity, "Internal APP Error: no data received. Please try again", Toast.LENGTH_SHORT).show();
                activity.finish();
                return;
            }
            // Provider type 1 is a local path. In minimal mode, a path outside the app cache needs
            // document access; without it, a FolderAccessFragment is added and setup stops here.
            fileType = ComicStatusHelper.getProviderType(fileHeader.provider);

            if (fileType == 1) {
                if (KuroReaderApp.isMinimalMode() && !fileHeader.path.startsWith(Utils.getCacheBasePath())) {
                    if (DocumentFileUtils.hasAccess(fileHeader.path)) {
                        if (fileHeader.uri == null) fileHeader.uri = DocumentFileUtils.toDocumentUri(fileHeader.path);
                        else if (comicData != null) fileHeader.uri = Uri.parse(comicData.uri);
                    } else {
                        FolderAccessFragment f = FolderAccessFragment.newInstance(fileHeader.path, true);
                        activity.getSupportFragmentManager().beginTransaction().add(2131363072, f).commit();
                        return;
                    }
                } else {
                    file = fileHeader.toFile();
                }
            } else if (fileType == 4 || fileType == 5) {
                // Types 4 and 5 read the offline copy recorded for the header's identifier, or
                // create a new entry under the temporary comic folder.
                OfflineEntry entry = KuroReaderApp.getInstance().comicLibrary.findOfflineFile(this.fileHeader.toIdentifier());
                if (entry == null)
                    entry = OfflineEntry.create(this.fileHeader, Utils.getTmpComicDir());
                file = new File(entry.localPath);
            }
            // A library row matched by path marks the book as a library comic. Otherwise, a recent
            // row matched by identifier only supplies the saved page.
            if (fileHeader != null) {
                comicData = KuroReaderApp.getInstance().comicLibrary.findComicByPath(fileHeader.path);
                if (comicData != null) {
                    currentPage = Math.max(1, comicData.savedPage);
                    isLibraryComic = true;
                } else {
                    comicData = KuroReaderApp.getInstance().comicLibrary.getRecentComicByPath(fileHeader.toIdentifier());
                    if (comicData != null) {
                        currentPage = Math.max(1, comicData.savedPage);
                    }
                }
            }
        } else if (readerMode == ReaderMode.MODE_FILE) {

            // File opened from a browser list. It is resolved as for recent files, but without the
            // minimal-mode access check.
            fileHeader = (FileHeader) args.getParcelable("file_header");
            currentPage = 1;
            if (fileHeader != null) {
                fileType = ComicStatusHelper.getProviderType(fileHeader.provider);
                if (fileType == 1) {
                    file = fileHeader.toFile();
                } else if (fileType == 4 || fileType == 5) {
                    OfflineEntry entry = KuroReaderApp.getInstance().comicLibrary.findOfflineFile(this.fileHeader.toIdentifier());
                    if (entry == null) {
                        entry = OfflineEntry.create(this.fileHeader, Utils.getTmpComicDir());
                        file = new File(entry.localPath);
                    } else {
                        file = new File(entry.localPath);
                    }
                }

                // When pendingComics is null, the provider location saved in last_provider_path is
                // parsed, and a TaskThread (kind 8) is given a PageExporter set to that source,
                // account and path.
                if (KuroReaderApp.getInstance().pendingComics == null) {
                    String tempFilePath = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getString("last_provider_path", null);
                    if (tempFilePath != null && !tempFilePath.isEmpty()) {
                        try {
                            // The saved value is read as name(account)...:path. The text before
                            // the first '(' is the provider name, the text between '(' and ')' is
                            // the account id, and the text after the first ':' is the path. For
                            // example, "Src(7):/books" gives "Src", "7" and "/books". A value
                            // without '(' makes substring throw, and the catch below logs it.
                            String savedProvider = tempFilePath.substring(0, tempFilePath.indexOf("("));
                            String savedAccount = tempFilePath.substring(tempFilePath.indexOf("(") + 1, tempFilePath.indexOf(")"));
                            String savedPath = tempFilePath.substring(tempFilePath.indexOf(":") + 1);

                            PageExporter exporter = new PageExporter(activity);
                            exporter.registerDefaultSources();
                            StorageProvider source = exporter.findSourceByName(savedProvider);
                            if (source != null) {
                                exporter.selectSource(StorageProvider.accountById(savedAccount), source, savedPath,
                                        ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getString("last_provider_home_path", null));
                                exporter.name = FileHeader.fromPath(savedPath, true);
                                new TaskThread(this, 8, exporter).start();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            KuroReaderApp.getInstance().broadcastLog("NewReaderFragment -> recoverFileListFromKill() : " + ex.getMessage());
                        }
                    }
                } else {
                    // With a list present, a lastOpenedIndex already set by goNextComic or
                    // goPrevComic wins over searching for the header. hasNavigationList makes
                    // updateNavButtons use the file neighbors.
                    currentIndex = KuroReaderApp.getInstance().lastOpenedIndex;
                    if (currentIndex == -1)
                        currentIndex = KuroReaderApp.getInstance().pendingComics.indexOf(fileHeader);

                    KuroReaderApp.getInstance().lastOpenedIndex = currentIndex;

                    if (currentIndex != -1) {
                        hasNavigationList = true;

                        if (currentIndex != 0) {
                            prevFile = (FileHeader) KuroReaderApp.getInstance().pendingComics.get(currentIndex - 1);
                        }
                        if (currentIndex < KuroReaderApp.getInstance().pendingComics.size() - 1) {
                            nextFile = (FileHeader) KuroReaderApp.getInstance().pendingComics.get(currentIndex + 1);
                        }
                    }
                }
            }
            // FileCloser is registered only when a list position is known.
            if (currentIndex != -1) {
                FileCloser.register(activity);
            }
            // A matching row also triggers a hint banner, with one title string for a library
            // match and another for a recent match.
            if (fileHeader != null) {
                comicData = KuroReaderApp.getInstance().comicLibrary.findComicByPath(fileHeader.path);
                if (comicData != null) {
                    this.showHintBanner(activity.getString(2131952777), activity.getString(2131952778));
                    currentPage = Math.max(1, comicData.savedPage);
                    isLibraryComic = true;
                } else {
                    comicData = KuroReaderApp.getInstance().comicLibrary.getRecentComicByPath(fileHeader.toIdentifier());
                    if (comicData != null) {
                        this.showHintBanner(activity.getString(2131952776), activity.getString(2131952778));
                        currentPage = Math.max(1, comicData.savedPage);
                    }
                }
            }
        } else if (readerMode == ReaderMode.MODE_FILE_INTENT) {

            // Intent-opened file: the File comes from the handler argument, and the title is built
            // from its parsed name. A library or recent match shows a banner through DialogUtils
            // rather than showHintBanner.
            file = (File) args.getSerializable("handler");
            currentPage = 1;
            if (file != null) {
                ParsedFileName sanitizedName = ParsedFileName.parse(file.getName());
                title = Utils.buildSeriesTitle(sanitizedName, file);
                fileName = file.getName();

                comicData = KuroReaderApp.getInstance().comicLibrary.findComicByPath(file.getAbsolutePath());
                if (comicData != null) {
                    Context context = activity;
                    DialogUtils.showBanner(context, 2131231101, context.getString(2131952777), activity.getString(2131952778));
                    currentPage = Math.max(1, comicData.savedPage);
                    isLibraryComic = true;
                } else {
                    comicData = KuroReaderApp.getInstance().comicLibrary.getRecentComicByPath(file.getAbsolutePath());
                    if (comicData != null) {
                        Context context = activity;
                        DialogUtils.showBanner(context, 2131231101, context.getString(2131952776), activity.getString(2131952778));
                        currentPage = Math.max(1, comicData.savedPage);
                    }
                }
            }
            if (readerMode == ReaderMode.MODE_FILE)
                hasNavigationList = true;

        } else if (readerMode == ReaderMode.MODE_FOLDER) {

            // Folder browsing: progress saving is off, and an empty ComicBookData with saved page
            // 1 gives the later code a non-null comic.
            saveProgress = false;

            fileHeader = (FileHeader) args.getParcelable("file_header");
            comicData = new ComicBookData();

            comicData.savedPage = 1;
            currentPage = 1;
            isLibraryComic = false;
        } else {
            // Any other mode is handled the same way as missing arguments.
            Toast.makeText(activity, "Internal APP Error: no data received. Please try again", Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
            return;
        }

        // loadSettings runs after the mode branches because loadReadingDirection reads comicData.
        // The orientation switch below depends on the direction it sets.
        loadSettings();

        // Ordinals 0 and 1 select a horizontal pager (0), and ordinals 2 and 3 a vertical one (1).
        // Other ordinals keep the constructor's value of 1.
        switch (GridTypeMapper.ordinal(readingDirection)) {
            case 0:
            case 1:
                orientation = 0;
                break;
            case 2:
            case 3:
                orientation = 1;
                break;
            default:
                break;
        }

        // disable_reading_progress overrides any saved page found above.
        boolean rememberLastPageDisabled = preferences.getBoolean2("disable_reading_progress", false);
        if (rememberLastPageDisabled) {
            currentPage = 1;
        }

        // Title order: the metadata series or the built comic title, otherwise a title from the
        // File. A header then overrides both. Folder mode finally uses the folder name (the
        // parent, for archives) and the full path as the file name.
        if (comicData != null || fileHeader != null) {
            if (comicData != null) {
                if (useMetadataTitle && comicData.info != null && comicData.info.getSeries() != null) {
                    title = comicData.info.getSeries();
                } else title = Utils.buildComicTitle(comicData);
                fileName = comicData.FILENAME;
            } else if (file != null) {
                title = Utils.buildSeriesTitle(ParsedFileName.parse(file.getName()), file);
            }

            if (fileHeader != null) {
                ParsedFileName sanitizedName = ParsedFileName.parse(fileName = fileHeader.filename);

                title = Utils.buildSeriesTitle(sanitizedName, new File(fileHeader.path));
            }

            if (readerMode == ReaderMode.MODE_FOLDER && fileHeader != null) {
                if (fileHeader.isArchive) {
                    title = fileHeader.getParent().filename;
                    fileName = fileHeader.getParent().path;
                } else {
                    title = fileHeader.filename;
                    fileName = fileHeader.path;
                }
            }
        }

        // The saved bar state and ready flag are restored only after the arguments have been
        // processed.
        if (savedInstanceState != null) {
            fullscreen = savedInstanceState.getBoolean(fullscreenKey);
            restoreState = savedInstanceState.getBoolean(readyKey);
        }

        // Loading the book is handed to a BookLoadTask; onCreate itself never touches pageSource.
        new BookLoadTask(1, this).execute(new Boolean[0]);
    }

    /**
     * Fills the banner's icon and texts, slides it to translationX 0 over 300 ms, and posts a
     * ViewSlideOutTask to run 2 s later. If the activity layout has no banner, nothing happens.
     */
    public final void showHintBanner(String title, String message) {
        LinearLayout resolverBanner = (LinearLayout) activity.findViewById(2131363410);
        if (resolverBanner == null) return;

        ((ImageView) resolverBanner.findViewById(2131363411)).setImageResource(2131231101);
        ((TextView) resolverBanner.findViewById(2131363413)).setText(title);
        ((TextView) resolverBanner.findViewById(2131363412)).setText(message);
        resolverBanner.setVisibility(View.VISIBLE);
        resolverBanner.animate()
                .setDuration(300L)
                .translationX(0.0F)
                .start();

        // Only the latest task is kept in hideRunnable, and that is the one onDestroy removes from
        // handler.
        hideRunnable = new ViewSlideOutTask(resolverBanner, 1);
        handler.postDelayed(hideRunnable, 2000L);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(2131558684, container, false);
    }

    /**
     * Brings the top and bottom bars back. The layout flags keep the content under the system bars
     * but drop the hide flags, and each bar animates from off-screen (minus or plus its height) to
     * translationY 0 in 200 ms. fullscreen becomes false; UI_SHOW and toggleUi(false) both end up
     * here.
     */
    public final void hideControls() {
        fullscreen = false;

        this.pager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        this.verticalList.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // View-property animations still running on the bars are cancelled before the AnimatorSet
        // moves them.
        this.topBar.animate().cancel();
        this.bottomBar.animate().cancel();
        AnimatorSet as = new AnimatorSet();
        as.addListener(new PanelVisibilityListener(this, 1));

        as.playTogether(ObjectAnimator.ofFloat(topBar, "translationY", -topBar.getHeight(), 0.0F),
                ObjectAnimator.ofFloat(bottomBar, "translationY", bottomBar.getHeight(), 0.0F));
        as.setDuration(200L);
        as.start();
    }

    @Override
    public final void onDestroy() {
        // A running chapter download is only paused through its downloader's flag.
        ChapterCache download = loadTask;
        if (download != null) {
            DownloadTask downloader = download.downloader;
            if (downloader != null) {
                downloader.paused = true;
            }
        }
        ViewSlideOutTask hideReference = hideRunnable;
        if (hideReference != null) handler.removeCallbacks(hideReference);
        // Queued work on backgroundThread's handler is removed first, and quitSafely then ends
        // that looper. coverThread is quit at once, and both threads are interrupted.
        Handler workHandler = (PageWorkHandler) backgroundThread.handler;
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
        }
        backgroundThread.quitSafely();
        backgroundThread.interrupt();
        coverThread.quit();
        coverThread.interrupt();
        hideRunnable = null;

        // Notify adapters before the shared page source is closed
        if (pageSource != null) {
            // In double-page mode the pager shows spreads, so the removed range uses the spread
            // count rather than the page count.
            int itemCount = isDoublePage ? pageSource.getSpreadCount() : pageSource.getPageCount();
            if (pageAdapter != null) {
                pageAdapter.cleared = true;
                pageAdapter.notifyItemRangeRemoved(0, itemCount);
            }
            if (thumbnailAdapter != null) {
                thumbnailAdapter.pauseLoading();
                thumbnailAdapter.notifyItemRangeChanged(0, pageSource.getPageCount());
            }
        }

        // Adapters are detached before pageSource.close(). Any failure here is ignored, so the
        // rest of the cleanup still runs.
        try {
            //unbind adapters
            if (pager != null) {
                pager.setAdapter(null);
            }
            pageAdapter = null;

            if (verticalList != null) {
                verticalList.setAdapter(null);
            }
            if (thumbnailList != null) {
                thumbnailList.setAdapter(null);
            }
            thumbnailAdapter = null;

            if (pageSource != null) pageSource.close();
        } catch (Exception ignored) {
        }

        try {
            // Only types 4 and 5 have offline copies, and only a copy inside the cache's tmp_comic
            // folder is deleted.
            if (fileType == 4 || fileType == 5) {
                String tmpPath = Utils.getCacheBasePath() + "/tmp_comic/";
                if (this.file.exists() && this.file.getAbsolutePath().startsWith(tmpPath)) {
                    this.file.delete();
                }
            }
        } catch (Exception ex) {
            KuroReaderApp.getInstance().broadcastLog("NewReaderFragment -> onDestroy() : " + ex.getMessage());
        }

        try {
            // Glide's in-memory cache is emptied as the reader goes away; any failure is logged.
            Glide glide = Glide.get(this.activity);
            glide.clearMemory();
        } catch (Exception ex) {
            KuroReaderApp.getInstance().broadcastLog("NewReaderFragment -> onDestroy() : " + ex.getMessage());
        }

        if (loadingTask != null) loadingTask.wake();

        // The dimming overlay belongs to this activity's window, so it is removed when the
        // activity goes away.
        if (brightnessOverlay != null && activity != null && brightnessOverlay.getContext() == activity
                && (activity.isFinishing() || activity.isChangingConfigurations())) {
            try {
                removeBrightnessOverlay();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            brightnessOverlay = null;
        }

        // With the bars hidden, hideControls runs so the system-bar hide flags are dropped before
        // the fragment is destroyed.
        if (fullscreen)
            toggleUi(false);

        thumbnailList = null;

        super.onDestroy();
    }

    /**
     * The overlay is removed only while it is attached to a window, because removing a view that
     * was never added would fail. The static field is then cleared.
     */
    private void removeBrightnessOverlay() {
        ViewManager wm = activity.getWindowManager();
        if (wm != null && brightnessOverlay != null && brightnessOverlay.getWindowToken() != null) {
            wm.removeView(brightnessOverlay);
            brightnessOverlay = null;
        }
    }

    //main reader setup
    public final void setupReaderView() {
        // An earlier adapter is marked cleared and reported empty, using the old item count,
        // before a new one replaces it. restoreState is set so later configuration changes rebuild
        // the layout.
        int pageCount = this.isDoublePage ? pageSource.getSpreadCount() : pageSource.getPageCount();
        if (pageAdapter != null) {
            pageAdapter.cleared = true;
            pageAdapter.notifyItemRangeRemoved(0, pageCount);
        }
        restoreState = true;

        new BackgroundTask(5, this).start();

        // pageSource moves to the saved page before the adapter exists. The seek bar runs from 0
        // to pageCount-1 (40 pages give 0 to 39), and setCurrentPage writes pageNum-1 into it.
        pageSource.goToPage(this.currentPage);
        pageSeekBar.setMax(pageSource.getPageCount() - 1);
        pageSeekBar.setOnSeekBarChangeListener(new SeekBarChangeHandler(2, this));

        pageAdapter = new PageAdapter(1, this);
        int direction = this.readingDirection;

        // Directions 1 to 3 use the pager. Classic rendering gives it ViewPager2's default
        // offscreen limit (-1); otherwise one page is kept on each side. setCurrentItem takes a
        // 0-based item, so page 5 is item 4.
        if (direction == 1 || direction == 2 || direction == 3) {
            this.setVerticalMode(false);

            this.pager.setAdapter(this.pageAdapter);
            if (PreferenceStore.isClassicRendering()) {
                this.pager.setOffscreenPageLimit(-1);
            } else {
                this.pager.setOffscreenPageLimit(1);
            }
            this.pager.setCurrentItem(this.currentPage - 1, false);
            this.pager.setOrientation(this.orientation);

            // page_sliding_transition holds a TransformerType ordinal as text, "1" by default. A
            // value that is not a number, or not a valid ordinal, throws here.
            this.pager.setPageTransformer(TransformerType.getTransformer(TransformerType.values()[Integer.parseInt(((SharedPreferences) (this.preferences.prefs)).getString("page_sliding_transition", "1"))], this.pager));
            // Both calls reach into the pager's inner RecyclerView at child 0.
            // PageChangeDispatcher (kind 1) then receives the pager's page changes.
            this.applyScrollSensibility();
            this.attachScrollListener();

            ViewPager2 viewPager = this.pager;
            PageChangeDispatcher dispatcher = new PageChangeDispatcher(1, this);
            viewPager.registerOnPageChangeCallback(dispatcher);
        } else if (direction == 4) {
            // Direction 4 shows the same adapter in the vertical list. Spacing follows
            // webtoon_spacing, and a PageScrollListener follows the scrolling.
            this.setVerticalMode(true);
            this.verticalList.setAdapter(this.pageAdapter);
            this.updateWebtoonSpacing();
            this.verticalList.scrollToPosition(this.currentPage - 1);
            this.attachScrollListener();
            this.verticalList.addOnScrollListener(new PageScrollListener(this));
        }

        // black_background paints the root black; otherwise it is transparent. Progress is saved
        // once for the start page.
        this.rootView.setBackgroundColor(preferences.getBoolean2("black_background", false) ? Color.BLACK : Color.TRANSPARENT);
        this.saveProgress(this.currentPage);

        // Double-page layout applies for display modes 3 and 4, and with the landscape-only
        // setting it also needs landscape; mode 4 asks for automatic spreads. For example, mode 3
        // with landscape-only on, in portrait, gives single pages. The offscreen limit is set
        // again after setupPages.
        int fitMode = KuroReaderApp.getInstance().settings.getPageDisplayMode();
        if (this.getContext() != null) {
            boolean modeCheck = fitMode == 4 || fitMode == 3;
            boolean landscape = Utils.getOrientation(this.activity) == Configuration.ORIENTATION_LANDSCAPE;
            boolean landscapeOnly = KuroReaderApp.getInstance().settings.isDoublePageLandscape();
            this.isDoublePage = modeCheck && (!landscapeOnly || landscape);
            this.setupPages(this.isDoublePage, fitMode == 4);

            if (PreferenceStore.isClassicRendering()) {
                this.pager.setOffscreenPageLimit(-1);
            } else {
                this.pager.setOffscreenPageLimit(1);
            }
        }

        if (this.progressListener != null)
            this.progressListener.onStateChanged(1);
    }

    /**
     * The vertical strip cannot show spreads, so double-page mode is turned off and the fit mode
     * is forced to FIT_AUTO. The listener then receives state 3.
     */
    public final void setVerticalMode(boolean vertical) {
        if (vertical) {
            this.verticalList.setVisibility(View.VISIBLE);
            this.pager.setVisibility(View.GONE);
            this.isDoublePage = false;
            this.preferences.setImageFitMode(imagefit.ImageFitMode.FIT_AUTO);
        } else {
            this.verticalList.setVisibility(View.GONE);
            this.pager.setVisibility(View.VISIBLE);
        }

        if (this.progressListener != null)
            this.progressListener.onStateChanged(3);
    }

    //display title of the current chapter that is being read
    public final void updateChapterLabel() {
        // Views may only change on the main thread, so other threads post a ViewerTask (kind 1) to
        // the main looper instead. With no chapters, the chapter title view is hidden and the
        // status bar name is cleared.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (!this.chapters.isEmpty()) {
                TextView titleText = (TextView) activity.findViewById(2131362148);
                TitleKey chapter = getCurrentChapter();
                // getCurrentChapter may return null; the label is then hidden and the status bar
                // name cleared.
                if (chapter != null) {
                    statusBar.setChapterName(chapter.title);
                    titleText.setText(chapter.title);
                } else {
                    statusBar.setChapterName(null);
                }
                titleText.setVisibility(chapter != null ? View.VISIBLE : View.GONE);
            } else {
                activity.findViewById(2131362148).setVisibility(View.GONE);
                statusBar.setChapterName(null);
            }
        } else {
            new Handler(Looper.getMainLooper()).post(new ViewerTask(this, 1));
        }
    }

    public final void layoutControlBar() {
        // The constraints are cloned from the live layout, changed only for the bar's left (1) and
        // right (2) sides against the parent (0), and applied back. Positions 0 and 2 pin both
        // sides, 1 pins only the left, and 3 only the right.
        ConstraintSet builder = new ConstraintSet();
        builder.clone(bottomControlLayout);

        int position = this.controlBarPosition;
        int id = controlBarId;

        switch (position) {
            case 0:
                builder.connect(id, 1, 0, 1);
                builder.connect(id, 2, 0, 2);
                break;
            case 1:
                builder.connect(id, 1, 0, 1);
                builder.clear(id, 2);
                break;
            case 2:
                builder.connect(id, 1, 0, 1);
                builder.connect(id, 2, 0, 2);
                break;
            case 3:
                builder.connect(id, 2, 0, 2);
                builder.clear(id, 1);
                break;
        }
        builder.applyTo(bottomControlLayout);

        // The bar's shape and margins depend on the same position, so applyControlBarShape runs
        // right after the constraints.
        applyControlBarShape();

        // visibility of the sub-bars
        activity.findViewById(2131363048).setVisibility(sliderVisibility == 1 ? View.VISIBLE : View.GONE);
        activity.findViewById(2131363082).setVisibility(pluginBarVisibility == 1 ? View.VISIBLE : View.GONE);
        activity.findViewById(2131362009).setVisibility(navBarVisibility == 1 ? View.VISIBLE : View.GONE);
        bottomSheetView.setVisibility(scrollPreviewVisibility == 1 ? View.VISIBLE : View.GONE);

        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheetView);

        // 2 = gesture navigation
        int navigationMode = Settings.Secure.getInt(activity.getContentResolver(), "navigation_mode", 0);
        boolean gestureNavigation = false;
        if (navigationMode == 2)
            gestureNavigation = true;

        View gestureViewHolder = activity.findViewById(2131363424);
        ImageView bnv = (ImageView) activity.findViewById(2131362163);
        // When either handle view is missing from the layout, the peek height is left as it was.
        if (gestureViewHolder != null && bnv != null) {

            LinearLayout.LayoutParams layParam16 = (LinearLayout.LayoutParams) gestureViewHolder.getLayoutParams();
            FrameLayout.LayoutParams overlayParam = (FrameLayout.LayoutParams) bnv.getLayoutParams();

            // Peek and handle heights are three 5 dp steps (15 dp) normally and four (20 dp) with
            // gesture navigation; onConfigurationChanged sets the same values. Failures while
            // applying them are swallowed.
            final int space = Utils.dpToPx(activity, 5);
            int normalHeight = space * 3;

            bnv.setOnClickListener(new ClickHandler(5, this));
            try {
                if (gestureNavigation) {
                    int value = space * 4;
                    behavior.setPeekHeight(value);
                    layParam16.height = value;
                    overlayParam.height = value;
                } else {
                    behavior.setPeekHeight(normalHeight);
                    layParam16.height = normalHeight;
                    overlayParam.height = normalHeight;
                }
                bnv.setLayoutParams(overlayParam);
                gestureViewHolder.setLayoutParams(layParam16);
            } catch (Exception e) {
            }
        }
    }

    public final void applyControlBarShape() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) controlBar.getLayoutParams();

        // Position 0 stretches the bar between its constraints (width 0), drops the margins and
        // rounds only the top corners, so the bar sits flush with the bottom of the screen.
        if (controlBarPosition == 0) {
            // full width, bottom
            lp.width = 0;
            lp.bottomMargin = 0;
            lp.rightMargin = 0;
            lp.leftMargin = 0;

            int horizontalPadding = controlBarPaddingHorizontal;
            int verticalPadding = controlBarPaddingVertical;
            controlBar.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

            ShapeableLinearLayout bar = controlBar;
            float controlSize = (float) controlBarRadius;

            bar.topLeftRadius = controlSize;
            bar.topRightRadius = controlSize;
            bar.bottomRightRadius = 0.0f;
            bar.bottomLeftRadius = 0.0f;

            // All four edges use a plain EdgeTreatment; only the corner sizes differ.
            EdgeTreatment c1 = new EdgeTreatment();
            EdgeTreatment c2 = new EdgeTreatment();
            EdgeTreatment c3 = new EdgeTreatment();
            EdgeTreatment c4 = new EdgeTreatment();

            // round only the top corners
            CornerTreatment e1 = new RoundedCornerTreatment();
            AbsoluteCornerSize params1 = new AbsoluteCornerSize(controlSize);
            CornerTreatment e2 = new RoundedCornerTreatment();
            AbsoluteCornerSize params2 = new AbsoluteCornerSize(controlSize);
            CornerTreatment e3 = new RoundedCornerTreatment();
            AbsoluteCornerSize params3 = new AbsoluteCornerSize(0.0f);
            CornerTreatment e4 = new RoundedCornerTreatment();
            AbsoluteCornerSize params4 = new AbsoluteCornerSize(0.0f);

            // The bar takes the app's own shape type (shape.ReadPost), whose fields are set directly.
            ReadPost construct = new ReadPost(0);

            construct.topLeftCorner = e1;
            construct.topRightCorner = e2;
            construct.bottomRightCorner = e3;
            construct.bottomLeftCorner = e4;
            construct.topLeftCornerSize = params1;
            construct.topRightCornerSize = params2;
            construct.bottomRightCornerSize = params3;
            construct.bottomLeftCornerSize = params4;
            construct.topEdge = c1;
            construct.rightEdge = c2;
            construct.bottomEdge = c3;
            construct.leftEdge = c4;

            bar.setShapeAppearanceModel(construct.build());
        } else {
            // floating / side
            int width = screenWidth;
            // The floating width is capped so that controlBarMargin stays free on both sides. A
            // width of 900 with margin 60 stays 900 on a 1080 screen, and becomes 600 on a 720
            // screen.
            lp.width = width != 0 ? Math.min(this.controlBarWidth, width - (this.controlBarMargin * 2)) : this.controlBarWidth;
            lp.bottomMargin = this.controlBarMargin;
            lp.rightMargin = this.controlBarMargin;
            lp.leftMargin = this.controlBarMargin;
            int horizontalPadding = controlBarPaddingHorizontal;
            int verticalPadding = controlBarPaddingVertical;
            controlBar.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

            controlBar.setCornerRadius((float) this.controlBarRadius);
        }

        // The bottom sheet and its coordinator parent take the bar's radius in every position. The
        // parent must be a ShapeableCoordinatorLayout, or the cast fails.
        bottomSheetView.setCornerRadius((float) this.controlBarRadius);
        ShapeableCoordinatorLayout parent = (ShapeableCoordinatorLayout) bottomSheetView.getParent();
        parent.setCornerRadius((float) this.controlBarRadius);
        // The layout params are written back last, so the width and margin changes take effect.
        controlBar.setLayoutParams(lp);
    }

    /**
     * Picks the view that actually scrolls: the vertical list for direction 4, otherwise
     * ViewPager2's inner RecyclerView at child 0. The bounce helper is told horizontal (1) only
     * for a horizontal pager, and its listener is a ViewerPageListener.
     */
    public final void attachScrollListener() {
        RecyclerView recyclerView;
        int horizontal = 0;
        if (this.readingDirection == 4) {
            recyclerView = this.verticalList;
        } else {
            recyclerView = (RecyclerView) this.pager.getChildAt(0);
            if (this.orientation == 0) {
                horizontal = 1;
            }
        }

        OverScrollBounceHelper.setUpOverScroll(recyclerView, horizontal).listener = new ViewerPageListener(this);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Only the two flags that onCreate reads back are saved; the page itself is saved through
        // saveProgress as it changes.
        outState.putBoolean(this.fullscreenKey, this.fullscreen);
        outState.putBoolean(this.readyKey, this.restoreState);
    }

    public final void applyScrollSensibility() {
        // The preference's default of 1 leaves the fling value unscaled.
        int value = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("page_scroll_sensibility", 1);

        if (this.scrollSensibility != value) {
            this.scrollSensibility = value;
            RecyclerView recyclerView = (RecyclerView) this.pager.getChildAt(0);

            // scales the RecyclerView fling velocity through reflection
            try {
                Field field = RecyclerView.class.getDeclaredField("r2");
                field.setAccessible(true);

                // The first value read is kept, so each change scales from it. Original v with
                // value 3 gives 3v, and then value 2 gives 2v, not 6v. If the field cannot be
                // found or read, nothing changes, and scrollSensibility keeps the new value, so
                // the same value is not tried again.
                int initialFling = (Integer) field.get(recyclerView);
                if (this.originalFlingFactor == -1) {
                    this.originalFlingFactor = initialFling;
                }
                field.set(recyclerView, this.originalFlingFactor * value);
            } catch (NoSuchFieldException | IllegalAccessException ignored) {
            }
        }
    }

    /**
     * Determines the current reading orientation based on
     * user preference and per-item metadata.
     */
    public final void loadReadingDirection() {
        // remember_reading_direction: 0 keeps the current direction, 2 reads the series row, 3
        // reads the comic's own value, and anything else reads the global reader_orientation. The
        // preference is parsed before the comicData check, and with no comic the direction stays
        // unchanged.
        int sourcePref = Integer.parseInt(((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getString("remember_reading_direction", "1"));
        if (this.comicData == null)
            return;

        switch (sourcePref) {
            case 0:
                return;

            case 2:
                Series series = KuroReaderApp.getInstance().comicLibrary.getSerie(this.comicData.serieId);
                // A missing series keeps the current direction.
                if (series == null)
                    return;
                this.readingDirection = ComicStatusHelper.toReadingDirection(series.readingDirection);
                break;

            case 3:
                this.readingDirection = ComicStatusHelper.toReadingDirection(this.comicData.readingDirection);
                break;

            default:
                this.readingDirection = ComicStatusHelper.toReadingDirection(((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("reader_orientation", 0));
                break;
        }
    }

    public final void saveProgress(int page) {
        // Before setup, or with no items, there is no page to record.
        if (this.pageAdapter == null || this.pageAdapter.getItemCount() == 0) {
            return;
        }

        // In double-page mode the incoming number is a 1-based spread position. toPageIndex
        // converts the 0-based spread index into a real page, so progress is always stored as a
        // 1-based real page.
        int actualPage = this.isDoublePage ? this.pageSource.toPageIndex(page - 1) + 1 : page;
        if (this.saveProgress) {
            if (this.isLibraryComic) {
                // For library books, the database gets the page and the highest page reached; a
                // saved maximum of 30 and page 12 keep 30. The in-memory row mirrors this, with
                // lastRead in seconds, and is pushed back to the app.
                KuroReaderApp.getInstance().comicLibrary.updateReadingProgress(comicData.id, comicData.serieId, actualPage, Math.max(actualPage, comicData.maxPage));

                this.comicData.maxPage = Math.max(actualPage, this.comicData.maxPage);
                this.comicData.savedPage = actualPage;
                this.comicData.lastRead = System.currentTimeMillis() / 1000L;
                KuroReaderApp.getInstance().updateComic(this.comicData);
            }
            ComicBookData tempComic = new ComicBookData();
            if (this.isLibraryComic) {
                tempComic.filepath = this.comicData.filepath;
            } else {
                // Books outside the library get a ComicBookData built from the open file. Its
                // cover file is keyed by the header identifier, or by name@0@size when there is no
                // header.
                File coverFile = Utils.getCoverFile(this.fileHeader != null ? this.fileHeader.toIdentifier() : fileName + "@0@" + this.pageSource.fileSize);

                // ComicInfo XML, when the archive has one, fills both info and xml.
                InputStream stream = this.pageSource.getComicInfoStream();
                String xml = null;
                if (stream != null) {
                    xml = Utils.getStringFromStream(stream);
                    tempComic.info = new ComicInfo(xml);
                }

                ParsedFileName name = ParsedFileName.parse(fileName);
                // An empty parsed title falls back to the parent folder name, taken from the File
                // or from the header path through parentFolderName, and otherwise to an empty
                // string.
                if (name.title.isEmpty()) {
                    if (this.file != null && this.file.getParentFile() != null) {
                        name.title = this.file.getParentFile().getName();
                    } else if (fileHeader != null) {
                        name.title = fileHeader.path != null ? parentFolderName(fileHeader.path) : "";
                    } else name.title = "";
                }

                tempComic.COMPILED_NAME = name.title;
                tempComic.cover = coverFile.getAbsolutePath();
                tempComic.FILENAME = this.fileName;
                tempComic.fileSize = this.pageSource.fileSize;
                tempComic.numPages = this.pageSource.getPageCount();
                // type is the text after the last '.'; a name without a '.' gives the whole name.
                tempComic.type = this.fileName.substring(this.fileName.lastIndexOf(".") + 1);
                if (name.year != -1)
                    tempComic.year = name.year;
                tempComic.CHAPTER = name.chapter;
                // A one-character volume is padded, so "3" becomes "03".
                if (name.volume != null)
                    tempComic.VOLUME = name.volume.length() == 1 ? "0" + name.volume : name.volume;
                tempComic.xml = xml;
                tempComic.savedPage = actualPage;
            }

            //not saved yet
            if (comicData == null) {
                comicData = tempComic;
            }
            //from library, but the saved object is not updated with last page read
            comicData.savedPage = actualPage;

            // Recent rows are keyed by the header identifier, or by the source's file path.
            // Library books pass their id, and other books pass 0.
            int comicId = this.isLibraryComic ? this.comicData.id : 0;
            String uuid = fileHeader != null ? this.fileHeader.toIdentifier() : pageSource.filePath;

            int libraryId = (int) KuroReaderApp.getInstance().comicLibrary.insertRecent(comicData, uuid, actualPage, comicId);

            // A non-library book is reloaded from the recent table by the returned id, so
            // comicData then holds the stored row.
            if (!this.isLibraryComic) {
                comicData = KuroReaderApp.getInstance().comicLibrary.getRecentComic(libraryId);
            }
            KuroReaderApp app2 = KuroReaderApp.getInstance();
            app2.ensureLoaded();
            // Removing the comic before inserting it at index 0 moves an equal entry already in
            // recentComics to the front instead of adding a second one.
            app2.recentComics.remove(comicData);
            KuroReaderApp app3 = KuroReaderApp.getInstance();
            app3.ensureLoaded();
            app3.recentComics.add(0, comicData);
        } else {
            // With saving off (folder mode), only the in-memory page changes.
            this.comicData.savedPage = actualPage;
        }
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        // Some views belong to the activity layout (the bars, control bar and sheet) and the rest
        // to this fragment's view (the pager, list and status bar), so both are searched.
        rootView = v;

        // Buttons are reloaded and attached to both button groups, with this fragment as their
        // target, before anything else is wired.
        KuroReaderApp.getInstance().handlerRegistry.reloadButtons(activity, true);
        KuroReaderApp.getInstance().handlerRegistry.attachPrimaryGroup((ViewGroup) activity.findViewById(2131363531), this);
        KuroReaderApp.getInstance().handlerRegistry.attachSecondaryGroup((ViewGroup) activity.findViewById(2131363082), this);

        ViewGroup contentRoot = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (contentRoot != null) {
            contentRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(this, contentRoot, 3));
        }

        ConstraintLayout navContainer = (ConstraintLayout) this.activity.findViewById(2131362252);
        this.bottomControlLayout = (ConstraintLayout) this.activity.findViewById(2131362007);
        this.controlBar = (ShapeableLinearLayout) this.activity.findViewById(this.controlBarId);
        this.bottomSheetView = (ShapeableLinearLayout) this.activity.findViewById(2131362244);
        statusBar = (MiniStatusBarView) v.findViewById(2131362910);

        // The control layout, control bar and sheet must be found first, because layoutControlBar
        // and applyControlBarShape use them.
        applyBrightnessAndOrientation();
        this.layoutControlBar();

        ReaderButtonManager handlerManager = KuroReaderApp.getInstance().handlerRegistry;
        this.progressListener = new ActionCallback(5, handlerManager);

        this.pager = (ViewPager2) v.findViewById(2131362188);
        this.viewPager = this.pager;
        this.verticalList = (RecyclerView) v.findViewById(2131363582);
        // The vertical list has no item animator, a vertical LinearLayoutManager and a fixed size.
        this.verticalList.setItemAnimator(null);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.verticalList.setLayoutManager(layoutManager);
        this.verticalList.setHasFixedSize(true);

        this.webtoonView = (WebtoonScalableView) v.findViewById(2131363583);
        // Touches in the webtoon view's display zone go to an ActionCallback (kind 28) bound to
        // this fragment.
        webtoonView.setDisplayZoneTouchListener(new ActionCallback(28, this));

        this.topBar = (ViewGroup) activity.findViewById(2131363530);
        ViewerPageListener internalPageListener = new ViewerPageListener(this);
        // Window insets applied to the top bar are handled by a ViewerPageListener.
        ViewCompat.setOnApplyWindowInsetsListener(this.topBar, internalPageListener);

        this.bottomBar = (ViewGroup) this.activity.findViewById(2131362008);
        this.overlayContainer = (ViewGroup) this.activity.findViewById(2131363103);

        this.topBar.findViewById(2131362871).setOnClickListener(this);

        TextView titleViewObj;
        CharSequence titleText;
        // Folder mode, or a missing comic, shows the plain title; otherwise the storage helper
        // builds a styled one.
        if (this.readerMode == ReaderMode.MODE_FOLDER || this.comicData == null) {
            titleViewObj = (TextView) this.topBar.findViewById(2131363509);
            titleText = this.title;
        } else {
            titleViewObj = (TextView) activity.findViewById(2131363530).findViewById(2131363509);
            titleText = KuroReaderApp.getInstance().storageHelper.buildStyledTitle(activity, this.comicData);
        }
        titleViewObj.setText(titleText);

        // When the name starts with a storage volume path, the file name line shows the volume's
        // id in bold in place of that path. Escaping first keeps any markup in the name as plain
        // text. For example, /storage/emulated/0/A/b.cbz on volume /storage/emulated/0 with id
        // Internal shows <b>Internal</b>/A/b.cbz. On any error the raw name is shown.
        if (fileName != null) {
            try {
                ArrayList externalPaths = ReaderUtils.getStorageVolumes(activity);

                String replacedChapter = Html.escapeHtml(fileName);
                for (StorageEntry path : (ArrayList<StorageEntry>) externalPaths) {
                    if (fileName.startsWith(path.path)) {
                        replacedChapter = replacedChapter.replace(Html.escapeHtml(path.path), "<b>" + Html.escapeHtml(path.id) + "</b>");
                        break;
                    }
                }

                ((TextView) topBar.findViewById(2131363417)).setText(Html.fromHtml(replacedChapter));
            } catch (Exception ex) {
                ((TextView) topBar.findViewById(2131363417)).setText(fileName);
            }
        }

        this.nextButton = (CircleButton) this.bottomBar.findViewById(2131362073);
        this.prevButton = (CircleButton) this.bottomBar.findViewById(2131362077);
        this.prevChapterButton = (CircleButton) this.bottomBar.findViewById(2131362092);
        this.nextChapterButton = (CircleButton) this.bottomBar.findViewById(2131362078);

        this.bottomBar.findViewById(2131362238).setOnClickListener(this);

        // The chapter buttons start disabled; onClick routes both of them to skipChapter.
        this.prevChapterButton.setEnabled(false);
        this.nextChapterButton.setEnabled(false);

        this.nextButton.setOnClickListener(this);
        this.prevButton.setOnClickListener(this);
        this.prevChapterButton.setOnClickListener(this);
        this.nextChapterButton.setOnClickListener(this);

        this.pageCountText = (TextView) this.bottomBar.findViewById(2131363125);
        this.pageSeekBar = (SeekBar) this.bottomBar.findViewById(2131363272);
    }

    public final void applyBrightnessAndOrientation() {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();

        float brightnessValue;
        // A custom_brightness_value below 0 dims below the minimum: window brightness goes to 0
        // and the black overlay darkens further. For example, -30 gives value 70, and dimDrawable
        // gives alpha 178. A value of 0 or more removes the overlay and sets brightness to
        // value/100, so 40 gives 0.4.
        if (preferences.getBoolean2("custom_brightness", false)) {
            int storedValue = ((SharedPreferences) preferences.prefs).getInt("custom_brightness_value", -1);
            if (storedValue < 0) {
                layoutParams.screenBrightness = 0.0F;
                int dim = Math.abs(storedValue);
                try {
                    ViewManager wm = activity.getWindowManager();
                    int value = 100 - dim;
                    // The overlay is added to the window manager only once; later calls only
                    // replace its background. Errors are printed and ignored.
                    if (wm != null && brightnessOverlay == null) {
                        brightnessOverlay = new LinearLayout(activity);
                        brightnessOverlay.setId(2131363236);
                        brightnessOverlay.setFocusable(false);
                        brightnessOverlay.setClickable(false);
                        brightnessOverlay.setKeepScreenOn(false);
                        brightnessOverlay.setLongClickable(false);
                        brightnessOverlay.setFocusableInTouchMode(false);
                        brightnessOverlay.setBackground(dimDrawable(value));

                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.height = -1;
                        lp.width = -1;
                        lp.flags = 536;
                        lp.format = -3;
                        lp.windowAnimations = 2132018116;
                        lp.type = 1002;
                        lp.gravity = 80;
                        lp.x = 0;
                        lp.y = 0;

                        wm.addView(brightnessOverlay, lp);
                    } else if (brightnessOverlay != null) {
                        brightnessOverlay.setBackground(dimDrawable(value));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                removeBrightnessOverlay();
                brightnessValue = storedValue / 100.0F;
                layoutParams.screenBrightness = brightnessValue;
            }
        } else {
            removeBrightnessOverlay();
            brightnessValue = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            layoutParams.screenBrightness = brightnessValue;
        }

        // Multi-window mode (API 24 and later) leaves the orientation alone.
        // reader_screen_orientation 2 follows the sensor, 3 locks portrait, 4 locks landscape, and
        // anything else is unspecified.
        boolean canRotate = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            canRotate = !activity.isInMultiWindowMode();
        }
        if (canRotate) {
            Activity hostActivity = activity;
            String value = ((SharedPreferences) preferences.prefs).getString("reader_screen_orientation", "1");
            int val = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            switch (Integer.parseInt(value)) {
                case 2:
                    val = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                    break;
                case 3:
                    val = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case 4:
                    val = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
            hostActivity.setRequestedOrientation(val);
        }

        // The attributes are written back once, after the brightness branches have changed the
        // copy.
        activity.getWindow().setAttributes(layoutParams);

        // FLAG_KEEP_SCREEN_ON is added or cleared on every call, so turning the setting off also
        // takes effect.
        if (preferences.getBoolean2("keep_screen_on", false))
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Re-syncs the views after the page layout changed. savedPage is a 1-based real page; in
     * double-page mode it becomes the 1-based spread that holds it, because findSpreadIndex takes
     * the 0-based page. The seek bar maximum follows either spreads or pages.
     */
    public final void refreshReader() {
        int savedPage = this.comicData.savedPage;
        int page = this.isDoublePage ? this.pageSource.findSpreadIndex(savedPage - 1) + 1 : savedPage;
        this.scrollThumbnailsTo(page, false);
        this.pageSeekBar.setMax((this.isDoublePage ? this.pageSource.getSpreadCount() : this.pageSource.getPageCount()) - 1);
        // The direction is reloaded from settings, and for right-to-left both the seek bar and the
        // pager are mirrored.
        this.loadReadingDirection();

        if (!isRightToLeft()) {
            this.pageSeekBar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            this.pager.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        } else {
            this.pageSeekBar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            this.pager.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        switch (GridTypeMapper.ordinal(this.readingDirection)) {
            case 0:
            case 1:
                this.orientation = 0;
                break;
            case 2:
            case 3:
                this.orientation = 1;
                break;
        }

        this.pager.setOrientation(this.orientation);
        this.attachScrollListener();
        // The adapter is told everything changed; then the page is set without smooth scrolling,
        // and the neighbor buttons are refreshed.
        this.pageAdapter.notifyDataSetChanged();
        this.setCurrentPage(page, false, false);
        this.updateNavButtons();

        if (this.thumbnailList != null) {
            // Thumbnails get side padding of half the window width minus 50 dp. A 1080 px window
            // at 3x density gives 540 - 150 = 390 px on each side. The list's layout direction
            // follows isRightToLeft.
            int widthPadding = this.activity.getWindow().getDecorView().getWidth() / 2 - Utils.dpToPx(this.getContext(), 50);
            this.thumbnailList.setPadding(widthPadding, 0, widthPadding, 0);
            this.thumbnailList.setLayoutDirection(this.isRightToLeft() ? 1 : 0);
        }
    }

    /**
     * Only the vertical strip is affected. Turning spacing on adds a WebtoonSpacing decoration;
     * turning it off removes the decoration at index 0.
     */
    public final void updateWebtoonSpacing() {
        if (readingDirection == 4) {
            boolean enabled = KuroReaderApp.getInstance().settings.getBoolean2("webtoon_spacing", false);
            if (enabled) {
                verticalList.addItemDecoration(new WebtoonSpacing());
            } else if (this.verticalList.getItemDecorationCount() != 0) {
                RecyclerView list = this.verticalList;
                int count = list.getItemDecorationCount();
                if (count <= 0) {
                    throw new IndexOutOfBoundsException(ComicStatusHelper.indexMessage(count, "0 is an invalid index for size "));
                }
                RecyclerView.ItemDecoration dec = list.getItemDecorationAt(0);
                this.verticalList.removeItemDecoration(dec);
            }
        }
    }

    /**
     * true runs showUi, which hides the bars, and false runs hideControls, which shows them.
     * UI_TOGGLE passes !fullscreen, so each call flips the state.
     */
    public final void toggleUi(boolean visible) {
        if (this.loadingTask != null) {
            loadingTask.wake();
        }

        if (visible) {
            showUi();
        } else {
            this.hideControls();
        }
    }

    /**
     * Walks readingHistory rather than the chapter list: direction 1 takes the next entry, and any
     * other value the previous one. It uses setCurrentPage, not goToPage, so moving through
     * history adds no new entries.
     */
    public final void skipChapter(int direction) {
        TimestampedId entry;
        if (direction == 1) {
            entry = this.readingHistory.selectNext();
        } else {
            entry = this.readingHistory.selectPrevious();
        }

        if (entry != null) {
            this.setCurrentPage(entry.id, true, false);
        }
    }

    public final void handleAction(ActionType action) {
        if (action == null) {
            return;
        }
        TitleKey target = null;
        int page;
        // The constants are touch.ActionType's (the zone actions); UI_SHOW runs hideControls(),
        // which brings the bars in, and UI_HIDE runs showUi(), which hides them.
        switch (action) {
            case PAGE_NEXT:
                // The vertical strip scrolls the webtoon view instead of changing pages.
                if (readingDirection == 4) {
                    webtoonView.scrollByDirection(4);
                    return;
                }
                // The page steps are bounded by pageAdapter.getItemCount() and by 1, and they go through
                // goToPage so they are recorded in the reading history.
                if (getCurrentPageNumber() < pageAdapter.getItemCount()) {
                    page = getCurrentPageNumber() + 1;
                    break;
                }
                return;
            case PAGE_PREVIOUS:
                if (readingDirection == 4) {
                    webtoonView.scrollByDirection(3);
                    return;
                }
                if (getCurrentPageNumber() > 1) {
                    page = getCurrentPageNumber() - 1;
                    break;
                }
                return;
            // Takes the chapter nearest the saved page and jumps to the one after it. At the last
            // chapter, or with an empty list, nothing happens.
            case CHAPTER_NEXT: {
                ChapterList chapterList = this.chapters;
                if (chapterList != null) {
                    int savedPage = comicData.savedPage;
                    if (!chapterList.isEmpty()) {
                        TitleKey current = chapterList.findNearest(savedPage);
                        if (current != null) {
                            int index = chapterList.indexOf(current);
                            if (index != -1) {
                                int nextIndex = index + 1;
                                if (nextIndex < chapterList.size()) {
                                    target = chapterList.get(nextIndex);
                                }
                            }
                        }
                    }
                    if (target != null) {
                        // TitleKey.id is 0-based. In double-page mode it is first converted to a
                        // spread index, and the +1 makes it the 1-based number setCurrentPage
                        // expects.
                        int chapterPage = isDoublePage ? pageSource.findSpreadIndex(target.id) : target.id;
                        setCurrentPage(chapterPage + 1, false, false);
                    }
                }
                return;
            }
            case CHAPTER_PREVIOUS: {
                ChapterList chapterList = this.chapters;
                if (chapterList != null) {
                    int savedPage = comicData.savedPage;
                    if (!chapterList.isEmpty()) {
                        // For example, with a chapter whose id is 20, saved page 21 is its start
                        // and goes to the previous chapter, while saved page 25 goes back to page
                        // 21 in single-page mode.
                        TitleKey current = chapterList.findNearest(savedPage);
                        if (current != null) {
                            int index = chapterList.indexOf(current);
                            if (index != -1) {
                                // at the chapter start, jump to the previous chapter; otherwise to this chapter's start
                                if (savedPage - 1 == current.id) {
                                    int previousIndex = index - 1;
                                    if (previousIndex >= 0) {
                                        target = chapterList.get(previousIndex);
                                    }
                                } else {
                                    target = current;
                                }
                            }
                        }
                    }
                    if (target != null) {
                        int chapterPage = isDoublePage ? pageSource.findSpreadIndex(target.id) : target.id;
                        setCurrentPage(chapterPage + 1, false, false);
                    }
                }
                return;
            }
            case BOOK_NEXT:
                goNextComic();
                return;
            case BOOK_PREVIOUS:
                goPrevComic();
                return;
            case UI_TOGGLE:
                toggleUi(!fullscreen);
                return;
            case UI_SHOW:
                hideControls();
                return;
            case UI_HIDE:
                showUi();
                return;
            default:
                return;
        }
        goToPage(page);
    }

    /** The reader menu overlay (the old action list's last entry; touch.ActionType has no constant for it). */
    public final void showReaderMenu() {
        ReaderMenuDialog dialog = new ReaderMenuDialog();
        dialog.setStyle(2, 2132017480);
        dialog.readerFragment = this;
        // Favorites are offered only for library books. The comic and the header are passed as
        // they are, and either may be null.
        dialog.showFavorites = isLibraryComic;
        dialog.comic = comicData;
        dialog.menuItem = fileHeader;
        dialog.setCancelable(true);
        dialog.show(activity.getSupportFragmentManager(), "readerMenuOverlayDialog");
    }

    /**
     * Marks the fragment ready, which stops setupPages, and queues spread mapping once per book.
     * The marker inside files/info/ready/ is named by the MD5 of the header path, or of the file
     * path when there is no header, and an existing marker skips the work.
     */
    public final void mapDoublePages() {
        this.readyMarked = true;
        File infoDir = new File(this.activity.getFilesDir().getAbsolutePath(), "info/");
        if (!infoDir.exists()) {
            infoDir.mkdirs();
        }
        File readyDir = new File(infoDir, "ready/");
        if (!readyDir.exists()) {
            readyDir.mkdirs();
        }

        String fileMD5 = this.file != null ? Utils.MD5(this.file.getAbsolutePath()) : null;
        if (this.fileHeader != null) {
            fileMD5 = Utils.MD5(this.fileHeader.path);
        }

        if (!new File(readyDir, fileMD5).exists()) {
            ComicInfoTask workerTask = ComicInfoTask.create(this.pageSource, readyDir);
            workerTask.fileName = fileMD5;
            // Kind 26 of TaggedHandler carries onProgress/onComplete for this task; it does not
            // declare app.render.ProgressListener, so the two calls are forwarded.
            final TaggedHandler mappingListener = new TaggedHandler(26, this);
            workerTask.progressListener = new app.render.ProgressListener() {
                @Override
                public void onProgress(int progress) {
                    mappingListener.onProgress(progress);
                }

                @Override
                public void onComplete() {
                    mappingListener.onComplete();
                }
            };
            // The task is sent through coverThread's handler, so the mapping runs off the main
            // thread.
            workerTask.state = 1;
            Message m = Message.obtain();
            m.what = 3;
            m.obj = workerTask;
            ((PageWorkHandler) this.coverThread.handler).sendMessage(m);
        }
    }

    /**
     * synchronized, so two callers cannot rebuild the layout at once. Nothing happens before
     * pageSource and pageAdapter exist, after mapDoublePages has run, or while the dialog_licence
     * dialog is showing.
     */
    public final synchronized void setupPages(boolean doublePage, boolean auto) {
        if (pageSource != null && pageAdapter != null && !readyMarked) {
            if (activity.getSupportFragmentManager().findFragmentByTag("dialog_licence") != null) {
                return;
            }
            // Asking for double pages while isDialogShown reports true opens the confirm dialog,
            // and its answer goes to an ActionCallback (kind 27).
            if (doublePage && ConfirmDialogFragment.isDialogShown("double_page")) {
                ConfirmDialogFragment licenceDialog = ConfirmDialogFragment.newInstance();
                licenceDialog.rememberChoice = true;
                licenceDialog.dialogKey = "double_page";
                licenceDialog.layoutRes = 2131558442;
                licenceDialog.configure(0, 0, true, true, new ActionCallback(27, this));
                licenceDialog.show(activity.getSupportFragmentManager(), "dialog_licence");
            }
            // A null spread list in double-page mode falls back to single pages, deletes any
            // existing ready marker and starts mapping. A banner is shown unless isDialogShown
            // reports true.
            ArrayList pagePairs = pageSource.buildSpreads(auto);
            if (pagePairs == null && doublePage) {
                pageSource.setLayout(false, false);
                isDoublePage = false;
                File infoDir = new File(activity.getFilesDir().getAbsolutePath(), "info/");
                if (!infoDir.exists()) {
                    infoDir.mkdirs();
                }
                File readyDir = new File(infoDir, "ready/");
                if (!readyDir.exists()) {
                    readyDir.mkdirs();
                }
                String fileMD5 = this.file != null ? Utils.MD5(this.file.getAbsolutePath()) : null;
                if (this.fileHeader != null) {
                    fileMD5 = Utils.MD5(this.fileHeader.path);
                }
                if (new File(readyDir, fileMD5).exists()) {
                    new File(readyDir, fileMD5).delete();
                }
                if (!ConfirmDialogFragment.isDialogShown("double_page")) {
                    DialogUtils.showBanner(activity, 2131230961, getString(2131953223), null);
                }
                mapDoublePages();
            } else {
                // Otherwise the requested layout is applied, and refreshReader re-syncs the views.
                pageSource.setLayout(doublePage, auto);
                isDoublePage = doublePage;
                pageAdapter.notifyDataSetChanged();
                refreshReader();
            }
            // With double_page_automap on, a single-page request that got no spreads also starts
            // mapping.
            if (!doublePage && ((SharedPreferences) preferences.prefs).getBoolean("double_page_automap", false) && pagePairs == null) {
                if (!ConfirmDialogFragment.isDialogShown("double_page")) {
                    DialogUtils.showBanner(activity, 2131230961, getString(2131953223), null);
                }
                mapDoublePages();
            }
        }
    }

    /**
     * In double-page mode, currentPage is a spread position. The spread's end page is used, or its
     * start when the end is 0, so spread (4,5) gives 5. In single-page mode currentPage goes to
     * findNearest unchanged.
     */
    public final TitleKey getCurrentChapter() {
        int pageNum = this.currentPage;
        if (this.pageSource.doublePage) {
            ArrayList pairs = this.pageSource.spreads;
            if (pairs != null) {
                CacheEntry pair = (CacheEntry) pairs.get(Math.max(0, pageNum - 1));
                pageNum = (Integer) pair.start;
                if ((Integer) pair.end != 0) {
                    pageNum = (Integer) pair.end;
                }
            }
        }
        return this.chapters.findNearest(pageNum);
    }

    /**
     * In the vertical strip, the page is the adapter position of the child under the scroll
     * offset, plus one. That value is returned when currentPage is -1 or differs from the raw
     * position; otherwise, and always in pager mode, the pager's item plus one is returned.
     */
    public final int getCurrentPageNumber() {
        if (this.pager.getVisibility() != View.VISIBLE) {
            RecyclerView list = this.verticalList;
            int position = list.getChildAdapterPosition(list.findChildViewUnder(list.getScrollX(), this.verticalList.getScrollY()));
            if (position != -1) {
                if (this.currentPage == -1) {
                    return position + 1;
                }
                if (this.currentPage != position) {
                    return position + 1;
                }
            }
        }
        return this.pager.getCurrentItem() + 1;
    }

    /**
     * A memoized MD5 of the header path, or of the file path when there is no header: the same
     * name mapDoublePages uses for its marker.
     */
    public final String getCacheKey() {
        String cKey = this.cacheKey;
        if (cKey != null)
            return cKey;

        String fileMD5 = this.file != null ? Utils.MD5(this.file.getAbsolutePath()) : null;
        if (this.fileHeader != null) {
            fileMD5 = Utils.MD5(this.fileHeader.path);
        }
        this.cacheKey = fileMD5;
        return fileMD5;
    }

    /**
     * Library neighbors win over file neighbors. The new index is stored in the app first, so the
     * next fragment's onCreate uses it instead of searching the list.
     */
    public final void goNextComic() {
        if (nextComic != null) {
            KuroReaderApp.getInstance().selectedIndex = currentIndex + 1;
            this.openComic(nextComic);
        } else if (nextFile != null) {
            KuroReaderApp.getInstance().lastOpenedIndex = currentIndex + 1;
            this.openFile(nextFile);
        }
    }

    public final void goPrevComic() {
        if (prevComic != null) {
            KuroReaderApp.getInstance().selectedIndex = currentIndex - 1;
            this.openComic(prevComic);
        } else if (prevFile != null) {
            KuroReaderApp.getInstance().lastOpenedIndex = currentIndex - 1;
            this.openFile(prevFile);
        }
    }

    /**
     * Fades the cover view to transparent over 400 ms, and an AnimEndListener (kind 3) receives
     * the view when the fade ends. A detached cover is left alone.
     */
    public final void fadeOutCover() {
        final View cover = activity.findViewById(2131362219);
        if (!cover.isAttachedToWindow()) return;

        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(cover, "alpha", 1.0F, 0.0F);
        fadeOut.setDuration(400L);
        fadeOut.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeOut.addListener(new AnimEndListener(this, 3, cover));
        fadeOut.start();
    }

    /**
     * Hides the bars: the immersive sticky flags hide the status and navigation bars, and both
     * bars slide from 0 to off-screen by their heights in 200 ms. fullscreen becomes true; UI_HIDE
     * and toggleUi(true) both end up here.
     */
    public final void showUi() {
        fullscreen = true;

        this.pager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        this.verticalList.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        this.topBar.animate().cancel();
        this.bottomBar.animate().cancel();
        AnimatorSet as = new AnimatorSet();
        as.playTogether(ObjectAnimator.ofFloat(this.topBar, "translationY", 0.0F, -this.topBar.getHeight()),
                ObjectAnimator.ofFloat(this.bottomBar, "translationY", 0.0F, this.bottomBar.getHeight()));
        as.addListener(new PanelVisibilityListener(this, 0));
        as.setDuration(200L);
        as.start();
    }

    public final void loadSettings() {
        // The default bar width is Utils.dpToPx(300) capped at 2000. Radius, horizontal padding
        // and margin share defaultPadding.
        this.defaultControlBarWidth = Math.min(2000, Utils.dpToPx(300));
        this.defaultPadding = Utils.dpToPx(20);
        this.defaultVerticalPadding = Utils.dpToPx(10);
        // The direction is loaded first, so onCreate's orientation switch sees it. The control bar
        // preferences fall back to the defaults above; at 3x density that is width 900 px, radius,
        // horizontal padding and margin 60, and vertical padding 30.
        loadReadingDirection();
        KuroReaderApp.getInstance().settings.getBoolean2("webtoon_spacing", false);
        swipeOverscroll = KuroReaderApp.getInstance().settings.getBoolean2("swipe_overscroll_gesture", true);
        useMetadataTitle = KuroReaderApp.getInstance().settings.getBoolean2("use_metadata_title", false);
        SharedPreferences prefs = (SharedPreferences) KuroReaderApp.getInstance().settings.prefs;
        controlBarPosition = prefs.getInt("reader_controlbar_position", 0);
        controlBarWidth = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("reader_controlbar_width", this.defaultControlBarWidth);
        controlBarRadius = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("reader_controlbar_round", this.defaultPadding);
        controlBarPaddingVertical = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("reader_controlbar_padding_vertical", this.defaultVerticalPadding);
        controlBarPaddingHorizontal = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("reader_controlbar_padding_horizontal", this.defaultPadding);
        controlBarMargin = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("reader_controlbar_margin", this.defaultPadding);
        pluginBarVisibility = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("reader_visibility_plugin_bar", 1);
        sliderVisibility = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("reader_visibility_selection_slider", 1);
        navBarVisibility = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("reader_visibility_nav_bar", 1);
        scrollPreviewVisibility = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("reader_visibility_scroll_preview", 1);
        ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("reader_visibility_page_count", 1);
    }

    @Override
    public final void onClick(View view) {
        // The back button leaves the reader. The contents button opens a FragmentScreen dialog at
        // the saved page; its contentFragment may not exist yet, in which case only the source and
        // initialPage are set.
        int id = view.getId();

        if (id == 2131362871) {
            activity.onBackPressed();
            return;
        }
        if (id == 2131362238) {
            FragmentScreen contents = new FragmentScreen();
            contents.setStyle(2, 2132017463);
            ComicReader source = this.pageSource;
            PreferenceStore prefs = this.preferences;
            Context context = this.getContext();
            int initialPage = contents.initialPage = this.comicData.savedPage;
            contents.source = source;
            ((SharedPreferences) prefs.prefs).getBoolean("ltr_comic", false);
            ComicContentFragment book = contents.contentFragment;
            if (book != null) {
                book.setupAdapter(source, prefs, context, initialPage);
            }
            contents.callback = new ContentsCallback(this, 12, contents);
            contents.show(fragmentManager, "dialog_cnt");
        }
        // The book buttons go to goNextComic and goPrevComic, and the chapter buttons go to
        // skipChapter with 1 or -1.
        if (id == 2131362073) {
            this.goNextComic();
        } else if (id == 2131362077) {
            this.goPrevComic();
        }
        if (id == 2131362078) {
            this.skipChapter(1);
        }
        if (id == 2131362092) {
            this.skipChapter(-1);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This runs only after setupReaderView, or with a restored ready flag. It repeats the
        // double-page decision using the new orientation, so landscape-only double pages fall back
        // to single pages in portrait.
        if (restoreState) {
            int fitMode = KuroReaderApp.getInstance().settings.getPageDisplayMode();
            boolean modeCheck = fitMode == 4 || fitMode == 3;
            boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            boolean landscapeOnly = KuroReaderApp.getInstance().settings.isDoublePageLandscape();
            this.isDoublePage = modeCheck && (!landscapeOnly || landscape);

            this.setupPages(this.isDoublePage, fitMode == 4);

            // Moves the pager back one item and returns to the saved item, both without animation:
            // item 7 goes to 6 and then back to 7, while item 0 stays at 0. A ViewerTask (kind 2)
            // is then posted to the pager.
            int savedPosition = pager.getCurrentItem();
            pager.setCurrentItem(Math.max(pager.getCurrentItem() - 1, 0), false);
            pager.setCurrentItem(savedPosition, false);

            pager.post(new ViewerTask(this, 2));

            if (PreferenceStore.isClassicRendering()) {
                pager.setOffscreenPageLimit(-1);
            } else {
                pager.setOffscreenPageLimit(1);
            }

            // The peek heights repeat layoutControlBar's 15/20 dp rule, but here without null
            // checks, so both handle views must exist.
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheetView);

            boolean gestureNavigation = Settings.Secure.getInt(activity.getContentResolver(), "navigation_mode", 0) == 2;

            View gestureViewHolder = activity.findViewById(2131363424);
            ImageView bnv = (ImageView) activity.findViewById(2131362163);

            LinearLayout.LayoutParams layParam16 = (LinearLayout.LayoutParams) gestureViewHolder.getLayoutParams();
            FrameLayout.LayoutParams overlayParam = (FrameLayout.LayoutParams) bnv.getLayoutParams();

            final int space = Utils.dpToPx(activity, 5);
            int normalHeight = space * 3;

            if (gestureNavigation) {
                int value = space * 4;
                behavior.setPeekHeight(value);
                layParam16.height = value;
                overlayParam.height = value;
            } else {
                behavior.setPeekHeight(normalHeight);
                layParam16.height = normalHeight;
                overlayParam.height = normalHeight;
            }
            bnv.setLayoutParams(overlayParam);
            gestureViewHolder.setLayoutParams(layParam16);
        }
    }

    /** The text of an error string resource (the open-failure dialog's message). */
    public String errorMessage(int messageRes) {
        return getString(messageRes);
    }

    /**
     * Direction 2 is the only right-to-left value. setReadingDirection stores the same test in
     * ltr_comic.
     */
    public final boolean isRightToLeft() {
        return this.readingDirection == 2;
    }

    /**
     * Opens a neighboring library book by giving the activity a new MODE_LIBRARY fragment. The app
     * may recreate the activity first, and in library mode the current index is saved. coverLoaded
     * makes this work only once per fragment.
     */
    public final void openComic(ComicBookData item) {
        if (KuroReaderApp.getInstance().isRecreateNeeded()) {
            activity.recreate();
        }
        if (readerMode == ReaderMode.MODE_LIBRARY) {
            if (currentIndex != -1) {
                LibraryAction.saveIndex(activity, currentIndex);
            }
        }

        if (!coverLoaded && item != null) {
            coverLoaded = true;

            loadCover(item, (ImageView) activity.findViewById(2131363364), false);

            ReaderFragment f = new ReaderFragment();
            Bundle bd = new Bundle();
            bd.putSerializable("reader_mode", ReaderMode.MODE_LIBRARY);
            bd.putParcelable("comic_data", item);
            f.setArguments(bd);
            // A new fragment has pendingUiHide false, so markReady only sets mappingDone on it.
            f.markReady();

            if (item.info != null && item.info.getSeries() != null && useMetadataTitle) {
                ((TextView) activity.findViewById(2131363371)).setText(item.info.getSeries());
            } else
                ((TextView) activity.findViewById(2131363371)).setText(Utils.buildComicTitle(item));

            KuroReaderApp.getInstance().handlerRegistry.clearLists();
            // The cover view is made visible before the new reader fragment is handed to
            // showReader.
            activity.findViewById(2131362219).setVisibility(View.VISIBLE);

            activity.showReader(f);
        }
    }

    /**
     * Items of provider type 4, and any item while this fragment's own fileType is 5, are
     * downloaded through a ChapterCache with a 0 to 100 progress bar. Other items open directly as
     * a MODE_FILE fragment.
     */
    public final void openFile(FileHeader item) {
        if (KuroReaderApp.getInstance().isRecreateNeeded()) {
            activity.recreate();
        }
        if (readerMode == ReaderMode.MODE_FILE) {
            if (currentIndex != -1) {
                FileCloser.saveIndex(activity, currentIndex);
            }
        }

        if (ComicStatusHelper.getProviderType(item.provider) != 4 && fileType != 5) {
            if (!this.coverLoaded) {
                this.coverLoaded = true;
                this.loadFileCover(item, (ImageView) this.activity.findViewById(2131363364), false);

                KuroReaderApp.getInstance().handlerRegistry.clearLists();
                ReaderFragment f = ReaderFragment.newInstance(item, ReaderMode.MODE_FILE);
                f.markReady();
                this.activity.showReader(f);
                ((TextView) this.activity.findViewById(2131363371)).setText(Utils.buildSeriesTitle(ParsedFileName.parse(item.filename), item.toFile()));
                this.activity.findViewById(2131362219).setVisibility(View.VISIBLE);
            }
        } else {
            ProgressBar progress = (ProgressBar) activity.findViewById(2131363368);
            TextView txtStatus = (TextView) activity.findViewById(2131363369);
            TextView txtProgress = (TextView) activity.findViewById(2131363370);

            if (!coverLoaded) {
                coverLoaded = true;
                if (loadingTask != null) loadingTask.wake();
                loadFileCover(item, (ImageView) activity.findViewById(2131363364), false);
                ((TextView) activity.findViewById(2131363371)).setText(item.filename);
                activity.findViewById(2131362219).setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);

                txtStatus.setVisibility(View.VISIBLE);
                progress.setProgress(0);
                progress.setMax(100);
                progress.setIndeterminate(false);

                // The download is kept in loadTask so onDestroy can pause it. Its
                // DownloadProgressListener (kind 5) updates the status views.
                ChapterCache download = new ChapterCache(item);
                download.listener = new DownloadProgressListener(this, txtProgress, txtStatus, progress, item, 5);
                loadTask = download;
                download.fetch();
            }
        }
    }

    /**
     * A repeated fit request for the same view and comic is skipped. Otherwise the previous bitmap
     * is recycled and cleared, with any error ignored, before a 200 x 300 dp thumbnail request
     * starts.
     */
    public final void loadCover(ComicBookData item, ImageView im, boolean fit) {
        if (fit && im == lastThumbnailView && item.equals(lastComic)) return;
        lastFileHeader = null;
        lastComic = item;
        lastThumbnailView = im;
        try {
            Drawable d = im.getDrawable();
            if (d instanceof BitmapDrawable) {
                ((BitmapDrawable) d).getBitmap().recycle();
            }
            im.setImageBitmap(null);
        } catch (Exception e) {
        }

        ThumbnailRequest request = PoolThumbnailRequest.defaultOptions();
        request.setComic(item);
        int scaledWidth = Utils.dpToPx(200);
        int scaledHeight = Utils.dpToPx(300);
        request.width = scaledWidth;
        request.height = scaledHeight;
        request.target = new ImageTarget(im, 3);
        request.build().startWorker();
    }

    /**
     * Works like loadCover, but for a file header: the request is built from the header with
     * sourceType 1 and enabled off, and lastComic is reset.
     */
    public final void loadFileCover(FileHeader item, ImageView im, boolean fit) {
        if (fit && im == lastThumbnailView && item.equals(lastFileHeader)) return;
        lastComic = null;
        lastFileHeader = item;
        lastThumbnailView = im;
        try {
            Drawable d = im.getDrawable();
            if (d instanceof BitmapDrawable) {
                ((BitmapDrawable) d).getBitmap().recycle();
            }
            im.setImageBitmap(null);
        } catch (Exception e) {
            im.setImageBitmap(null);
        }

        ThumbnailRequest request = PoolThumbnailRequest.defaultOptions();
        request.enabled = false;
        request.fileHeader = item;
        request.sourceType = 1;

        int scaledWidth = Utils.dpToPx(200);
        int scaledHeight = Utils.dpToPx(300);
        request.width = scaledWidth;
        request.height = scaledHeight;

        request.target = new ImageTarget(im, 3);
        request.build().startWorker();
    }

    /**
     * openComic and openFile call this on the fragment they are about to show.
     */
    public final void markReady() {
        mappingDone = true;
        if (pendingUiHide) {
            fadeOutCover();
        }
    }

    /**
     * Thumbnails are per real page. A 1-based spread position becomes a 1-based page through
     * toPageIndex(page-1)+1, and the 0-based list position is that page minus one. Scroll errors
     * are ignored.
     */
    public final void scrollThumbnailsTo(int page, boolean smooth) {
        int page2 = this.isDoublePage ? pageSource.toPageIndex(page - 1) + 1 : page;

        if (thumbnailList != null) {
            try {
                if (smooth) {
                    thumbnailList.smoothScrollToPosition(page2 - 1);
                } else {
                    thumbnailList.scrollToPosition(page2 - 1);
                }
            } catch (Exception e) {
            }

            PosterHolder holder = (PosterHolder) thumbnailList.findViewHolderForAdapterPosition(page2 - 1);
            // The old selected holder is read before selectedIndex is overwritten. Holders that
            // are off screen come back null and are skipped.
            PosterHolder holder2 = (PosterHolder) thumbnailList.findViewHolderForAdapterPosition(thumbnailAdapter.selectedIndex);
            thumbnailAdapter.selectedIndex = page2 - 1;

            if (holder != null) holder.frame.setSelected(true);
            if (holder2 != null) holder2.frame.setSelected(false);
        }
    }

    /**
     * Scrolls smoothly only when smooth_page_transition is false and page_sliding_transition is
     * not "0". Unless suppressHistory is set, each move is pushed onto readingHistory with the
     * current time, so page 12 becomes TimestampedId(12, now).
     */
    public final void goToPage(int page) {
        boolean noAnimation = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getBoolean("smooth_page_transition", false);
        boolean hasTransition = !((SharedPreferences) this.preferences.prefs).getString("page_sliding_transition", "1").equals("0");

        this.setCurrentPage(page, !noAnimation && hasTransition, false);

        TimestampedId hist = new TimestampedId(page, System.currentTimeMillis());
        if (!this.suppressHistory)
            this.readingHistory.push(hist);
    }

    /**
     * The central page move, with a 1-based pageNum. pageSource, the chapter label and the saved
     * progress update first, then the listener. skipScroll leaves the pager and list position
     * untouched.
     */
    public final void setCurrentPage(int pageNum, boolean smooth, boolean skipScroll) {
        this.currentPage = pageNum;
        this.pageSource.goToPage(pageNum);
        updateChapterLabel();
        saveProgress(pageNum);

        if (progressListener != null)
            progressListener.onPageChanged(pageNum);
        if (!skipScroll) pager.setCurrentItem(pageNum - 1, smooth);
        // The list scrolls only in direction 4, while the pager is moved in every mode unless
        // skipScroll is set.
        if (readingDirection == 4 && !skipScroll) verticalList.scrollToPosition(pageNum - 1);

        ProgressBar seekBar = pageSeekBar;
        int alt = pageNum - 1;
        seekBar.setProgress(alt);

        String pageText = String.valueOf(pageNum);

        // In double-page mode the counter shows the spread's pages, which are 0-based in the map:
        // (4,5) shows 5-6, and (4,4) shows 5. pageNum then becomes the spread's 0-based start page
        // for the status bar.
        if (this.pageSource.doublePage) {
            ArrayList map = this.pageSource.spreads;
            if (map != null) {
                CacheEntry entry = (CacheEntry) map.get(Math.max(0, alt));
                pageNum = (Integer) entry.start;
                Object first = entry.start;
                Object second = entry.end;
                pageText = Objects.equals(first, second) ? String.valueOf(((Integer) first).intValue() + 1)
                        : (((Integer) first).intValue() + 1) + "-" + (((Integer) second).intValue() + 1);
            }
        }
        StringBuilder pageCountTextBuilder = new StringBuilder();
        // Right-to-left reverses the counter, for example 40 / 5 instead of 5 / 40.
        if (!isRightToLeft())
            pageCountTextBuilder.append(pageText).append(" / ").append(pageSource.getPageCount());
        else pageCountTextBuilder.append(pageSource.getPageCount()).append(" / ").append(pageText);

        pageCountText.setText(pageCountTextBuilder);
        statusBar.updatePageInfo(pageText, pageNum, pageSource.getPageCount());
    }

    public final void setReadingDirection(int readingDirection) {
        // ltr_comic is stored as true exactly when the direction is 2, the value isRightToLeft
        // tests; the editor is both applied and committed.
        this.readingDirection = readingDirection;
        PreferenceStore settings = KuroReaderApp.getInstance().settings;
        boolean leftToRight = readingDirection == 2;
        SharedPreferences.Editor editor = (SharedPreferences.Editor) settings.editor;
        editor.putBoolean("ltr_comic", leftToRight);
        editor.apply();
        editor.commit();
        int rememberMode = Integer.parseInt(((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getString("remember_reading_direction", "1"));
        // The direction is persisted in the same place loadReadingDirection reads it from: the
        // series row for mode 2, the comic for mode 3, and the global reader_orientation
        // otherwise. It is stored as GridTypeMapper.ordinal and read back through
        // ComicStatusHelper.toReadingDirection.
        if (rememberMode != 0) {
            switch (rememberMode) {
                case 2:
                    if (this.comicData != null) {
                        ComicDatabase library = KuroReaderApp.getInstance().comicLibrary;
                        int serieId = this.comicData.serieId;
                        int direction = GridTypeMapper.ordinal(readingDirection);
                        ContentValues values = new ContentValues();
                        values.put("readingDirection", Integer.valueOf(direction));
                        String where = "_id=" + serieId;
                        ((SQLiteDatabase) library.mainWritable).update("serie", values, where, null);
                    }
                    break;
                case 3:
                    if (this.comicData != null) {
                        this.comicData.readingDirection = GridTypeMapper.ordinal(readingDirection);
                        KuroReaderApp.getInstance().updateComic(this.comicData);
                        KuroReaderApp.getInstance().comicLibrary.updateComicFavoriteAndTags(this.comicData);
                    }
                    break;
                default:
                    PreferenceStore store = KuroReaderApp.getInstance().settings;
                    int direction = GridTypeMapper.ordinal(readingDirection);
                    SharedPreferences.Editor storeEditor = (SharedPreferences.Editor) store.editor;
                    storeEditor.putInt("reader_orientation", direction);
                    storeEditor.apply();
                    storeEditor.commit();
                    break;
            }
        }
    }

    /**
     * A file list (hasNavigationList) drives the buttons through prevFile and nextFile, and
     * otherwise the library neighbors do. At either end of the list, the matching button is
     * disabled.
     */
    public final void updateNavButtons() {
        if (this.hasNavigationList) {
            this.prevButton.setEnabled(this.prevFile != null);
            this.nextButton.setEnabled(this.nextFile != null);
        } else {
            this.prevButton.setEnabled(this.prevComic != null);
            this.nextButton.setEnabled(this.nextComic != null);
        }
    }

    /**
     * Sets the defaults: no neighbors, progress saving on, reading direction 1 with vertical pager
     * orientation (1), and currentIndex -1. Both work threads and the main-thread handler are
     * created here, but the threads start only in onCreate.
     */
    public ReaderFragment() {
        this.controlBarId = 2131362008;
        this.scrollSensibility = 1;
        this.originalFlingFactor = -1;
        fullscreenKey = "fullscreen";
        readyKey = "ready";
        this.nextComic = null;
        this.prevComic = null;
        this.prevFile = null;
        this.nextFile = null;
        this.fullscreen = false;
        this.isLibraryComic = false;
        this.hasNavigationList = false;
        this.restoreState = false;
        this.suppressHistory = false;
        this.coverLoaded = false;
        this.saveProgress = true;
        this.isDoublePage = false;
        this.swipeOverscroll = true;
        this.chapters = new ChapterList();
        this.orientation = 1;
        this.fileType = 1;
        this.currentIndex = -1;
        this.readingDirection = 1;
        this.screenWidth = 0;
        this.useMetadataTitle = false;

        handler = new Handler(Looper.getMainLooper());
        readyMarked = false;
        mappingDone = false;
        pendingUiHide = false;
        lastFileHeader = null;
        lastComic = null;
        lastThumbnailView = null;
        backgroundThread = new WorkHandlerThread(1);
        coverThread = new WorkHandlerThread(0);
    }

    /**
     * Returns false, so a long click is not consumed here.
     */
    @Override
    public final boolean onLongClick(View v) {
        return false;
    }

    /** The last segment of the header path's parent ("/a/b/c.cbz" gives "b"); "" when there is none. */
    private static String parentFolderName(String path) {
        String parent = Utils.getParentPath(path);
        if (parent == null || parent.equals("/")) return "";
        return parent.substring(parent.lastIndexOf('/') + 1);
    }
}
