/*
 * Edits one comic archive through three tabs (info, metadata, pages), a save panel revealed with a
 * circular animation, and a saving overlay. onCreate reads the FileHeader from the intent, creates
 * the three tab fragments, starts with the metadata and pages tabs and the save button disabled,
 * and then starts a background task. comicData can still be null when InfoFragment draws or when
 * the activity is destroyed, and both places check for it. handleBackPress sets the order for
 * back: cancel an active save first, then close the save panel, and only then go to the exit
 * confirmation.
 */
package br.com.telbetix.leitor_manga;

import android.animation.Animator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.comic.ComicReader;
import app.comic.editor.ComicEditorTabsFragment;
import app.comic.editor.PageListFragment;
import app.dispatch2.MultiModeHolder;
import app.download2.InsetsHelper;
import app.imageloader.ThumbnailPool;
import app.download2.ReaderUtils;
import app.download2.StorageEntry;
import app.reader.ActionClickListener;
import app.reader.TaskThread;
import app.reader.buttons.InfoCloseClickListener;
import app.ui.BackPressCallback;
import app.ui.BackgroundTask;
import app.ui.ComicEditorAnimatorListener;
import app.ui.ComicEditorClickListener;
import app.ui.PageExporter;
import app.ui3.BaseActivity;
import app.ui5.ConfirmDialogFragment;
import app.comic.model.FileHeader;
import app.download.MultiCallback;
import comicinfo.ComicInfo;
import dialogs.ConfirmCallback;
import listeners.ViewAnimatorListener;

import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.widget.AdvancedActionButton;
import br.com.telbetix.leitor_manga.views.widget.CheckableViewGroup;
import br.com.telbetix.leitor_manga.views.widget.CheckboxRoundView;
import br.com.telbetix.leitor_manga.views.widget.FolderSelectorView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ComicEditorNewActivity extends BaseActivity {
	public static final int DEFAULT_MODE = 0;
	public AdvancedActionButton infoTabButton;
	/**
	 * Starts at 0, the info tab's index, so selectTab(0) does nothing until some other tab has
	 * been picked.
	 */
	public int selectedTab;
	public AdvancedActionButton secondTabButton;
	public InfoFragment infoFragment;
	public AdvancedActionButton thirdTabButton;
	public ComicEditorTabsFragment metadataFragment;
	public PageListFragment pagesFragment;
	public MaterialButton saveButton;
	public View fragmentContainer;
	public FileHeader fileHeader;
	public ComicReader comicData;
	public ComicInfo comicInfo;
	public View folderPanel;
	public PageExporter saveState;
	public ThumbnailPool saveTask;
	public MultiModeHolder documentLauncher;
	/**
	 * Assigned once in the constructor and never changed afterwards.
	 */
	public final String tempFileName;

	static {
		try {
			// Runs once, when the class loads, before any instance is created.
			System.loadLibrary("KTSShared");
		} catch (UnsatisfiedLinkError e) {
			// ignored, the activity starts without the native library
		}
	}

	public ComicEditorNewActivity() {
		tempFileName = "kuro_reader_temp_file.cbz";
	}

	// Stops a running save and hides the saving overlay with a circular animation
	public final void hideSaveOverlay() {
		View view = findViewById(R.id.export_comic_progress);
		// Returns at once when the overlay is not showing, so calling this with no save running
		// does nothing.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		PageExporter saveTask = this.saveState;
		if (saveTask != null) {
			// The save in progress is signalled only by setting IsDebug on saveState; when
			// saveState is null the overlay is still hidden.
			saveTask.IsDebug = true;
		}
		int width = view.getWidth();
		int height = view.getHeight();
		// The radius is the full diagonal, which is more than enough to reach every corner from
		// the center; for example, a 1080x1920 view gives about 2203 px.
		float radius = (float) Math.sqrt(height * height + width * width);
		Animator animator = ViewAnimationUtils.createCircularReveal(view, view.getWidth() / 2, view.getHeight() / 2, radius,
				0.0F);
		animator.setDuration(300L);
		animator.addListener(new ViewAnimatorListener(view, 6));
		animator.start();
	}

	public final void confirmExit() {
		// The dialog appears only when isDialogShown returns true for this key; otherwise the
		// activity finishes without asking. rememberChoice and dialogKey tie the dialog to that
		// same key.
		if (ConfirmDialogFragment.isDialogShown("edit_exit_unsaved_alert")) {
			ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance();
			dialog.rememberChoice = true;
			dialog.dialogKey = "edit_exit_unsaved_alert";
			dialog.configure(R.string.unsaved_changes_alert, 0, true, true, new ConfirmCallback(this, 5, dialog));
			dialog.show(getSupportFragmentManager(), "unsaved_alert");
		} else {
			finish();
		}
	}

	/**
	 * With show true, the panel is revealed from the center of view, and view must not be null.
	 * With show false, it collapses toward view, or toward the save button when view is null. Each
	 * direction returns early if the panel is already in that state.
	 */
	public final void toggleFolderPanel(View view, boolean show) {
		int width = folderPanel.getWidth();
		int height = folderPanel.getHeight();
		float radius = (float) Math.sqrt(height * height + width * width);
		folderPanel.requestFocus();
		if (show) {
			if (folderPanel.getVisibility() == View.VISIBLE) {
				return;
			}
			int centerX = view.getLeft() + view.getWidth() / 2;
			int centerY = view.getTop() + view.getHeight() / 2;
			Animator animator = ViewAnimationUtils.createCircularReveal(folderPanel, centerX, centerY, 0.0F, radius);
			animator.addListener(new ComicEditorAnimatorListener(this, 0));
			animator.start();
			// comicInfo is normalized before its fields are used to build the suggested file name.
			ComicInfo.normalize(comicInfo);
			CheckableViewGroup group = (CheckableViewGroup) folderPanel.findViewById(R.id.export_target_radio_group);
			FolderSelectorView folderSelector = (FolderSelectorView) folderPanel.findViewById(R.id.export_target_folder);
			StorageEntry storage = ReaderUtils.getPrimaryVolume(this);
			if (storage != null) {
				// If no primary volume is found, the selector keeps whatever default it already
				// had.
				folderSelector.setDefaultFolder(FileHeader.fromPath(storage.path + "/Comics", true));
			}
			TextView fileNameInput = (TextInputEditText) folderPanel.findViewById(R.id.cbz_file_name);
			StringBuilder builder = new StringBuilder();
			ComicInfo comicInfo = this.comicInfo;
			String suffix;
			// Suggested name: "Series vVolume (Year) Title.cbz", or the original file name
			if (comicInfo != null && comicInfo.getSeries() != null && !this.comicInfo.getSeries().isEmpty()) {
				builder.append(this.comicInfo.getSeries());
				if (this.comicInfo.getVolume() != -1) {
					builder.append(" v");
					builder.append(this.comicInfo.getVolume());
				}
				if (this.comicInfo.getYear() != -1) {
					builder.append(" (");
					builder.append(this.comicInfo.getYear());
					builder.append(")");
				}
				if (this.comicInfo.getTitle() != null && !this.comicInfo.getTitle().isEmpty()) {
					builder.append(" ");
					builder.append(this.comicInfo.getTitle());
				}
				suffix = ".cbz";
			} else {
				suffix = fileHeader.filename;
			}
			fileNameInput.setText(builder.append(suffix).toString());
			group.setOnSelectionChangeListener(new MultiCallback(7, this));
			// On storage-restricted devices, the first target option is hidden and the second one
			// is preselected in its place.
			if (KuroReaderApp.isStorageRestricted()) {
				((CheckboxRoundView) group.getChildAt(0)).setVisibility(View.GONE);
				((CheckboxRoundView) group.getChildAt(1)).setChecked(true);
			}
			// The radio group is passed to the save action so it can read which target was chosen.
			folderPanel.findViewById(R.id.confirm_save_button).setOnClickListener(new ActionClickListener(this, 3, group));
			return;
		}
		if (folderPanel.getVisibility() == View.GONE) {
			return;
		}
		if (view == null) {
			view = (MaterialButton) findViewById(R.id.save_button);
		}
		int centerX = view.getLeft() + view.getWidth() / 2;
		int centerY = view.getTop() + view.getHeight() / 2;
		Animator animator = ViewAnimationUtils.createCircularReveal(folderPanel, centerX, centerY, radius, 0.0F);
		animator.setDuration(300L);
		animator.addListener(new ComicEditorAnimatorListener(this, 1));
		animator.start();
	}

	/**
	 * Returns true when back was consumed by cancelling a save or closing the panel. It returns
	 * false after confirmExit, which may already have finished the activity.
	 */
	public final boolean handleBackPress(View view) {
		if (findViewById(R.id.export_comic_progress).getVisibility() == View.VISIBLE) {
			Log.d("ComicEditorNewActivity", "popBackStack: cancelFileSave");
			hideSaveOverlay();
			return true;
		}
		if (folderPanel.getVisibility() == View.VISIBLE) {
			toggleFolderPanel(view, false);
			return true;
		}
		confirmExit();
		return false;
	}

	public final void selectTab(int tab) {
		if (selectedTab == tab) {
			return;
		}
		infoTabButton.setChecked(tab == 0);
		secondTabButton.setChecked(tab == 1);
		thirdTabButton.setChecked(tab == 2);
		selectedTab = tab;
		fragmentContainer.setVisibility(View.VISIBLE);
		// Tab 1 maps to metadata and 2 to pages; any other value, including 0, maps to the info
		// fragment. A value other than 0, 1 or 2 leaves every tab button unchecked.
		Fragment fragment = tab != 1 ? tab != 2 ? infoFragment : pagesFragment : metadataFragment;
		Runnable runnable = new TaskThread(this, 1, fragment);
		// Posting defers the fragment swap to a later turn of the main loop, even when this is
		// called on the main thread.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From API 35 (VANILLA_ICE_CREAM), the content view gets the editor background color and
		// inset handling before the layout is set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			View content = findViewById(android.R.id.content);
			content.setBackgroundColor(ReaderUtils.resolveThemeColor(this, R.attr.editorBackgroundColor));
			ReaderUtils.applyViewState(content, null, InsetsHelper.defaults());
		}
		setContentView(R.layout.activity_comic_editor_new);
		documentLauncher = lifecycleHelper;
		(folderPanel = findViewById(R.id.save_panel)).findViewById(R.id.close_button).setOnClickListener(new ComicEditorClickListener(this, 3));
		((MaterialButton) findViewById(R.id.save_button)).setOnClickListener(new ComicEditorClickListener(this, 4));
		getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this));
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The archive to edit arrives as a Parcelable stored under "file_header".
			fileHeader = (FileHeader) extras.getParcelable("file_header");
			Log.d("TAG", "onCreate: " + fileHeader.toString());
		} else {
			// Without extras, a hard-coded path on primary storage is used instead.
			fileHeader = FileHeader.fromPath("/storage/emulated/0/Comics/Yamada-kun and the Seven Witches [Comixology]/Yamada-kun and the Seven Witches v07 (2016) (Digital).cbz",
					false);
		}
		infoFragment = new InfoFragment();
		metadataFragment = new ComicEditorTabsFragment();
		pagesFragment = new PageListFragment();
		fragmentContainer = findViewById(R.id.loading_view);
		saveButton = (MaterialButton) findViewById(R.id.save_button);
		infoTabButton = (AdvancedActionButton) findViewById(R.id.tab_info);
		secondTabButton = (AdvancedActionButton) findViewById(R.id.tab_metadata);
		thirdTabButton = (AdvancedActionButton) findViewById(R.id.tab_pages);
		// Only the info tab can be clicked when the screen opens.
		secondTabButton.setEnabled(false);
		thirdTabButton.setEnabled(false);
		saveButton.setEnabled(false);
		infoTabButton.setOnClickListener(new ComicEditorClickListener(this, 0));
		secondTabButton.setOnClickListener(new ComicEditorClickListener(this, 1));
		thirdTabButton.setOnClickListener(new ComicEditorClickListener(this, 2));
		// The task starts last, after fileHeader, the fragments and every view field have been
		// set.
		new BackgroundTask(0, this).start();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// The archive may never have been opened, hence the null check.
		ComicReader comicReader = this.comicData;
		if (comicReader != null) {
			comicReader.close();
		}
	}

	/**
	 * Reads fileHeader and comicData directly from the host activity, so it only shows data when
	 * attached to ComicEditorNewActivity.
	 */
	public static class InfoFragment extends Fragment {
		public ComicEditorNewActivity activity;

		@Override
		public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(R.layout.fragment_comic_editor_info, container, false);
		}

		/**
		 * The empty override saves nothing, so the fragment keeps no state of its own across
		 * recreation.
		 */
		@Override
		public final void onSaveInstanceState(Bundle outState) {
		}

		@Override
		public final void onViewCreated(View view, Bundle savedInstanceState) {
			view.findViewById(R.id.close_button).setOnClickListener(new InfoCloseClickListener(2, this));
			ImageView thumbnailView = (ImageView) view.findViewById(R.id.thumbnail);
			FileHeader fileHeader = activity.fileHeader;
			// The cover is the archive's first page, once the archive is loaded.
			ComicReader comicReader = activity.comicData;
			if (comicReader != null) {
				thumbnailView.setImageBitmap(comicReader.getCoverBitmap());
			}
			((TextView) view.findViewById(R.id.comic_name)).setText(fileHeader.filename);
			((LinearLayout) view.findViewById(R.id.info_container)).removeAllViews();
			addInfoRow(R.string.info_location, fileHeader.path);
			ComicReader comicArchive = activity.comicData;
			StringBuilder builder;
			NumberFormat format;
			long size;
			// The archive's own total size is used once it is loaded, otherwise the file size. For
			// example, 1536000 bytes shows the formatted size followed by "(1,536,000 bytes)" in a
			// locale that groups with commas.
			if (comicArchive != null) {
				addInfoRow(R.string.info_pages, String.valueOf(comicArchive.getPageCount()));
				builder = new StringBuilder();
				builder.append(Utils.formatFileSize(activity.comicData.getTotalSize()));
				builder.append(" (");
				format = new DecimalFormat();
				size = activity.comicData.getTotalSize();
			} else {
				builder = new StringBuilder();
				builder.append(Utils.formatFileSize(fileHeader.size));
				builder.append(" (");
				format = new DecimalFormat();
				size = fileHeader.size;
			}
			addInfoRow(R.string.info_size, builder.append(format.format(size)).append(" bytes)").toString());
			// dateInt is formatted as a millisecond timestamp, because DateFormat.format accepts a
			// Number as epoch milliseconds.
			addInfoRow(R.string.info_date, DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Long.valueOf(fileHeader.dateInt)));
			view.findViewById(R.id.info_progress).setVisibility(View.GONE);
		}

		// Adds a label/value row to the info list; rows without a value are skipped
		public final void addInfoRow(int labelId, String value) {
			if (value != null) {
				View row = (LinearLayout) View.inflate(getContext(), R.layout.item_info_row, null);
				((TextView) row.findViewById(R.id.info_label)).setText(getResources().getString(labelId));
				((TextView) row.findViewById(R.id.info_value)).setText(value);
				View root = getView();
				// getView is only non-null once onCreateView has returned; before that, the row is
				// built but never added.
				if (root != null) {
					((LinearLayout) root.findViewById(R.id.info_container)).addView(row);
				}
			}
		}

		@Override
		public final void onAttach(Context context) {
			super.onAttach(context);
			// If the host is any other type, activity stays null.
			if (context instanceof ComicEditorNewActivity) {
				activity = (ComicEditorNewActivity) context;
			}
		}
	}
}
