/*
 * Runs one background job chosen by type, with target as the object the job works on and payload
 * as its input; type 7 also puts its result into payload before posting. Most jobs do their slow
 * part on this thread and hand view work to the UI thread through runOnUiThread, a Handler or
 * View.post, often passing this thread itself to the posted task. Types 0 and 8 list a folder for
 * the two reader layouts, 4 builds a folder's contents for the comic list, 5 opens a provider path
 * in the file manager, and 9 crops, scales and saves a comic cover.
 */
package app.reader;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.cloudsync.CloudSyncService;
import app.comic.ComicGroup;
import app.comic.CoverEntry;
import app.comic.holder.ComicItemHolder;
import app.comic.model.FileFilter;
import app.comic.model.FileHeader;
import app.comic.model.ServerAccount;
import app.comic.model.StorageProvider;
import app.dialogs.DialogUtils;
import app.dispatch.SwitchRunnable;
import app.dispatch.TaskRunnable;
import smb.ErrorCodeException;
import app.ui2.ComicListAdapter5;
import app.ui2.ComicComparator;
import app.ui2.ComicListAdapter;
import app.pager.DispatchRunnable;
import app.ui6.ComicPreviewDialog;
import app.sync.SyncEntry;
import app.thumbnail.ThumbResolution;
import app.ui.PageExporter;
import br.com.telbetix.leitor_manga.ComicEditorNewActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.ComicDetailFragment;
import br.com.telbetix.leitor_manga.flex_layout.ComicGridFragment;
import br.com.telbetix.leitor_manga.flex_layout.ComicListFragment;
import br.com.telbetix.leitor_manga.flex_layout.DeferredViewUpdate;
import br.com.telbetix.leitor_manga.flex_layout.FileManagerFlexFragment;
import br.com.telbetix.leitor_manga.flex_layout.LibraryFlexFragment;
import br.com.telbetix.leitor_manga.flex_layout.SeriesDetailFragment2;
import br.com.telbetix.leitor_manga.flex_layout.SeriesDetailFragment;
import br.com.telbetix.leitor_manga.image.BitmapJniWrapper;
import br.com.telbetix.leitor_manga.utils.Utils;
import tiles.TileDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TaskThread extends Thread
{

    /**
     * Picks the branch of run; values outside 0 to 9 post a job for a ComicItemHolder.
     */
    public final int type;

    /**
     * Owner the job acts on; its class depends on type and is cast inside run.
     */
    public final Object target;

    /**
     * Job input; not final because type 7 overwrites it with the comic's tags.
     */
    public Object payload;

    @Override
    public final void run() {
        // Account used by type 5 when the path carries no provider prefix.
        String accountId = "0";
        switch (this.type) {
            case 0:
                PageExporter readerExporter = (PageExporter) this.payload;
                try {
                    // listFiles throws the provider's ErrorCodeException unchecked (sneakyThrow).
                    if (false) {
                        // This unreachable throw lets the catch clause below exist, because Java
                        // accepts a catch of a checked exception only when the try block can throw
                        // it.
                        throw (ErrorCodeException) null;
                    }
                    ((StorageProvider) readerExporter.source).isConnected();
                    // The listing filter is built from the same provider's settings, so it decides
                    // which entries listFiles returns.
                    FileFilter filter = FileFilter.fromSettings((StorageProvider) readerExporter.source);
                    ArrayList<FileHeader> files = readerExporter.listFiles(filter);
                    // Folders are counted and files kept in listing order: for dirA, a.cbz, b.cbz
                    // the app gets pendingComics [a.cbz, b.cbz], lastOpenedPage 1 and
                    // lastOpenedIndex -1 before DispatchRunnable takes over on the UI thread. A
                    // null listing ends the job without posting anything.
                    if (files != null) {
                        ArrayList comicFiles = new ArrayList();
                        Iterator<FileHeader> it = files.iterator();
                        int folderCount = 0;
                        while (it.hasNext()) {
                            FileHeader header = it.next();
                            if (header.isFolder) {
                                folderCount++;
                            } else {
                                comicFiles.add(header);
                            }
                        }
                        KuroReaderApp.getInstance().pendingComics = comicFiles;
                        KuroReaderApp.getInstance().lastOpenedIndex = -1;
                        KuroReaderApp.getInstance().lastOpenedPage = folderCount;
                        ((ReaderFragment) this.target).activity.runOnUiThread(new DispatchRunnable(1, this));
                        return;
                    }
                } catch (ErrorCodeException e) {
                    // Listing errors are printed and broadcast as a log line naming the error
                    // code; the reader UI is not notified.
                    e.printStackTrace();
                    KuroReaderApp.getInstance().broadcastLog("NewReaderFragment -> Thread::load_files -> run() : "
                            .concat(ErrorCodeException.nameOf(e.code)));
                    return;
                }
                return;
            case 1:
                ComicEditorNewActivity comicEditorNewActivity = (ComicEditorNewActivity) this.target;
                try {
                    // Swaps the payload fragment into fragment_container; the finally block hides
                    // fragmentContainer whether the commit succeeds or throws.
                    FragmentManager fragmentManager = comicEditorNewActivity.getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_container, (Fragment) this.payload, null);
                    transaction.commit();
                    return;
                } finally {
                    View view = comicEditorNewActivity.fragmentContainer;
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
            case 2:
                ((CloudSyncService) this.target).driveStore.enqueue((SyncEntry) this.payload, true);
                return;
            case 3:
                ComicGridFragment comicGridFragment = (ComicGridFragment) this.target;
                // These posts run in order on the fragment's handler: a view update, the switch
                // carrying the group name, then the job for the group.
                comicGridFragment.handler.post(new DeferredViewUpdate(comicGridFragment));
                ComicGroup comicGroup = (ComicGroup) this.payload;
                String groupName = comicGroup.name;
                Handler gridHandler = comicGridFragment.handler;
                gridHandler.post(new SwitchRunnable(comicGridFragment, groupName, 22, false));
                gridHandler.post(new app.dispatch.UiThreadJob(comicGridFragment, comicGroup));
                comicGridFragment.toolbarHost = comicGroup;
                new ArrayList();
                comicGroup.path.concat("/");
                new ArrayList();
                new HashSet();
                throw null;
            case 4:
                ComicListFragment comicListFragment = (ComicListFragment) this.target;
                // This view update and the matching one with false at the end of the branch
                // bracket the rebuild on the handler.
                comicListFragment.handler.post(new DeferredViewUpdate(comicListFragment, true, 1));
                ComicGroup folder = (ComicGroup) this.payload;
                String folderName = folder.name;
                Handler listHandler = comicListFragment.handler;
                // The folder name and the folder itself are posted to the fragment before the
                // listing is built.
                listHandler.post(new SwitchRunnable(comicListFragment, folderName, 25, false));
                listHandler.post(new SwitchRunnable(comicListFragment, folder, 24, false));
                comicListFragment.selectedFolder = folder;
                ArrayList entries = new ArrayList();
                // Items whose path begins with the folder path plus a slash are its descendants:
                // for folder /A the prefix is /A/, matching /A/x and /A/y/z but not /AB.
                String folderPrefix = folder.path.concat("/");
                ArrayList children = new ArrayList();
                HashSet childPaths = new HashSet();
                Iterator itemIterator = comicListFragment.items.iterator();
                while (itemIterator.hasNext()) {
                    ComicGroup item = (ComicGroup) itemIterator.next();
                    String itemPath = item.path;
                    if (itemPath != null && itemPath.startsWith(folderPrefix)) {
                        childPaths.add(itemPath);
                        children.add(item);
                    }
                }
                // Direct children are listed as they are; deeper ones are collapsed into a placeholder subfolder
                HashSet addedPaths = new HashSet();
                // For /A/x the relative path x has no slash (character 47), so the item is listed
                // as it is. For /A/y/z the relative path y/z yields /A/y, which becomes a
                // placeholder group named y with id -1 and level 1, unless a real item at /A/y
                // exists or a placeholder for it was already added, so each subfolder appears
                // once.
                Iterator childIterator = children.iterator();
                while (childIterator.hasNext()) {
                    ComicGroup child = (ComicGroup) childIterator.next();
                    String childPath = child.path;
                    if (childPath != null && !childPath.isEmpty() && childPath.length() >= folderPrefix.length()) {
                        String relativePath = childPath.substring(folderPrefix.length());
                        int slash = relativePath.indexOf(47);
                        if (slash != -1) {
                            String subfolderPath = folderPrefix.concat(relativePath.substring(0, slash));
                            if (!childPaths.contains(subfolderPath) && !addedPaths.contains(subfolderPath)) {
                                addedPaths.add(subfolderPath);
                                ComicGroup subfolder = new ComicGroup();
                                subfolder.id = -1;
                                subfolder.level = 1;
                                subfolder.name = relativePath.substring(0, slash);
                                subfolder.path = subfolderPath;
                                entries.add(subfolder);
                            }
                        } else {
                            addedPaths.add(child.path);
                            entries.add(child);
                        }
                    }
                }
                // Only the groups are sorted; cover entries appended below follow them in
                // checkedItems order.
                Collections.sort(entries, new ComicComparator(6));
                // Rebuilt from scratch on each load. It holds only the comics of this folder.
                comicListFragment.allItems = new ArrayList();
                comicListFragment.comicList.clear();
                // Each entry whose groupId equals the folder id joins the displayed entries, and
                // its comic goes into both allItems and comicList, which then becomes the app's
                // current list.
                Iterator coverIterator = comicListFragment.checkedItems.iterator();
                while (coverIterator.hasNext()) {
                    CoverEntry coverEntry = (CoverEntry) coverIterator.next();
                    if (coverEntry.groupId == folder.id) {
                        entries.add(coverEntry);
                        comicListFragment.allItems.add(coverEntry.comic);
                        comicListFragment.comicList.add(coverEntry.comic);
                    }
                }
                KuroReaderApp.getInstance().setCurrentList(comicListFragment.comicList);
                // Hands the finished entries to the UI on the handler, followed by the closing
                // view update.
                listHandler.post(new SwitchRunnable(this, entries, 23, false));
                listHandler.post(new DeferredViewUpdate(comicListFragment, false, 1));
                return;
            case 5:
                // Thread.run does nothing here, as no Runnable was given to the Thread
                // constructor.
                super.run();
                // A path may start with "PROVIDER(accountId):"; otherwise the local provider is used
                Pattern pattern = Pattern.compile("([A-z]+)\\(([0-9]+)\\):");
                String path = (String) this.payload;
                Matcher matcher = pattern.matcher(path);
                String providerName;
                if (matcher.find()) {
                    providerName = matcher.group(1);
                    accountId = matcher.group(2);
                    path = path.substring(path.indexOf(":") + 1);
                } else {
                    providerName = "LOCAL";
                }
                FileManagerFlexFragment fileManagerFlexFragment = (FileManagerFlexFragment) this.target;
                // An unknown provider name ends the job silently; otherwise the source opens at
                // the path, with the saved last_provider_home_path, or null if unset, passed
                // along.
                StorageProvider provider = fileManagerFlexFragment.fileManager.findSourceByName(providerName);
                if (provider != null) {
                    ServerAccount account = StorageProvider.accountById(accountId);
                    fileManagerFlexFragment.fileManager.selectSource(account, provider, path, ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getString("last_provider_home_path", null));
                    return;
                }
                return;
            case 6:
                ((View) this.payload).post(new TaskRunnable(21, this));
                return;
            case 7:
                ComicDetailFragment comicDetailFragment = (ComicDetailFragment) this.target;
                // When tags is null, payload keeps the empty string from the one-argument
                // constructor; the type 22 task posted on the root view then runs on the UI
                // thread.
                String tags = comicDetailFragment.comicData.tags;
                if (tags != null) {
                    this.payload = tags;
                }
                comicDetailFragment.rootView.post(new TaskRunnable(22, this));
                return;
            case 8:
                PageExporter flexReaderExporter = (PageExporter) this.payload;
                try {
                    // listFiles throws the provider's ErrorCodeException unchecked (sneakyThrow).
                    if (false) {
                        // Unreachable; it allows the catch clause below, as in type 0.
                        throw (ErrorCodeException) null;
                    }
                    ((StorageProvider) flexReaderExporter.source).isConnected();
                    FileFilter filter = FileFilter.fromSettings((StorageProvider) flexReaderExporter.source);
                    ArrayList<FileHeader> files = flexReaderExporter.listFiles(filter);
                    // Same listing split as type 0, handed to the flex reader's UI thread through
                    // UiThreadJob 5.
                    if (files != null) {
                        ArrayList comicFiles = new ArrayList();
                        Iterator<FileHeader> it = files.iterator();
                        int folderCount = 0;
                        while (it.hasNext()) {
                            FileHeader header = it.next();
                            if (header.isFolder) {
                                folderCount++;
                            } else {
                                comicFiles.add(header);
                            }
                        }
                        KuroReaderApp.getInstance().pendingComics = comicFiles;
                        KuroReaderApp.getInstance().lastOpenedIndex = -1;
                        KuroReaderApp.getInstance().lastOpenedPage = folderCount;
                        ((br.com.telbetix.leitor_manga.flex_layout.ReaderFragment) this.target).activity.runOnUiThread(new app.dispatch.UiThreadJob(5, this));
                        return;
                    }
                } catch (ErrorCodeException e) {
                    e.printStackTrace();
                    KuroReaderApp.getInstance().broadcastLog("NewReaderFragment -> Thread::load_files -> run() : "
                            .concat(ErrorCodeException.nameOf(e.code)));
                    return;
                }
                return;
            case 9:
                // Crops the decoded image to the selected area and stores it as the comic cover
                ComicPreviewDialog comicPreviewDialog = (ComicPreviewDialog) this.target;
                TileDrawable cropBounds = comicPreviewDialog.zoomController;
                byte[] imageBytes;
                int messageId;
                // Needs a zoom controller, image bytes, and a positive crop width (viewRight) and
                // height (viewBottom); otherwise the decode error is shown. Decoding asks for
                // ARGB_8888, and a null result also shows that error.
                if (cropBounds != null && (imageBytes = (byte[]) this.payload) != null && cropBounds.viewRight > 0 && cropBounds.viewBottom > 0) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
                    if (bitmap == null) {
                        comicPreviewDialog.showMessage(R.string.error, R.string.error_decode_bitmap, null);
                        return;
                    }
                    TileDrawable horizontalBounds = comicPreviewDialog.zoomController;
                    // viewRight and viewBottom are sizes, not edges: they go to createBitmap as
                    // width and height. For a 1000x1500 image, left 100 plus width 800 gives 900,
                    // inside the width, so the crop proceeds; left 300 gives 1100 and falls
                    // through to the crop-bounds error.
                    if (horizontalBounds.viewLeft + horizontalBounds.viewRight <= bitmap.getWidth()) {
                        TileDrawable verticalBounds = comicPreviewDialog.zoomController;
                        if (verticalBounds.viewTop + verticalBounds.viewBottom <= bitmap.getHeight()) {
                            TileDrawable fullBounds = comicPreviewDialog.zoomController;
                            // A crop covering the whole image is skipped; otherwise the original
                            // is recycled once the cropped copy exists.
                            if (fullBounds.viewLeft != 0 || fullBounds.viewTop != 0 || fullBounds.viewRight != bitmap.getWidth() || comicPreviewDialog.zoomController.viewBottom != bitmap.getHeight()) {
                                TileDrawable cropRect = comicPreviewDialog.zoomController;
                                Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, cropRect.viewLeft, cropRect.viewTop, cropRect.viewRight, cropRect.viewBottom);
                                bitmap.recycle();
                                bitmap = croppedBitmap;
                            }
                            // thumb_resolution 0, 1 and 2 pick SMALLEST, SMALL and MEDIUM; 3, the
                            // default, and any other value keep LARGE.
                            String resolutionSetting = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getString("thumb_resolution", "3");
                            ThumbResolution thumbResolution = ThumbResolution.LARGE;
                            if (resolutionSetting != null) {
                                switch (resolutionSetting) {
                                    case "0":
                                        thumbResolution = ThumbResolution.SMALLEST;
                                        break;
                                    case "1":
                                        thumbResolution = ThumbResolution.SMALL;
                                        break;
                                    case "2":
                                        thumbResolution = ThumbResolution.MEDIUM;
                                        break;
                                    case "3":
                                        break;
                                }
                            }
                            // Scaled only when larger than the target in either dimension.
                            // thumb_filtering, default 1, sets the two flags: 1 gives true and
                            // true, 2 gives false and false, and any other value such as 0 gives
                            // true and false.
                            if ((bitmap.getWidth() > thumbResolution.width || bitmap.getHeight() > thumbResolution.height) && !bitmap.isRecycled()) {
                                String filtering = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getString("thumb_filtering", "1");
                                bitmap = BitmapJniWrapper.resizeAndCropSafe(bitmap, thumbResolution.width, thumbResolution.height, !filtering.equals("2"), filtering.equals("1"));
                            }
                            try {
                                boolean persistent = KuroReaderApp.getInstance().settings.getBoolean("thumb_persistent_storage", true);
                                String format = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getString("thumb_format", "1");
                                // thumb_format 1, the default, writes JPEG at thumb_quality
                                // (default 90); any other value, or null, writes PNG at 100.
                                // thumb_persistent_storage picks the lasting cover file or the
                                // temporary one, and comic.cover points at it before the write.
                                int formatType = (format == null || !format.equals("1")) ? 2 : 1;
                                int quality = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("thumb_quality", 90);
                                File coverFile = persistent ? Utils.getCoverFile(comicPreviewDialog.comic.getFile().getAbsolutePath()) : Utils.getTempCoverFile(comicPreviewDialog.comic.getFile().getAbsolutePath());
                                comicPreviewDialog.comic.cover = coverFile.getAbsolutePath();
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    // The stream is closed in finally, so a failed compress or
                                    // flush still releases the file.
                                    FileOutputStream fileOutputStream = new FileOutputStream(comicPreviewDialog.comic.cover);
                                    try {
                                    if (formatType == 1) {
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
                                    } else if (formatType == 2) {
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                                    }
                                    fileOutputStream.flush();
                                    } finally {
                                        fileOutputStream.close();
                                    }
                                    bitmap.recycle();
                                }
                                // The comic, now carrying its new cover path, is saved to the
                                // library and updated in the app before any screen is refreshed.
                                KuroReaderApp.getInstance().comicLibrary.save(comicPreviewDialog.comic);
                                KuroReaderApp.getInstance().updateComic(comicPreviewDialog.comic);
                                bitmap.recycle();
                                comicPreviewDialog.showProgress(false);
                                // The screens are refreshed on the UI thread, where the other kinds post their view work.
                                comicPreviewDialog.rootView.post(() -> {
                                try {
                                    DialogUtils.show(comicPreviewDialog.getContext(), R.drawable.dialog_tick, R.string.cover_updated, R.string.ok);
                                    FragmentManager fragmentManager = comicPreviewDialog.getActivity().getSupportFragmentManager();
                                    // Refresh every open screen that shows this comic's cover
                                    if (fragmentManager.getFragments().size() != 0) {
                                        Iterator fragmentIterator = fragmentManager.getFragments().iterator();
                                        while (fragmentIterator.hasNext()) {
                                            Fragment fragment = (Fragment) fragmentIterator.next();
                                            if (fragment instanceof SeriesDetailFragment) {
                                                ((SeriesDetailFragment) fragment).adapter.notifyChanged();
                                            } else if (fragment instanceof SeriesDetailFragment2) {
                                                // Finds this comic in the adapter, copies its user
                                                // fields onto the stored item and redraws that row.
                                                ComicListAdapter5 bookAdapter = ((SeriesDetailFragment2) fragment).adapter;
                                                ComicBookData comic = comicPreviewDialog.comic;
                                                int position = bookAdapter.comics.indexOf(comic);
                                                ComicBookData item = bookAdapter.getItem(position);
                                                if (item != null) {
                                                    item.copyUserFields(comic);
                                                }
                                                bookAdapter.notifyItemChanged(position);
                                            } else if (fragment instanceof ComicListFragment) {
                                                ComicListAdapter comicListAdapter = ((ComicListFragment) fragment).adapter;
                                                ComicBookData comic = comicPreviewDialog.comic;
                                                // pendingItems are the last entries of items, so the
                                                // row is offset by their size difference: with 10
                                                // items, 4 pending and the comic at pending index 1,
                                                // row 7 is refreshed. Failures from the notify are
                                                // ignored.
                                                int position = comicListAdapter.pendingItems.indexOf(comic);
                                                if (position != -1) {
                                                    try {
                                                        comicListAdapter.notifyItemChanged((comicListAdapter.items.size() - comicListAdapter.pendingItems.size()) + position);
                                                    } catch (Exception ignored) {
                                                    }
                                                }
                                            } else if (fragment instanceof LibraryFlexFragment) {
                                                ((LibraryFlexFragment) fragment).updateBookData(comicPreviewDialog.comic);
                                            } else if (fragment instanceof ComicDetailFragment) {
                                                ((ComicDetailFragment) fragment).loadCover();
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // The preview closes whether or not the refresh threw.
                                    comicPreviewDialog.closePreview();
                                }
                                });
                                return;
                            } catch (IOException e) {
                                // A failed cover write clears the progress and shows an error.
                                e.printStackTrace();
                                // Reached when opening, writing or closing the cover file fails.
                                comicPreviewDialog.showProgress(false);
                                comicPreviewDialog.showMessage(R.string.error, R.string.error, null);
                                return;
                            }
                        }
                    }
                    // The crop rectangle lies outside the image: the decoded bitmap is released
                    // and the crop-bounds error chosen.
                    bitmap.recycle();
                    messageId = R.string.error_crop_bounds;
                } else {
                    messageId = R.string.error_decode_bitmap;
                }
                comicPreviewDialog.showMessage(R.string.error, messageId, null);
                return;
            default:
                try {
                    ((ComicItemHolder) this.target).progressBar.post(new app.dispatch.UiThreadJob(28, this));
                    return;
                } catch (Exception ignored) {
                    return;
                }
        }
    }

    /**
     * owner becomes target; start() runs the job on a new thread, while calling run() directly
     * would run it on the caller's thread.
     */
    public TaskThread(Object owner, int type, Object payload) {
        super();
        this.type = type;
        this.target = owner;
        this.payload = payload;
    }

    /**
     * Tags job for a detail fragment; payload starts as an empty string so it stays non-null when
     * the comic has no tags.
     */
    public TaskThread(ComicDetailFragment comicDetailFragment) {
        super();
        this.type = 7;
        this.target = comicDetailFragment;
        this.payload = "";
    }


}
