/*
 * Routes a view click to one of many UI actions chosen by the integer actionId, casting the
 * untyped target and extra to whatever that action expects. The actions span library screens
 * (opening a comic in the viewer with a shared cover transition, cycling list and grid column
 * modes, toggling favorites), the reader (retrying a page load, jumping to a bookmark or chapter),
 * CBZ export from the editor, storage permission and access setup, control bar reset, and small
 * form helpers such as clipboard paste and required-field checks. No state lives here beyond the
 * three final fields. Each action reads and mutates fields on its target and writes preferences
 * through the app singleton's settings. Whoever creates a listener must pair actionId with
 * matching target and extra types, or the casts throw ClassCastException when the click happens.
 */
package app.reader;

import app.dialogs.DialogUtils;
import app.download.MultiCallback;
import app.dialogs.DialogHelper;
import app.ui.BackgroundTask;
import app.export.EditorClickListener;
import app.ui.ImportProgressUi;
import app.ui.PageExporter;
import app.files.SafDocument;
import app.dispatch2.TaggedHandler;
import app.comic.model.FileHeader;
import app.comic.holder.ComicBookHolder;
import app.comic.holder.PageViewHolder;
import app.menus.ReadMenuPopup;
import app.model.ParsedFileName;
import app.model.ReadPosition;
import app.model.TitleKey;
import app.library.ReaderMode;
import app.drawable.state.ActivityOptionsHelper;
import cache.CacheEntry;
import mapping.GridTypeMapper;
import app.results.CbzExportResultCallback;
import events.DialogResultCallback;
import app.saveimage.SaveImageThread;
import app.saveimage.SaveImageDialog;
import app.scroll.DelayedScrollTask;
import app.ui.apikey.ApiKeyFragment;
import app.download2.ReaderUtils;
import app.download2.StorageEntry;
import app.dispatch.TaskRunnable;
import androidx.core.app.ActivityOptionsCompat;
import app.ui2.BookmarkListAdapter;
import app.ui2.ComicListAdapter4;
import app.ui2.ComicMenuPopup;
import app.ui2.FileListAdapter;
import app.ui2.ThumbnailListAdapter;
import app.ui6.BookmarkSortDialog;
import app.ui6.TableOfContentsFragment;
import app.ui6.ComicSelectionFragment;
import app.uri.UriUtils;

import android.animation.Animator;
import android.app.ActivityOptions;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import br.com.telbetix.leitor_manga.ComicEditorNewActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.PermissionManagerActivity;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.SplitViewerSetupActivity;
import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.activities.CustomizeReaderActionsActivity;
import br.com.telbetix.leitor_manga.activities.SAFMigrationAndroid11Activity;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.ComicActionsPopup;
import br.com.telbetix.leitor_manga.flex_layout.ComicDetailFragment;
import br.com.telbetix.leitor_manga.flex_layout.ComicGridFragment;
import br.com.telbetix.leitor_manga.flex_layout.ComicGridFragment2;
import br.com.telbetix.leitor_manga.flex_layout.ComicListFragment;
import br.com.telbetix.leitor_manga.flex_layout.CoverSharedElementCallback;
import br.com.telbetix.leitor_manga.flex_layout.CoverTransitCallback;
import br.com.telbetix.leitor_manga.flex_layout.GridSpanRunnable;
import br.com.telbetix.leitor_manga.flex_layout.NoOpMapCallback;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;
import br.com.telbetix.leitor_manga.flex_layout.SeriesDetailFragment;
import br.com.telbetix.leitor_manga.flex_layout.SeriesDetailFragment2;
import br.com.telbetix.leitor_manga.flex_layout.SharedElementMapper;
import br.com.telbetix.leitor_manga.flex_layout.TransitionCoverCallback;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.TipCardView;
import br.com.telbetix.leitor_manga.views.widget.CheckableViewGroup;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;
import br.com.telbetix.leitor_manga.views.widget.FolderSelectorView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * Each instance is bound to one action when it is built, and onClick only reads the fields, so one
 * listener can serve repeated clicks on the same view.
 */
public final class ActionClickListener implements View.OnClickListener {
	/**
	 * Selects the switch branch in onClick. Any value without its own case falls through to
	 * default, which treats target as an ApiKeyFragment.
	 */
	public final int actionId;
	/**
	 * The object the action works on. Its required runtime type depends on actionId: for example a
	 * PageAdapter for 0, a SaveImageDialog for 1, a PermissionManagerActivity for 4 and 5.
	 */
	public final Object target;
	/**
	 * A second per-action argument, such as the button whose icon is updated, the list item that
	 * was clicked, a path string, or a radio group.
	 */
	public final Object extra;

	/**
	 * The parameters arrive as target, id, extra, which is not the order of the fields, so callers
	 * must match this signature.
	 */
	public ActionClickListener(Object target, int actionId, Object extra) {
		this.actionId = actionId;
		this.target = target;
		this.extra = extra;
	}

	/**
	 * Target must be a ComicMenuPopup whose payload is a ComicBookData, and extra the CircleButton
	 * to restyle. The comic is saved first, then the button shows the new state, and last the app
	 * singleton is told about the changed comic.
	 */
	private  final void toggleFavorite(View v) { // Toggle favorite for a comic
		ComicBookData data = (ComicBookData) ((ComicMenuPopup)this.target).payload;

		data.favorite = !data.favorite;
		// Whole seconds since the epoch. toSeconds truncates, so 12,999 ms becomes 12 s.
		data.lastRead = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());

		KuroReaderApp.getInstance().comicLibrary.saveComic(data);

		// The icon follows the state after the flip: a filled star when the comic is now a
		// favorite, an outline otherwise.
		int icon = data.favorite ? R.drawable.ic_stars_20dp : R.drawable.ic_star_outline_20dp;

		CircleButton favButton = (CircleButton) this.extra;
		favButton.setIcon(icon);
		// The tooltip names the action the next tap will perform, so a favorite offers removal.
		favButton.setTooltip(data.favorite ? R.string.action_favorite_remove : R.string.menu_fav_desc);

		KuroReaderApp.getInstance().updateComic(data);
	}

	/**
	 * Cycles fragment.columnMode 1 → 2 → 3 → 1. Each step sets the button icon and stores
	 * GridTypeMapper's mapping of the new mode under "main_book_list_mode". A mode outside 1..3
	 * changes neither the mode nor the preference, but the list is still rebuilt below.
	 */
	private  final void cycleListMode(View v) {
		ComicListFragment fragment = (ComicListFragment) this.target;

		if ( fragment.columnMode == 1) {
			CircleButton view = (CircleButton) this.extra;
			view.setIcon(R.drawable.ic_gridfull_24dp);
			fragment.columnMode = 2;

			KuroReaderApp.getInstance().settings.setInt(GridTypeMapper.toStoredValue(fragment.columnMode), "main_book_list_mode");
		} else if ( fragment.columnMode == 2) {
			CircleButton view = (CircleButton) this.extra;
			view.setIcon(R.drawable.ic_gridlarge_24dp);
			fragment.columnMode = 3;

			KuroReaderApp.getInstance().settings.setInt(GridTypeMapper.toStoredValue(fragment.columnMode), "main_book_list_mode");
		} else if ( fragment.columnMode == 3) {
			CircleButton view = (CircleButton) this.extra;
			view.setIcon(R.drawable.ic_list_24dp);

			fragment.columnMode = 1;

			KuroReaderApp.getInstance().settings.setInt(GridTypeMapper.toStoredValue(fragment.columnMode), "main_book_list_mode");
		}

		// Stays 0 unless the list uses a GridLayoutManager, so the scroll restore further down
		// only happens for grid layouts.
		int firstVisiblePosition = 0;
		if (fragment.recyclerView != null && (fragment.recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
			GridLayoutManager layoutManager = (GridLayoutManager) fragment.recyclerView.getLayoutManager();
			firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
			RecyclerView list = fragment.recyclerView;
			// The span count is computed for the mode that was just set, so the grid gets the new
			// column count.
			int spanCount = fragment.computeColumnCount( fragment.columnMode, -1);
			// Posting runs the span change in a later message on the view's thread rather than
			// inside this click handler.
			list.post(new GridSpanRunnable(list, layoutManager, spanCount, 3));
		}

		// With change animations off, rebinding every item for the new mode does not cross-fade
		// old and new layouts. This dereferences recyclerView even when the grid branch above was
		// skipped.
		if (fragment.recyclerView.getItemAnimator() instanceof SimpleItemAnimator) ((SimpleItemAnimator) fragment.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		// Setting the adapter again makes RecyclerView drop its current views and bind every item
		// afresh with the new layout.
		fragment.recyclerView.setAdapter(fragment.adapter);
		// Restores the old top item after a 2 ms delay, once the new adapter has had time to lay
		// out. Position 0 needs no scroll. For example, a first visible item of 14 posts
		// DelayedScrollTask(14, 7, fragment).
		if (firstVisiblePosition > 0) {
			(new Handler()).postDelayed(new DelayedScrollTask(firstVisiblePosition,7, fragment), 2L);
		}

	}

	/**
	 * Opens the clicked comic (extra) in ViewerActivity in library mode. It locates the comic in
	 * the fragment's list, installs a shared-element callback for that position, publishes the
	 * whole list on the app singleton, and starts the viewer with scene transition options. If
	 * starting with those options throws, it starts the viewer without them.
	 */
	private final void openComicViewer(View v) {
		ComicListFragment fragment = (ComicListFragment) this.target;

		ArrayList comicList = fragment.comicList;
		ComicBookData data = (ComicBookData) this.extra;
		// Uses equals; the result is -1 when the comic is not in the list.
		int position = comicList.indexOf(data);

		try {
			// Only when no holder is bound at that position is the list scrolled to it, so a row
			// for the comic gets laid out.
			if (fragment.recyclerView.findViewHolderForAdapterPosition(position) == null) {
				fragment.recyclerView.getLayoutManager().scrollToPosition(position);
			}

			// One callback object serves as both the exit and the re-enter callback, so both
			// directions map to the same position.
			CoverTransitCallback transitCallback = new CoverTransitCallback(fragment, position, 0);
			fragment.activity.setExitSharedElementCallback(transitCallback);
			fragment.activity.setEnterSharedElementCallback(transitCallback);
		} catch (Exception e){
		}

		Intent intent = new Intent(fragment.context, ViewerActivity.class);
		intent.putExtra("reader_mode", ReaderMode.MODE_LIBRARY);
		// The full list is stored app-wide, while the intent carries only the single comic, its
		// cover and a built title.
		KuroReaderApp.getInstance().setCurrentList(comicList);

		intent.putExtra("comic_data", data);
		intent.putExtra("cover", data.cover);
		intent.putExtra("title", Utils.buildComicTitle(data));

		try {
			fragment.recyclerView.findViewHolderForAdapterPosition(position);
			fragment.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(fragment.activity, (androidx.core.util.Pair[]) new CacheEntry[]{null}).toBundle());
		} catch (Exception e) {
			// Fallback start without a transition Bundle, used when building the options or
			// starting with them throws.
			fragment.startActivity(intent, null);
		}
	}

	/**
	 * Same steps as toggleFavorite: flip, stamp lastRead, save, restyle the CircleButton in extra,
	 * then notify the app singleton. Action 24 reaches it.
	 */
	private  final void toggleStarred(View v) { // Toggle favorite for a comic entry
		ComicBookData data = (ComicBookData) ((ComicMenuPopup) this.target).payload;
		data.favorite = !data.favorite;
		data.lastRead = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());

		KuroReaderApp.getInstance().comicLibrary.saveComic(data);

		int icon = data.favorite ? R.drawable.ic_stars_20dp : R.drawable.ic_star_outline_20dp;

		CircleButton favButton = (CircleButton) this.extra;
		favButton.setIcon(icon);
		favButton.setTooltip(data.favorite ? R.string.action_favorite_remove : R.string.menu_fav_desc);

		KuroReaderApp.getInstance().updateComic(data);
	}

	/**
	 * Parses extra as a URI and sends an ACTION_VIEW intent, so the system picks the handling app.
	 * If no activity can handle it, startActivity throws ActivityNotFoundException.
	 */
	private  final void openUrl(View v) {
		ComicDetailFragment fragment = (ComicDetailFragment) this.target;
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(Uri.parse((String) this.extra));
		fragment.startActivity(intent, null);
	}

	/**
	 * Retries a page load for the holder in extra: the spinner is shown, the retry button hidden,
	 * and the page source reloaded on the backgroundThread of the adapter's fragment, cast to the
	 * imported ReaderFragment type.
	 */
	private  final void showLoadingState(View v) {
		PageAdapter adapter = (PageAdapter)this.target;
		PageViewHolder holder = (PageViewHolder)this.extra;

        // Visibility is switched before load is called, so the holder already shows progress even
        // if the load reports back quickly.
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.retryButton.setVisibility(View.GONE);
        holder.pageSource.load(((ReaderFragment) adapter.fragment).backgroundThread);
	}

	/**
	 * Reads the clipboard through the context of the view in target. Only when a primary clip
	 * exists and its description declares text/plain is the first item's text written into the
	 * EditText of the TextInputLayout in extra. In every other case nothing changes.
	 */
	private  final void pasteFromClipboard(View v) {
		ClipboardManager clipboard = (ClipboardManager)((View)this.target).getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription() != null && clipboard.getPrimaryClipDescription().hasMimeType("text/plain")) {
			ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
			if (item != null) {
				((TextInputLayout)this.extra).getEditText().setText(item.getText());
			}
		}
	}

	/**
	 * Dispatches on actionId. Most cases cast target and extra inline, and a few delegate to the
	 * private helpers above.
	 */
	@Override
	public void onClick(View view) {
		// Only case 11 reads this, and it becomes 1 when the clicked comic belongs to a series.
		int selectedIndex = 0;

		switch(this.actionId) {
			// Inline page retry, the same as showLoadingState except that it casts to
			// app.reader.ReaderFragment and loads on its loadThread.
			case 0: {
				PageAdapter adapter = (PageAdapter) this.target;
				PageViewHolder viewHolder = (PageViewHolder) this.extra;

				viewHolder.progressBar.setVisibility(View.VISIBLE);
				viewHolder.retryButton.setVisibility(View.GONE);
				viewHolder.pageSource.load(((app.reader.ReaderFragment) adapter.fragment).loadThread);
				break;
			}
			// Stores the text of the custom_prefix field in extra as "save_image_custom_prefix"
			// before the save thread starts. The clicked MaterialButton is relabelled and
			// disabled, so further taps cannot start a second save thread.
			case 1: {
				SaveImageDialog dialog = (SaveImageDialog) this.target;
				KuroReaderApp.getInstance().settings.setString("save_image_custom_prefix", ((EditText)((View) this.extra).findViewById(R.id.custom_prefix)).getText().toString());
				((MaterialButton)view).setText(R.string.msg_save_starting);
				view.setEnabled(false);
				(new SaveImageThread(dialog, 0)).start();
				break;
			}
			// Runs the wrapped listener held in extra with the same view, then closes the dialog
			// helper with argument 1, so the dialog closes only after that listener returns.
			case 2: {
				DialogHelper helper = (DialogHelper) this.target;
				((View.OnClickListener) this.extra).onClick(view);
				helper.close(1);
				break;
			}
			// Exports the edited comic as a CBZ. It collects the destination controls from
			// folderPanel, resets the export progress panel to a "preparing" state, builds one
			// ImportProgressUi, and starts an export to the destination chosen by the radio group.
			case 3: {
				ComicEditorNewActivity activity = (ComicEditorNewActivity) this.target;
				//Switches
				CheckableViewGroup targetRadio = (CheckableViewGroup) activity.folderPanel.findViewById(R.id.export_target_radio_group);
				FolderSelectorView folderSelectorView = (FolderSelectorView) activity.folderPanel.findViewById(R.id.export_target_folder);
				TextInputEditText cbzName = (TextInputEditText) activity.folderPanel.findViewById(R.id.cbz_file_name);
				CheckBox readd_backup = (CheckBox) activity.folderPanel.findViewById(R.id.export_readd_backup_checkbox);
				CheckBox keep_original = (CheckBox) activity.folderPanel.findViewById(R.id.export_keep_original_checkbox);
				//Dialog
				View progressView = activity.findViewById(R.id.export_comic_progress);
				TextView progress_title = (TextView) progressView.findViewById(R.id.import_title);
				LinearProgressIndicator progressPages = (LinearProgressIndicator) progressView.findViewById(R.id.import_page_progress);
				TextView txtProgressSize = (TextView) progressView.findViewById(R.id.tile_progress_numbers);
				TextView txtProgressCount = (TextView) progressView.findViewById(R.id.import_progress_count);
				TextView txtDateNextPageLabel = (TextView) progressView.findViewById(R.id.btn_cover_aspect);
				CircularProgressIndicator progress_spinner = (CircularProgressIndicator) activity.findViewById(R.id.export_preview_mode);
				ImageView cover_view = (ImageView) activity.findViewById(R.id.btn_cover_crop);
				TextView progress_desc = (TextView) progressView.findViewById(R.id.import_secondary_description);
				ImageView icon = (ImageView) progressView.findViewById(R.id.import_secondary_icon);
				TextView desc = (TextView) progressView.findViewById(R.id.import_description);
				MaterialButton cancel_btn = (MaterialButton) progressView.findViewById(R.id.import_cancel_btn);
				// While an export runs, the cancel button reads as done, and the extra action
				// button and the info tip are hidden.
				cancel_btn.setText(R.string.done_msg);
				MaterialButton action_btn = (MaterialButton) progressView.findViewById(R.id.import_action_btn);
				action_btn.setVisibility(View.GONE);
				TipCardView infoButton = (TipCardView) progressView.findViewById(R.id.delete_info);
				infoButton.setVisibility(View.GONE);

				// The comic's total size is handed to the progress UI together with the views it
				// updates.
				long comicSize = activity.comicData.getTotalSize();

				progress_title.setText(R.string.export_preparing);
				// The status details and progress-number rows are expanded so the progress text is
				// visible during the export.
				ReaderUtils.expandViewWithDuration(progressView.findViewById(R.id.import_status_details), 1);
				ReaderUtils.expandViewWithDuration(progressView.findViewById(R.id.import_progress_numbers), 1);
				txtProgressSize.setText(R.string.export_preparing);
				txtProgressCount.setText("");

				progress_desc.setVisibility(View.GONE);
				progress_desc.setText(R.string.import_complete);
				icon.setVisibility(View.GONE);
				icon.setImageResource(R.drawable.ic_archive_24dp);
				desc.setVisibility(View.GONE);
				desc.setText("");
				cancel_btn.setVisibility(View.VISIBLE);

				// The spinner is shown, and the cover view is hidden and preset to a broken-image
				// drawable, so nothing from an earlier run stays on screen.
				progress_spinner.setVisibility(View.VISIBLE);
				cover_view.setVisibility(View.INVISIBLE);
				cover_view.setImageResource(R.drawable.ic_broken_image_24dp);
				txtDateNextPageLabel.setText("?/?");
				// Progress starts at 0 on a 0 to 100 scale, and setProgressCompat is told not to
				// animate the reset.
				progressPages.setProgressCompat(0, false);
				progressPages.setMax(100);

				// 0 = chosen folder, 1 = document picker, 2 = next to the original file
				boolean removeFiles = targetRadio.getSelectedIndex() == 2;

				// Only destination index 2 sets removeFiles. The two checkbox states are read now
				// and passed as booleans, so toggling them during the export does not affect this
				// run.
				ImportProgressUi progressUi = new ImportProgressUi(activity, progressPages, txtProgressSize, txtProgressCount, txtDateNextPageLabel, comicSize, progress_spinner, cover_view, removeFiles, readd_backup.isChecked(), keep_original.isChecked(), progress_desc, icon, progress_title, desc, cancel_btn, action_btn, progressView, infoButton);

				// A labelled block: break exportBlock skips the reveal animation and the cancel
				// and action button wiring when validation fails, leaving the panel's visibility
				// as it was.
				exportBlock: {
					if (targetRadio.getSelectedIndex() == 0) {
						// A blank or whitespace-only name such as "  " trims to empty. It focuses
						// the field, sets an error on it and shows an alert, and no export starts.
						if (cbzName.getEditableText().toString().trim().isEmpty()) {
							cbzName.requestFocus();
							((TextInputLayout) activity.folderPanel.findViewById(2131362411)).setError(activity.getString(R.string.cbz_filename_required));
							DialogUtils.showAlert(activity, 2131231000, activity.getString(R.string.pref_title_import_progress), activity.getString(R.string.cbz_filename_required));
							break exportBlock;
						}

						// The exporter is kept in activity.saveState, and progressUi is assigned
						// to its field before the background task starts, so the running task
						// already has its progress target.
						PageExporter exporter = new PageExporter(activity, activity.comicData, activity.comicInfo, folderSelectorView.getSelectedFolder(), cbzName.getEditableText().toString());
						activity.saveState = exporter;
						exporter.Exception = progressUi;
						(new BackgroundTask(1, exporter)).start();
					} else if (targetRadio.getSelectedIndex() == 1) {
						// Opens the system create-document picker for a CBZ, with the current
						// filename as the suggested title. The export then continues in
						// CbzExportResultCallback once a result arrives.
						Intent createIntent = new Intent("android.intent.action.CREATE_DOCUMENT");
						createIntent.addCategory("android.intent.category.OPENABLE");
						createIntent.setType("application/x-cbz");
						createIntent.putExtra("android.intent.extra.TITLE", activity.fileHeader.filename);
						CbzExportResultCallback resultCallback = new CbzExportResultCallback(activity, 4, progressUi);
						activity.documentLauncher.launch(createIntent, resultCallback);
					} else if (targetRadio.getSelectedIndex() == 2) {
						// SAF is used when the app is in minimal mode or the file's provider
						// equals 5. Otherwise the java.io File API writes next to the original.
						boolean minimalMode = KuroReaderApp.isMinimalMode();
						boolean useSaf = minimalMode || activity.fileHeader.provider == 5;

						// Both the SAF branch and the File branch write to activity.tempFileName
						// in the original file's parent folder.
						String fileName = activity.tempFileName;

						if (useSaf) {
							// The document URI of the target file is built from the parent path
							// plus "/" plus the name.
							Uri documentUri = UriUtils.toDocumentUri(Utils.getParentPath(activity.fileHeader.path) + "/" + fileName);
							ContentResolver resolver = KuroReaderApp.getInstance().getApplicationContext().getContentResolver();
							Cursor cursor = null;

							boolean exists;
							try {
								// An existence probe that queries only the document_id column. A
								// null or empty cursor, or any exception, counts as "missing".
								cursor = resolver.query(documentUri, new String[]{"document_id"}, null, null, null);
								exists = cursor != null && cursor.getCount() > 0;
							} catch (Exception e) {
								exists = false;
							}

							// The cursor is closed outside the probe's try, so it is released even
							// when reading its count threw.
							if (cursor != null) {
								try {
									cursor.close();
								} catch (Exception e) {
								}
							}

							// An existing document with the same name is deleted first, so the new
							// file can take that name. If the delete fails, the error is only
							// logged and the export goes on.
							if (exists) {
								// Replace an existing file of the same name
								ContentResolver resolver2 = KuroReaderApp.getInstance().getApplicationContext().getContentResolver();

								try {
									DocumentsContract.deleteDocument(resolver2, documentUri);
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}

							try {
								// Creates a new CBZ document in the tree of the parent folder. Any
								// exception from creating the file or building the exporter is
								// shown through progressUi.showError, and no export starts.
								SafDocument cbzFile = SafDocument.fromTree(activity, UriUtils.toTreeUri(Utils.getParentPath(activity.fileHeader.path))).createFile("application/x-cbz", fileName);
								PageExporter exporter = new PageExporter(activity, activity.comicData, activity.comicInfo, cbzFile.uri);
								activity.saveState = exporter;
								exporter.Exception = progressUi;
								(new BackgroundTask(1, exporter)).start();
							} catch (Exception ex) {
								ex.printStackTrace();
								progressUi.showError("Could not create SAF file. Error: " + ex.getMessage());
							}
						} else {
							// The direct-file branch also replaces any existing file of that name.
							// The delete result is ignored.
							File folder = new File(activity.fileHeader.path).getParentFile();
							File cbzFile = new File(folder, fileName);

							if (cbzFile.exists()) {
								cbzFile.delete();
							}

							// This exporter gets a FileHeader for the folder plus the file name,
							// rather than a document URI.
							PageExporter exporter = new PageExporter(activity, activity.comicData, activity.comicInfo, FileHeader.fromPath(folder.getAbsolutePath(), true), activity.tempFileName);
							activity.saveState = exporter;
							exporter.Exception = progressUi;
							(new BackgroundTask(1, exporter)).start();
						}
					}

					// Circular reveal of the progress panel from its center
					int width = progressView.getWidth();
					int height = progressView.getHeight();
					// The radius is the view's diagonal, so the circle ends up covering the whole
					// panel. For example, a 300×400 view gives sqrt(90000+160000) = 500.
					float radius = (float) Math.sqrt(height * height + width * width);
					int centerX = progressView.getWidth() / 2 + progressView.getLeft();
					Animator animator = ViewAnimationUtils.createCircularReveal(progressView, centerX, progressView.getHeight() / 2 + progressView.getTop(), 0.0F, radius);
					// The panel is made visible before the animator starts, so the reveal is
					// actually drawn.
					progressView.setVisibility(View.VISIBLE);
					animator.start();

					// The cancel and action buttons are rewired on every export start, to
					// EditorClickListener actions 5 and 6 on the activity.
					progressView.findViewById(R.id.import_cancel_btn).setOnClickListener(new EditorClickListener(activity, 5));
					progressView.findViewById(R.id.import_action_btn).setOnClickListener(new EditorClickListener(activity, 6));
				}

				CheckableViewGroup destinationGroup = (CheckableViewGroup) this.extra;

				if (destinationGroup.getSelectedIndex() == 0) {

				} else if (destinationGroup.getSelectedIndex() == 1) {

				} else {
					destinationGroup.getSelectedIndex();
				}

				return;
			}
			// Asks for storage access to the path in extra. From API 30 on, the first volume whose
			// id prefixes the path is named in an alert, then the tree picker opens at that path.
			// Below API 30, every matching volume is handled in turn: API 24 to 28 try a
			// per-volume access intent, and the other levels show an alert and open the folder
			// picker.
			case 4: {
				PermissionManagerActivity permissionActivity = (PermissionManagerActivity) this.target;
				int selectedValue = Build.VERSION.SDK_INT;
				String requiredPath = (String) this.extra;

				if (selectedValue >= Build.VERSION_CODES.R) {
					try {
						for (StorageEntry entry : ReaderUtils.getStorageVolumes(permissionActivity)) {
							if (requiredPath.startsWith(entry.id)) {
								// The message is the volume path plus the required path with every
								// occurrence of the volume id removed. For example, id "vol1" and
								// path "vol1/Comics" give "<entry.path>: /Comics".
								DialogUtils.showAlert(permissionActivity, R.drawable.ic_storage_24dp, permissionActivity.getString(R.string.permission_required_title), entry.path + ": " + requiredPath.replace(entry.id, ""));
								break;
							}
						}

						// legacyPath is copied from the activity's own requiredPath field, not
						// from extra. An exception in this block is only logged, and the method
						// returns.
						permissionActivity.legacyPath = permissionActivity.requiredPath;
						permissionActivity.launchTreePickerAt(requiredPath);
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					for (StorageEntry entry : ReaderUtils.getStorageVolumes(permissionActivity)) {
						if (requiredPath.startsWith(entry.id)) {
							int sdkInt = Build.VERSION.SDK_INT;
							// Covers API 24 through 28. API 29 and anything below 24 take the
							// alert and folder picker path after this block.
							if (sdkInt >= 24 && sdkInt < Build.VERSION_CODES.Q) {
								permissionActivity.legacyPath = entry.id;

								Intent accessIntent = ApiCompat.createAccessIntent(entry.volume);
								if (accessIntent == null) {
									permissionActivity.openFolderPicker();
									// The loop continues with the next volume and has no break, so
									// several matching volumes each start their own request.
									continue;
								}
								try {
									// The access result comes back to the activity under request
									// code 104. A launch failure shows an alert and moves on to
									// the next volume.
									permissionActivity.startActivityForResult(accessIntent, 104);
									continue;
								} catch (Exception e) {
									e.printStackTrace();
									DialogUtils.showAlert(permissionActivity, R.drawable.ic_storage_24dp, "Internal Android Error", "Failed to request access to SD");
									continue;
								}
							}

							permissionActivity.legacyPath = entry.id;
							DialogUtils.showAlert(permissionActivity, R.drawable.ic_storage_24dp, permissionActivity.getString(R.string.permission_required_title), entry.path + " (" + entry.id + ")");
							permissionActivity.openFolderPicker();
						}
					}
				}

				return;
			}
			// Index 0 of the radio group in extra turns minimal mode on. Any other index first
			// requires all-files access, and Environment.isExternalStorageManager exists only from
			// API 30. Without that access, an alert is shown and the method returns without saving
			// or posting anything.
			case 5: {
				PermissionManagerActivity activity1 = (PermissionManagerActivity) this.target;
				CheckableViewGroup v = (CheckableViewGroup) this.extra;

				if (v.getSelectedIndex() == 0) {
					KuroReaderApp.getInstance().settings.setBoolean("minimal_mode", true);
				} else {
					if (!Environment.isExternalStorageManager()) {
						DialogUtils.showAlert(activity1, R.drawable.ic_storage_24dp, activity1.getString(R.string.permission_required), null);
						return;
					}

					KuroReaderApp.getInstance().settings.setBoolean("minimal_mode", false);
				}

				// The Handler is bound to the main looper explicitly, so TaskRunnable 9 runs on
				// the UI thread 500 ms later, whatever looper the caller has.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new TaskRunnable(9, activity1), 500L);
				break;
			}
			// Resets the control bar: the MaterialButton in extra is checked, position 0 is set,
			// and width, rounding, padding and margin come from the activity's defaults. Each
			// value is written to its "reader_controlbar_*" setting. The layout and sliders are
			// refreshed last, so they reflect the values just assigned.
			case 6: {
				SplitViewerSetupActivity activity2 = (SplitViewerSetupActivity) this.target;

				((MaterialButton) this.extra).setChecked(true);
				activity2.setControlBarPosition(0);
				activity2.controlBarWidth = activity2.defaultWidth;
				activity2.controlBarRound = activity2.defaultSpacing;
				activity2.paddingVertical = activity2.smallSpacing;
				activity2.paddingHorizontal = activity2.defaultSpacing;
				activity2.controlBarMargin = activity2.defaultSpacing;
				KuroReaderApp.getInstance().settings.setInt(0, "reader_controlbar_position");
				KuroReaderApp.getInstance().settings.setInt(activity2.defaultWidth, "reader_controlbar_width");
				KuroReaderApp.getInstance().settings.setInt(activity2.defaultSpacing, "reader_controlbar_round");
				KuroReaderApp.getInstance().settings.setInt(activity2.smallSpacing, "reader_controlbar_padding_vertical");
				KuroReaderApp.getInstance().settings.setInt(activity2.defaultSpacing, "reader_controlbar_padding_horizontal");
				KuroReaderApp.getInstance().settings.setInt(activity2.defaultSpacing, "reader_controlbar_margin");
				activity2.updateControlBarLayout();
				activity2.setupSliders();
				break;
			}
			// Builds a ReadMenuPopup anchored to the clicked view, over the ViewGroup in extra.
			// Title, text and icon are set before show() so the popup opens with them.
			case 7: {
				CustomizeReaderActionsActivity activity3 = (CustomizeReaderActionsActivity) this.target;

				ReadMenuPopup popup = new ReadMenuPopup(activity3, activity3, view, (ViewGroup) this.extra, 0);
				popup.titleRes = R.string.title_reading_actions;
				popup.textRes = 2131952769;
				popup.iconRes = R.drawable.ic_settings_24dp;
				popup.show();
				break;
			}
			// Forwards the path string in extra to requestStorageAccess, with true as the second
			// argument.
			case 8: {
				SAFMigrationAndroid11Activity activity4 = (SAFMigrationAndroid11Activity) this.target;
				activity4.requestStorageAccess((String)this.extra, true);
				break;
			}
			// Jumps to a bookmark. The dialog's resultCallback holds the dialog as its target and
			// the ReaderFragment as its extra, and the dialog is dismissed before navigating. In
			// double-page mode the 1-based page becomes a spread: getSpreadIndex(page - 1) + 1.
			// For example, page 5 passes index 4, and if that lies in spread 2 the reader goes to
			// 3.
			case 9: {
				DialogResultCallback resultCallback = ((BookmarkSortDialog) ((BookmarkListAdapter) this.target).presenter.host).resultCallback;
				int page = ((ReadPosition) this.extra).volume;
				((BookmarkSortDialog) resultCallback.target).dismiss();
				ReaderFragment reader = (ReaderFragment) resultCallback.extra;

				if (reader.isDoublePage) {
					page = reader.pageSource.getSpreadIndex(page - 1) + 1;
				}

				reader.goToPage(page);
				reader.scrollThumbnailsTo(page, false);
				break;
			}
			// Forwards the click and the FileHeader in extra to the adapter's file listener.
			case 10: {
				FileListAdapter fileAdapter = (FileListAdapter)this.target;
				fileAdapter.listener.onFileClick(view, (FileHeader)this.extra);
				break;
			}
			// Opens a recent item. A comic whose serieId is nonzero opens in MODE_RECENT_LIB with
			// its ComicBookData. Otherwise it opens in MODE_RECENT_FILE with a FileHeader parsed
			// from filepath, whose size is set from the stored fileSize. The cover transition uses
			// a child of the clicked view, named "cover_transit".
			case 11: {
				TaggedHandler handler = ((ComicListAdapter4) this.target).callback;
				ComicBookData data = (ComicBookData)this.extra;

				if (data.serieId != 0) {
					selectedIndex = 1;
				}

				NoOpMapCallback mapCallback = new NoOpMapCallback(4);

				ComicGridFragment2 gridFragment = (ComicGridFragment2) handler.target;
				gridFragment.activity.setExitSharedElementCallback(mapCallback);
				Intent viewerIntent = new Intent(gridFragment.activity, ViewerActivity.class);

				ReaderMode mode;
				if (selectedIndex != 0) {
					mode = ReaderMode.MODE_RECENT_LIB;
				} else {
					mode = ReaderMode.MODE_RECENT_FILE;
				}

				viewerIntent.putExtra("reader_mode", mode);
				if (selectedIndex != 0) {
					viewerIntent.putExtra("comic_data", data);
				} else {
					FileHeader header = FileHeader.parse(data.filepath);
					header.size = data.fileSize;
					viewerIntent.putExtra("file_header", header);
				}

				viewerIntent.putExtra("cover", data.cover);
				viewerIntent.putExtra("title", Utils.buildSeriesTitle(ParsedFileName.parse(data.FILENAME), data.getFile()));
				// Resets the app-wide selection to -1 and clears the current list that library
				// launches set, since this launch carries a single item.
				KuroReaderApp.getInstance().selectedIndex = -1;
				KuroReaderApp.getInstance().setCurrentList(null);
				gridFragment.startActivity(viewerIntent, ActivityOptionsCompat.makeSceneTransitionAnimation(gridFragment.activity, view.findViewById(2131362194), "cover_transit").toBundle());
				break;
			}
			// Reports the picked chapter as TitleKey.id + 1, so id 0 is sent as 1, then refreshes
			// the list.
			case 12: {
				TableOfContentsFragment fragment4 = (TableOfContentsFragment) ((ThumbnailListAdapter) this.target).selection.target;
				TitleKey titleKey = (TitleKey)this.extra;
				fragment4.listener.onChapterPicked(titleKey.id + 1);
				fragment4.refreshList();
				break;
			}
			// Series variant of openComicViewer. The position comes from adapter.comics, but
			// fragment.comics is what gets published as the current list.
			case 13: {
				// Open a comic of the series in the reader
				SeriesDetailFragment fragment = (SeriesDetailFragment)this.target;
				ArrayList comics = fragment.adapter.comics;
				ComicBookData comic = (ComicBookData) this.extra;
				int position = comics.indexOf(comic);

				try {
					if (fragment.recyclerView.findViewHolderForAdapterPosition(position) == null) {
						fragment.recyclerView.getLayoutManager().scrollToPosition(position);
					}

					TransitionCoverCallback sharedElCallback = new TransitionCoverCallback(fragment, position, 1);

					fragment.activity.setExitSharedElementCallback(sharedElCallback);
					fragment.activity.setEnterSharedElementCallback(sharedElCallback);
				} catch (Exception e) {
				}

				Intent intentViewer = new Intent(fragment.context, ViewerActivity.class);
				intentViewer.putExtra("reader_mode", ReaderMode.MODE_LIBRARY);
				KuroReaderApp.getInstance().setCurrentList(fragment.comics);
				intentViewer.putExtra("comic_data", comic);
				intentViewer.putExtra("cover", comic.cover);
				intentViewer.putExtra("title", Utils.buildComicTitle(comic));

				try {
					Object holder = fragment.recyclerView.findViewHolderForAdapterPosition(position);
					CacheEntry coverEntry;
					// A holder that is not a ComicBookHolder, including null when the row is not
					// bound, leaves coverEntry null.
					if (holder instanceof ComicBookHolder) {
						coverEntry = new CacheEntry(((ComicBookHolder) holder).coverView, "cover_transit");
					} else {
						coverEntry = null;
					}

					fragment.startActivity(intentViewer, ActivityOptionsCompat.makeSceneTransitionAnimation(fragment.activity, (androidx.core.util.Pair) coverEntry).toBundle());
				} catch (Exception e) {
					// If building the transition options or starting with them throws, the viewer
					// starts without a Bundle.
					fragment.startActivity(intentViewer, null);
				}
				break;
			}
			// The same 1 → 2 → 3 → 1 cycle as cycleListMode, driven by columnSetting and stored
			// under the same "main_book_list_mode" key.
			case 14: {
				SeriesDetailFragment seriesFragment = (SeriesDetailFragment) this.target;
				int currentMode = seriesFragment.columnSetting;
				CircleButton modeButton = (CircleButton) this.extra;
				if ( currentMode == 1) {
					modeButton.setIcon(R.drawable.ic_gridfull_24dp);
					seriesFragment.columnSetting = 2;
					KuroReaderApp.getInstance().settings.setInt(GridTypeMapper.toStoredValue(seriesFragment.columnSetting), "main_book_list_mode");
				} else if ( currentMode == 2) {
					modeButton.setIcon(R.drawable.ic_gridlarge_24dp);
					seriesFragment.columnSetting = 3;
					KuroReaderApp.getInstance().settings.setInt(GridTypeMapper.toStoredValue(seriesFragment.columnSetting), "main_book_list_mode");
				} else if ( currentMode == 3) {
					modeButton.setIcon(R.drawable.ic_list_24dp);
					seriesFragment.columnSetting = 1;
					KuroReaderApp.getInstance().settings.setInt(GridTypeMapper.toStoredValue(seriesFragment.columnSetting), "main_book_list_mode");
				}

				int firstVisible;
				RecyclerView list = seriesFragment.recyclerView;
				RecyclerView.LayoutManager lm;
				if (list != null && (lm = list.getLayoutManager()) instanceof GridLayoutManager) {
					GridLayoutManager gridManager = (GridLayoutManager) lm;
					firstVisible = gridManager.findFirstVisibleItemPosition();
					RecyclerView rv = seriesFragment.recyclerView;
					int spanCount = seriesFragment.computeColumnCount(seriesFragment.columnSetting, -1);
					rv.post(new GridSpanRunnable(rv, gridManager, spanCount, 0));
				} else {
					firstVisible = 0;
				}

				if (seriesFragment.recyclerView.getItemAnimator() instanceof SimpleItemAnimator) ((SimpleItemAnimator) seriesFragment.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
				seriesFragment.recyclerView.setAdapter(seriesFragment.adapter);
				if (firstVisible > 0) {
					(new Handler()).postDelayed(new DelayedScrollTask(firstVisible, 4, seriesFragment), 2L);
				}
				break;
			}
			// The same favorite toggle as toggleFavorite, but the comic comes from
			// ComicActionsPopup.comic.
			case 15: {
				ComicBookData comic = ((ComicActionsPopup) this.target).comic;
				comic.favorite = !comic.favorite;
				comic.lastRead = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());

				KuroReaderApp.getInstance().comicLibrary.saveComic(comic);

				int icon = comic.favorite ? R.drawable.ic_stars_20dp : R.drawable.ic_star_outline_20dp;

				CircleButton favButton = (CircleButton) this.extra;
				favButton.setIcon(icon);
				favButton.setTooltip(comic.favorite ? R.string.action_favorite_remove : R.string.menu_fav_desc);

				KuroReaderApp.getInstance().updateComic(comic);
				break;
			}
			// The same steps as case 13, for SeriesDetailFragment2 with a
			// CoverSharedElementCallback.
			case 16: {
				// Open a comic of the series in the reader
				SeriesDetailFragment2 fragment = (SeriesDetailFragment2)this.target;
				ArrayList comics = fragment.adapter.comics;
				ComicBookData comic = (ComicBookData) this.extra;
				int position = comics.indexOf(comic);

				try {
					if (fragment.recyclerView.findViewHolderForAdapterPosition(position) == null) {
						fragment.recyclerView.getLayoutManager().scrollToPosition(position);
					}

					CoverSharedElementCallback sharedElCallback = new CoverSharedElementCallback(fragment, position, 1);
					fragment.activity.setExitSharedElementCallback(sharedElCallback);
					fragment.activity.setEnterSharedElementCallback(sharedElCallback);
				} catch (Exception e) {
				}

				Intent intentViewer = new Intent(fragment.context, ViewerActivity.class);
				intentViewer.putExtra("reader_mode", ReaderMode.MODE_LIBRARY);
				KuroReaderApp.getInstance().setCurrentList(fragment.comics);
				intentViewer.putExtra("comic_data", comic);
				intentViewer.putExtra("cover", comic.cover);
				intentViewer.putExtra("title", Utils.buildComicTitle(comic));

				try {
					Object holder = fragment.recyclerView.findViewHolderForAdapterPosition(position);
					CacheEntry coverEntry;
					if (holder instanceof ComicBookHolder) {
						coverEntry = new CacheEntry(((ComicBookHolder) holder).coverView, "cover_transit");
					} else {
						coverEntry = null;
					}

					fragment.startActivity(intentViewer, ActivityOptionsCompat.makeSceneTransitionAnimation(fragment.activity, (androidx.core.util.Pair) coverEntry).toBundle());
				} catch (Exception e) {
					fragment.startActivity(intentViewer, null);
				}
				break;
			}
			// The same mode cycle as case 14, on viewMode, with the span count taken from
			// calculateColumnCount.
			case 17: {
				SeriesDetailFragment2 seriesFragment = (SeriesDetailFragment2)this.target;
				int currentMode = seriesFragment.viewMode;
				CircleButton modeButton = (CircleButton)this.extra;

				if (currentMode == 1) {
					modeButton.setIcon(R.drawable.ic_gridfull_24dp);
					seriesFragment.viewMode = 2;
					KuroReaderApp.getInstance().settings.setInt(GridTypeMapper.toStoredValue(seriesFragment.viewMode), "main_book_list_mode");
				} else if (currentMode == 2) {
					modeButton.setIcon(R.drawable.ic_gridlarge_24dp);
					seriesFragment.viewMode = 3;
					KuroReaderApp.getInstance().settings.setInt(GridTypeMapper.toStoredValue(seriesFragment.viewMode), "main_book_list_mode");
				} else if (currentMode == 3) {
					modeButton.setIcon(R.drawable.ic_list_24dp);
					seriesFragment.viewMode = 1;
					KuroReaderApp.getInstance().settings.setInt(GridTypeMapper.toStoredValue(seriesFragment.viewMode), "main_book_list_mode");
				}

				int firstVisible;
				RecyclerView list = seriesFragment.recyclerView;
				RecyclerView.LayoutManager lm;
				if (list != null && (lm = list.getLayoutManager()) instanceof GridLayoutManager) {
					GridLayoutManager gridManager = (GridLayoutManager) lm;
					firstVisible = gridManager.findFirstVisibleItemPosition();
					RecyclerView rv = seriesFragment.recyclerView;
					int spanCount = seriesFragment.calculateColumnCount(seriesFragment.viewMode, -1);
					rv.post(new GridSpanRunnable(rv, gridManager, spanCount, 1));
				} else {
					firstVisible = 0;
				}

				if (seriesFragment.recyclerView.getItemAnimator() instanceof SimpleItemAnimator) ((SimpleItemAnimator) seriesFragment.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
				seriesFragment.recyclerView.setAdapter(seriesFragment.adapter);
				if (firstVisible > 0) {
					(new Handler()).postDelayed(new DelayedScrollTask(firstVisible, 5, seriesFragment), 2L);
				}
				break;
			}
			// Identical to case 15, favorite toggle through ComicActionsPopup.
			case 18: {
				ComicBookData comic = ((ComicActionsPopup) this.target).comic;
				comic.favorite = !comic.favorite;
				comic.lastRead = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());

				KuroReaderApp.getInstance().comicLibrary.saveComic(comic);

				int icon = comic.favorite ? R.drawable.ic_stars_20dp : R.drawable.ic_star_outline_20dp;

				CircleButton favButton = (CircleButton)this.extra;
				favButton.setIcon(icon);
				favButton.setTooltip(comic.favorite ? R.string.action_favorite_remove : R.string.menu_fav_desc);

				KuroReaderApp.getInstance().updateComic(comic);
				break;
			}
			// The same flow as openComicViewer for ComicGridFragment, where comicList is the
			// RecyclerView and comics is the data list.
			case 19: {
				// Open a comic in the reader
				ComicGridFragment gridFragment = (ComicGridFragment)this.target;
				ArrayList comics = gridFragment.comics;
				ComicBookData comic = (ComicBookData) this.extra;
				int position = comics.indexOf(comic);

				try {
					if (gridFragment.comicList.findViewHolderForAdapterPosition(position) == null) {
						gridFragment.comicList.getLayoutManager().scrollToPosition(position);
					}

					SharedElementMapper mapper = new SharedElementMapper(gridFragment, position, 0);
					gridFragment.activity.setExitSharedElementCallback(mapper);
					gridFragment.activity.setEnterSharedElementCallback(mapper);
				} catch (Exception e) {
				}

				Intent intentViewer = new Intent(gridFragment.context, ViewerActivity.class);
				intentViewer.putExtra("reader_mode", ReaderMode.MODE_LIBRARY);
				KuroReaderApp.getInstance().setCurrentList(comics);
				intentViewer.putExtra("comic_data", comic);
				intentViewer.putExtra("cover", comic.cover);
				intentViewer.putExtra("title", Utils.buildComicTitle(comic));

				try {
					gridFragment.comicList.findViewHolderForAdapterPosition(position);
					gridFragment.startActivity(intentViewer, ActivityOptionsCompat.makeSceneTransitionAnimation(gridFragment.activity, (androidx.core.util.Pair[]) new CacheEntry[]{null}).toBundle());
				} catch (Exception e) {
					gridFragment.startActivity(intentViewer, null);
				}
				break;
			}
			// Mode 3 wraps to 1. A mode outside 1..3 keeps both the mode and the preference, but
			// the adapter is still reset below.
			case 20: {
				// Cycle the book view mode: list -> small grid -> large grid -> list
				ComicGridFragment viewModeTarget = (ComicGridFragment)this.target;

				if (viewModeTarget.columnMode == 1) {
					CircleButton buttonClicked = (CircleButton) this.extra;
					buttonClicked.setIcon(R.drawable.ic_gridfull_24dp);
					viewModeTarget.columnMode = 2;

					KuroReaderApp.getInstance().settings.setInt(GridTypeMapper.toStoredValue(viewModeTarget.columnMode), "main_book_list_mode");
				} else {
					if (viewModeTarget.columnMode == 2) {
						CircleButton buttonClicked = (CircleButton) this.extra;
						buttonClicked.setIcon(R.drawable.ic_gridlarge_24dp);
						viewModeTarget.columnMode = 3;

						KuroReaderApp.getInstance().settings.setInt(GridTypeMapper.toStoredValue(viewModeTarget.columnMode), "main_book_list_mode");
					} else {
						if (viewModeTarget.columnMode == 3) {
							CircleButton buttonClicked = (CircleButton) this.extra;
							buttonClicked.setIcon(R.drawable.ic_list_24dp);
							viewModeTarget.columnMode = 1;

							KuroReaderApp.getInstance().settings.setInt(GridTypeMapper.toStoredValue(viewModeTarget.columnMode), "main_book_list_mode");
						}
					}
				}

				// The old top item is only captured when the layout manager is a
				// GridLayoutManager, so other layouts restart at the top.
				int savedPos = 0;
				RecyclerView recyclerView = viewModeTarget.comicList;
				GridLayoutManager layoutManager = null;
				if (recyclerView != null) {
					RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
					if (lm instanceof GridLayoutManager) {
						layoutManager = (GridLayoutManager) lm;
						savedPos = layoutManager.findFirstVisibleItemPosition();
						RecyclerView rv = viewModeTarget.comicList;
						int newSpanCount = viewModeTarget.computeColumnCount(viewModeTarget.columnMode, -1);
						Runnable spanRunnable = new GridSpanRunnable(rv, layoutManager, newSpanCount, 2);
						rv.post(spanRunnable);
					}
				}

				if (viewModeTarget.comicList.getItemAnimator() instanceof SimpleItemAnimator) ((SimpleItemAnimator) viewModeTarget.comicList.getItemAnimator()).setSupportsChangeAnimations(false);
				viewModeTarget.comicList.setAdapter(viewModeTarget.adapter);
				if (savedPos > 0) {
					Handler handler = new Handler();
					handler.postDelayed(new DelayedScrollTask(savedPos, 6, viewModeTarget), 2L);
				}
				break;
			}
			case 21:
				// Toggle favorite for a comic
                this.toggleFavorite(view);
				break;
			case 22: { // Toggle list view mode
                this.cycleListMode(view);
				break;
			}
			// Delegates the library open to openComicViewer.
			case 23:
                this.openComicViewer(view);
				break;
			case 24: {
                this.toggleStarred(view);
				break;
			}
			// Shows ComicSelectionFragment for the detail fragment's comic, tagged "batch_delete".
			// Its listener is a MultiCallback with code 20, bound to the FragmentManager in extra.
			case 25: {
				ComicDetailFragment fragment3 = (ComicDetailFragment) this.target;

				// A copy in a new ArrayList, because Collections.singletonList is immutable. The
				// selection fragment therefore gets a list that can be modified.
				ArrayList<ComicBookData> comicList2 = new ArrayList<>(Collections.singletonList(fragment3.comicData));

				ComicSelectionFragment selectionFragment = ComicSelectionFragment.newInstance(comicList2);
				selectionFragment.listener = new MultiCallback(20, (FragmentManager) this.extra);
				selectionFragment.show(fragment3.getParentFragmentManager(), "batch_delete");
				break;
			}
			case 26:
                this.openUrl(view);
				break;
			case 27:
                this.showLoadingState(view);
				break;
			case 28:
                pasteFromClipboard(view);
				break;
			// Required-field check for the ApiKeyFragment form. An empty text sets the error;
			// otherwise the error is cleared and disabled, which also removes the space reserved
			// for it. If the layout has no EditText, nothing happens.
			default: {
				ApiKeyFragment fragment5 = (ApiKeyFragment) this.target;
				TextInputLayout textInput = (TextInputLayout) this.extra;
				EditText editText = textInput.getEditText();
				if (editText != null) {
					if (TextUtils.isEmpty(editText.getText().toString())) {
						textInput.setError(fragment5.getString(R.string.required_field));
					} else {
						textInput.setError(null);
						textInput.setErrorEnabled(false);
					}
				}
				break;
			}
		}

	}
}
