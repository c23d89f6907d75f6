/*
 * One broadcast receiver class serves several unrelated broadcasts. The kind chosen at
 * construction picks the branch that onReceive runs and the type that the untyped owner is cast
 * to. Kind 0 refreshes a connectivity monitor's connected flag and reports changes, kind 1 passes
 * the intent to an intent handler, kind 2 appends a timestamped line to a log file whose path is
 * the owner, and kind 3 sends library actions to a library fragment. Kind 4 reloads the owner, and
 * any other kind updates a mini status bar's battery icon and text. The owner must match the kind,
 * or the cast throws ClassCastException.
 */
package app.net.connectivity;

import android.view.View;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.ComicGridFragment;
import br.com.telbetix.leitor_manga.flex_layout.LibraryFlexFragment;
import br.com.telbetix.leitor_manga.flex_layout.SeriesDetailFragment;
import br.com.telbetix.leitor_manga.flex_layout.SeriesDetailFragment2;
import br.com.telbetix.leitor_manga.views.widget.MiniStatusBarView;

import app.ui2.ComicListAdapter6;
import checks.Preconditions;
import app.cloudsync.CloudSyncService;
import intents.IntentHandler;
import app.library.LibraryAction;
import app.prefs.LibraryCardPrefs;
import refresh.Reloadable;

import java.io.FileWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * Fixed at construction. It selects the branch in onReceive, and so the type that owner must
     * have.
     */
    public final int kind;
    /**
     * Kept untyped so one class can serve every kind. Each branch casts it to what that branch
     * needs.
     */
    public Object owner;

    /**
     * Uses kind 2, the file-log branch, and leaves owner null, while that branch uses owner as the
     * log file path.
     */
    public ConnectivityReceiver() {
        this.kind = 2;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Holds the battery percentage for the default branch. It stays -1 when level or scale is
        // missing or invalid, and the text then shows -1%.
        int i = -1;
        int index;
        boolean z;
        switch (this.kind) {
            case 0:
                ConnectivityMonitor connectivityMonitor = (ConnectivityMonitor) this.owner;
                // The previous value is kept so the callback fires only on a real change, not on
                // every connectivity broadcast.
                boolean z2 = connectivityMonitor.connected;
                // The string equals Context.CONNECTIVITY_SERVICE, the same service the monitor
                // reads in onStart.
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
                // No active network counts as disconnected.
                z = activeNetworkInfo != null && activeNetworkInfo.isConnected();
                // Stored before the comparison result is reported, so the next broadcast compares
                // against the newest state.
                connectivityMonitor.connected = z;
                if (z2 != z) {
                    connectivityMonitor.callback.onConnectivityChanged(z);
                    return;
                }
                return;
            case 1:
                Preconditions.checkNotNull("context", context);
                Preconditions.checkNotNull("intent", intent);
                ((IntentHandler) this.owner).handleIntent(intent);
                return;
            case 2:
                // The message comes from the "log" extra. A missing key gives null, which the
                // concatenation writes as the text "null".
                String string = intent.getExtras().getString("log");
                try {
                    DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    // The second argument opens the file in append mode, so each broadcast adds
                    // one line instead of replacing the file. Each line is the timestamp, " : ",
                    // the message and a newline.
                    Writer fileWriter = new FileWriter((String) this.owner, true);
                    fileWriter.append(simpleDateFormat.format(new Date()) + " : " + string + "\n");
                    fileWriter.close();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 3:
                // The action arrives as a Serializable extra under this key. If that extra is
                // absent, nothing happens.
                LibraryAction libraryAction = (LibraryAction) intent.getSerializableExtra("LibraryManagerService");
                LibraryFlexFragment libraryFlexFragment;
                CloudSyncService cloudSyncService;
                if (libraryAction != null) {
                    ComicListAdapter6 comicListAdapter;
                    LibraryCardPrefs libraryCardPrefs;
                    // Dispatch is by enum ordinal, so the case numbers follow the declaration
                    // order of LibraryAction's constants. Reordering those constants changes which
                    // branch runs.
                    int ordinal = libraryAction.ordinal();
                    libraryFlexFragment = (LibraryFlexFragment) this.owner;
                    switch (ordinal) {
                        case 0:
                            try {
                                // Ordinal 0 refreshes cover progress for the item selected in the
                                // application-wide state, where -1 means no selection.
                                index = KuroReaderApp.getInstance().selectedIndex;
                                if (index != -1) {
                                    libraryFlexFragment.updateCoverProgress(index);
                                    return;
                                }
                                return;
                            } catch (Exception e2) {
                                return;
                            }
                        case 1:
                            try {
                                // Ordinal 1 takes the first element of the "item" extra as the
                                // index, falling back to the selected index when the array is
                                // absent or empty. For example, item = {4, 9} uses 4.
                                int[] intArrayExtra = intent.getIntArrayExtra("item");
                                if (intArrayExtra == null || intArrayExtra.length == 0) {
                                    index = KuroReaderApp.getInstance().selectedIndex;
                                } else {
                                    index = intArrayExtra[0];
                                }
                                // The index goes straight into the current list. An out-of-range
                                // index throws and is swallowed by the catch below.
                                libraryFlexFragment.showContinueCard((ComicBookData) KuroReaderApp.getInstance().currentList.get(index));
                                // View type 1 only updates the list adapter and returns before the
                                // fragment loop.
                                if (libraryFlexFragment.viewType == 1) {
                                    comicListAdapter = (ComicListAdapter6) libraryFlexFragment.adapter;
                                    libraryCardPrefs = comicListAdapter.displayOptions;
                                    // The row is redrawn only when the card shows a badge,
                                    // progress or progress text. The one-item range at index
                                    // carries the payload 1000.
                                    if (libraryCardPrefs.showBadge() || libraryCardPrefs.showProgress() || libraryCardPrefs.showProgressText()) {
                                        comicListAdapter.notifyItemRangeChanged(index, 1, Integer.valueOf(1000));
                                        return;
                                    }
                                    return;
                                }
                                // For other view types, every fragment held by the activity's
                                // support fragment manager is visited, and each detail or grid
                                // fragment refreshes its view for the same book.
                                for (Fragment fragment : libraryFlexFragment.requireActivity().getSupportFragmentManager().getFragments()) {
                                    if (fragment instanceof SeriesDetailFragment) {
                                        SeriesDetailFragment seriesDetailFragment = (SeriesDetailFragment) fragment;
                                        seriesDetailFragment.adapter.scheduleLoad(index);
                                        seriesDetailFragment.updateContinueCard((ComicBookData) KuroReaderApp.getInstance().currentList.get(index));
                                    } else if (fragment instanceof SeriesDetailFragment2) {
                                        SeriesDetailFragment2 seriesInfoFragment = (SeriesDetailFragment2) fragment;
                                        seriesInfoFragment.adapter.scheduleLoad(index);
                                        seriesInfoFragment.updateContinueButton((ComicBookData) KuroReaderApp.getInstance().currentList.get(index));
                                    } else if (fragment instanceof ComicGridFragment) {
                                        ComicGridFragment comicGridFragment = (ComicGridFragment) fragment;
                                        int size = comicGridFragment.adapter.items.size();
                                        int size2 = comicGridFragment.selectedItems.size();
                                        comicGridFragment.adapter.getClass();
                                        comicGridFragment.updateDetailsCard((ComicBookData) KuroReaderApp.getInstance().currentList.get(index));
                                    }
                                }
                                return;
                            } catch (Exception e3) {
                                return;
                            }
                        // Ordinal 6 tears down the cloud sync service if one exists. It then hides
                        // the sync layout when both the activity and that view are present.
                        case 6:
                            cloudSyncService = CloudSyncService.instance;
                            if (cloudSyncService != null) {
                                cloudSyncService.destroy(libraryFlexFragment.activity);
                            }
                            if (!(libraryFlexFragment.activity == null || libraryFlexFragment.activity.findViewById(R.id.root_layout_sync) == null)) {
                                libraryFlexFragment.activity.findViewById(R.id.root_layout_sync).setVisibility(View.GONE);
                            }
                            return;
                        case 3:
                            libraryFlexFragment.reloadContent();
                            return;
                        case 4:
                            // Ordinal 4 resyncs the list only in view type 1 when selection mode
                            // is not 1. The continue card update below runs in every case.
                            if (libraryFlexFragment.viewType == 1 && libraryFlexFragment.selectionMode != 1) {
                                comicListAdapter = (ComicListAdapter6) libraryFlexFragment.adapter;
                                comicListAdapter.getClass();
                                ArrayList filterLibraryBooks = ComicListAdapter6.filterLibraryBooks();
                                // The removal pass runs only when the adapter holds more items
                                // than the filtered list. For example, it runs for 10 items
                                // against 8 filtered books, but not for 8 against 8.
                                if (!(comicListAdapter.items.size() == filterLibraryBooks.size() || comicListAdapter.items.size() <= filterLibraryBooks.size())) {
                                    for (int i2 = 0; i2 < comicListAdapter.items.size(); i2++) {
                                        ComicBookData comicBookData = comicListAdapter.items.get(i2);
                                        if (!filterLibraryBooks.contains(comicBookData)) {
                                            comicListAdapter.items.remove(comicBookData);
                                            comicListAdapter.notifyItemRemoved(i2);
                                            // Steps back after a removal so the element that slid
                                            // into i2 is not skipped. Removing at 3 moves the old
                                            // item 4 to 3, and the loop checks 3 again.
                                            i2--;
                                        }
                                    }
                                }
                                int size = comicListAdapter.items.size();
                                // Existing rows are marked changed before the contents are
                                // replaced, and then any extra rows are reported as inserted. With
                                // size 5 and 8 filtered books, 3 rows are inserted at position 5.
                                comicListAdapter.notifyItemRangeChanged(0, size, null);
                                comicListAdapter.items.clear();
                                comicListAdapter.items.addAll(filterLibraryBooks);
                                if (comicListAdapter.items.size() > size) {
                                    comicListAdapter.notifyItemRangeInserted(size, comicListAdapter.items.size() - size);
                                }
                                // Cleared after addAll has copied its elements into items.
                                filterLibraryBooks.clear();
                            }
                            // The card shows the book carried in the "book" Parcelable extra.
                            libraryFlexFragment.showContinueCard((ComicBookData) intent.getExtras().getParcelable("book"));
                            return;
                        case 5:
                            libraryFlexFragment.initCloudService();
                            return;
                        default:
                            return;
                    }
                }
                return;
            case 4:
                ((Reloadable) this.owner).reload();
                return;
            default:
                // Every other kind, including values above 4, reads the battery broadcast's level,
                // scale and plugged extras.
                int level = intent.getIntExtra("level", -1);
                int intExtra = intent.getIntExtra("scale", -1);
                z = intent.getIntExtra("plugged", -1) != 0;
                if (level >= 0 && intExtra > 0) {
                    // Integer percentage: level 45 and scale 50 give 4500 / 50 = 90. A scale of 0
                    // or a negative level leaves -1.
                    i = (level * 100) / intExtra;
                }
                ImageView imageView = ((MiniStatusBarView) this.owner).batteryIcon;
                if (imageView != null) {
                    // Any plugged value other than 0 selects the first icon, including the -1
                    // default when the extra is absent.
                    imageView.setImageResource(z ? 2131230958 : 2131230959);
                }
                TextView textView = ((MiniStatusBarView) this.owner).batteryText;
                if (textView != null) {
                    // Formatted with the default locale, so 90 shows as "90%".
                    textView.setText(String.format(Locale.getDefault(), "%d%%", new Object[]{Integer.valueOf(i)}));
                    return;
                }
                return;
        }
    }

    /**
     * ConnectivityMonitor calls this with kind 0 and itself as owner, which routes its broadcasts
     * to the connectivity branch.
     */
    public ConnectivityReceiver(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }
}
