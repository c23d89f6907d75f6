/*
 * Bundles several small UI jobs behind one Runnable so they can be run later, such as on the UI
 * thread. The kind passed to the constructor picks the job, and target holds the object that job
 * acts on, cast to the type that kind expects. Kind 0 refreshes a list adapter; kinds 1 and 2 fill
 * a file-info view with a thumbnail and detail rows; kind 3 builds the page preview grid; kinds 4
 * and 5 refresh a table of contents and relayout a carousel. Every other kind switches a loading
 * dialog into its finished state. NetworkScanThread posts kind 0 after adding each server it
 * finds, so the adapter change is announced on the UI thread.
 */
package smb;

import android.content.res.Configuration;
import android.view.View;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.fragment.FileInfoFragment;
import br.com.telbetix.leitor_manga.fragment.FileInfoFragmentLoader;
import br.com.telbetix.leitor_manga.fragment.InfoLoader;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;
import br.com.telbetix.leitor_manga.views.zoom_recyclerview.ZoomRecyclerView;

import app.ui5.ClickDispatcher;

import com.google.android.material.carousel.CarouselLayoutManager;

import app.comic.ComicReader;

import app.reader.menu.ComicAdapter;
import app.reader.menu.ImageTarget;


import recycler.AdapterDialogHost;

import holders.ValueWrapper;

import java.text.DateFormat;
import java.text.DecimalFormat;

import app.reader2.LibraryUpdateTask;
import app.reader2.LoadingDialogFragment;

import app.ui2.PagePreviewAdapter;

import app.ui6.TableOfContentsFragment;
import app.ui6.ComicPreviewDialog;

import app.download2.ReaderUtils;

import app.imageloader.ThumbnailRequest;
import app.imageloader.ThumbnailPool;

import app.reader.buttons.ActionClickListener;
import app.reader.buttons.ReaderButtonManager;

import app.gesture2.ZoomItemAnimator;

public final class DeferredTaskRunnable implements Runnable {
    /**
     * Selects the branch of run. Any value other than 0 to 5 falls to the loading-dialog branch.
     */
    public final int kind;
    /**
     * The object the chosen branch acts on. It must be of the type that branch casts to, or run
     * throws ClassCastException.
     */
    public final Object target;

    public DeferredTaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Column count for the kind 3 preview grid, kept when there is no saved size and the
        // screen is not wide enough to raise it.
        int spanCount = 4;
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                ((ComicAdapter) obj).notifyDataSetChanged();
                return;
            case 1:
                FileInfoFragment fileInfoFragment = ((FileInfoFragmentLoader) obj).owner;
                fileInfoFragment.infoContainer.setVisibility(View.VISIBLE);
                // When the view is null, the info container is still shown but no fields are filled in.
                if (fileInfoFragment.getView() != null) {
                    // Builds a thumbnail request from the fragment's file header, points it at the
                    // image view, and enqueues it before the text rows are filled.
                    ThumbnailRequest imageRequest = PoolThumbnailRequest.createOptions(PoolThumbnailRequest.createConfig(fileInfoFragment.getContext()));
                    imageRequest.fileHeader = fileInfoFragment.fileInfo;
                    imageRequest.sourceType = 1;
                    // Kind 2 looks up the same view IDs, so both fragments fill these fields the
                    // same way.
                    ImageView imageView = (ImageView) fileInfoFragment.getView().findViewById(2131363033);
                    imageRequest.target = new ImageTarget(imageView, 2);
                    imageRequest.build().enqueue();
                    fileInfoFragment.getView().findViewById(2131363143).setOnClickListener(new ActionClickListener(24, fileInfoFragment));
                    ((TextView) fileInfoFragment.getView().findViewById(2131362222)).setText(fileInfoFragment.fileInfo.filename);
                    ((LinearLayout) fileInfoFragment.getView().findViewById(2131362200)).removeAllViews();
                    fileInfoFragment.addInfoRow(2131952256, fileInfoFragment.fileInfo.path);
                    // The page count row is added only when flag is false, and mangaFile is read
                    // only in that case.
                    if (!fileInfoFragment.flag) {
                        fileInfoFragment.addInfoRow(2131952253, String.valueOf(fileInfoFragment.mangaFile.getPageCount()));
                    }
                    // Shows the size twice: once formatted by Utils and once as the exact byte
                    // count with locale grouping, for example "(1,234,567 bytes)" in an English
                    // locale.
                    fileInfoFragment.addInfoRow(2131952255, Utils.formatFileSize(fileInfoFragment.fileInfo.size) + " (" + new DecimalFormat().format(fileInfoFragment.fileInfo.size) + " bytes)");
                    // Style 3 is DateFormat.SHORT for both date and time. Formatting a Long treats
                    // dateInt as milliseconds since the epoch.
                    fileInfoFragment.addInfoRow(2131952252, DateFormat.getDateTimeInstance(3, 3).format(Long.valueOf(fileInfoFragment.fileInfo.dateInt)));
                    fileInfoFragment.getView().findViewById(2131362805).setVisibility(View.GONE);
                    return;
                }
                return;
            case 2:
                // Does the same filling as kind 1, but for the dialog fragment reached through
                // InfoLoader. Here the loading view is made visible first, and the page count
                // depends on failed and result.
                InfoLoader infoLoader = (InfoLoader) obj;
                FileInfoFragment.InfoDialogFragment infoDialogFragment = infoLoader.owner;
                infoDialogFragment.loadingView.setVisibility(View.VISIBLE);
                if (infoLoader.owner.getView() != null) {
                    ThumbnailRequest imageRequest2 = PoolThumbnailRequest.createOptions(PoolThumbnailRequest.createConfig(infoDialogFragment.getContext()));
                    imageRequest2.fileHeader = infoLoader.owner.fileInfo;
                    imageRequest2.sourceType = 1;
                    ImageView imageView2 = (ImageView) infoLoader.owner.getView().findViewById(2131363033);
                    imageRequest2.target = new ImageTarget(imageView2, 2);
                    imageRequest2.build().enqueue();
                    infoLoader.owner.getView().findViewById(2131363143).setOnClickListener(new ActionClickListener(25, infoLoader.owner));
                    ((TextView) infoLoader.owner.getView().findViewById(2131362222)).setText(infoLoader.owner.fileInfo.filename);
                    ((LinearLayout) infoLoader.owner.getView().findViewById(2131362200)).removeAllViews();
                    infoLoader.owner.addInfoRow(2131952256, infoLoader.owner.fileInfo.path);
                    // When failed is true the page count row is skipped, so result is read only
                    // when it is false.
                    if (!infoLoader.owner.failed) {
                        infoLoader.owner.addInfoRow(2131952253, String.valueOf(infoLoader.owner.result.getPageCount()));
                    }
                    infoLoader.owner.addInfoRow(2131952255, Utils.formatFileSize(infoLoader.owner.fileInfo.size) + " (" + new DecimalFormat().format(infoLoader.owner.fileInfo.size) + " bytes)");
                    infoLoader.owner.addInfoRow(2131952252, DateFormat.getDateTimeInstance(3, 3).format(Long.valueOf(infoLoader.owner.fileInfo.dateInt)));
                    infoLoader.owner.getView().findViewById(2131362805).setVisibility(View.GONE);
                    return;
                }
                return;
            case 3:
                // The target is a wrapper, and its value holds the preview dialog.
                ComicPreviewDialog comicPreviewDialog = (ComicPreviewDialog) ((ValueWrapper) obj).value;
                // Resets the progress bar to indeterminate and hides the error area before the
                // grid is rebuilt.
                comicPreviewDialog.progressBar.setProgress(0);
                comicPreviewDialog.progressBar.setIndeterminate(true);
                comicPreviewDialog.errorArea.setVisibility(View.GONE);
                ZoomRecyclerView zoomRecyclerView = (ZoomRecyclerView) comicPreviewDialog.rootView.findViewById(2131362242);
                zoomRecyclerView.setHasFixedSize(false);
                ComicReader comicReader = comicPreviewDialog.pendingTask;
                Context context = comicPreviewDialog.getContext();
                // Each run builds a new adapter over the dialog's pending reader, replacing any
                // earlier pageLoader.
                comicPreviewDialog.pageLoader = new PagePreviewAdapter(comicReader, context);
                Resources res = comicPreviewDialog.getResources();
                Resources.Theme theme = comicPreviewDialog.getContext().getTheme();
                StateListDrawable stateListDrawable = (StateListDrawable) ResourcesCompat.getDrawable(res, 2131231243, theme);
                Drawable drawable = ResourcesCompat.getDrawable(comicPreviewDialog.getResources(), 2131231241, comicPreviewDialog.getContext().getTheme());
                // Fast scrolling is set up only when both drawables resolve. If either is null,
                // the grid works without it.
                if (stateListDrawable != null && drawable != null) {
                    ReaderButtonManager readerButtonManager = new ReaderButtonManager(zoomRecyclerView);
                    readerButtonManager.fastScrollThumb = stateListDrawable;
                    readerButtonManager.primaryButtons = drawable;
                    // Passes the list's top and bottom padding to the scroller as insets.
                    readerButtonManager.setInsets(zoomRecyclerView.getPaddingTop(), zoomRecyclerView.getPaddingBottom());
                    readerButtonManager.fastScrollTrack = ReaderUtils.EMPTY_HOLDER;
                    readerButtonManager.setupFastScroll();
                }
                CircleButton circleButton = (CircleButton) comicPreviewDialog.rootView.findViewById(2131362059);
                // Reads the high-resolution preference, which defaults to true, and copies it into
                // both the dialog's animated field and the toggle button's checked state.
                boolean highResolution = KuroReaderApp.getInstance().settings.getBoolean("pages_preview_high_resolution", true);
                comicPreviewDialog.animated = highResolution;
                circleButton.setChecked(highResolution);
                circleButton.setOnClickListener(new ClickDispatcher(comicPreviewDialog, 14, circleButton));
                comicPreviewDialog.pageLoader.listener = new AdapterDialogHost(comicPreviewDialog);
                comicPreviewDialog.getContext();
                // A stored value of -1, which is also the default when nothing is stored, means
                // the column count is derived from the screen.
                int gridSize = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("pages_preview_grid_size", -1);
                if (gridSize == -1) {
                    DisplayMetrics metrics = Utils.getDisplayMetricsSafe(comicPreviewDialog.getContext());
                    if (metrics != null) {
                        // Takes the screen height in landscape and the width otherwise, converts
                        // it to dp, and allows one column per 100 dp. Example: 1080 px at density
                        // 2.625 is about 411 dp, giving 4 columns, so the default of 4 stays. 1600
                        // px at density 2 is 800 dp, giving 8 columns, which is capped to 6.
                        int columns = (int) ((comicPreviewDialog.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? metrics.heightPixels
                                : metrics.widthPixels) / metrics.density / 100.0F);
                        // In this branch, results up to 4 keep the default. The grid therefore
                        // gets 4 to 6 columns.
                        if (columns > 4) {
                            spanCount = Math.min(columns, 6);
                        }
                    }
                } else {
                    // A saved size is used as is, without the 4 to 6 bounds.
                    spanCount = gridSize;
                }
                zoomRecyclerView.setLayoutManager(new GridLayoutManager(comicPreviewDialog.getContext(), spanCount));
                // The animator reads the layout manager back from the view, so it must be created
                // after setLayoutManager. It is then registered as both the scale gesture listener
                // and the item animator, so pinch gestures reach it.
                ZoomItemAnimator zoomItemAnimator = new ZoomItemAnimator();
                zoomItemAnimator.recyclerView = zoomRecyclerView;
                zoomItemAnimator.gridLayoutManager = (GridLayoutManager) zoomRecyclerView.getLayoutManager();
                zoomItemAnimator.recyclerView.setOnScaleGestureListener(zoomItemAnimator);
                zoomItemAnimator.recyclerView.setItemAnimator(zoomItemAnimator);
                // The adapter is attached last, after the layout manager and the animator are in
                // place.
                zoomRecyclerView.setAdapter(comicPreviewDialog.pageLoader);
                return;
            case 4:
                ((TableOfContentsFragment) obj).refreshList();
                return;
            case 5:
                ((CarouselLayoutManager) obj).requestLayout();
                return;
            default:
                // Any kind not handled above lands here. The loading dialog gets a new button
                // label and click action, a full progress bar at 100 of 100, a new message, and
                // becomes cancelable.
                LibraryUpdateTask libraryUpdateTask = (LibraryUpdateTask) obj;
                LoadingDialogFragment loadingDialogFragment = libraryUpdateTask.host;
                // If any step throws, for example because getView returns null, the exception is
                // swallowed and the remaining steps are skipped.
                try {
                    loadingDialogFragment.actionButton.setText(2131952116);
                    loadingDialogFragment.actionButton.setOnClickListener(new app.ui6.ClickDispatcher(6, libraryUpdateTask));
                    loadingDialogFragment.progressBar.setMax(100);
                    loadingDialogFragment.progressBar.setProgress(100);
                    loadingDialogFragment.messageView.setText(2131953126);
                    loadingDialogFragment.setCancelable(true);
                    // Switches two pairs of views: the first of each pair is hidden (INVISIBLE
                    // keeps its space in the layout) and the second is shown.
                    loadingDialogFragment.getView().findViewById(2131363115).setVisibility(View.INVISIBLE);
                    loadingDialogFragment.getView().findViewById(2131363114).setVisibility(View.VISIBLE);
                    loadingDialogFragment.getView().findViewById(2131362161).setVisibility(View.INVISIBLE);
                    loadingDialogFragment.getView().findViewById(2131362668).setVisibility(View.VISIBLE);
                    return;
                } catch (Exception ignored) {
                    return;
                }
        }
    }
}
