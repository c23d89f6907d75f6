/*
 * Hosts a comic reader screen: onCreate works out where the comic comes from, either an
 * ACTION_VIEW intent URI or extras carrying a "reader_mode". It then fills the cover and title
 * and, when needed, starts copying the file into the cache folder tmp_comic. setBackImage loads
 * the cover, or falls back to a placeholder and calls showReaderFragment. That method builds a
 * ReaderFragment for the current mode and hands it to showFragmentDialog, which keeps it in
 * readerInstance and places it in the rootReader container. Key and motion events are routed to
 * readerInstance, and onDestroy pauses pending copies, deletes the partial temp file and removes
 * the reader.
 */
package br.com.telbetix.leitor_manga.modular_reader2;

import app.download.CoverTransitMapper;
import app.download.DownloadTask;
import app.download.MultiCallback;
import app.download.PostponedImageCallback;
import app.download.ReaderOverlayFragment;
import app.download.TransitionEndListener;

import app.download2.ReaderUtils;

import app.reader.ReaderFragment;

import app.reader.buttons.ReaderButtonManager;

import app.library.ReaderMode;

import app.ui3.BaseActivity;
import app.ui3.BaseDialogFragment;

import app.ui5.ConfirmDialogFragment;

import app.ui6.InfoDialog;

import app.drawable.state.TaggedHolder;

import app.smb.connect.MultiPurposeHelper;

import app.dispatch2.TaggedHandler;

import app.comic.model.FileHeader;

import status.ComicStatusHelper;

import app.model.ParsedFileName;

import app.imageloader.ThumbnailRequest;

import offline.ChapterCache;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The enter transition is postponed in onCreate and must be started again on every opening path,
 * either directly or through the cover image callback.
 */
public class ModularReaderActivity extends BaseActivity {

    /**
     * Bound in onCreate with findViewById on the whole window, so they resolve to the first views
     * with these ids in the hierarchy, which includes the layout inflated into
     * observationWindowContainer.
     */
    public ImageView ivCover;
    public TextView tvTitle;
    public ProgressBar pbProgressBar;
    public TextView tvProgress;
    public TextView tvDetail;

    /**
     * Holds a filesystem path or, briefly, a content URI string. When a copy is running it points
     * into tmp_comic, which is the only case in which onDestroy deletes it.
     */
    public String tmpFilePath;
    /**
     * Read from the "cover" extra; setBackImage loads it only when it is non-null and non-empty.
     */
    public String tmpActCoverPath;
    public String tmpActTitle;
    public FileHeader tmpfileHeader;
    public DownloadTask fileDownloader;
    public ChapterCache fileLoader;
    public ReaderMode readerMode;
    public ComicBookData comicBookData;
    /**
     * Set once a copy into tmp_comic has been started. While true, setBackImage does not open the
     * reader, and onDestroy pauses the copy and deletes its target file.
     */
    public boolean fileIsWorking = false;
    /**
     * True only when an ACTION_VIEW intent arrived with non-null data; showReaderFragment copies
     * it into the fragment's dataLoaded flag.
     */
    public boolean wasViaIntent = false;

    /**
     * Stays null until a reader is built; dispatchKeyEvent and onGenericMotionEvent return false
     * while it is null.
     */
    public ReaderOverlayFragment readerInstance = null;

    public static final int INITIAL_STATE;
    /**
     * Created in the constructor and registered as the exit shared-element callback in onCreate.
     * The enter side uses a separate instance built with 0.
     */
    public final CoverTransitMapper onTransitionEnd;

    static {
        INITIAL_STATE = 0;
        // Any Throwable from loading the native library, such as a missing .so, is swallowed so
        // that class initialization still completes.
        try {
            System.loadLibrary("KTSShared");
        } catch (Throwable e) {
        }
    }

    public ModularReaderActivity() {
        onTransitionEnd = new CoverTransitMapper(this, 1);
    }

    /**
     * With a cover path, it requests a 200×300 dp thumbnail from that file and targets ivCover
     * through a PostponedImageCallback. On that branch this method itself neither starts the
     * postponed transition nor opens the reader.
     */
    public final void setBackImage() {
        if (tmpActCoverPath != null && !tmpActCoverPath.isEmpty()) {
            ThumbnailRequest request = PoolThumbnailRequest.defaultOptions();
            request.preferredFile = new File(tmpActCoverPath);
            request.sourceType = 3;
            request.width = Utils.dpToPx(200);
            request.height = Utils.dpToPx(300);
            request.target = new PostponedImageCallback(this, ivCover, 1);
            request.build().load();
        } else {
            // No image load will complete on this branch, so the enter transition postponed in
            // onCreate is released here; otherwise the entering window would keep waiting.
            startPostponedEnterTransition();
            if (readerMode == ReaderMode.MODE_FOLDER) {
                // placeholder image for folders
                ivCover.setImageResource(2131231020);
            } else {
                ivCover.setImageResource(R.drawable.cover);
            }
            // A running copy means tmpFilePath may not exist yet, so the reader is not opened on a
            // file that is still being written.
            if (!fileIsWorking) {
                this.showReaderFragment();
            }
        }
    }


    /**
     * Hides the progress views first, so they are gone whether a reader or the PDF dialog follows.
     */
    public final void showReaderFragment() {

        pbProgressBar.setVisibility(View.GONE);
        tvDetail.setVisibility(View.GONE);
        // The check is a case-insensitive suffix test, e.g. "/x/Book.PDF" lowercases to "book.pdf"
        // and matches. In that case no reader is built and only the info dialog is shown.
        if (tmpFilePath != null && tmpFilePath.toLowerCase().endsWith("pdf")){
            BaseDialogFragment alertDialogFragment = InfoDialog.newInstance();
            alertDialogFragment.dismissListener = new MultiCallback(0, this);
            alertDialogFragment.show(getSupportFragmentManager(), "dialog_pro");
            return;
        }


        // Each mode passes its source differently: a File under "handler", a parcelable
        // ComicBookData under "comic_data", or a FileHeader through newInstance. Other modes build
        // nothing and reuse the current readerInstance.
        if(readerMode == ReaderMode.MODE_FILE_INTENT) {
            File handler = new File(tmpFilePath);
            ReaderFragment dialogFragment = new ReaderFragment();
            Bundle args = new Bundle();
            args.putSerializable("reader_mode", readerMode);
            args.putSerializable("handler", handler);
            dialogFragment.setArguments(args);
            readerInstance = dialogFragment;

        } else if(readerMode == ReaderMode.MODE_LIBRARY || readerMode == ReaderMode.MODE_RECENT_LIB) {
            ReaderFragment dialogFragment = new ReaderFragment();
            Bundle args = new Bundle();
            args.putSerializable("reader_mode", readerMode);
            args.putParcelable("comic_data", comicBookData);
            dialogFragment.setArguments(args);
            readerInstance = dialogFragment;
		} else if (readerMode == ReaderMode.MODE_FILE || readerMode == ReaderMode.MODE_RECENT_FILE || readerMode == ReaderMode.MODE_FOLDER) {
            readerInstance = ReaderFragment.newInstance(tmpfileHeader, readerMode);
        }

        ReaderOverlayFragment dialogFragment = readerInstance;
        // Set before showFragmentDialog so the fragment already has the flag when it is attached.
        dialogFragment.dataLoaded = this.wasViaIntent;

        showFragmentDialog(dialogFragment);
    }

    /**
     * Reduces a display name to its last path segment so the copy lands directly inside tmp_comic.
     * For example, "a/b/Vol 1.cbz" gives "Vol 1.cbz". Empty, "." and ".." are rejected because
     * they would name the folder or its parent, and the exception reaches onCreate's error dialog.
     * A null name returns null.
     */
    private String toCacheFileName(String name) throws Exception {
        if (name == null) {
            return null;
        }
        String last = new File(name).getName();
        if (last.isEmpty() || last.equals(".") || last.equals("..")) {
            throw new Exception(this.getString(R.string.error_file_corrupt));
        }
        return last;
    }

    /** Shows the given reader in the activity's reader slot (see {@link #showFragmentDialog}). */
    public final void showFragment(ReaderOverlayFragment fragment) {
        showFragmentDialog(fragment);
    }

    /**
     * Calls onDestroy directly on a different previous reader before switching, then records the
     * new one even if the activity is already destroyed. replace is committed without a back stack
     * entry, so back presses never pop the reader. Plain commit throws after state has been saved,
     * and that exception is only printed.
     */
    public final void showFragmentDialog(ReaderOverlayFragment dialogFragment) {
        try {

            if (readerInstance != null && readerInstance != dialogFragment){
                readerInstance.onDestroy();
            }
            readerInstance = dialogFragment;

            if (isDestroyed()){
                return;
            }
            if (readerInstance != null && !readerInstance.isDetached()) {
                FragmentManager f = getSupportFragmentManager();
                FragmentTransaction d = f.beginTransaction();
                d.replace(R.id.rootReader, readerInstance, null);
                d.commit();
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    //region android_base_overrides

    @Override
    public final void onBackPressed() {
        // Back-stack entries are popped first. Otherwise, each swipe-enabled ReaderOverlayFragment
        // found triggers destruction of every overlay, shows the loading layout and finishes with
        // the exit transition. If no overlay is swipe-enabled, back does nothing.
        if ((getSupportFragmentManager()).getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            List<Fragment> dfs = getSupportFragmentManager().getFragments();
            if (dfs.isEmpty()) {
                // An empty fragment list both recreates the activity and, through the check below,
                // also reaches the default back handling.
                this.recreate();

            } else {


                for (Fragment f : dfs){
                    if (f instanceof ReaderOverlayFragment && ((ReaderOverlayFragment) f).isSwipeEnabled()) {
                        try {
                            for (Fragment f2 : dfs) {
                                if (f2 instanceof ReaderOverlayFragment) {
                                    f2.onDestroy();
                                }
                            }

                            // Failures here, including a null readerInstance, are swallowed so the
                            // finally block still clears the button lists and closes the screen.
                            readerInstance.onDestroy();

                        } catch (Exception e) {
                        } finally {

                            KuroReaderApp.getInstance().handlerRegistry.clearLists();

                            findViewById(R.id.mainLoadingLayout).setVisibility(View.VISIBLE);
                            finishAfterTransition();
                        }
                    }
                }
            }

            if (dfs.isEmpty()){
                super.onBackPressed();
            }
        }

    }

    //endregion

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The enter transition is postponed at once so the shared cover can wait until an image or
        // placeholder is in place.
        super.onCreate(savedInstanceState);

        postponeEnterTransition();

        getWindow().getDecorView().setBackgroundColor(ReaderUtils.resolveThemeColor(this, R.attr.window_background_color));

        File tmpCacheFolder = new File(Utils.getCacheBasePath()+ "/tmp_comic/");
        // This runs before any copy is started below, so files written to tmp_comic by this launch
        // are not affected by it.
        Utils.delete(tmpCacheFolder, false);

        setContentView(R.layout.modular_reader_main_activity);
        ViewGroup observationWindowContainer = findViewById(R.id.observationWindowContainer);
        //transition
        View frag = LayoutInflater.from(this).inflate(R.layout.activity_reader_landscapemanga, observationWindowContainer, true);
        ImageView imageView = frag.findViewById(R.id.imageView);
        TextView titleCover = frag.findViewById(R.id.tvTitle);
        TextView tvDataCover = frag.findViewById(R.id.tvData);
        LinearProgressIndicator progressIndicator = frag.findViewById(R.id.progressBar);

        TextView tvDownloading = frag.findViewById(R.id.tvProgress);
        TextView tvDataDownloading = frag.findViewById(R.id.tvDetail);
        CoverTransitMapper onTransitionStart = new CoverTransitMapper(this, 0);

        // Content is laid out behind the status and navigation bars while insets stay stable, and
        // the bars themselves remain visible.
        findViewById(R.id.rootReader).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        ivCover = (ImageView) findViewById(R.id.imageView);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
		this.pbProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvProgress = (TextView) findViewById(R.id.tvProgress);
        tvDetail = (TextView) findViewById(R.id.tvDetail);

		setEnterSharedElementCallback(onTransitionStart);
        setExitSharedElementCallback(onTransitionEnd);


        // Progress is shown as a percentage from 0 to 100.
        this.pbProgressBar.setMax(100);

        getWindow().getSharedElementEnterTransition().addListener(new TransitionEndListener(this, 0));

        // Applies only on API 23 (Android 6.0) and older. The disclaimer is shown only when
        // isDialogShown returns true for the key "android6_disclaimer".
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) { //build 23 is android 6
            if ( ConfirmDialogFragment .isDialogShown("android6_disclaimer")){
                 ConfirmDialogFragment cdf =  ConfirmDialogFragment .newInstance();
                cdf.countdownSeconds = 10000;
                cdf.rememberChoice = true;
                cdf.dialogKey = "android6_disclaimer";
                cdf.configure(R.string.android6Header, R.string.android6Message, false, false, null);
                cdf.show(getSupportFragmentManager(), "dialog2");
            }
        }

        // Only a fresh launch reads the intent. On recreation, all fields below keep their
        // defaults.
        if (savedInstanceState == null) {
            if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                try {
                    this.readerMode = ReaderMode.MODE_FILE_INTENT;
                    Uri finalUri = getIntent().getData();
                    if (finalUri == null) {
                        return;
                    }

                    // Set only after a null URI has already returned early, so a data-less
                    // ACTION_VIEW leaves it false.
                    wasViaIntent = true;

                    if (finalUri.getScheme() != null && finalUri.getScheme().equalsIgnoreCase("content")) {
                        ivCover.setImageResource(R.drawable.cover);
                        String fileNam = ReaderUtils.getDisplayName(this, finalUri);

                        ParsedFileName fileInfo = ParsedFileName.parse(fileNam);
                        tmpActTitle = Utils.buildSeriesTitle(fileInfo, null);
                        tvTitle.setText(tmpActTitle);
                        tmpFilePath = finalUri.toString();

                        // A readable regular file behind the content URI is opened in place.
                        // Otherwise the stream is copied into tmp_comic, and this method returns
                        // before setBackImage, so neither the cover nor the reader is handled here
                        // on that path.
                        String resolved = ReaderUtils.resolveDocumentPath(this, finalUri, fileNam);
                        if (resolved != null && new File(resolved).exists() && new File(resolved).canRead() && new File(resolved).isFile()) {
                            tmpFilePath = resolved;

                        } else {

                            String cacheName = toCacheFileName(fileNam);
                            try {
                                this.fileIsWorking = true;
                                tmpFilePath = Utils.getCacheBasePath() + "/tmp_comic/" + cacheName;
                                this.fileDownloader = new DownloadTask(this, this, finalUri, Utils.getCacheBasePath() + "/tmp_comic/", cacheName);

                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }


                    } else { //e.g. actual file
                        // A file-style URI without a path is treated as a corrupt file and ends in
                        // the error dialog below.
                        if (finalUri.getPath() == null) {
                            throw new Exception(this.getString(R.string.error_file_corrupt));
                        }
                        ParsedFileName fileInfo = ParsedFileName.parse(new File(finalUri.getPath()).getName());
                        tmpActTitle = Utils.buildSeriesTitle(fileInfo, new File(finalUri.getPath()));
                        tmpFilePath = finalUri.getPath();
                        tvTitle.setText(tmpActTitle);
                    }

                    setBackImage();
                } catch (Exception e) {
                    e.printStackTrace();
                    ConfirmDialogFragment erroDialog = ConfirmDialogFragment.newInstance();
                    erroDialog.configure(R.string.openingFile, R.string.error_file_corrupt, false, false, new TaggedHolder(2, this));
                    erroDialog.show(getSupportFragmentManager(), "dialog_error");
                }
            } else {

                try {
                    Bundle params = getIntent().getExtras();
                    if (params == null) {
                        throw new Exception(this.getString(R.string.error_file_corrupt));
                    }

                    // An unknown or missing mode falls through to the last else branch, which
                    // reads "title" and "handler".
                    this.readerMode = (ReaderMode) params.getSerializable("reader_mode");
                    tmpActCoverPath = params.getString("cover");

                    if (readerMode == ReaderMode.MODE_FILE_INTENT) {
                        // A missing "handler" extra makes Uri.parse throw, which also ends in the
                        // error dialog. The title comes from the text after the last '/', e.g.
                        // "/sdcard/Comics/One.cbz" gives "One.cbz".
                        String path = Uri.parse(params.getString("handler")).getPath();
                        tmpFilePath = path;
                        if (path == null) {
                            throw new Exception(this.getString(R.string.error_file_corrupt));
                        }
                        ParsedFileName fileInfo = ParsedFileName.parse(path.substring(path.lastIndexOf("/") + 1));
                        tmpActTitle = Utils.buildSeriesTitle(fileInfo, null);
                        tvTitle.setText(tmpActTitle);
                        showReaderFragment();
                    } else if (readerMode == ReaderMode.MODE_FILE || readerMode == ReaderMode.MODE_RECENT_FILE) {
                            tmpfileHeader = (FileHeader) params.getParcelable("file_header");
                            if (tmpfileHeader != null) {
                                tmpFilePath = tmpfileHeader.path;
                                tmpActTitle =  tmpfileHeader.filename;
                                tvTitle.setText(tmpActTitle);
                                int status = ComicStatusHelper.getStatus(tmpfileHeader.provider);
                                // Only provider status 4 or 5 makes ChapterCache fetch the chapter
                                // into tmp_comic/filename first. Either way the transition starts
                                // and the header's thumbnail is requested, but the reader is not
                                // opened in this method. With a null header nothing else is done
                                // here.
                                if (status == 4 || status == 5) {
                                    this.fileIsWorking = true;

                                    tmpFilePath = Utils.getCacheBasePath()+ "/tmp_comic/" + tmpfileHeader.filename;
                                    this.fileLoader = new ChapterCache(tmpfileHeader);
                                    this.fileLoader.listener = new TaggedHandler(2, this);
                                    this.fileLoader.fetch();
                                }

                                startPostponedEnterTransition();
                                ThumbnailRequest request = PoolThumbnailRequest.defaultOptions();
                                request.fileHeader = tmpfileHeader;
                                request.sourceType = 1;
                                request.width = Utils.dpToPx(200);
                                request.height = Utils.dpToPx(300);
                                request.target = new PostponedImageCallback(this, ivCover, 0);
                                request.build().load();
                            }
                    } else if (readerMode == ReaderMode.MODE_LIBRARY || readerMode == ReaderMode.MODE_RECENT_LIB) {
                            this.comicBookData = params.getParcelable("comic_data");
                            // Without comic data there is nothing to read, so the activity closes
                            // instead of showing the error dialog.
                            if (comicBookData == null){
                                finish();
                                return;
                            }

                            tmpActTitle = params.getString("title");
                            tvTitle.setText(tmpActTitle);
                            setBackImage();
                    } else if (readerMode == ReaderMode.MODE_FOLDER) {
                            tmpfileHeader = (FileHeader) params.getParcelable("file_header");
                            if (tmpfileHeader != null) {
                                tmpFilePath = tmpfileHeader.path;
                                tmpActTitle =  tmpfileHeader.filename;
                                tvTitle.setText(tmpActTitle);
                                ComicStatusHelper.getStatus(tmpfileHeader.provider);
                            }

                            // Runs even when the header is null; with no cover path, setBackImage
                            // then shows the folder placeholder and opens the reader.
                            setBackImage();
                    } else {
                            tmpActTitle = params.getString("title");
                            if (readerMode != ReaderMode.MODE_LIBRARY && readerMode != ReaderMode.MODE_RECENT_LIB) {
                                tmpFilePath = params.getString("handler");
                            }
                            tvTitle.setText(tmpActTitle);
                            setBackImage();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ConfirmDialogFragment erroDialog = ConfirmDialogFragment.newInstance();
                    erroDialog.configure(R.string.openingFile, R.string.error_file_corrupt, false, false, new MultiPurposeHelper(2, this));
                    erroDialog.show(getSupportFragmentManager(), "dialog_error");

                }
            }
        }
    }

    /**
     * Recycles the cover bitmap and clears the shared button registry lists. Any in-progress copy
     * is paused and its partial file is deleted only if it lies under tmp_comic. The reader is
     * removed with commitAllowingStateLoss, because state is already saved by this point and a
     * plain commit would throw. super.onDestroy runs last.
     */
    @Override
    public final void onDestroy() {
        try {
            Drawable drawbl = ivCover.getDrawable();
            if (drawbl instanceof BitmapDrawable) {
                final Bitmap bitm = ((BitmapDrawable) drawbl).getBitmap();
                bitm.recycle();
            }
            ivCover = null;
        } catch (Exception e){
        }


        try {
            ((ViewGroup) findViewById(R.id.configLayout)).removeAllViews();
            ((ViewGroup) findViewById(R.id.moduleViewContainer)).removeAllViews();
        } catch (Exception e){
        }

        ReaderButtonManager registry = KuroReaderApp.getInstance().handlerRegistry;
        registry.clearLists();
        ((ArrayList) registry.third).clear();
        ((ArrayList) registry.second).clear();
        ((ArrayList) registry.first).clear();

        try {
            if (this.fileIsWorking) {
                if (this.fileDownloader != null){
                    this.fileDownloader.paused = true;
                }
                if (this.fileLoader != null && this.fileLoader.downloader != null){
                    this.fileLoader.downloader.paused = true;
                }
                String deleteMe = Utils.getCacheBasePath() + "/tmp_comic/";
                if (tmpFilePath != null && tmpFilePath.startsWith(deleteMe) && new File(tmpFilePath).exists()) {
                    new File(tmpFilePath).delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (readerInstance != null) {
                readerInstance.onDestroy();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(readerInstance);
                ft.commitAllowingStateLoss();
                readerInstance = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }


        super.onDestroy();
    }

    //region fragment_pass_touch

    @Override
    public final boolean dispatchKeyEvent(KeyEvent evt) {
        // Only the back key's ACTION_DOWN is consumed here; its ACTION_UP goes on to the reader.
        // Because super is never called, focused views do not receive keys through the normal
        // dispatch.
        if (evt.getAction() == KeyEvent.ACTION_DOWN && evt.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        if (readerInstance == null) {
            return false;
        }
        return readerInstance.handleKeyEvent(evt);
    }

    /**
     * Every generic motion event is reported as handled while a reader exists, whatever
     * handleTouchEvent does with it.
     */
    @Override
    public final boolean onGenericMotionEvent(MotionEvent evt) {

        if (readerInstance == null ) {
            return false;
        }

        readerInstance.handleTouchEvent(evt);
        return true;
    }

    //endregion

}
