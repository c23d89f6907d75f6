/*
 * Routes a view click to one behaviour chosen by the kind given at construction, acting on a
 * target object with a payload object. Kinds 0 to 17 each have a branch, and any other value
 * removes a chip from a ChipGroup. onClick casts target and payload to the types its branch
 * expects, so each kind must be paired with matching objects, or the cast throws
 * ClassCastException. Apart from its three fields the dispatcher holds no state. Each branch
 * changes views, fields, settings or stored lists that belong to its target.
 */
package app.ui5;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.bookmark.SearchItem;
import app.comic.editor.ComicEditorTabsFragment;
import app.comic.editor.TagFieldBinder;
import app.comic.model.FileListAdapter;
import app.database.ComicDatabase;
import app.download.MultiCallback;
import offline.OfflineEntry;
import tags.TagChangeNotifier;
import app.ui2.PagePreviewAdapter;
import app.ui2.PreviewAdapter;
import app.reader.TaskThread;
import app.reader.menu.ComicAdapter;
import app.reader2.PageInfo;
import app.scroll.DelayedScrollTask;
import smb.ServerConfigFragment;
import app.server.holder.ServerConfigHolder;
import app.imageloader.ThumbnailRequestBuilder;
import app.ui.BackgroundTask;
import app.ui6.ComicPreviewDialog;
import app.ui6.ErrorMessageRunnable;
import app.ui6.FilePickerFragment;
import app.ui6.FileScanFragment;
import app.ui6.FragmentScreen;
import app.ui6.MangaSearchAdapter;
import app.ui6.MessageDialogFragment;
import app.ui6.MessageRunnable;

import br.com.telbetix.leitor_manga.FlexMainActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.flex_layout.DispatchRunnable;
import br.com.telbetix.leitor_manga.fragment.ComicContentFragment;
import br.com.telbetix.leitor_manga.fragment.FileInfoFragment;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.ContentSlideView;
import br.com.telbetix.leitor_manga.views.widget.AdvancedActionButton;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;
import br.com.telbetix.leitor_manga.views.widget.FolderSelectionCallback;
import br.com.telbetix.leitor_manga.views.widget.FolderSelectionNotifier;
import br.com.telbetix.leitor_manga.views.widget.FolderSelectionRelay;
import br.com.telbetix.leitor_manga.views.widget.FolderSelectorView;
import br.com.telbetix.leitor_manga.views.widget.TagChipInputLayout;
import br.com.telbetix.leitor_manga.views.widget.VerticalTabLayout;

import com.google.android.gms.internal.auth.n_2;
import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public final class ClickDispatcher implements View.OnClickListener {

  /**
   * Selects the branch in onClick. Values 0 through 17 have their own case, and every other value,
   * negatives included, takes the default chip removal.
   */
  public final int kind;

  /**
   * The object the branch acts on. Its required type depends on kind, and a mismatch fails at the
   * cast inside onClick.
   */
  public final Object target;

  /**
   * Second input to the branch: a context, a view, a pair, a dialog, a set of paths and so on,
   * according to kind. Some branches accept null here.
   */
  public final Object payload;

  /**
   * The FragmentActivity behind a view's context (views may hold a ContextThemeWrapper around it).
   */
  public static FragmentActivity findActivity(Context context) {
    // Unwraps nested ContextWrappers until a FragmentActivity appears. A chain that ends at a
    // context that is neither makes the cast throw. A null context skips the loop and comes back
    // as null.
    while (context instanceof android.content.ContextWrapper && !(context instanceof FragmentActivity)) {
      context = ((android.content.ContextWrapper) context).getBaseContext();
    }
    return (FragmentActivity) context;
  }

  public ClickDispatcher(Object target, int kind, Object payload) {
    this.kind = kind;
    this.target = target;
    this.payload = payload;
  }

  @Override
  public final void onClick(View view) {
    switch (kind) {
      case 0:
      {
        // The payload here is a plain Context and the activity is looked up through findActivity.
        // If no FragmentActivity sits behind the context, the failure is caught and logged, and no
        // picker appears.
        Context context = (Context) payload;
        int defaultValue = FolderSelectorView.DEFAULT_VALUE;
        FolderSelectorView folderSelector = (FolderSelectorView) target;
        try {
          FolderSelectorView.FolderPickerDialogFragment picker = new FolderSelectorView.FolderPickerDialogFragment();
          picker.setStyle(0, 2132017479);
          // Kind 0 hands the picker a FolderSelectionRelay, while kind 1 gives it a
          // FolderSelectionNotifier; apart from that, the two branches differ only in how they
          // reach the fragment manager.
          picker.pickerSettings = new FolderSelectionRelay(folderSelector);
          picker.show(findActivity(context).getSupportFragmentManager(), null);
        } catch (Exception e) {
          e.printStackTrace();
          Log.e("FolderSelectorView", "Try using 'forceInstance(FragmentActivity)' to prevent this error");
        }
        return;
      }

      case 1:
      {
        int defaultValue = FolderSelectorView.DEFAULT_VALUE;
        FolderSelectorView folderSelector = (FolderSelectorView) target;
        FolderSelectorView.FolderPickerDialogFragment picker = new FolderSelectorView.FolderPickerDialogFragment();
        picker.setStyle(0, 2132017479);
        picker.pickerSettings = new FolderSelectionNotifier(folderSelector);
        // The payload must already be a FragmentActivity, and a failure here is not caught, unlike
        // kind 0.
        picker.show(((FragmentActivity) payload).getSupportFragmentManager(), null);
        return;
      }

      case 2:
      {
        TagChipInputLayout tagChipInput = (TagChipInputLayout) target;
        tagChipInput.chipGroup.removeView((Chip) payload);
        // The input text is cleared only when the last chip is gone and the field has no focus, so
        // text the user is typing is left alone.
        if (!tagChipInput.inputField.isFocused() && tagChipInput.chipGroup.getChildCount() == 0) {
          tagChipInput.inputField.setText("");
        }
        TagChangeNotifier listener = tagChipInput.changeListener;
        if (listener != null) {
          // getText() is read after the chip is removed, so the listener's target receives the
          // remaining value.
          String text = tagChipInput.getText();
          ((TagFieldBinder) listener.target).I(text);
        }
        tagChipInput.animateInputMargin();
        return;
      }

      case 3:
      {
        int defaultIndex = VerticalTabLayout.DEFAULT_INDEX;
        VerticalTabLayout tabStrip = (VerticalTabLayout) target;
        // The index counts every child, not only buttons, so selectedIndex and the pager page are
        // the clicked child's position among all children.
        for (int index = 0; index < tabStrip.getChildCount(); index++) {
          View child = tabStrip.getChildAt(index);
          if (child instanceof AdvancedActionButton) {
            View clicked = (View) payload;
            // Only the clicked button updates the selection, the pager and the listener. The
            // setChecked call below still runs for every button, leaving just the clicked one
            // checked.
            if (child == clicked) {
              tabStrip.selectedIndex = index;
              clicked.getId();
              // The pager follows the selection only when one is attached and set. Otherwise only
              // selectedIndex changes.
              if (tabStrip.pagerAttached) {
                ViewPager viewPager = tabStrip.viewPager;
                if (viewPager != null) {
                  viewPager.setCurrentItem(index);
                }
              }
              SelectionChangeListener selectionListener = tabStrip.selectionListener;
              if (selectionListener != null) {
                MultiCallback callback = (MultiCallback) selectionListener;
                int defaultFlag = FlexMainActivity.DEFAULT_FLAG;
                FlexMainActivity activity = (FlexMainActivity) callback.target;
                // On a non-tablet layout the slide-out panel closes after a tab is picked. On
                // tablets it stays as it is.
                if (!Utils.isTabletLayout(activity)) {
                  ((ContentSlideView) activity.findViewById(2131363334)).close();
                }
              }
            }
            ((AdvancedActionButton) child).setChecked(child == clicked);
          }
        }
        return;
      }

      case 4:
      {
        // The adapter's thumbnailLoader has to be a ServerConfigHolder; when it is null, the whole
        // click is ignored.
        ServerConfigHolder holder = (ServerConfigHolder) ((ComicAdapter) target).thumbnailLoader;
        if (holder != null) {
          Pair pair = (Pair) payload;
          Object second = pair.second;
          ServerConfigFragment serverFragment = holder.fragment;
          // pair.second takes precedence over pair.first. For Pair("a", "") the first value "a"
          // fills both fields, and when both are null or empty the fields keep their text.
          if (second != null && !((String) second).isEmpty()) {
            serverFragment.hostLayout.getEditText().setText((CharSequence) pair.second);
            serverFragment.pathLayout.getEditText().setText((CharSequence) pair.second);
          } else {
            Object first = pair.first;
            if (first != null && !((String) first).isEmpty()) {
              serverFragment.hostLayout.getEditText().setText((CharSequence) pair.first);
              serverFragment.pathLayout.getEditText().setText((CharSequence) pair.first);
            }
          }
          // The switch to manual entry happens whether or not any text was copied: the tip and the
          // list are hidden and the manual form is shown.
          serverFragment.cancelled = true;
          serverFragment.tipCard.setVisibility(View.GONE);
          serverFragment.listContainer.setVisibility(View.GONE);
          serverFragment.manualContainer.setVisibility(View.VISIBLE);
        }
        return;
      }

      case 5:
      {
        Fragment infoFragment = (FileInfoFragment) target;
        ((View) payload).setVisibility(View.GONE);
        // Stores "1" under "file_long_click" before hiding the fragment.
        KuroReaderApp.getInstance().settings.putString("file_long_click", "1");
        FragmentManager fragmentManager = infoFragment.getParentFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(infoFragment);
        // commit() schedules the hide instead of running it at once, so the fragment is still
        // visible when onClick returns.
        transaction.commit();
        return;
      }

      case 6:
      {
        // Writing ^= true flips highResolution and returns the new value, so the button's checked
        // state always matches the flag that is then stored.
        FragmentScreen fragmentScreen = (FragmentScreen) target;
        ((CircleButton) payload).setChecked(fragmentScreen.highResolution ^= true);
        KuroReaderApp.getInstance().settings.putBoolean("pages_preview_high_resolution", fragmentScreen.highResolution);
        ComicContentFragment comicContentFragment = fragmentScreen.contentFragment;
        if (comicContentFragment != null) {
          PreviewAdapter previewAdapter = comicContentFragment.adapter;
          if (previewAdapter != null) {
            try {
              // The adapter takes its value back from the stored setting, with true as the
              // default, rather than from the fragment's field.
              previewAdapter.highResolution = KuroReaderApp.getInstance().settings.getBoolean("pages_preview_high_resolution", true);
              previewAdapter.thumbnailSize = Utils.dpToPx(previewAdapter.context, 80);
              // An existing pool only has its builder resized. Without a pool, a new one is built
              // with 16 slots and RGB_565 bitmaps.
              if (previewAdapter.thumbnailPool != null) {
                ThumbnailRequestBuilder requestBuilder = previewAdapter.thumbnailPool.builder;
                int size = previewAdapter.thumbnailSize;
                requestBuilder.width = size;
                // Height is 1.5 times the width, truncated: a thumbnailSize of 161 px gives (int)
                // 241.5 = 241.
                requestBuilder.height = (int) (size * 1.5);
              } else {
                ThumbnailRequestBuilder thumbnailRequestBuilder2 = ThumbnailRequestBuilder.forReader(previewAdapter.comic);
                thumbnailRequestBuilder2.poolSize = 16;
                int size = previewAdapter.thumbnailSize;
                thumbnailRequestBuilder2.width = size;
                thumbnailRequestBuilder2.height = (int) (size * 1.5);
                thumbnailRequestBuilder2.config = Bitmap.Config.RGB_565;
                previewAdapter.thumbnailPool = thumbnailRequestBuilder2.build();
              }
              // Every item is redrawn so the new size and resolution take effect. If anything
              // above throws, the exception is swallowed and this refresh is skipped.
              int count = previewAdapter.getItemCount();
              previewAdapter.notifyItemRangeChanged(0, count, null);
            } catch (Exception e) {
            }
          }
        }
        return;
      }

      case 7:
      {
        FragmentManager fragmentManager = ((FragmentScreen) target).getChildFragmentManager();
        ((MessageDialogFragment) payload).show(fragmentManager, "generate_cbz_fragment");
        return;
      }

      case 8:
      {
        // Target chain: a DispatchRunnable whose target is a BackgroundTask whose obj is the
        // FileScanFragment.
        BackgroundTask task = (BackgroundTask) ((DispatchRunnable) target).target;
        ((FileScanFragment) task.obj).setLocked(false);
        FileScanFragment fileScan = (FileScanFragment) task.obj;
        fileScan.rootView.findViewById(2131363206).setVisibility(View.VISIBLE);
        fileScan.rootView.findViewById(2131362329).setVisibility(View.GONE);
        ProgressBar progressBar = fileScan.progressIndicator;
        HashSet files = (HashSet) payload;
        // The bar's maximum is the number of paths in the payload set, and each deletion below
        // moves it on by one.
        progressBar.setMax(files.size());
        int deleted = 0;
        for (String path : (HashSet<String>) files) {
          try {
            // A failed or refused delete is ignored and still counted, so the progress always
            // reaches the set size.
            new File(path).delete();
          } catch (Exception e) {
          }
          deleted++;
          try {
            // Posts the running count through DelayedScrollTask. When the fragment is detached,
            // getActivity() is null, and the resulting exception is printed without stopping the
            // loop.
            fileScan.getActivity().runOnUiThread(new DelayedScrollTask(deleted, 14, fileScan));
          } catch (Exception e5) {
            e5.printStackTrace();
          }
        }
        // Deletes the offline_files row for every entry getOfflineFiles() returns, whatever paths
        // were in the payload. Each row is matched by its _id.
        for (OfflineEntry offlineItem : (ArrayList<OfflineEntry>) KuroReaderApp.getInstance().comicLibrary.getOfflineFiles()) {
          ComicDatabase comicLibrary = KuroReaderApp.getInstance().comicLibrary;
          int dbId = offlineItem.dbId;
          String where = "_id=" + dbId;
          ((SQLiteDatabase) comicLibrary.recentsWritable).delete("offline_files", where, null);
        }
        // Switches the screen into its finished state: the cancel and progress views are hidden
        // and the result views shown.
        fileScan.cancelButton.setVisibility(View.GONE);
        fileScan.rootView.findViewById(2131362038).setVisibility(View.GONE);
        fileScan.rootView.findViewById(2131362051).setVisibility(View.VISIBLE);
        fileScan.rootView.findViewById(2131363533).setVisibility(View.GONE);
        fileScan.rootView.findViewById(2131363206).setVisibility(View.GONE);
        fileScan.rootView.findViewById(2131362329).setVisibility(View.VISIBLE);
        ((TextView) fileScan.rootView.findViewById(2131363468)).setCompoundDrawablesRelativeWithIntrinsicBounds(2131230977, 0, 0, 0);
        ((TextView) fileScan.rootView.findViewById(2131361896)).setText(2131951749);
        // The screen is locked again only after every deletion and view change is done, matching
        // the unlock at the start.
        fileScan.setLocked(true);
        return;
      }

      case 9:
      {
        MangaSearchAdapter searchAdapter = (MangaSearchAdapter) target;
        MultiCallback callback2 = searchAdapter.listener;
        // Does nothing when no listener is set; otherwise shows the item's label and stores its
        // value (the ISO code) as the language.
        if (callback2 != null) {
          SearchItem searchItem = (SearchItem) payload;
          int labelRes = searchItem.labelRes;
          ComicEditorTabsFragment.OptionsTab optionsTab = (ComicEditorTabsFragment.OptionsTab) callback2.target;
          TextView textView = (TextView) optionsTab.rootView.findViewById(2131362393);
          textView.setVisibility(View.VISIBLE);
          textView.setText(labelRes);
          optionsTab.comicInfo.languageISO = searchItem.value;
          // Runs after the language is stored so the tab buttons reflect the change.
          searchAdapter.fragment.updateTabButtons();
        }
        return;
      }

      case 10:
      {
        PageInfo pageInfo = (PageInfo) payload;
        int drawableRes;
        // The icon is chosen from the value before the flip, so an enabled entry shows 2131231134
        // and then becomes disabled.
        if (!pageInfo.enabled) {
          drawableRes = 2131231133;
        } else {
          drawableRes = 2131231134;
        }
        ((ImageView) target).setImageResource(drawableRes);
        // The toggle changes the shared pageInfo object itself, before it is looked up in the
        // stored list.
        pageInfo.enabled ^= true;
        n_2 folderStore = new n_2(19);
        ArrayList folders = (ArrayList) folderStore.b;
        // Matches by equals in a new n_2(19) list; only a found entry is replaced and saveLibraryFolders() called.
        int index = folders.indexOf(pageInfo);
        if (index != -1) {
          folders.set(index, pageInfo);
          folderStore.saveLibraryFolders();
        }
        return;
      }

      case 11:
      {
        FileListAdapter adapter = (FileListAdapter) target;
        PageInfo pageInfo = (PageInfo) payload;
        // The entry is removed from the adapter and shown at once, then from the list of a new
        // n_2(19).
        adapter.remove(pageInfo);
        adapter.notifyDataSetChanged();
        n_2 holder = new n_2(19);
        ((ArrayList) holder.b).remove(pageInfo);
        holder.saveLibraryFolders();
        // Once the last entry is gone, a view in the hosting FilePickerFragment is made visible.
        if (adapter.getCount() == 0) {
          ((FilePickerFragment) adapter.host).rootView.findViewById(2131362976).setVisibility(View.VISIBLE);
        }
        return;
      }

      case 12:
      {
        ComicPreviewDialog dialog = (ComicPreviewDialog) target;
        dialog.contentArea.setVisibility(View.GONE);
        // The progress is hidden along with the content area, leaving only the revealed page area.
        dialog.showProgress(false);
        ((MaterialButton) payload).setEnabled(false);
        // The reveal starts from the clicked view. The payload button is disabled first so a
        // second tap cannot start it again.
        ComicPreviewDialog.revealView(dialog.pageArea, view);
        return;
      }

      case 13:
      {
        ComicPreviewDialog preview = (ComicPreviewDialog) target;
        // Progress is shown before the work starts, because TaskThread runs on its own thread and
        // onClick returns at once.
        preview.showProgress(true);
        byte[] data = (byte[]) payload;
        new TaskThread(preview, 9, data).start();
        return;
      }

      case 14:
      {
        ComicPreviewDialog preview2 = (ComicPreviewDialog) target;
        ((CircleButton) payload).setChecked(preview2.animated ^= true);
        KuroReaderApp.getInstance().settings.putBoolean("pages_preview_high_resolution", preview2.animated);
        PagePreviewAdapter pageLoader = preview2.pageLoader;
        if (pageLoader != null) {
          try {
            // The loader's flag comes back from the setting, with true as the default. When it is
            // true, a fresh 16-slot RGB_565 pool is built at 1.5 times thumbSize in height.
            if (pageLoader.highResolution = KuroReaderApp.getInstance().settings.getBoolean("pages_preview_high_resolution", true)) {
              ThumbnailRequestBuilder thumbnailRequestBuilder = ThumbnailRequestBuilder.forReader(pageLoader.pages);
              thumbnailRequestBuilder.poolSize = 16;
              int size = pageLoader.thumbSize;
              thumbnailRequestBuilder.width = size;
              thumbnailRequestBuilder.height = (int) (size * 1.5);
              thumbnailRequestBuilder.config = Bitmap.Config.RGB_565;
              pageLoader.thumbnailPool = thumbnailRequestBuilder.build();
              pageLoader.glideManager.onStart();
            } else {
              // When it is false, a new Glide request manager is taken from the context and the
              // current pool is released.
              Context context = pageLoader.context;
              pageLoader.glideManager = Glide.with(context);
              pageLoader.thumbnailPool.release();
            }
            // The list is refreshed only if nothing above threw, because any exception is
            // swallowed and skips the refresh.
            pageLoader.notifyDataSetChanged();
          } catch (Exception e) {
          }
        }
        return;
      }

      case 15:
      {
        ErrorMessageRunnable errorMessageRunnable = (ErrorMessageRunnable) target;
        View.OnClickListener onClickListener = (View.OnClickListener) payload;
        // The forwarded listener runs first with the same view; a null payload skips it. The
        // owner's content area is hidden either way.
        if (onClickListener != null) {
          onClickListener.onClick(view);
        }
        errorMessageRunnable.owner.contentArea.setVisibility(View.GONE);
        return;
      }

      case 16:
      {
        MessageRunnable messageRunnable = (MessageRunnable) target;
        View.OnClickListener onClickListener2 = (View.OnClickListener) payload;
        // The forwarded listener runs first with the same view; a null payload skips it. The
        // owner's content area is hidden either way.
        if (onClickListener2 != null) {
          onClickListener2.onClick(view);
        }
        messageRunnable.owner.contentArea.setVisibility(View.GONE);
        return;
      }

      case 17:
      {
        app.ui2.BackgroundTask controller = (app.ui2.BackgroundTask) target;
        View button = (MaterialButton) payload;
        // post() queues the work on the button's message queue, so it runs after this click has
        // been handled and not inside it.
        button.post(new DispatchRunnable(controller, 11, button));
        return;
      }

      default:
        ((ChipGroup) target).removeView((Chip) payload);
        return;
    }
  }
}
