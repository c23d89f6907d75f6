/*
 * Dispatches clicks from the library screen's menus, slide panel and batch bar to a
 * LibraryFlexFragment, with the action code fixed at construction choosing the branch. The batch
 * branches take the selection from the fragment's adapter, cast to ComicListAdapter6, and open a
 * dialog whose dismissal goes through a DialogResultCallback code. Folder pickers get
 * DialogResultCallback codes 5 or 7, so closing a picker can trigger a library reload. Some
 * branches also check the clicked view's id, because several sibling buttons share one listener.
 * The default branch switches the library view type: it persists the type in settings and mirrors
 * it on the fragment before reloading.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cloudsync.CloudSyncService;
import app.comic.holder.ComicBookHolder;
import overlay.ContentOverlayController;
import app.ui2.ComicListAdapter6;
import app.ui3.BaseDialogFragment;
import app.ui6.ComicSelectionDialog;
import app.ui6.ComicSelectionFragment;
import app.ui6.DeleteComicsDialog;
import app.ui6.EmailChipsFragment;
import app.ui6.FilePickerFragment;
import app.ui6.InfoDialog;
import app.ui6.InputFormFragment;
import app.ui6.RadioChoiceDialog;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.widget.IconButton;

import java.util.ArrayList;
import java.util.Locale;

public final class MainMenuClickListener implements View.OnClickListener {
    public final int action;
    public final LibraryFlexFragment fragment;

    public MainMenuClickListener(LibraryFlexFragment libraryFlexFragment, int n) {
        action = n;
        fragment = libraryFlexFragment;
    }

    @Override
    public final void onClick(View view) {
        LibraryFlexFragment fragment = this.fragment;
        switch (action) {
            case 0:
                {
                    // Every batch branch here casts the fragment's adapter to ComicListAdapter6,
                    // so these actions need that adapter to be installed.
                    ComicListAdapter6 adapter = (ComicListAdapter6) fragment.adapter;
                    ArrayList selectedItems = adapter.selectedItems;
                    // Clearing and then adding all items lists each comic once, even if some were
                    // already selected.
                    selectedItems.clear();
                    selectedItems.addAll(adapter.items);
                    // getChildAt walks the rows that are laid out and returns null once i passes
                    // the child count, so only those rows are touched. A child index need not
                    // equal the adapter position, but that does not matter here because every row
                    // gets the same selected icon.
                    if (adapter.recyclerView != null) {
                        int size = adapter.items.size();
                        for (int i = 0; i < size; i++) {
                            if (adapter.recyclerView.getChildAt(i) != null) {
                                RecyclerView recyclerView = adapter.recyclerView;
                                ComicBookHolder holder = (ComicBookHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                                if (holder != null) {
                                    holder.iconView.setImageResource(2131230977);
                                }
                            }
                        }
                    }
                    // With every item selected, the buttons are enabled without a check and the
                    // counter reads total/total, such as "8/8".
                    fragment.rootView.findViewById(2131362878).setEnabled(true);
                    fragment.rootView.findViewById(2131362880).setEnabled(true);
                    fragment.rootView.findViewById(2131362876).setEnabled(true);
                    fragment.rootView.findViewById(2131362898).setEnabled(true);
                    ((TextView) fragment.rootView.findViewById(2131363278))
                            .setText(String.format(Locale.getDefault(), "%d/%d",
                            Integer.valueOf(((ComicListAdapter6) fragment.adapter).selectedItems.size()),
                            Integer.valueOf(((ComicListAdapter6) fragment.adapter).items.size())));
                    return;
                }
            case 1:
                {
                    // The service is created only when none exists, and the static instance is
                    // read again afterwards. If it is still null, no panel is shown.
                    if (CloudSyncService.instance == null) {
                        fragment.initCloudService();
                    }
                    CloudSyncService service = CloudSyncService.instance;
                    if (service != null) {
                        FragmentActivity activity = fragment.activity;
                        try {
                            // The overlay is built only for a live activity while the service
                            // instance still exists, and it is stored as the service's panel
                            // before the popup opens. Any exception is printed and added to the
                            // app log instead of being propagated.
                            if (!activity.isDestroyed() && CloudSyncService.instance != null) {
                                (service.panel = new ContentOverlayController(activity)).showPopup();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            KuroReaderApp.getInstance().addLog("SyncService -> attachToFragment() : " + e.getMessage());
                        }
                    }
                    return;
                }
            case 2:
                fragment.showUpdateDialog();
                return;
            case 3:
                {
                    FilePickerFragment picker = new FilePickerFragment();
                    // Style 2 is DialogFragment.STYLE_NO_FRAME. The same theme resource is reused
                    // by the other dialogs in this class.
                    picker.setStyle(2, 2132017479);
                    // Code 5 makes DialogResultCallback reload comics when the picker leaves the
                    // enabled folders different from the stored ones.
                    picker.pickerAdapterHost = new DialogResultCallback(fragment, 5);
                    picker.show2(fragment.requireActivity().getSupportFragmentManager(), null);
                    return;
                }
            case 4:
                new LibraryCustomizationPopup(fragment.activity, 0).show();
                return;
            case 5:
                {
                    InputFormFragment form = new InputFormFragment();
                    form.setStyle(0, 2132017479);
                    form.show2(fragment.activity.getSupportFragmentManager(), "create_Collection_dialog");
                    return;
                }
            case 6:
                new LibraryCustomizationPopup(fragment.activity, 1).show();
                return;
            case 7:
                {
                    // On layouts that are not tablet layouts, the slide view is collapsed before
                    // any of the three actions below.
                    if (!Utils.isTabletLayout(fragment.activity)) {
                        fragment.collapseSlideView();
                    }
                    int id = view.getId();
                    if (id == 2131362764) {
                        // The popup mode is derived from the current view type: 0 when viewType is
                        // 1, and 1 for every other type.
                        new LibraryCustomizationPopup(fragment.activity, fragment.viewType == 1 ? 0 : 1).show();
                    } else {
                        BaseDialogFragment dialog;
                        FragmentManager manager;
                        String tag;
                        if (id == 2131362759) {
                            FilePickerFragment picker = new FilePickerFragment();
                            dialog = picker;
                            dialog.setStyle(2, 2132017479);
                            // Code 7 reaches the same folder-change handling as code 5.
                            picker.pickerAdapterHost = new DialogResultCallback(fragment, 7);
                            manager = fragment.requireActivity().getSupportFragmentManager();
                            tag = null;
                        } else {
                            // A view with any other id gets no action, but the slide view may
                            // already have been collapsed.
                            if (id != 2131362765) {
                                return;
                            }
                            dialog = InfoDialog.newInstance();
                            manager = fragment.activity.getSupportFragmentManager();
                            tag = "dialog_pro";
                        }
                        // Each branch above sets the dialog, the manager and the tag, so a single
                        // show2 call serves both.
                        dialog.show2(manager, tag);
                    }
                    return;
                }
            case 8:
                fragment.showUpdateDialog();
                fragment.collapseSlideView();
                return;
            case 9:
                {
                    // This dismissal code 2 becomes SelectionCounterUpdater code 2.
                    BaseDialogFragment dialog = ComicSelectionFragment.newInstance(((ComicListAdapter6) fragment.adapter).selectedItems);
                    dialog.dismissListener = new DialogResultCallback(fragment, 2);
                    dialog.show2(fragment.getParentFragmentManager(), "batch_delete");
                    return;
                }
            case 10:
                {
                    // Unlike the series screen, this version never preselects a collection: the
                    // flag is false and the collection is null.
                    BaseDialogFragment dialog = ComicSelectionDialog.newInstance(((ComicListAdapter6) fragment.adapter).selectedItems, false, null);
                    // Dismissal code 4 maps to updater code 3.
                    dialog.dismissListener = new DialogResultCallback(fragment, 4);
                    dialog.show2(fragment.getParentFragmentManager(), "batch_collection");
                    return;
                }
            case 11:
                {
                    BaseDialogFragment dialog = RadioChoiceDialog.newInstance(((ComicListAdapter6) fragment.adapter).selectedItems);
                    // Code 6 is not matched in DialogResultCallback.onDismissed, so it falls into
                    // the default case and gives updater code 4.
                    dialog.dismissListener = new DialogResultCallback(fragment, 6);
                    dialog.show2(fragment.getParentFragmentManager(), "batch_set_status");
                    return;
                }
            case 12:
                {
                    BaseDialogFragment dialog = DeleteComicsDialog.newInstance(((ComicListAdapter6) fragment.adapter).selectedItems,
                            fragment.selectionMode == 1);
                    dialog.dismissListener = new DialogResultCallback(fragment, 3);
                    dialog.show2(fragment.getParentFragmentManager(), "batch_favorite");
                    return;
                }
            case 13:
                {
                    ArrayList selectedItems = ((ComicListAdapter6) fragment.adapter).selectedItems;
                    EmailChipsFragment tagsFragment = new EmailChipsFragment();
                    tagsFragment.setStyle(0, 2132017479);
                    Bundle bundle = new Bundle();
                    // The selection goes to the tags dialog as a parcelable list under the key
                    // "filepath". Unlike the other batch branches, no dismissal listener is
                    // attached here.
                    bundle.putParcelableArrayList("filepath", selectedItems);
                    tagsFragment.setArguments(bundle);
                    tagsFragment.show2(fragment.getParentFragmentManager(), "batch_menu_tags");
                    return;
                }
            case 14:
                // Hides the bar and turns search mode off in the fragment.
                fragment.rootView.findViewById(2131361865).setVisibility(View.GONE);
                fragment.setSearchMode(false);
                return;
            default:
                {
                    // The six view-type buttons act as a radio group: all are unchecked, and then
                    // the clicked one is checked. The loop bound of 6 matches the array length.
                    int[] buttonIds = {2131362868, 2131362869, 2131362902, 2131362896, 2131362881, 2131362875};
                    View menuView = fragment.getContentContainer();
                    // With no content container, nothing changes, including the view type.
                    if (menuView != null) {
                        for (int i = 0; i < 6; i++) {
                            ((IconButton) menuView.findViewById(buttonIds[i])).setChecked(false);
                        }
                        ((IconButton) view).setChecked(true);
                        int id = view.getId();
                        // The ids map to view types in the order of the array, 1 through 6. For
                        // example, a click on the fourth button in the array saves and applies
                        // type 4.
                        if (id == 2131362868) {
                            fragment.app.settings.setViewType(1);
                            fragment.viewType = 1;
                        } else if (id == 2131362869) {
                            fragment.app.settings.setViewType(2);
                            fragment.viewType = 2;
                        } else if (id == 2131362896) {
                            fragment.app.settings.setViewType(4);
                            fragment.viewType = 4;
                        } else {
                            int viewType;
                            if (id == 2131362902) {
                                viewType = 3;
                            } else if (id == 2131362881) {
                                viewType = 5;
                            } else {
                                if (id != 2131362875) {
                                    // An unknown id returns after the check marks were updated but
                                    // before any setting or reload.
                                    return;
                                }
                                viewType = 6;
                            }
                            // The type is saved in settings and also copied to the fragment's
                            // viewType, so reloadContent sees the new value at once.
                            fragment.app.settings.setViewType(viewType);
                            fragment.viewType = viewType;
                        }
                        fragment.reloadContent();
                    }
                    return;
                }
        }
    }
}
