/*
 * Loads comic pages as image streams and also serves as a small adapter for menus, a pager, task
 * callbacks, binary writes, view-model creation, network share listing, a disk cache store and a
 * file picker. Every role keeps its object in the single field target, set by a constructor, and
 * most methods cast that field to the type their role needs, so a method called on an instance
 * built for another role fails with ClassCastException. Page loading takes a PageModel and either
 * reads a cached file, decodes the page from a comic reader and writes it as a JPEG before reading
 * it back, or streams it straight from an open reader.
 */
package app.comic.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import java.util.Collections;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.ui6.FilePickerFragment;
import app.checks.Preconditions;
import app.common.ObjectHolder;
import app.comic.ComicReader;
import app.comic.model.BrowserCallbacks;
import app.comic.model.FileHeader;
import app.commands.NextPageCommand;
import app.delegate.ActivityDelegate;
import app.di.DiskFileStore;
import app.di.FileStore;
import app.di.StoreProvider;
import app.documents.DocumentFileUtils;
import event.bus.EventBus;
import com.bumptech.glide.load.data.DataFetcher;
import comicinfo.ComicFieldParser;
import app.menu.MenuBuilderCallback;
import androidx.appcompat.view.menu.MenuBuilder;
import app.menu.MenuPresenterCallback;
import holders.ValueWrapper;
import app.menuview.MenuItemClickListener;
import app.menuview.MenuBarView;
import app.reader2.PageInfo;
import com.google.android.material.snackbar.ContentViewCallback;
import app.ui3.ActionClickListener;
import app.ui3.MessageSnackbar;
import stream.NonClosingOutputStream;
import tasks.FailureCallback;
import tasks.SuccessCallback;
import app.types.PageTypeIndex;
import com.rapid7.client.dcerpc.mssrvs.ServerService;
import com.rapid7.client.dcerpc.mssrvs.dto.NetShareInfo0;
import com.rapid7.client.dcerpc.transport.RPCTransport;
import app.viewmodel.ViewModelHolder;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.utils.Utils;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Priority;
import com.google.android.gms.internal.auth.n_2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public final class PageFetcher
        implements DataFetcher<InputStream>, ViewModelProvider.Factory, MenuBuilderCallback, SuccessCallback, FailureCallback, StoreProvider, BrowserCallbacks, MenuPresenterCallback, NextPageCommand {

    /**
     * Holds what the current role works on: a PageModel, a menu view, an activity delegate, an
     * EventBus, a CountDownLatch, a DataOutputStream, a ViewModelHolder array, an RPC transport,
     * an ObjectHolder or a FilePickerFragment.
     */
    public Object target;

    public PageFetcher() {
    }

    public PageFetcher(Object model) {
        target = model;
    }

    /**
     * Picks a reader in this order: the model's open reader, the comic at filepath if that is a
     * file, none when there is no masterSeries, and otherwise filepath treated as a directory with
     * FILENAME appended. It decodes page i with 600 when lowRes is set and 800 otherwise, writes
     * it to file as JPEG at quality 70 or 90, and returns a stream on that file. Any exception
     * gives null.
     */
    public FileInputStream cachePage(File file, int i) {
        PageModel model = (PageModel) target;
        ComicReader imageHeaders = null;
        try {
            if (model.cimodetaPageSource != null && model.cimodetaPageSource.open) {
                imageHeaders = model.cimodetaPageSource;

            } else if (model.masterSeries != null && new File(model.masterSeries.filepath).isFile()) {
                imageHeaders = app.comic.ComicReaderFactory.loadPath(model.context, model.masterSeries.filepath);

            } else if ( model.masterSeries == null) {
                imageHeaders = null;
            } else  {
                imageHeaders = app.comic.ComicReaderFactory.loadPath(model.context, model.masterSeries.filepath + "/" + model.masterSeries.FILENAME);
            }
            if (imageHeaders == null)
                return null;

            Bitmap bitmap = imageHeaders.getBlurredPage(i, model.lowRes ? 600 : 800);
            if (bitmap == null) {
                // Only a reader opened here is closed; the model's shared reader stays open for
                // later pages.
                if (imageHeaders != model.cimodetaPageSource) {
                    imageHeaders.close();
                }
                return null;
            }
            // Creates missing parent directories so the FileOutputStream below can create the
            // file.
            if (!new File(file.getParent()).exists())
                new File(file.getParent()).mkdirs();

            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, model.lowRes ? 70 : 90, out);
                } finally {
                    out.close();
                }
            } finally {
                if (imageHeaders != model.cimodetaPageSource)
                    imageHeaders.close();
            }
            // The caller reads from the file, so the decoded pixels are no longer needed.
            bitmap.recycle();
            return new FileInputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Type 3 reads file as it stands. Type 1 with fromFile uses file as a cache and fills it on a
     * miss. Every other case, such as type 2, goes to the combined expression at the end.
     */
    @Override
    public InputStream loadData(Priority priority) {
        try {
            PageModel model = (PageModel) target;
            boolean fromFile;
            fromFile = model.fromFile;
            Context context = model.context;
            boolean lowRes = model.lowRes;
            ComicReader pageSource = model.cimodetaPageSource;
            int i = model.pageIndex;
            File file = model.file;
            final int type = model.type;
            InputStream inputStream = null;
            if (type == 3) {
                try {
                    // An absent or empty file jumps to the catch, which leaves the stream null.
                    if (file == null || !file.exists() || file.length() == 0) {
                        throw new NullPointerException();
                    }
                    inputStream = new FileInputStream(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type == 1 && fromFile) {
                if (!file.exists() || file.length() == 0) {
                    try {
                        ComicReader imageHeaders;
                        // A missing or closed reader means one is opened here. In minimal mode
                        // this needs document access to filepath, and the URI is taken from the
                        // stored string or built from the path; without access the load returns
                        // null.
                        if (pageSource == null || !pageSource.open) {
                            KuroReaderApp.getInstance();
                            boolean minimalMode = KuroReaderApp.isMinimalMode();
                            ComicBookData comicBookData = model.masterSeries;
                            if (minimalMode) {
                                if (DocumentFileUtils.hasAccess(comicBookData.filepath)) {
                                    FileHeader fileHeaderX = new FileHeader();
                                    fileHeaderX.provider = comicBookData.fileSource;
                                    fileHeaderX.filename = comicBookData.FILENAME;
                                    fileHeaderX.size = comicBookData.fileSize;
                                    fileHeaderX.path = comicBookData.filepath + "/" + comicBookData.FILENAME;
                                    String uriString = comicBookData.uri;
                                    fileHeaderX.uri = uriString == null ? DocumentFileUtils.toDocumentUri(fileHeaderX.path) : Uri.parse(uriString);
                                    fileHeaderX.extension = comicBookData.type;
                                    imageHeaders = app.comic.ComicReaderFactory.loadHeader(context, fileHeaderX);
                                } else {
                                    imageHeaders = null;
                                }
                            } else {
                                File comicFile = new File(comicBookData.filepath);
                                imageHeaders = app.comic.ComicReaderFactory.loadPath(context, !comicFile.isFile() ? comicBookData.filepath + "/" + comicBookData.FILENAME : comicBookData.filepath);
                            }
                        } else {

                            imageHeaders = pageSource;
                        }
                        if (imageHeaders == null) {
                            return null;
                        }
                        Bitmap bitmap;
                        try {
                            bitmap = imageHeaders.getBlurredPage(i, lowRes ? 600 : 800);
                            if (bitmap == null) {
                                return null;
                            }
                            if (!new File(file.getParent()).exists())
                                new File(file.getParent()).mkdirs();
                            FileOutputStream out = new FileOutputStream(file);
                            try {
                                // This path always writes quality 70, whatever lowRes is.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                            } finally {
                                out.close();
                            }
                        } finally {
                            if (imageHeaders != pageSource) {
                                imageHeaders.close();
                            }
                        }
                        bitmap.recycle();
                        return new FileInputStream(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    return new FileInputStream(file);
                }
            } else {
                // With fromFile and lowRes, the per-page temporary thumbnail file is used or
                // filled through cachePage; with fromFile alone, the model's file is used the same
                // way; without fromFile the reader streams the page directly.
                inputStream = fromFile ? lowRes ? Utils.getTmpThumbFile(i).exists() && Utils.getTmpThumbFile(i).length() != 0 ? new FileInputStream(Utils.getTmpThumbFile(i)) : cachePage(Utils.getTmpThumbFile(i), i) : file.exists() && file.length() != 0 ? new FileInputStream(file) : cachePage(file, i) : pageSource.openPageStream(i);
            }

            return inputStream;
        } catch (Throwable thrown) {
            // Checked exceptions such as IOException leave unchanged, without a wrapper.
            throw rethrow(thrown);
        }
    }

    /**
     * Neither cancel nor cleanup does anything, so a decode already running goes on to the end.
     */
    @Override
    public void cancel() {
    }

    @Override
    public void cleanup() {
    }

    /**
     * Always throws, so view models can only be built through the overload that takes
     * CreationExtras.
     */
    @Override
    public <T extends ViewModel> T create(Class<T> cls) {
        throw new UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.");
    }

    /**
     * Forwards the change to the menu view's callback; with none set, nothing happens.
     */
    @Override
    public void onMenuChanged(MenuBuilder menu) {
        MenuBuilderCallback callback = ((MenuBarView) target).menuCallback;
        if (callback != null) {
            callback.onMenuChanged(menu);
        }
    }

    /**
     * The single listener decides the result; without a listener the selection is not handled and
     * false is returned.
     */
    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem menuItem) {
        MenuItemClickListener listener = ((MenuBarView) target).itemClickListener;
        if (listener != null) {
            Iterator it = Collections.singletonList(listener).iterator();
            while (it.hasNext()) {
                if (((MenuItemClickListener) it.next()).onMenuItemClick(menuItem)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Hands the menu to the activity delegate's closeMenu; the boolean argument is ignored.
     */
    @Override
    public void onCloseMenu(MenuBuilder menu, boolean z) {
        ((ActivityDelegate) target).closeMenu(menu);

    }

    /**
     * The clicked view must be a ViewPager2; its position plus one, for example 4 to 5, is applied
     * with smooth scrolling to the pager held by the EventBus. It returns true even when user
     * input is disabled and nothing moves.
     */
    @Override
    public boolean onNextClick(View view) {
        int currentItem = ((ViewPager2) view).getCurrentItem() + 1;
        ViewPager2 pager = (ViewPager2) ((EventBus) target).target;
        if (pager.isUserInputEnabled()) {
            pager.setCurrentItem(currentItem, true);
        }
        return true;
    }

    /**
     * Success and failure both count the latch down, so a waiting thread resumes on either
     * outcome; the result and exception are dropped.
     */
    @Override
    public void onSuccess(Object obj) {
        ((CountDownLatch) target).countDown();
    }

    @Override
    public void onFailure(Exception exc) {
        ((CountDownLatch) target).countDown();
    }

    /**
     * Reports the opened menu to the window's callback with feature id 108 and returns true even
     * when no callback exists.
     */
    @Override
    public boolean openMenu(MenuBuilder menu) {
        Window.Callback callback = ((ActivityDelegate) target).window.getCallback();
        if (callback != null) {
            callback.onMenuOpened(108, menu);
        }
        return true;
    }

    /**
     * Builds the cache key as source path, "@", page index; for example directory "dir", FILENAME
     * "a.cbz" and page 3 give "dir/a.cbz@3". Ordinal 2 throws, and an unmatched ordinal uses the
     * text "null" as the path.
     */
    @Override
    public String getId() {
        PageModel model = (PageModel) target;
        String type;

        switch (PageTypeIndex.ordinal(model.type)) {
            case 0:
                type = model.masterSeries.filepath + "/" + model.masterSeries.FILENAME;
                break;
            case 1:
                type = model.cimodetaPageSource.filePath;
                break;
            case 2:
                throw new NullPointerException();
            default:
                type = "null";
                break;
        }
        return type + "@" + model.pageIndex;
    }

    /**
     * These need target to be the DataOutputStream set by the OutputStream constructor.
     */
    public void writeShort2(int i) throws IOException {
        ((DataOutputStream) target).writeShort(i);
    }

    /**
     * Only the low 8 bits are written, so 0x1FF becomes the single byte 0xFF.
     */
    public void writeByte2(int i) throws IOException {
        ((DataOutputStream) target).writeByte(i);
    }

    /**
     * Writes four bytes, high byte first: 1 becomes 00 00 00 01.
     */
    public void writeInt2(int i) throws IOException {
        ((DataOutputStream) target).writeInt(i);
    }

    /**
     * target must be a ViewModelHolder array; the result is cast to T without a check.
     */
    @Override
    public <T extends ViewModel> T create(Class<T> cls, CreationExtras extras) {
        ViewModel viewModel = null;
        // Every holder is scanned, so the last holder matching cls decides. A non-ViewModel result from
        // that holder leaves null, which ends in the exception below.
        for (ViewModelHolder holder : (ViewModelHolder[]) target) {
            if (Preconditions.areEqual(holder.modelClass, cls)) {
                Object created = holder.initializer.invoke(extras);
                if (created instanceof ViewModel) {
                    viewModel = (ViewModel) created;
                } else {
                    viewModel = null;
                }
            }
        }

        if (viewModel != null) {
            return (T) viewModel;
        }
        // Reached when no holder matches cls or when the last matching holder's initializer
        // returns something that is not a ViewModel.
        throw new IllegalArgumentException("No initializer set for given class ".concat(cls.getName()));
    }

    /**
     * Only starts the picker fragment's animateIn; no other state is reset here.
     */
    public void reset() {
        ((FilePickerFragment) target).animateIn();

    }

    /**
     * Values are written big-endian through a DataOutputStream over the given stream.
     */
    public PageFetcher(OutputStream outputStream) {
        super();
        NonClosingOutputStream wrappedStream = new NonClosingOutputStream(outputStream);
        this.target = new DataOutputStream(wrappedStream);

    }

    // NetrShareEnum at level 0 through smbj-rpc's server service, which repeats the call with the
    // resume handle until the server stops reporting more data. Each entry carries the share name.
    public ArrayList listNetworkShares() {
        try {
            ArrayList arrayList = new ArrayList<>();
            // Copies each returned share entry into a new raw list.
            for (NetShareInfo0 share : new ServerService((RPCTransport) target).getShares0()) {
                arrayList.add(share);
            }
            return arrayList;
        } catch (Throwable thrown) {
            // An IOException from the RPC call propagates unchecked.
            throw rethrow(thrown);
        }
    }

    /**
     * The directory is the Context's cache dir from holder.first, plus the subdirectory named by
     * holder.second when that is not null. Null is returned when no usable directory exists.
     */
    @Override
    public FileStore getStore() {
        ObjectHolder holder = (ObjectHolder) target;
        File file = ((Context) holder.first).getCacheDir();
        if (file != null) {
            String dirName = (String) holder.second;
            if (dirName != null) {
                file = new File(file, dirName);
            }
        }
        if (file == null) {
            return null;
        }
        // mkdirs returns false for a directory that already exists, so the second test accepts it;
        // an existing regular file at that path gives null.
        if (!file.mkdirs() && (!file.exists() || !file.isDirectory())) {
            return null;
        }
        DiskFileStore store;
        // The first successful call fixes the store's directory; later calls return the same
        // instance even with a different subdirectory name.
        synchronized ( DiskFileStore.class) {
            if (DiskFileStore.instance == null) {
                DiskFileStore.instance = new DiskFileStore(file);
            }
            store = DiskFileStore.instance;
        }
        return store;
    }

    public void onStop() {

    }


    /**
     * animateIn runs first, even for a null header. A null header or one that is already a library
     * folder stops here; otherwise the entry is saved, added to the list and announced in a
     * snackbar.
     */
    public void addComicToLibrary(FileHeader fileHeader2) {
        FilePickerFragment fileList = (FilePickerFragment) target;
        fileList.animateIn();
        if (fileHeader2 != null && !n_2.isLibraryFolder(PageInfo.fromSource(fileHeader2))) {
            PageInfo pageInfoX = PageInfo.fromSource(fileHeader2);
            n_2 entries = new n_2(19);
            ((ArrayList) entries.b).add(pageInfoX);
            entries.saveLibraryFolders();

            // A failure while updating the adapter is printed and the snackbar is still shown.
            try {
                fileList.adapter.add(PageInfo.fromSource(fileHeader2));
                fileList.adapter.notifyDataSetChanged();
                // The empty placeholder shows only while the adapter has no entries.
                fileList.rootView.findViewById(R.id.empty_view).setVisibility(fileList.adapter.getCount() != 0 ? View.GONE : View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewGroup viewGroup = (ViewGroup) fileList.rootView.findViewById(R.id.coordinator);
            // The selected file's name fills the format in text_file_added.
            String string = String.format(fileList.getString(R.string.text_file_added), fileHeader2.filename);
            ContentViewCallback animationHelper = MessageSnackbar.ANIMATION_HELPER;
            View view = ComicFieldParser.inflate(viewGroup, R.layout.transient_layout, null, false);
            MessageSnackbar snackbar = new MessageSnackbar(viewGroup, view, MessageSnackbar.ANIMATION_HELPER);
            view.findViewById(R.id.snackbar_action).setOnClickListener(new ActionClickListener(snackbar, 1));
            View snackbarView = snackbar.getView();
            // The text is set only when the snackbar's text view is a TextView.
            if (snackbarView.findViewById(R.id.snackbar_text) instanceof TextView) {
                ((TextView) snackbarView.findViewById(R.id.snackbar_text)).setText(string);
            }
            snackbar.show();
        }
    }

    /** BrowserCallbacks' name for addComicToLibrary: the browser chose this entry. */
    @Override
    public void onEntrySelected(FileHeader fileHeader) {
        addComicToLibrary(fileHeader);
    }

    /** BrowserCallbacks' name for reset: the browser's toolbar asked to close the picker. */
    @Override
    public void onRefresh() {
        reset();
    }

    /**
     * T is inferred as an unchecked type at each call site, so checked exceptions pass the
     * compiler. The method always throws; its return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
