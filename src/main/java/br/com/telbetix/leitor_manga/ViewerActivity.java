/*
 * Opens one comic in a full-screen reader after showing its cover, title and progress while the
 * source is prepared. onCreate picks the ReaderMode from either a VIEW intent URI or the launch
 * extras and resolves filePath. It may first start a copy or download into the tmp_comic cache.
 * loadCoverImage and openReader then build a ReaderFragment suited to the mode, and showReader
 * swaps it into the container. Key, scroll and back events go to the current readerFragment.
 * onDestroy pauses any transfer, deletes a partial cache file and clears the app-wide button
 * manager.
 */
package br.com.telbetix.leitor_manga;

import touch.ActionType;
import app.comic.ComicReader;
import app.comic.model.FileHeader;
import app.dispatch2.TaggedHandler;
import app.download.CoverTransitMapper;
import app.download.DownloadTask;
import app.download.MultiCallback;
import app.download.TransitionEndListener;
import app.download2.InsetsAdapter;
import app.download2.InsetsHelper;
import app.download2.ReaderUtils;
import app.drawable.state.TaggedHolder;
import app.files.FileCloser;
import app.library.LibraryAction;
import app.library.ReaderMode;
import app.model.ParsedFileName;
import app.pager.DispatchRunnable;
import app.reader.buttons.ReaderButtonManager;
import app.smb.connect.MultiPurposeHelper;
import status.ComicStatusHelper;
import app.ui.ViewerImageTarget;
import app.ui3.BaseActivity;
import app.ui3.BaseDialogFragment;
import app.ui5.ConfirmDialogFragment;
import app.ui6.InfoDialog;
import app.imageloader.ThumbnailRequest;
import offline.ChapterCache;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Transition;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ViewerActivity extends BaseActivity {
	public ImageView coverView;
	public String coverPath;
	public ComicBookData comicData;
	public ProgressBar progressBar;
	public TextView titleView;
	public TextView subtitleView;
	public TextView footerView;
	/**
	 * Set only when a file header's provider status is 4 or 5; onDestroy pauses its downloader
	 * through the paused flag.
	 */
	public ChapterCache comicLoader;
	public FileHeader fileHeader;
	public ReaderMode readerMode;
	/**
	 * Set only when a content URI has to be copied into tmp_comic; onDestroy pauses it through its
	 * paused flag.
	 */
	public DownloadTask extractTask;
	/**
	 * openReader and showReader assign it; the key and motion handlers return false when it is
	 * null.
	 */
	public ReaderFragment readerFragment = null;
	/**
	 * Holds a plain path, a content URI string, or a path inside tmp_comic while extracting;
	 * onDestroy deletes the file only in the last case.
	 */
	public String filePath;
	public String title;
	/**
	 * True while a copy or download feeds filePath. It stops loadCoverImage from opening the
	 * reader and turns on cleanup in onDestroy.
	 */
	public boolean extracting = false;
	/**
	 * Only the VIEW intent path sets this; openReader copies it into readyMarked.
	 */
	public boolean rightToLeft = false;

	public static final int NO_FLAGS = 0;

	static {
		// Load failures are swallowed, so the class still initializes when the native library is
		// absent.
		try { System.loadLibrary("KTSShared"); } catch (Throwable ignored) {}
	}

	// Reduces a provider supplied display name to a single file name inside the cache folder
	private static String cacheFileName(String displayName) {
		if (displayName == null) return null;
		// getName keeps only the last path element, so "a/../b.cbz" becomes "b.cbz". A name of "."
		// or ".." becomes "_." or "_..", so the joined cache path never names the folder itself or
		// its parent. A null name passes through as null.
		String name = new File(displayName).getName();
		if (name.equals(".") || name.equals("..")) {
			name = "_" + name;
		}
		return name;
	}

	public final void loadCoverImage() {
		// With no cover to load there is nothing to wait for. The postponed transition starts at
		// once, and a placeholder drawable is chosen by mode.
		if(coverPath == null || coverPath.isEmpty()){
			startPostponedEnterTransition();
			coverView.setImageResource(readerMode == ReaderMode.MODE_FOLDER ? 2131231020 : 2131231040);
			// While extracting, the reader is not opened here, because filePath points at the
			// cache file the transfer is still writing.
			if(!extracting) openReader();
		}
		else {
			// The cover is requested at 200 by 300 dp, converted to pixels for the device.
			ThumbnailRequest request = PoolThumbnailRequest.defaultOptions();
			request.preferredFile = new File(coverPath);
			request.enabled = true;
			request.width = Utils.dpToPx(200);
			request.height = Utils.dpToPx(300);
			request.target = new ViewerImageTarget(this, coverView, 1);
			request.build().load();
		}
	}

	public final void openReader() {
		// Progress and footer are hidden first, including on the PDF path that returns early.
		progressBar.setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);

		// Any path ending in "pdf", in any letter case, shows an information dialog instead. The
		// method then returns without creating a reader.
		if (filePath != null && filePath.toLowerCase().endsWith("pdf")) {
			BaseDialogFragment dialog = InfoDialog.newInstance();
			dialog.dismissListener = new MultiCallback(15, this);
			dialog.show2(this.getSupportFragmentManager(), "dialog_pro");
			return;
		}

		// Each mode passes its source differently: a File under "handler", the parcelable
		// comicData, or the fileHeader through newInstance.
		if (readerMode == ReaderMode.MODE_FILE_INTENT) {
			File file = new File(filePath);
			ReaderFragment fragment = new ReaderFragment();
			Bundle arguments = new Bundle();
			arguments.putSerializable("reader_mode", readerMode);
			arguments.putSerializable("handler", file);
			fragment.setArguments(arguments);
			readerFragment = fragment;
		} else if (readerMode == ReaderMode.MODE_LIBRARY || readerMode == ReaderMode.MODE_RECENT_LIB) {
			ReaderFragment fragment = new ReaderFragment();
			Bundle arguments = new Bundle();
			arguments.putSerializable("reader_mode", readerMode);
			arguments.putParcelable("comic_data", comicData);
			fragment.setArguments(arguments);
			readerFragment = fragment;
		} else if (readerMode == ReaderMode.MODE_FILE || readerMode == ReaderMode.MODE_RECENT_FILE || readerMode == ReaderMode.MODE_FOLDER) {
			readerFragment = ReaderFragment.newInstance(fileHeader, readerMode);
		}

		// rightToLeft is true only for VIEW intents, so only those readers start with readyMarked
		// set.
		readerFragment.readyMarked = rightToLeft;
		showReader(readerFragment);
	}

	/** Same as {@link #showReader(ReaderFragment)} (the name app.reader.DispatchRunnable kind 7 uses). */
	public final void showFragment(ReaderFragment fragment) {
		showReader(fragment);
	}

	public final void showReader(ReaderFragment fragment) {
		try {
			// A different previous fragment is released with onDestroy() before it is replaced.
			if (readerFragment != null && readerFragment != fragment) {
				readerFragment.onDestroy();
			}
			readerFragment = fragment;

			// The transaction is skipped once the activity is destroyed or when the fragment is
			// already added, so repeated calls with the same fragment do not add it twice.
			// Exceptions are only logged.
			if (!isDestroyed() && readerFragment != null && !readerFragment.isAdded()) {
				this.getSupportFragmentManager().beginTransaction()
					.replace(2131362616, readerFragment, null).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on key down and routed to onBackPressed so the reader's close steps
		// run. The matching key up falls through and returns false.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		if (readerFragment == null) return false;

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Shift alone turns the left and right arrows into book navigation, and R and Z into
			// chapter skips of +1 and -1. Any other shifted key returns false.
			if (event.hasModifiers(KeyEvent.META_SHIFT_ON)) {
				switch (event.getKeyCode()) {
					case KeyEvent.KEYCODE_DPAD_LEFT:
						readerFragment.handleAction(ActionType.BOOK_PREVIOUS);
						return true;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						readerFragment.handleAction(ActionType.BOOK_NEXT);
						return true;
					case KeyEvent.KEYCODE_R:
						readerFragment.skipChapter(1);
						return true;
					case KeyEvent.KEYCODE_Z:
						readerFragment.skipChapter(-1);
						return true;
				}
			} else {
				ActionType actionPrevious = ActionType.PAGE_PREVIOUS;
				ActionType actionNext = ActionType.PAGE_NEXT;
				switch (event.getKeyCode()) {
					// Volume keys only turn pages when enabled in the settings
					case KeyEvent.KEYCODE_VOLUME_UP:
						// With the reverse setting off, volume up goes to the next page and volume
						// down to the previous one; turning the setting on swaps them. With volume
						// keys disabled, false is returned so the system still changes the volume.
						if (KuroReaderApp.getInstance().settings.getBoolean("use_volume_keys", false)) {
							if (KuroReaderApp.getInstance().settings.getBoolean("use_volume_keys_reverse", false)) {
								readerFragment.handleAction(actionPrevious);
							} else {
								readerFragment.handleAction(actionNext);
							}
							return true;
						}
						return false;
					case KeyEvent.KEYCODE_VOLUME_DOWN:
						if (KuroReaderApp.getInstance().settings.getBoolean("use_volume_keys", false)) {
							if (KuroReaderApp.getInstance().settings.getBoolean("use_volume_keys_reverse", false)) {
								readerFragment.handleAction(actionNext);
							} else {
								readerFragment.handleAction(actionPrevious);
							}
							return true;
						}
						return false;
					// The raw key code 92 is grouped with up and left. In a right-to-left book
					// previous and next swap, so left moves to the next page.
					case 92:
					case KeyEvent.KEYCODE_DPAD_UP:
					case KeyEvent.KEYCODE_DPAD_LEFT:
						if (!readerFragment.isRightToLeft()) {
							readerFragment.handleAction(actionPrevious);
						} else {
							readerFragment.handleAction(actionNext);
						}
						return true;
					// This group mirrors the one above: down, right and the raw code 93 go forward
					// unless the book reads right to left.
					case 93:
					case KeyEvent.KEYCODE_DPAD_DOWN:
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						if (!readerFragment.isRightToLeft()) {
							readerFragment.handleAction(actionNext);
						} else {
							readerFragment.handleAction(actionPrevious);
						}
						return true;
				}
			}
		}
		return false;
	}

	@Override
	public final void onBackPressed() {
		// Fragments on the back stack are popped before the reader itself is considered.
		if (this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
			this.getSupportFragmentManager().popBackStack();
		} else {
			List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
			// With no fragments at all the activity is recreated, and the check after the loop
			// also passes the press to the superclass.
			if (fragments.isEmpty()) {
				recreate();
			} else {
				for (Fragment fragment : fragments) {
					if(fragment instanceof ReaderFragment){

						ReaderFragment readerFragTmp = (ReaderFragment) fragment;

						// A fullscreen reader only leaves fullscreen on this press; a further
						// press is needed to close it.
						if(readerFragTmp.fullscreen){
							readerFragTmp.toggleUi(false);
						} else {
							try {
								ReaderMode mode = readerFragTmp.readerMode;
								// The session is closed only for file and library modes whose
								// currentIndex is not -1. The page source is then closed and the
								// shared static brightnessOverlay is cleared, with any failure
								// ignored.
								if (mode == ReaderMode.MODE_FILE && readerFragTmp.currentIndex != -1) {
									FileCloser.close(readerFragTmp.activity);
								} else if (mode == ReaderMode.MODE_LIBRARY && readerFragTmp.currentIndex != -1) {
									LibraryAction.close(readerFragTmp.activity);
								}
								ComicReader comicReader = readerFragTmp.pageSource;
								if (comicReader != null) {
									comicReader.close();
								}
								ReaderFragment.brightnessOverlay = null;
							} catch (Exception ignored) {
							}
							// Every ReaderFragment in the list and the activity's own
							// readerFragment get onDestroy. The finally block runs even if that
							// throws, so the button manager is detached, the view is shown and the
							// activity finishes after its exit transition in every case.
							try {
								for (Fragment fragTmp : fragments) {
									if(fragTmp instanceof ReaderFragment){
										fragTmp.onDestroy();
									}
								}
								readerFragment.onDestroy();
							} catch (Exception ignored) {
							} finally {
								KuroReaderApp.getInstance().buttonManager.detachAll();
								findViewById(2131362219).setVisibility(View.VISIBLE);
								this.finishAfterTransition();
							}
						}
					}
				}
			}
			if (fragments.isEmpty()) {
				super.onBackPressed();
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The enter transition is postponed here. loadCoverImage and the content-copy branch
		// release it with startPostponedEnterTransition.
		this.postponeEnterTransition();
		// Leftovers in both cache folders are deleted before any new copy is written to tmp_comic.
		Utils.delete(new File(Utils.getCacheBasePath() + "/tmp_comic/"), false);
		Utils.delete(new File(Utils.getCacheBasePath() + "/tmp/"), false);
		themeLocked = true;
		this.setContentView(2131558758);

		// On API 35 and newer, the content background and system-bar insets are applied per view.
		// Older versions put an InsetsAdapter on one root view.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			this.findViewById(android.R.id.content).setBackgroundColor(
				ReaderUtils.resolveThemeColor(this, 2130970031));
			ReaderUtils.applyViewState(this.findViewById(2131363530), null,
				new InsetsHelper(true, true, true, false));
			ReaderUtils.applyViewState(this.findViewById(2131362958), null,
				new InsetsHelper(false, false, false, true));
			ReaderUtils.applyViewState(this.findViewById(2131362007), null,
				InsetsHelper.defaults());
		} else {
			ReaderUtils.applyViewState(this.findViewById(2131362252),
				new InsetsAdapter(), null);
		}

		// These flags let the reader container lay out behind the status and navigation bars.
		this.findViewById(2131362616).setSystemUiVisibility(
			View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

		coverView = this.findViewById(2131363364);
		titleView = this.findViewById(2131363371);
		progressBar = this.findViewById(2131363368);
		subtitleView = this.findViewById(2131363369);
		footerView = this.findViewById(2131363370);

		// The cover transition callback is registered before any cover starts loading.
		this.setEnterSharedElementCallback(this.insetsListener);

		progressBar.setMax(100);
		uiHandler.postDelayed(startupRunnable, 400L);

		Transition transition = this.getWindow().getSharedElementEnterTransition();
		transition.addListener(new TransitionEndListener(this, 1));

		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
			if (ConfirmDialogFragment.isDialogShown("android6_disclaimer") && !ready) {
				ConfirmDialogFragment disclaimerDialog = ConfirmDialogFragment.newInstance();
				disclaimerDialog.countdownSeconds = 10000;
				disclaimerDialog.rememberChoice = true;
				disclaimerDialog.dialogKey = "android6_disclaimer";
				disclaimerDialog.configure(2131951658, 2131951657, false, false, null);
				disclaimerDialog.show2(this.getSupportFragmentManager(), "dialog2");
			}
		}
		ready = true;

		// On recreation the method stops here. The intent is not parsed again, and fields such as
		// readerMode and filePath keep their defaults.
		if (savedInstanceState != null) return;

		// A VIEW intent carries the comic as a URI; every other launch passes it through extras.
		if (Intent.ACTION_VIEW.equals(this.getIntent().getAction())) {
			this.readerMode = ReaderMode.MODE_FILE_INTENT;
			Uri uri = this.getIntent().getData();
			if (uri == null) return;
			try {
				rightToLeft = true;
				if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("content")) {
					String displayName = ReaderUtils.getDisplayName(this, uri);
					coverView.setImageResource(2131231040);
					this.title = Utils.buildSeriesTitle(ParsedFileName.parse(displayName), null);
					titleView.setText(title);
					// filePath starts as the URI string. Below it is replaced by either a readable
					// local path or a tmp_comic path.
					this.filePath = uri.toString();

					// The resolved path is used directly only if it exists, can be read and is a
					// regular file.
					String resolvedPath = ReaderUtils.resolveDocumentPath(this, uri, displayName);
					if (resolvedPath == null || !new File(resolvedPath).exists()
						|| !new File(resolvedPath).canRead()
						|| !new File(resolvedPath).isFile()) {
						// The document can't be read directly, so it is copied to the cache first
						try {
							extracting = true;
							// Example: the display name "x/Vol 1.cbz" gives tmp_comic/Vol 1.cbz,
							// and filePath points there before the DownloadTask starts. The
							// transition is released here because loadCoverImage is not reached on
							// this path.
							String cacheName = cacheFileName(displayName);
							this.filePath = Utils.getCacheBasePath() + "/tmp_comic/" + cacheName;
							this.extractTask = new DownloadTask(this, this, uri,
								Utils.getCacheBasePath() + "/tmp_comic/", cacheName);
							this.startPostponedEnterTransition();
						} catch (Exception e) {
							e.printStackTrace();
						}
						return;
					}

					this.filePath = resolvedPath;
				} else {
					// A URI that is not a content URI must carry a path. Without one, the
					// exception below leads to the error dialog.
					if (uri.getPath() == null) {
						throw new Exception(this.getString(2131952219));
					}
					this.title = Utils.buildSeriesTitle(
						ParsedFileName.parse(new File(uri.getPath()).getName()),
						new File(uri.getPath()));
					this.filePath = uri.getPath();
					titleView.setText(title);
				}
				loadCoverImage();
			} catch (Exception e) {
				e.printStackTrace();
				ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance();
				dialog.configure(2131952222, 2131952219, false, false,
					new MultiPurposeHelper(13, this));
				dialog.show2(this.getSupportFragmentManager(), "dialog_error");
			}
			return;
		}

		try {
			Bundle extras = this.getIntent().getExtras();
			// Missing extras are handled like an unreadable source and lead to the error dialog
			// below.
			if (extras == null) {
				throw new Exception(this.getString(2131952219));
			}
			this.readerMode = (ReaderMode) extras.getSerializable("reader_mode");
			this.coverPath = extras.getString("cover");

			if (readerMode == ReaderMode.MODE_FILE_INTENT) {
				// The handler extra is parsed as a URI and only its path is kept. The title uses
				// the text after the last slash, and the reader opens at once without a cover.
				this.filePath = Uri.parse(extras.getString("handler")).getPath();
				if (this.filePath == null) {
					throw new Exception(this.getString(2131952219));
				}
				this.title = Utils.buildSeriesTitle(
					ParsedFileName.parse(filePath.substring(filePath.lastIndexOf("/") + 1)), null);
				titleView.setText(title);
				openReader();
			} else {
				if (this.readerMode == ReaderMode.MODE_FILE
					|| this.readerMode == ReaderMode.MODE_RECENT_FILE) {

					this.fileHeader = extras.getParcelable("file_header");
					if (this.fileHeader != null) {
						this.filePath = this.fileHeader.path;
						this.title = this.fileHeader.filename;
						titleView.setText(this.title);
						// For provider status 4 or 5 the file is fetched through ChapterCache into
						// tmp_comic. filePath is moved there and extracting is set.
						int status = ComicStatusHelper.getStatus(this.fileHeader.provider);
						if (status == 4 || status == 5) {
							extracting = true;
							this.filePath = Utils.getCacheBasePath() + "/tmp_comic/" + this.fileHeader.filename;
							this.comicLoader = new ChapterCache(this.fileHeader);
							this.comicLoader.listener = new TaggedHandler(14, this);
							this.comicLoader.fetch();
						}
						// The cover comes from the file header with source type 1 rather than from
						// coverPath; this branch does not call loadCoverImage.
						ThumbnailRequest thumbRequest = PoolThumbnailRequest.defaultOptions();
						thumbRequest.fileHeader = this.fileHeader;
						thumbRequest.sourceType = 1;
						thumbRequest.width = Utils.dpToPx(200);
						thumbRequest.height = Utils.dpToPx(300);
						thumbRequest.target = new ViewerImageTarget(this, coverView, 0);
						thumbRequest.build().load();
					}
				} else if (this.readerMode == ReaderMode.MODE_LIBRARY
					|| this.readerMode == ReaderMode.MODE_RECENT_LIB) {

					this.comicData = extras.getParcelable("comic_data");
					if (this.comicData == null) {
						this.finish();
					}
					this.title = extras.getString("title");
					titleView.setText(title);
					loadCoverImage();
				} else if (this.readerMode == ReaderMode.MODE_FOLDER) {
					this.fileHeader = extras.getParcelable("file_header");
					if (this.fileHeader != null) {
						this.filePath = this.fileHeader.path;
						this.title = this.fileHeader.filename;
						titleView.setText(this.title);
						ComicStatusHelper.getStatus(this.fileHeader.provider);
					}
					loadCoverImage();
				} else {
					// Remaining modes take the title, and a handler string as filePath, straight
					// from the extras.
					this.title = extras.getString("title");
					if (this.readerMode != ReaderMode.MODE_LIBRARY
						&& this.readerMode != ReaderMode.MODE_RECENT_LIB) {
						this.filePath = extras.getString("handler");
					}
					titleView.setText(title);
					loadCoverImage();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Extras failures use the same error dialog as the URI path, but with a TaggedHolder
			// callback.
			ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance();
			dialog.configure(2131952222, 2131952219, false, false,
				new TaggedHolder(14, this));
			dialog.show2(this.getSupportFragmentManager(), "dialog_error");
		}
	}

	@Override
	public final void onDestroy() {
		try {
			// Recycling frees the cover bitmap's pixels before coverView is dropped. Any failure
			// is ignored so the cleanup below still runs.
			Drawable drawable = coverView.getDrawable();
			if (drawable instanceof BitmapDrawable) {
				((BitmapDrawable) drawable).getBitmap().recycle();
			}
			this.coverView = null;
		} catch (Exception ignored) {}

		try {
			((ViewGroup) this.findViewById(2131363531)).removeAllViews();
			((ViewGroup) this.findViewById(2131362907)).removeAllViews();
		} catch (Exception ignored) {}

		// The button manager lives in the app object and outlives this activity. Its attached
		// buttons and all three lists are cleared here.
		ReaderButtonManager buttonManager = KuroReaderApp.getInstance().buttonManager;
		buttonManager.detachAll();
		((ArrayList) buttonManager.third).clear();
		((ArrayList) buttonManager.second).clear();
		((ArrayList) buttonManager.first).clear();

		try {
			// Transfers are stopped through their paused flag. A partly written file is then
			// deleted only when filePath lies inside tmp_comic, so a file elsewhere is never
			// removed.
			if (extracting) {
				if (extractTask != null) {
					extractTask.paused = true;
				}
				if (comicLoader != null) {
					DownloadTask downloader = comicLoader.downloader;
					if (downloader != null) {
						downloader.paused = true;
					}
				}
				String cacheDir = Utils.getCacheBasePath() + "/tmp_comic/";
				if (filePath != null && filePath.startsWith(cacheDir)
					&& new File(filePath).exists()) {
					new File(filePath).delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// The fragment is destroyed and removed with commitAllowingStateLoss, since state may
			// already be saved by the time onDestroy runs.
			if (readerFragment != null) {
				readerFragment.onDestroy();
				this.getSupportFragmentManager().beginTransaction()
					.remove(readerFragment).commitAllowingStateLoss();
				readerFragment = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public final boolean onGenericMotionEvent(MotionEvent event) {
		if (readerFragment == null) return false;

		// Only events whose source has bit 2 set are acted on; whenever a reader exists, every
		// event is still reported as handled.
		if ((event.getSource() & 2) != 0) {
			View pager = readerFragment.pager;
			// While the pager is missing or hidden, the event is swallowed without turning a page.
			if (pager == null || pager.getVisibility() != View.VISIBLE) {
				return true;
			}
			// A scroll with axis 9 below zero, for example -1.0, goes to the next page, and a
			// positive value goes to the previous one. Reading direction 4 ignores scrolling.
			if (event.getAction() == MotionEvent.ACTION_SCROLL && readerFragment.readingDirection != 4) {
				readerFragment.handleAction(
					event.getAxisValue(9) < 0.0f ? ActionType.PAGE_NEXT : ActionType.PAGE_PREVIOUS);
			}
		}
		return true;
	}

	/**
	 * onCreate posts startupRunnable to this handler with a 400 ms delay.
	 */
	public final Handler uiHandler = new Handler();

	public final DispatchRunnable startupRunnable = new DispatchRunnable(13, this);

	/**
	 * Set true at the end of the shared onCreate setup, before the intent or extras are read.
	 */
	public boolean ready = false;

	/**
	 * Passed to setEnterSharedElementCallback in onCreate.
	 */
	public final CoverTransitMapper insetsListener = new CoverTransitMapper(this, 2);
}
