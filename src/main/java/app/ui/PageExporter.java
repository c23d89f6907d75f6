/*
 * Holds state for several unrelated jobs in one class. Which job an instance serves depends on the
 * constructor used, because the same Object fields are reused with different types in each role.
 * The Context-only constructor builds a file-manager registry: registerDefaultSources and
 * addSource fill the provider list that the lookups and buildSourceViews walk, while setSelection
 * and selectSource record the chosen provider and folder. The AssetManager constructor serves
 * openAssetStream and runAsync, and the JSON/transport constructor stores Drive settings for
 * driveBuilder. The export constructors feed the static helpers: createFileStream or openSafStream
 * opens a target, createZipStream wraps it, and writeComicInfo and writePages fill the archive.
 */
package app.ui;

import android.view.View;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Pair;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.archive_manager.ArchiveEntry;
import br.com.telbetix.leitor_manga.flex_layout.BaseReaderFragment;
import br.com.telbetix.leitor_manga.flex_layout.FileManagerFlexFragment;

import app.comic.ComicReader;
import app.comic.model.FileClickListener;
import app.comic.model.FileFilter;
import app.comic.model.FileHeader;
import app.comic.model.ProviderCapability;
import app.comic.model.ProviderClickListener;
import app.comic.model.ServerAccount;
import app.comic.model.StorageProvider;
import app.filemanager.backend.SmbProvider;
import app.filemanager.backend.StorageBackend;
import app.reader.ReaderTask;
import app.ui2.ActionClickListener;
import app.ui2.ActionLongClickListener;
import comicinfo.ComicFieldParser;
import comicinfo.ComicInfo;
import comicinfo.PageInfo;
import com.google.api.client.json.JsonFactory;
import parser.ObjectParser;
import app.drive.DriveRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import profile.CallbackTask;
import profile.FormatVersions;
import profile.InstallCallback;
import mapping.GridTypeMapper;
import overlay.ContentOverlayController;
import services.ServiceRoot;
import com.google.android.gms.internal.auth.n_2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

public class PageExporter {

    /**
     * Android Context in the file-manager and export roles, the Executor in the install role, and
     * the JSON factory in the Drive role. Every reader casts it to the type its role expects.
     */
    public final Object Context;
    /**
     * Provider list in the file-manager role, install callback in the install role, ComicReader in
     * the export roles, and the request initializer in the Drive role.
     */
    public final Object Items;
    /**
     * Format bytes in the install role, JSON object parser in the Drive role, ComicInfo in the
     * export roles. setSelection and selectSource read it as the file-manager fragment and skip
     * that step when it is null.
     */
    public Object PageInfo;
    /**
     * Cache file in the install role, service path in the Drive role, target Uri in SAF export. In
     * the file-manager role it is the selected StorageProvider, set by setSelection and
     * selectSource and read by listFiles.
     */
    public Object source;
    /**
     * Target folder header in the folder export role, read by createFileStream; listFiles reads it
     * as the current folder.
     */
    public Object name;
    /**
     * File path in the install role, root URL with a trailing slash in the Drive role, or the
     * output file name in folder export.
     */
    public Comparable PageCount;
    /**
     * During export it is read as the ImportProgressUi that receives tips and progress, and it may
     * be null. The Drive constructor stores here the label captured from its root URL.
     */
    public Object Exception;
    /** Drive-client role: the HTTP transport given to the constructor. */
    public Object transport;
    /**
     * File-manager role: the root header of the selected source (name is the current folder).
     * Drive-client role: the application name sent with each request.
     */
    public Object folder;
    /**
     * Starts true, and only the Context-only constructor leaves it so; in that role it enables
     * long-click editing of fast-access rows. writePages treats true as a stop request. The Drive
     * constructor sets it when the root URL fails to match its pattern.
     */
    public boolean IsDebug = true;

    public PageExporter(Context context){
        this.Context = context;
        // The provider list starts empty, so registerDefaultSources or addSource must run before
        // any lookup can find a provider.
        this.Items = new ArrayList<StorageProvider>();
    }

    /**
     * Install role: keeps the executor for runAsync, the callback for openAssetStream, the file
     * path, the cache file, and the format bytes chosen for the running API level.
     */
    public PageExporter(AssetManager assetManager, Executor executor, InstallCallback callback, String filePath, File faceDiskCacheFile){
        this.IsDebug = false;
        this.Context = executor;
        this.Items = callback;
        this.PageCount = filePath;
        this.source = faceDiskCacheFile;

        // Pick the format bytes matching the running API level
        int sdkApi = Build.VERSION.SDK_INT;

        // Outside API 24 to 34 version stays null, so PageInfo is null there. For example, API 29
        // selects the API_28 bytes, while API 23 gets null.
        byte[] version = null;
        if (sdkApi >= 24 && sdkApi <= 34) {

            switch (sdkApi) {
                case 24: case 25: version = FormatVersions.API_24; break;
                case 26: version = FormatVersions.API_26; break;
                case 27: version = FormatVersions.API_27; break;
                case 28: case 29: case 30: version = FormatVersions.API_28; break;
                case 31: case 32: case 33: case 34: version = FormatVersions.API_31; break;
                default: break;
            }

        }

        this.PageInfo = version;
    }

    /**
     * Drive role: stores the JSON factory, the transport and the request initializer, and works
     * out the root URL and service path that driveBuilder hands on.
     */
    public PageExporter(JsonFactory authorizationServerJsonParser, HttpTransport requestFactoryBuilder, ContentOverlayController endpoint) {

        // An unset variable counts as "auto", which selects the plain endpoint just like any value
        // other than "always".
        String property = System.getenv("GOOGLE_API_USE_MTLS_ENDPOINT");
        if (property == null) {
            property = "auto";
        }

        // Group 1 captures the leading label before the optional .mtls part, for example "www"
        // from either origin below.
        Pattern pattern = Pattern.compile("https://([a-zA-Z]*)(\\.mtls)?\\.googleapis.com/?");

        // The mTLS endpoint is only used when explicitly forced
        boolean equals = "always".equals(property);
        this.Context = authorizationServerJsonParser;

        Logger logger = ServiceRoot.logger;
        if (!equals) {
            "auto".equals(property);
        }

        String origin;
        if (equals) {
            origin = "https://www.mtls.googleapis.com/";
        } else {
            origin = "https://www.googleapis.com/";
        }

        // Guarantees a trailing slash; both fixed origins already end with one, so the value is
        // stored as is.
        this.PageCount = !origin.endsWith("/") ? origin.concat("/") : origin;
        this.source = ServiceRoot.servicePath("drive/v3/");
        // The object parser is built from a holder that carries the JSON factory and an empty set.
        n_2 multiHolder = new n_2();
        multiHolder.b = new HashSet();
        multiHolder.a = authorizationServerJsonParser;
        multiHolder.b = Collections.emptySet();
        this.PageInfo = new ObjectParser(multiHolder);

        this.Items = endpoint;
        this.transport = requestFactoryBuilder;
        // Both fixed origins match the pattern, so IsDebug ends false and Exception gets "www". A
        // non-matching origin would leave IsDebug true and Exception null.
        Matcher matcher = pattern.matcher(origin);
        boolean matches = matcher.matches();
        this.IsDebug = !matches;
        this.Exception = matches ? matcher.group(1) : null;
    }

    /**
     * Drive-client role: the Drive client builder for what the constructor stored (transport, JSON
     * factory, root URL, service path, request initializer) and the application name in folder.
     */
    public DriveRequest.Builder driveBuilder() {
        // The casts need the Drive constructor's field types. That constructor never sets folder,
        // so the application name is null unless folder is assigned first.
        DriveRequest.Builder builder = new DriveRequest.Builder((HttpTransport) this.transport, (JsonFactory) this.Context, (String) this.PageCount, (HttpRequestInitializer) this.Items);
        builder.setServicePath((String) this.source);
        builder.setApplicationName((String) this.folder);
        return builder;
    }

    /**
     * SAF export constructor. source is the content Uri that openSafStream opens.
     */
    public PageExporter(Context context, ComicReader comicReader, ComicInfo comicInfo, Uri newFileUri) {
        this.IsDebug = false;
        this.Context = context;
        this.Items = comicReader;
        this.PageInfo = comicInfo;
        this.source = newFileUri;
    }

    /**
     * Folder export constructor. name and PageCount (the file name) are read by
     * createFileStream.
     */
    public PageExporter(Context context, ComicReader comicReader, ComicInfo comicInfo, FileHeader folder, String fileName) {
        this.IsDebug = false;
        this.Context = context;
        this.Items = comicReader;
        this.PageInfo = comicInfo;
        this.name = folder;
        this.PageCount = fileName;
    }



    /**
     * A null target gives null, so a refused createFileStream result passes straight through.
     * Otherwise the stream is buffered and tagged with a fixed archive comment, and any failure
     * becomes a RuntimeException carrying the cause's message.
     */
    public static ZipOutputStream createZipStream(PageExporter something, OutputStream zipFileStream) {
        ZipOutputStream zipStream;
        if (zipFileStream == null) {
            zipStream = null;
        } else {
            try {
                zipStream = new ZipOutputStream(new BufferedOutputStream(zipFileStream));
                zipStream.setComment("Generated with KuroReader Pro for android");
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(ComicFieldParser.withErrorMessage(e, new StringBuilder("Could not start ZIP file. Error: ")));
            }
        }

        return zipStream;
    }

    /**
     * Returns a stream for the new file, or null after showing one tip. The four refusals are an
     * existing read-only folder, a folder that cannot be created, a name already taken, and free
     * space below the needed size; a null callback just skips the tip.
     */
    public static FileOutputStream createFileStream(PageExporter something) {
        FileOutputStream newFileStream = null;
        try {
            File folder = new File(((FileHeader)something.name).path);
            // An existing read-only folder is rejected before any create attempt, so mkdir is only
            // tried for folders that are missing.
            if (folder.exists() && !folder.canWrite()) {
                ImportProgressUi callback = (ImportProgressUi)something.Exception;
                if (callback != null) {
                    callback.showTip(2131952228);
                }
            } else if (folder.exists() || folder.mkdir()) {
                File newFile = new File(folder, (String) something.PageCount);
                // An existing file is never overwritten; the export stops with a tip instead.
                if (newFile.exists()) {
                    ImportProgressUi callback = (ImportProgressUi)something.Exception;
                    if (callback != null) {
                        callback.showTip(2131952226);
                    }
                } else {
                    long freeSpace = folder.getFreeSpace();
                    long neededSpace = newFile.length();
                    if (freeSpace < neededSpace) {
                        ImportProgressUi callback = (ImportProgressUi)something.Exception;
                        if (callback != null) {
                            callback.showTip(2131952227);
                        }
                    } else {
                        newFileStream = new FileOutputStream(newFile);
                    }
                }
            } else {
                ImportProgressUi callback = (ImportProgressUi)something.Exception;
                if (callback != null) {
                    callback.showTip(2131952221);
                }
            }
            return newFileStream;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(ComicFieldParser.withErrorMessage(e, new StringBuilder("Could not start new file. Error: ")));
        }
    }



    /**
     * Needs the SAF constructor, so that Context is an android Context and source a Uri.
     */
    public static OutputStream openSafStream(PageExporter something) {
        try {
            // The resolver's stream is returned unchanged, null included, so createZipStream can
            // be applied to it directly.
            return ((Context)something.Context).getContentResolver().openOutputStream((Uri) something.source);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(ComicFieldParser.withErrorMessage(e, new StringBuilder("Could not start new SAF file. Error: ")));
        }
    }

    /**
     * Adds ComicInfo.xml as one root entry when the ComicInfo serializes; a null result writes
     * nothing. The page sizes recorded by writePages appear in the XML only if this runs after it.
     */
    public static void writeComicInfo(PageExporter something, ZipOutputStream zipStream) {
        String xml = ComicInfo.toXml((ComicInfo) something.PageInfo);
        if (xml != null) {
            try {
                ZipEntry entry = new ZipEntry("ComicInfo.xml");
                // getBytes uses the default charset, which is UTF-8 on Android. The entry stays
                // open until the next putNextEntry or the end of the stream closes it.
                byte[] bytes = xml.getBytes();
                zipStream.putNextEntry(entry);
                zipStream.write(bytes, 0, bytes.length);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(ComicFieldParser.withErrorMessage(e, new StringBuilder("Could not write ComicInfo.xml. Error: ")));
            }
        }
    }

    /**
     * Copies each page of the reader into the archive in order, records its size in the ComicInfo
     * and reports progress. It never closes or finishes the stream; that stays the caller's job.
     */
    public static void writePages(PageExporter something, ZipOutputStream zipStream) {
        ComicReader reader = (ComicReader) something.Items;
        // pageCount is read once, for the ComicInfo and the percentages, while the loop condition
        // asks the reader again on every pass.
        int pageCount = reader.getPageCount();
        boolean keepStructure = KuroReaderApp.getInstance().settings.getBoolean("edit_keep_folder_structure", false);

        ComicInfo comicInfo = (ComicInfo) something.PageInfo;
        comicInfo.pageCount = pageCount;
        int index = 0;
        int lastProgress = 0;
        // IsDebug doubles as the cancel flag here
        while (index < reader.getPageCount() && !something.IsDebug) {
            String name = ((ArchiveEntry)reader.imageEntries.get(index)).getName();
            // Without the setting, folder parts are dropped, so "ch1/001.jpg" becomes "001.jpg".
            // Two pages with the same file name in different folders then clash, and
            // ZipOutputStream rejects the second entry with a ZipException, which the handler
            // below turns into a RuntimeException.
            if (!keepStructure && name.contains("/")) {
                name = name.substring(name.lastIndexOf("/") + 1);
            }

            byte[] pageBytes;
            try {
                // A page that cannot be read aborts the whole export, naming its index and entry.
                pageBytes = reader.getRawPage(index);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException("Could not get page from original file. Index: " + index + " Page: " + name);
            }

            // Record the page dimensions and size in the comic info
            try {
                // inJustDecodeBounds reads only the image header, so width and height come without
                // allocating the bitmap.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(pageBytes, 0, pageBytes.length, options);
                int width = options.outWidth;
                int height = options.outHeight;
                int size = pageBytes.length;
                // When findPageIndex reports a match, that entry is updated in place. Otherwise a
                // new entry for this image is inserted just after the returned position, and only
                // if both dimensions are non-zero.
                Pair<Integer, Boolean> pair = comicInfo.findPageIndex(index);
                if (pair.second.booleanValue()) {
                    PageInfo pageInfo = comicInfo.getPages().get(pair.first);
                    pageInfo.imageWidth = width;
                    pageInfo.imageHeight = height;
                    pageInfo.imageSize = size;
                    comicInfo.pages.set(pair.first, pageInfo);
                } else {
                    PageInfo pageInfo = new PageInfo();
                    pageInfo.imageIndex = index;
                    pageInfo.imageWidth = width;
                    pageInfo.imageHeight = height;
                    pageInfo.imageSize = size;
                    if (width != 0 && height != 0) {
                        comicInfo.getPages().add(pair.first + 1, pageInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ZipEntry entry = new ZipEntry(name);

            try {
                // putNextEntry closes the previous entry, so each page gets its own entry holding
                // its raw bytes unchanged.
                zipStream.putNextEntry(entry);
                zipStream.write(pageBytes, 0, pageBytes.length);
            } catch (ZipException e) {
                e.printStackTrace();
                throw new RuntimeException("Failed to create ZIP entry. ZipError: " + e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(ComicFieldParser.withIoErrorMessage(e, new StringBuilder("Failed to write ZIP file. Error: ")));
            }


            // Integer percent of pages done before this one. With 200 pages, index 2 gives 1,
            // which differs from the stored 0, so the callback gets 0 with index 2; each report
            // carries the previous step's percent. With zero pages the body never runs, so nothing
            // is divided by zero.
            int progress = index * 100 / pageCount;
            if (lastProgress != progress) {
                ImportProgressUi callback = (ImportProgressUi) something.Exception;
                if (callback != null) {
                    callback.updateProgress(Math.min(100, lastProgress), index);
                }
            }

            index++;
            lastProgress = progress;
        }

        // The final 100 percent report with the full page count is sent only when no stop was
        // requested.
        if (!something.IsDebug) {
            ImportProgressUi callback = (ImportProgressUi) something.Exception;
            if (callback != null) {
                callback.updateProgress(100, pageCount);
            }
        }



    }



    /**
     * Returns the first registered provider that is a StorageBackend, or null when there is none.
     * It needs the file-manager constructor's list.
     */
    public StorageProvider findLocalSource() {
        Iterator iterator = ((ArrayList) this.Items).iterator();

        StorageProvider provider;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            provider = (StorageProvider)iterator.next();
        } while(!StorageBackend.class.isInstance(provider));

        return provider;
    }
    /**
     * Here source is read as the provider and name as the current folder header. Returns null while
     * either is unset.
     */
    public ArrayList listFiles(FileFilter fileFilter) {
        return this.source != null && this.name != null ? ((StorageProvider) this.source).listFiles((FileHeader) this.name, fileFilter) : null;
    }
    /** Same as {@link #findSourceByName(String)} (the modular reader's name). */
    public StorageProvider findProvider(String name) {
        return findSourceByName(name);
    }

    /** Same as {@link #registerDefaultSources()} (the modular reader's name). */
    public void loadProviders() {
        registerDefaultSources();
    }

    /**
     * Linear search on the name in each provider's loading message. The first match wins, and null
     * means no provider carries that name.
     */
    public StorageProvider findSourceByName(String name) {
        Iterator iterator = ((ArrayList) this.Items).iterator();

        StorageProvider provider;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            provider = (StorageProvider)iterator.next();
        } while(!provider.getLoadingMessage().name.equals(name));

        return provider;
    }

    /**
     * A null provider leaves the current selection untouched. Otherwise the provider and header
     * are stored first, so a fragment that is present loads the folder with the new state already
     * in place.
     */
    public void setSelection(FileHeader fileHeader, StorageProvider storageProvider) {
        if (storageProvider == null) {
            return;
        }

        this.source = storageProvider;
        this.folder = fileHeader;
        FileManagerFlexFragment fragment = (FileManagerFlexFragment) this.PageInfo;
        if (fragment != null) {
            fragment.loadFolder(fileHeader, null);
        }

    }
    /**
     * The account is attached to the provider before the root header is built from the provider's
     * mapped type, that account and the path. Only when a fragment is set, a ReaderTask with code
     * 7 and the label then runs on the host activity's UI thread.
     */
    public void selectSource(ServerAccount serverAccount, StorageProvider provider, String label, String path) {
        provider.account = serverAccount;
        this.source = provider;
        this.folder = FileHeader.fromLogin(GridTypeMapper.map(provider.getLoadingMessage().type), serverAccount, path);

        BaseReaderFragment fragment = (FileManagerFlexFragment)this.PageInfo;
        if (fragment != null) {
            fragment.findHostActivity().runOnUiThread(new ReaderTask(this, serverAccount, label, 7));
        }
    }

    /**
     * Returns null when the asset cannot be opened as a file descriptor. openFd fails this way for
     * assets stored compressed in the package, and a message containing "compressed" is passed to
     * the install callback. Other IO errors propagate to the caller.
     */
    public FileInputStream openAssetStream(AssetManager assetManager, String path) throws IOException {
        FileInputStream stream = null;

        try {
            AssetFileDescriptor fd = assetManager.openFd(path);
            stream = fd.createInputStream();
        } catch (FileNotFoundException e) {
            String message = e.getMessage();

            if (message != null && message.contains("compressed"))
                ((InstallCallback)this.Items).onCompressedAsset();

        }

        return stream;
    }


    /**
     * Registers two local StorageBackend instances, modes 0 and 1, then one SMB provider.
     * Registration order is the order in which buildSourceViews shows them.
     */
    public void registerDefaultSources() {
        StorageBackend backend = new StorageBackend((Context)this.Context, 0);
        this.addSource(backend);
        backend = new StorageBackend((Context)this.Context, 1);
        this.addSource(backend);
        SmbProvider smbProvider = new SmbProvider((Context)this.Context);
        // The SMB provider uses backend 1 unless the system is Android O or later and
        // files_smb_backend is "smbj". Since "smbj" is also the default, those systems get backend
        // 2 unless the setting names another backend.
        smbProvider.backend = 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getString("files_smb_backend", "smbj").equals("smbj")) {
            smbProvider.backend = 2;
        }

        this.addSource(smbProvider);
    }
    public void addSource(StorageProvider storageProvider) {
        // A provider already in the list is skipped, so it is never listed or bound twice. A new
        // one gets this exporter as its listener.
        if (!((ArrayList)this.Items).contains(storageProvider)) {
            storageProvider.listener = this;
            ((ArrayList)this.Items).add(storageProvider);
        }

    }

    public void runAsync(int mCurrentPage, Serializable pages) {
        // Needs the install constructor, whose Context is the Executor. The task runs there with
        // this exporter, the page and the serializable payload.
        CallbackTask task = new CallbackTask(this, mCurrentPage, pages);
        ((Executor)this.Context).execute(task);
    }
    /**
     * Walks the providers in registration order and builds a block for each one that suits the
     * current mode. Minimal mode needs MINIMAL_MODE, and the normal mode needs NORMAL_MODE.
     */
    public void buildSourceViews(LinearLayoutCompat layout) {
        boolean minimalMode = KuroReaderApp.isMinimalMode();
        Iterator iterator = ((ArrayList)this.Items).iterator();

        while(true) {
            StorageProvider provider;
            List capabilities;
            do {
                if (!iterator.hasNext()) {
                    return;
                }

                provider = (StorageProvider)iterator.next();
                capabilities = provider.getCapabilities();
            } while(minimalMode && !capabilities.contains(ProviderCapability.MINIMAL_MODE) || !minimalMode && !capabilities.contains(ProviderCapability.NORMAL_MODE));

            // The provider's view is added first, since the three builders look up their sections
            // inside provider.rootView.
            provider.addLoadingView(layout);
            this.buildDefaultPaths(provider);
            this.buildFastAccess(provider);
            this.buildLoginSources(provider);
        }
    }
    /**
     * Fills the default-paths section with one clickable row per entry of getAccountList, using
     * click mode 0. The section is hidden when the list is empty or the provider lacks
     * DEFAULT_PATHS.
     */
    public void buildDefaultPaths(StorageProvider provider) {
        ViewGroup group = (ViewGroup)provider.rootView.findViewById(2131362534);
        if (provider.getCapabilities().contains(ProviderCapability.DEFAULT_PATHS)) {
            List paths = provider.getAccountList();
            int visibility;
            if (paths.size() != 0) {
                // 0 and 8 are the values of View.VISIBLE and View.GONE.
                visibility = 0;
            } else {
                visibility = 8;
            }

            group.setVisibility(visibility);

            for(int i = 0; i < paths.size(); ++i) {
                final FileHeader path = (FileHeader)paths.get(i);
                // Inflating with the group as root appends the row, and getChildAt(i) finds that
                // row as long as the group started out empty.
                LayoutInflater.from((Context)this.Context).inflate(2131558518, group);
                TextView item = (TextView)group.getChildAt(i);
                item.setText(path.filename);
                // The header's sortIndex is passed as the row's left drawable resource.
                item.setCompoundDrawablesWithIntrinsicBounds(path.sortIndex, 0,0,0);
                item.setOnClickListener(new FileClickListener(this,path,provider,0));
            }

            // A themed, empty LinearLayout is appended after the rows.
            LinearLayout spacer = new LinearLayout(new ContextThemeWrapper((Context)this.Context, 2132017488));
            group.addView(spacer);
        } else {
            group.setVisibility(View.GONE);
        }

    }
    /**
     * Rebuilds the fast-access section from scratch, and its entries open with click mode 1.
     * Long-click editing needs both FAST_ACCESS_EDIT and IsDebug. The add button is hidden first
     * and shown only when FAST_ACCESS_ADD is present.
     */
    public void buildFastAccess(StorageProvider provider) {
        ViewGroup group = (ViewGroup)provider.rootView.findViewById(2131362816);
        group.removeAllViews();
        List entries;
        if (provider.getCapabilities().contains(ProviderCapability.FAST_ACCESS)) {
            entries = provider.getFastAccess();
            byte visibility;
            if (entries.size() != 0) {
                visibility = 0;
            } else {
                visibility = 8;
            }

            group.setVisibility(visibility);
            provider.rootView.findViewById(2131362815).setVisibility(View.GONE);

            for(int i = 0; i < entries.size(); ++i) {
                FileHeader entry = (FileHeader)entries.get(i);
                LayoutInflater.from((Context)this.Context).inflate(2131558518, group);
                TextView item = (TextView)group.getChildAt(i);
                item.setText(entry.filename);
                item.setCompoundDrawablesWithIntrinsicBounds(entry.sortIndex, 0,0,0);
                item.setOnClickListener(new FileClickListener(this,entry,provider,1));
                if (provider.getCapabilities().contains(ProviderCapability.FAST_ACCESS_EDIT) && this.IsDebug) {
                    item.setOnLongClickListener(new ActionLongClickListener(this,entry,provider,1));
                }
            }

            if (provider.getCapabilities().contains(ProviderCapability.FAST_ACCESS_ADD)) {
                provider.rootView.findViewById(2131362815).setVisibility(View.VISIBLE);
                provider.rootView.findViewById(2131362815).setOnClickListener(new ProviderClickListener(provider,0));
            }
        } else {
            group.setVisibility(View.GONE);
            provider.rootView.findViewById(2131362815).setVisibility(View.GONE);
        }

    }
    public void buildLoginSources(StorageProvider provider) {
        ViewGroup group = (ViewGroup)provider.rootView.findViewById(2131363126);
        group.removeAllViews();
        if (provider.getCapabilities().contains(ProviderCapability.REQUIRES_LOGIN)) {
            List accounts = (ArrayList)provider.listRoots();
            byte visibility;
            if (accounts.size() != 0) {
                visibility = 0;
            } else {
                visibility = 8;
            }

            group.setVisibility(visibility);

            for(int i = 0; i < accounts.size(); ++i) {
                ServerAccount account = (ServerAccount)accounts.get(i);
                LayoutInflater.from((Context)this.Context).inflate(2131558518, group);
                TextView item = (TextView)group.getChildAt(i);
                item.setText(account.host + " (" + account.user + ")");
                item.setCompoundDrawablesWithIntrinsicBounds(provider.getLoadingMessage().iconRes, 0,0,0);
                item.setOnClickListener(new ActionClickListener(this,account,provider,7));
                item.setOnLongClickListener(new ActionLongClickListener(this,account,provider,2));
            }

            provider.rootView.findViewById(2131363127).setVisibility(View.VISIBLE);
            provider.rootView.findViewById(2131363127).setOnClickListener(new ProviderClickListener(provider,0));
        } else {
            group.setVisibility(View.GONE);
        }

    }


}
