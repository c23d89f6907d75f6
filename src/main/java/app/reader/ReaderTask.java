/*
 * Runnable that carries out one of several unrelated jobs picked by action, with three untyped
 * slots whose meaning depends on that action. The jobs are: installing a decoded page region as a
 * tiled drawable in either reader, updating WorkManager constraint-proxy receivers from a
 * broadcast, running a Callable and posting its result to a Handler, starting a view animation,
 * applying a pending fragment state, showing a directory listing, opening a server folder, or
 * reporting a file change. run casts each slot to the type its action expects, so a slot holding
 * another type throws ClassCastException.
 */
package app.reader;

import app.insets.PopupRootLayout;
import app.insets.ViewAnimationHelper;

import app.component.ComponentUtil;
import app.consumer.ResultConsumer;
import app.dispatch.SwitchRunnable;
import app.dispatch2.MultiModeHolder;
import app.dispatch2.SwitchCallback;
import app.comic.holder.PageViewHolder;
import app.comic.model.DirectoryLoadThread;
import app.comic.model.FileHeader;
import app.comic.model.ServerAccount;
import app.comic.model.StorageProvider;
import app.files.FileListAdapter;
import app.fragment.FragmentStateHelper;
import imagefit.ImageFitMode;
import app.log.WorkLog;
import app.task.ResultSink;
import app.ui.PageExporter;
import app.util.EnumOrdinals;
import tiles.RegionTileSource;
import tiles.TileDrawable;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import app.work.ConstraintProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxyUpdateReceiver;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.flex_layout.FileManagerFlexFragment;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ReaderTask implements Runnable {
    public final int action;
    public Object first;
    public Object second;
    public Object third;

    public ReaderTask() {
        // Fields are public and start null, so action 2 needs first, second and third assigned
        // before run.
        this.action = 2;
    }

    public ReaderTask(View view, PopupRootLayout root, SwitchCallback callback, ValueAnimator animator) {
        // The root argument is not stored.
        this.action = 3;
        this.first = view;
        this.second = callback;
        this.third = animator;
    }

    public ReaderTask(Object active, Object adapter, Object holder, int x,
            boolean reverse) {
        // reverse is not stored; the int becomes the action.
        this.action = x;
        this.first = active;
        this.second = adapter;
        this.third = holder;
    }

    public ReaderTask(Object callable, Object callback, Object handler, int i) {
        // Arguments are stored out of order: the first goes to third, the second to first, the
        // third to second. run reads the slots by field, so for action 2 the Callable must end up
        // in first.
        this.action = i;
        this.third = callable;
        this.first = callback;
        this.second = handler;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                // Action 0: a region decoder is ready for a mode-0 page; the reader fragment is
                // reached through the holder's PageAdapter.
                ReaderFragment reader = (ReaderFragment) ((PageAdapter) ((MultiModeHolder) this.third).secondary).fragment;
                int rotation = reader.screenOrientation;
                BitmapRegionDecoder decoder = (BitmapRegionDecoder) this.second;
                PageViewHolder viewHolder = (PageViewHolder) this.first;
                // Orientation 4 is the webtoon case, where the page is sized from the container
                // width and the page's aspect ratio. For example, an 800 x 2400 decoder in a 1080
                // px wide container gives round(2400 / 800 * 1080) = 3240 px for the container and
                // image height. Other values keep the view size and only set the preferred fit
                // mode.
                if (rotation == 4) {
                    viewHolder.pageImage.setImageFitMode(ImageFitMode.WEBTOON);
                    int scaledHeight = Math.round(((float) decoder.getHeight())
                            / ((float) decoder.getWidth()) * (float) viewHolder.container
                            .getWidth());
                    viewHolder.container.getMeasuredHeight();
                    viewHolder.container.getLayoutParams().height = scaledHeight;
                    viewHolder.pageImage.getLayoutParams().width = viewHolder.container
                            .getWidth();
                    viewHolder.pageImage.getLayoutParams().height = scaledHeight;
                } else {
                    viewHolder.pageImage
                            .setImageFitMode(reader.prefs.getImageFitMode());
                }
                TileDrawable drawable = new TileDrawable();
                // The mode-0 callback only sets the drawable once tiles are ready. attach gets the
                // image view's current size as viewport, so a view not yet laid out passes 0 x 0.
                drawable.scaleTable = new ImageDrawableCallback(viewHolder, drawable, 0);
                drawable.attach(new RegionTileSource(decoder),
                        new Point(viewHolder.pageImage.getWidth(),
                                viewHolder.pageImage.getHeight()));
                return;
            case 1:
                // Action 1: the pending result of a goAsync broadcast. Each extra defaults to
                // false, so a missing key disables its proxy receiver.
                BroadcastReceiver.PendingResult result = (BroadcastReceiver.PendingResult) this.third;
                Context context = (Context) this.second;
                Intent intent = (Intent) this.first;
                try {
                    boolean batteryNotLow = intent
                            .getBooleanExtra("KEY_BATTERY_NOT_LOW_PROXY_ENABLED", false);
                    boolean batteryCharging = intent
                            .getBooleanExtra("KEY_BATTERY_CHARGING_PROXY_ENABLED", false);
                    boolean storageNotLow = intent
                            .getBooleanExtra("KEY_STORAGE_NOT_LOW_PROXY_ENABLED", false);
                    boolean networkState = intent
                            .getBooleanExtra("KEY_NETWORK_STATE_PROXY_ENABLED", false);
                    WorkLog.getInstance().debug(WorkLog.tagFor(ConstraintProxyUpdateReceiver.class.getSimpleName()),
                            new StringBuilder(
                                    "Updating proxies: (BatteryNotLowProxy ("
                                            + batteryNotLow + "), BatteryChargingProxy ("
                                            + batteryCharging
                                            + "), StorageNotLowProxy ("
                                            + storageNotLow + ")"
                                            + ", NetworkStateProxy (" + networkState + "), ")
                                            .toString());
                    // Each of the four proxy receiver components is enabled or disabled to match
                    // its flag.
                    ComponentUtil.setEnabled(context, ConstraintProxy.BatteryNotLowProxy.class,
                            batteryNotLow);
                    ComponentUtil.setEnabled(context, ConstraintProxy.BatteryChargingProxy.class,
                            batteryCharging);
                    ComponentUtil.setEnabled(context, ConstraintProxy.StorageNotLowProxy.class,
                            storageNotLow);
                    ComponentUtil.setEnabled(context, ConstraintProxy.NetworkStateProxy.class,
                            networkState);
                    return;
                } finally {
                    // finish runs even if logging or a component change throws, so the broadcast
                    // is always completed.
                    result.finish();
                }
            case 2:
                Object obj;
                try {
                    // Action 2: any exception from the Callable becomes a null result, so the
                    // consumer cannot tell failure from a null value.
                    obj = ((Callable) this.first).call();
                } catch (Exception e) {
                    obj = null;
                }
                ResultConsumer future = (ResultConsumer) this.second;
                Handler handler = (Handler) this.third;
                // The result is delivered through the Handler, so the consumer runs on that
                // handler's thread.
                handler.post(new SwitchRunnable((ResultSink) future, 7, obj));
                return;
            case 3:
                View view = (View) this.first;
                SwitchCallback callback = (SwitchCallback) this.second;
                // Start callbacks are dispatched before the animator starts.
                ViewAnimationHelper.dispatchStart(view, callback);
                ((ValueAnimator) this.third).start();
                return;
            case 4:
                List<FragmentStateHelper> tasks = (List<FragmentStateHelper>) this.first;
                FragmentStateHelper task = (FragmentStateHelper) this.second;
                // Action 4: the state is applied only if the helper is still pending. Removing it
                // first means a second run for the same helper does nothing.
                if (tasks.contains(task)) {
                    tasks.remove(task);
                    // getClass throws NullPointerException if third is null.
                    this.third.getClass();
                    FragmentStateHelper.applyState(task.view, task.finalState);
                    return;
                }
                return;
            case 5:
                SwitchCallback callback2 = (SwitchCallback) this.third;
                // Action 5: the flex-layout version of action 0, reached through the callback's
                // owner adapter and keyed on readingDirection.
                br.com.telbetix.leitor_manga.flex_layout.ReaderFragment fragReader = (br.com.telbetix.leitor_manga.flex_layout.ReaderFragment) ((PageAdapter) callback2.owner).fragment;
                int orientation = fragReader.readingDirection;
                BitmapRegionDecoder decoder2 = (BitmapRegionDecoder) this.second;
                PageViewHolder viewHolder2 = (PageViewHolder) this.first;
                if (orientation == 4) {
                    viewHolder2.pageImage.setImageFitMode(ImageFitMode.WEBTOON);
                    int scaledHeight2 = Math.round(((float) decoder2.getHeight())
                            / ((float) decoder2.getWidth()) * (float) viewHolder2.container
                            .getWidth());
                    ((br.com.telbetix.leitor_manga.flex_layout.ReaderFragment) ((PageAdapter) callback2.owner).fragment).verticalList
                            .computeVerticalScrollRange();
                    viewHolder2.container.getMeasuredHeight();
                    viewHolder2.container.getLayoutParams().height = scaledHeight2;
                    viewHolder2.pageImage.getLayoutParams().width = viewHolder2.container
                            .getWidth();
                    viewHolder2.pageImage.getLayoutParams().height = scaledHeight2;
                } else {
                    viewHolder2.pageImage
                            .setImageFitMode(fragReader.preferences.getImageFitMode());
                }
                TileDrawable drawable2 = new TileDrawable();
                // Mode 1 makes the callback also refresh the image view once tiles are ready.
                drawable2.scaleTable = new ImageDrawableCallback(viewHolder2, drawable2, 1);
                drawable2.attach(new RegionTileSource(decoder2),
                        new Point(viewHolder2.pageImage.getWidth(),
                                viewHolder2.pageImage.getHeight()));
                return;
            case 6:
                DirectoryLoadThread directoryLoadThread = (DirectoryLoadThread) this.third;
                // Action 6: results are applied only if this load started at the browser's last
                // load time, so a listing from an older, slower load is dropped.
                if (directoryLoadThread.startedAt == directoryLoadThread.browser.lastLoadTime) {
                    directoryLoadThread.browser.pendingEntries = (ArrayList) this.first;
                    // Ordinals 0 and 2 give a vertical list and 1 a grid; any other ordinal keeps
                    // the current layout manager but still refills the adapter.
                    switch (EnumOrdinals.ordinal(KuroReaderApp.getInstance().settings.getViewMode())) {
                        case 0:
                        case 2:
                            directoryLoadThread.browser.fileList
                                    .setLayoutManager(new LinearLayoutManager((Activity) this.second, 1, false));
                            directoryLoadThread.browser.listAdapter.isGrid = false;
                            directoryLoadThread.browser.fileList.setItemViewCacheSize(3);
                            break;
                        case 1:
                            DisplayMetrics metrics = Utils.getDisplayMetricsSafe((Activity) this.second);
                            // at least 3 columns, roughly one per 130dp of screen width
                            int columns = metrics != null
                                    ? Math.max(3, (int) (metrics.widthPixels / metrics.density / 130.0F))
                                    : 3;
                            // For example, 1080 px at density 2.625 is about 411 dp, and 411 / 130
                            // = 3.16 gives 3 columns; 2560 px at density 2.0 gives 1280 / 130 =
                            // 9.8, so 9 columns.
                            directoryLoadThread.browser.fileList
                                    .setLayoutManager(new GridLayoutManager((Activity) this.second, columns));
                            directoryLoadThread.browser.listAdapter.isGrid = true;
                            directoryLoadThread.browser.fileList.setItemViewCacheSize(3);
                            break;
                    }
                    directoryLoadThread.browser.listAdapter.viewMode = KuroReaderApp
                            .getInstance().settings.getViewMode();
                    FileListAdapter listAdapter = directoryLoadThread.browser.listAdapter;
                    ArrayList entries = directoryLoadThread.browser.pendingEntries;
                    ArrayList items = listAdapter.items;
                    // The adapter's list is replaced in place, then the adapter is set again so
                    // the RecyclerView rebinds every row.
                    items.clear();
                    items.addAll(entries);
                    directoryLoadThread.browser.fileList
                            .setAdapter(directoryLoadThread.browser.listAdapter);
                    // The refresh layout is shown in both cases; only the empty view depends on
                    // whether any entries arrived.
                    if (directoryLoadThread.browser.pendingEntries.isEmpty()) {
                        directoryLoadThread.browser.refreshLayout.setVisibility(View.VISIBLE);
                        directoryLoadThread.browser.emptyView.setVisibility(View.VISIBLE);
                    } else {
                        directoryLoadThread.browser.refreshLayout.setVisibility(View.VISIBLE);
                        directoryLoadThread.browser.emptyView.setVisibility(View.GONE);
                    }
                    directoryLoadThread.browser.pathHeader.setVisibility(View.VISIBLE);
                    directoryLoadThread.browser.toolbarView.setVisibility(View.GONE);
                    directoryLoadThread.browser.fileList.scheduleLayoutAnimation();
                    return;
                }
                return;
            case 7:
                // Action 7: opens a server folder, building the header from the loading message
                // kind's ordinal, the ServerAccount in first and the string in second.
                PageExporter pageExporter = (PageExporter) this.third;
                ((FileManagerFlexFragment) pageExporter.PageInfo)
                        .loadFolder(FileHeader.fromLogin(
                                EnumOrdinals.ordinal(((StorageProvider) pageExporter.source)
                                        .getLoadingMessage().kind), (ServerAccount) this.first,
                                (String) this.second), null);
                return;
            // Any action other than 0 to 7 reports a change from the header in second to the one
            // in third, with code 2.
            default:
                ((FileManagerFlexFragment) this.first).onFileChanged((FileHeader) this.second,
                        (FileHeader) this.third, 2);
                return;
        }
    }
}
