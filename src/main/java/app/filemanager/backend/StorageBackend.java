/*
 * Implements a file-browser storage provider with two behaviours chosen by the mode fixed at
 * construction. Mode 0 works on plain paths through java.io.File, and every other value works on
 * Android Storage Access Framework documents through DocumentsContract and content URIs. Each
 * override switches on mode, so both behaviours share one class and the context and listener
 * inherited from StorageProvider. Listings come back as FileHeader lists, filtered by the caller's
 * FileFilter and sorted by a FileComparator built from the app settings. In document mode a folder
 * is listed only if it lies on a known storage volume and access to it has been granted; otherwise
 * a folder-access fragment is shown instead.
 */
package app.filemanager.backend;

import app.download.MultiCallback;

import app.download2.ForegroundActivityTracker;
import app.download2.ReaderUtils;
import app.download2.StorageEntry;

import app.ui3.BaseActivity;

import app.documents.DocumentFileUtils;
import app.dialogs.DialogUtils;
import info.ProviderInfo;
import scanner.ScannedFileFactory;
import breadcrumb.BreadcrumbData;
import breadcrumb.BreadcrumbItem;
import smb.ErrorCodeException;
import browser.FolderAccessFragment;
import mapping.GridTypeMapper;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.util.Log;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.flex_layout.FileManagerFlexFragment;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.comic.model.FastAccessEntry;
import app.comic.model.FileComparator;
import app.comic.model.FileFilter;
import app.comic.model.FileHeader;
import app.comic.model.ProviderCapability;
import app.comic.model.StorageProvider;

public final class StorageBackend extends StorageProvider {
    /**
     * Selects the behaviour of every switch below: 0 is the File-based branch, and any other
     * value, not only 1, takes the document branch. It is final, so one instance never changes
     * branch.
     */
    public final int mode;

    private final void doNothing() {
    }

    private final void ignore() {
    }

    private final void skip() {
    }

    /**
     * Builds the provider without a context. authenticate, renameFile and the disconnect error
     * dialog use the inherited context directly, while openStream falls back to the application
     * context when it is null.
     */
    public StorageBackend(int i) {
        super();
        this.mode = i;
    }

    public StorageBackend(Context context, int i) {
        super(context);
        this.mode = i;
    }

    @Override
    public void refresh() {
        // Nothing is reloaded in either mode.
        switch (this.mode) {
            case 0:
            default:
                return;
        }
    }

    @Override
    public void disconnect() {
        // Mode 0 has nothing to release; the document branch instead opens the system folder-tree
        // picker so the user can grant a folder.
        switch (this.mode) {
            case 0:
                return;
            default:
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                // Asks for persistable read and write grants on the picked tree, so later document
                // queries and writes under it can succeed.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
                intent.putExtra("android.content.extra.SHOW_ADVANCED", true);

                try {
                    // The picker is started from whatever activity is in the foreground.
                    // MultiCallback with 22 and this routes the result back to this provider.
                    BaseActivity activity = (BaseActivity) ForegroundActivityTracker.getInstance().getCurrentActivity();
                    activity.lifecycleHelper.launchForResult(intent, new MultiCallback(22, this));
                    return;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    DialogUtils.showError(context, 2131231103, "Internal Android Error", "Failed to call ACTION_OPEN_DOCUMENT_TREE");
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }

    @Override
    public boolean isSelectable(FileHeader fileHeader) {
        // In mode 0 an entry can be selected only if its path is writable on disk.
        switch (this.mode) {
            case 0:
                return (new File(fileHeader.path)).canWrite();
            default:
                return super.isSelectable(fileHeader);
        }
    }

    @Override
    public boolean authenticate(FileHeader fileHeader) throws ErrorCodeException {
        // Despite its name, this method deletes the entry in both modes and returns whether that
        // worked.
        switch (this.mode) {
            case 0:
                // Mode 0 fails with code 9 for a missing path and code 10 for a read-only one
                // before trying the delete.
                if (!fileHeader.toFile().exists()) {
                    throw new ErrorCodeException(9);
                }
                if (!fileHeader.toFile().canWrite()) {
                    throw new ErrorCodeException(10);
                }
                boolean isDirectory = fileHeader.toFile().isDirectory();
                File file = fileHeader.toFile();
                // Directories go through the recursive Utils.delete; plain files use File.delete,
                // which returns false rather than throwing.
                return isDirectory ? Utils.delete(file, true) : file.delete();
            default:
                boolean deleted = false;

                try {
                    // Any failure from the document provider is swallowed, so the caller only sees
                    // false.
                    deleted = DocumentsContract.deleteDocument(context.getContentResolver(), fileHeader.uri);
                } catch (Exception e) {
                }

                return deleted;
        }
    }

    @Override
    public List listRoots() {
        // Neither mode supplies roots; callers receive null.
        switch (this.mode) {
            case 0:
                return null;
            default:
                return null;
        }
    }

    @Override
    public BreadcrumbData getMetadata(FileHeader fileHeader) {
        switch (this.mode) {
            case 0: {
                // Builds the breadcrumb for a local path. The longest match is not sought: the
                // first volume whose id prefixes the path wins.
                BreadcrumbData breadcrumb = new BreadcrumbData();
                breadcrumb.items = new ArrayList<>();
                breadcrumb.type = 0;
                ArrayList volumes = ReaderUtils.getStorageVolumes(context);
                String displayPath = fileHeader.path;
                String rootPath = fileHeader.filename;
                // The root icon defaults to the provider icon and is replaced by a volume's icon
                // only when a volume matches.
                int rootIcon = getLoadingMessage().iconRes;
                int size = volumes.size();
                for (int i = 0; i < size; i++) {
                    StorageEntry entry = (StorageEntry) volumes.get(i);
                    if (fileHeader.path.startsWith(entry.id)) {
                        // The icon depends on whether the volume is selected, and otherwise on
                        // whether it is mounted and sits past the first two list positions.
                        // getAccountList makes the same choice.
                        rootIcon = entry.selected ? 2131231089 : (entry.mounted && i > 1 ? 2131231126 : 2131231104);
                        // Swaps the volume id for its display path so the first segment reads as
                        // the volume's name. For example, with id "/storage/emulated/0" shown as
                        // "Internal", the path "/storage/emulated/0/Comics/A" becomes
                        // "Internal/Comics/A".
                        displayPath = displayPath.replace(entry.id, entry.path);
                        rootPath = entry.id;
                        break;
                    }
                }
                String[] parts = displayPath.split("/");
                for (int i = 0; i < parts.length; i++) {
                    BreadcrumbItem item;
                    if (i == 0) {
                        item = new BreadcrumbItem();
                        item.name = parts[i];
                        // The root crumb navigates to the real volume id, not to the display name;
                        // in the example it gets "/storage/emulated/0/".
                        item.path = rootPath.concat("/");
                        item.iconRes = rootIcon;
                    } else {
                        // Empty segments from doubled or trailing slashes get no crumb.
                        if (parts[i].equals("")) {
                            continue;
                        }
                        item = new BreadcrumbItem();
                        item.name = parts[i];
                        StringBuilder builder = new StringBuilder();
                        // Rebuilds the real path up to segment i, using rootPath in place of the
                        // display first segment. In the example, i=1 gives
                        // "/storage/emulated/0/Comics/" and i=2 gives
                        // "/storage/emulated/0/Comics/A/".
                        for (int j = 0; j <= i; j++) {
                            if (j == 0) {
                                builder.append(rootPath);
                            } else {
                                builder.append(parts[j]);
                            }
                            builder.append("/");
                        }
                        item.path = builder.toString();
                    }
                    breadcrumb.items.add(item);
                }
                // The last crumb, the current folder, is marked as selected.
                breadcrumb.selectedIndex = breadcrumb.items.size() - 1;
                breadcrumb.path = fileHeader.path;
                return breadcrumb;
            }
            default: {
                BreadcrumbData breadcrumb = new BreadcrumbData();
                breadcrumb.items = new ArrayList<>();
                breadcrumb.type = 5;
                // In the document branch, crumbs are relative to the folder the listener currently
                // holds as its root.
                FileHeader root = (FileHeader) listener.folder;
                String rootPath = root.path;
                // Replaces the root's path with its name before splitting. With root path
                // "/storage/emulated/0/Manga" named "Manga", "/storage/emulated/0/Manga/One"
                // becomes ["Manga","One"], giving crumb paths "/storage/emulated/0/Manga/" and
                // "/storage/emulated/0/Manga/One/".
                String[] parts = fileHeader.path.replace(rootPath, root.filename).split("/");
                for (int i = 0; i < parts.length; i++) {
                    BreadcrumbItem item;
                    String itemPath;
                    if (i == 0) {
                        item = new BreadcrumbItem();
                        item.name = parts[i];
                        item.iconRes = 2131231089;
                        itemPath = rootPath.concat("/");
                    } else {
                        if (parts[i].equals("")) {
                            continue;
                        }
                        item = new BreadcrumbItem();
                        item.name = parts[i];
                        StringBuilder builder = new StringBuilder();
                        for (int j = 0; j <= i; j++) {
                            if (j == 0) {
                                builder.append(rootPath);
                            } else {
                                builder.append(parts[j]);
                            }
                            builder.append("/");
                        }
                        itemPath = builder.toString();
                    }
                    item.path = itemPath;
                    breadcrumb.items.add(item);
                }
                breadcrumb.selectedIndex = breadcrumb.items.size() - 1;
                breadcrumb.path = fileHeader.path;
                return breadcrumb;
            }
        }
    }

    @Override
    public List getCapabilities() {
        // Arrays.asList returns fixed-size lists, so callers cannot add or remove entries. Mode 0
        // adds DEFAULT_PATHS; the document branch adds FAST_ACCESS_ADD, FAST_ACCESS_EDIT and
        // MINIMAL_MODE.
        switch (this.mode) {
            case 0:
                return Arrays.asList(new ProviderCapability[]{ProviderCapability.DEFAULT_PATHS,
                        ProviderCapability.FAST_ACCESS, ProviderCapability.FOLDER_OPTIONS,
                        ProviderCapability.FILE_OPTIONS, ProviderCapability.SUPPORT_LIBRARY_FOLDER,
                        ProviderCapability.SUPPORT_IMAGE_READ, ProviderCapability.CREATE, ProviderCapability.DELETE,
                        ProviderCapability.RENAME, ProviderCapability.GET_TYPE, ProviderCapability.GET_LAST_MODIFIED,
                        ProviderCapability.LIST_CHILDREN, ProviderCapability.READ_CONTENT, ProviderCapability.URI,
                        ProviderCapability.WRITE_CONTENT, ProviderCapability.APPEND_CONTENT,
                        ProviderCapability.RANDOM_ACCESS_READ, ProviderCapability.RANDOM_ACCESS_WRITE,
                        ProviderCapability.NORMAL_MODE});
            default:
                return Arrays.asList(new ProviderCapability[]{ProviderCapability.FAST_ACCESS,
                        ProviderCapability.FAST_ACCESS_ADD, ProviderCapability.FAST_ACCESS_EDIT,
                        ProviderCapability.FOLDER_OPTIONS, ProviderCapability.FILE_OPTIONS,
                        ProviderCapability.SUPPORT_LIBRARY_FOLDER, ProviderCapability.SUPPORT_IMAGE_READ,
                        ProviderCapability.CREATE, ProviderCapability.DELETE, ProviderCapability.RENAME,
                        ProviderCapability.GET_TYPE, ProviderCapability.GET_LAST_MODIFIED,
                        ProviderCapability.LIST_CHILDREN, ProviderCapability.READ_CONTENT, ProviderCapability.URI,
                        ProviderCapability.WRITE_CONTENT, ProviderCapability.APPEND_CONTENT,
                        ProviderCapability.RANDOM_ACCESS_READ, ProviderCapability.RANDOM_ACCESS_WRITE,
                        ProviderCapability.MINIMAL_MODE, ProviderCapability.NORMAL_MODE});
        }
    }

    @Override
    public ArrayList getAccountList() {
        switch (this.mode) {
            case 0:
                // One header per storage volume. The display path becomes filename and the volume
                // id becomes path, so choosing an account navigates by id.
                ArrayList accounts = new ArrayList();
                ArrayList volumes = ReaderUtils.getStorageVolumes(context);

                for (int i = 0; i < volumes.size(); ++i) {
                    StorageEntry entry = (StorageEntry) volumes.get(i);
                    FileHeader header = new FileHeader();
                    header.filename = entry.path;
                    header.path = entry.id;
                    // sortIndex receives the same icon choice as the breadcrumb root in
                    // getMetadata.
                    header.sortIndex = entry.selected ? 2131231089 : (entry.mounted && i > 1 ? 2131231126 : 2131231104);
                    accounts.add(header);
                }

                return accounts;
            default:
                return null;
        }
    }

    @Override
    public ProviderInfo getLoadingMessage() {
        // Returns a new ProviderInfo on each call. Its type (1 local, 6 document) also keys the
        // saved fast-access rows in getFastAccess.
        switch (this.mode) {
            case 0:
                ProviderInfo localInfo = new ProviderInfo(2);
                localInfo.type = 1;
                localInfo.titleRes = 2131953113;
                localInfo.iconRes = 2131231089;
                localInfo.name = "LOCAL";
                return localInfo;
            default:
                ProviderInfo safInfo = new ProviderInfo(2);
                safInfo.type = 6;
                safInfo.titleRes = 2131953114;
                safInfo.iconRes = 2131231089;
                safInfo.name = "SAF";
                return safInfo;
        }
    }

    @Override
    public ArrayList getFastAccess() {
        switch (this.mode) {
            case 0:
                ArrayList shortcuts = new ArrayList();
                // Offers two fixed shortcuts under external storage, the Downloads folder and a
                // "Comics" folder. Their existence is not checked here.
                Iterator iterator = Arrays.asList(new File[]{new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS), new File(Environment.getExternalStorageDirectory(), "Comics")}).iterator();

                while (iterator.hasNext()) {
                    File file = (File) iterator.next();
                    FileHeader header = ScannedFileFactory.fromFile(file);
                    header.sortIndex = 2131231018;
                    shortcuts.add(header);
                }

                return shortcuts;
            default:
                ArrayList connections = new ArrayList();

                // One folder entry per saved fast-access row of the SAF type. Its name is shown and
                // its path is the folder's path; the size is a fixed 1024.
                for (FastAccessEntry connection : (ArrayList<FastAccessEntry>) KuroReaderApp.getInstance().comicLibrary.getFastAccesses(getLoadingMessage().type)) {
                    FileHeader header = new FileHeader();
                    // The grid type is derived from the same provider type used to look up the
                    // rows, so every entry carries this provider's grid type.
                    header.provider = GridTypeMapper.getGridType(getLoadingMessage().type);
                    header.filename = connection.name;
                    header.size = 1024L;
                    header.isFolder = true;
                    header.sortIndex = 2131231018;
                    header.path = connection.path;
                    connections.add(header);
                }

                return connections;
        }
    }

    @Override
    public InputStream openStream(FileHeader fileHeader, boolean flag) throws FileNotFoundException {
        switch (this.mode) {
            case 0:
                // Mode 0 opens the path directly; a missing file surfaces as
                // FileNotFoundException.
                return new FileInputStream(fileHeader.toFile());
            default:
                Context ctx = context;
                // A provider built without a context can still open streams through the
                // application context.
                if (ctx == null) {
                    ctx = KuroReaderApp.getInstance().getApplicationContext();
                }

                InputStream stream = null;
                if (fileHeader.uri != null) {
                    // An exception thrown by openInputStream on the stored URI propagates to the
                    // caller; only a null URI or a null stream reaches the fallback below.
                    stream = ctx.getContentResolver().openInputStream(fileHeader.uri);
                }

                if (stream == null) {
                    // Rebuilds the document URI from the path and stores it on the header, so
                    // later calls reuse it.
                    fileHeader.uri = DocumentFileUtils.toDocumentUri(fileHeader.path);
                    stream = ctx.getContentResolver().openInputStream(fileHeader.uri);
                }

                return stream;
        }
    }

    @Override
    public ArrayList listFiles(FileHeader fileHeader, FileFilter fileFilter) {
        switch (this.mode) {
            case 0:
                ArrayList files = new ArrayList();
                // A null folder yields an empty list rather than an exception.
                if (fileHeader != null) {
                    try {
                        File[] children = fileHeader.toFile().listFiles();
                        // File.listFiles returns null when the path is not a readable directory,
                        // which also gives an empty list.
                        if (children != null) {
                            for (File child : children) {
                                FileHeader header = ScannedFileFactory.fromFile(child);
                                if (fileFilter.accepts(header)) {
                                    files.add(header);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Collections.sort(files, new FileComparator(KuroReaderApp.getInstance().settings.getSortingMode(), KuroReaderApp.getInstance().settings.isSortingReverse(), KuroReaderApp.getInstance().settings.isNaturalFilesSort()));
                }

                return files;
            default:
                ArrayList documents = new ArrayList();
                if (fileHeader != null) {
                    String path = fileHeader.path;
                    Iterator iterator = ReaderUtils.getStorageVolumes(KuroReaderApp.getInstance().getApplicationContext()).iterator();
                    // Scans the storage volumes until one id prefixes the path. If none does,
                    // including when the volume list is empty, error 14 is thrown through
                    // sneakyThrow, because listFiles declares no checked exception.
                    do {
                        if (!iterator.hasNext()) {
                            throw sneakyThrow(new ErrorCodeException(14));
                        }
                    } while (!path.startsWith(((StorageEntry) iterator.next()).id));

                    // Without a grant for this path, a folder-access fragment is added to the host
                    // page and an empty list is returned, so the user can grant access and then
                    // list again.
                    if (!DocumentFileUtils.hasAccess(fileHeader.path)) {
                        FolderAccessFragment fragment = FolderAccessFragment.newInstance(fileHeader.path, false);
                        Fragment host = (FileManagerFlexFragment) listener.PageInfo;
                        if (host != null) {
                            FragmentManager manager = host.getChildFragmentManager();
                            FragmentTransaction transaction = manager.beginTransaction();
                            // The fragment goes into the host's child container and is added only
                            // when the listener holds a host page.
                            transaction.add(2131363072, fragment, null);
                            transaction.commit();
                        }
                    } else {
                        try {
                            ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getBoolean("hidden_files", true);
                            ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getBoolean("show_archive_files", true);
                            // Headers that arrive with only a path get their document URI built
                            // and cached here.
                            if (fileHeader.uri == null) {
                                fileHeader.uri = DocumentFileUtils.toDocumentUri(fileHeader.path);
                            }

                            // A tree URI yields its tree document id. When the URI already names a
                            // document inside the tree, that document's id is used instead, so
                            // listing starts at that folder rather than at the tree root.
                            String documentId = DocumentsContract.getTreeDocumentId(fileHeader.uri);
                            if (DocumentsContract.isDocumentUri(KuroReaderApp.getInstance().getApplicationContext(), fileHeader.uri)) {
                                documentId = DocumentsContract.getDocumentId(fileHeader.uri);
                            }

                            Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(fileHeader.uri, documentId);
                            ContentResolver resolver = KuroReaderApp.getInstance().getApplicationContext().getContentResolver();
                            Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(documentUri, documentId);
                            Cursor cursor = null;

                            try {
                                // The column order fixes the getters below: 0 id, 1 display name,
                                // 2 size, 3 MIME type, 4 flags, 5 last-modified.
                                cursor = resolver.query(childrenUri, new String[]{"document_id", "_display_name", "_size", "mime_type", "flags", "last_modified"}, null, null, null);
                                if (cursor != null) {
                                    while (cursor.moveToNext()) {
                                        FileHeader child = new FileHeader();
                                        child.provider = 5;
                                        child.filename = cursor.getString(1);
                                        child.size = cursor.getLong(2);
                                        // Only the provider's directory MIME type marks a folder;
                                        // every other type is treated as a file.
                                        child.isFolder = "vnd.android.document/directory".equals(cursor.getString(3));
                                        String filename = child.filename;
                                        // A null name also counts as hidden.
                                        child.isHidden = filename == null || filename.startsWith(".");
                                        child.isReadable = true;
                                        int flags = cursor.getInt(4);
                                        // Supports delete (4), folder supports create (8) or supports write (2)
                                        child.isSelectable = (flags & 4) != 0 || child.isFolder && (flags & 8) != 0 || (flags & 2) != 0;
                                        child.dateInt = cursor.getLong(5);
                                        // The path is the parent's path joined with the display
                                        // name. It stays null when there is no name, and such rows
                                        // are dropped below.
                                        child.path = child.filename != null ? Utils.combinePath(fileHeader.path, child.filename) : null;
                                        child.uri = DocumentsContract.buildDocumentUriUsingTree(documentUri, cursor.getString(0));
                                        String extension;
                                        // The extension is taken after the last dot and
                                        // lower-cased: "Vol.01.CBZ" gives "cbz", and "README"
                                        // gives null.
                                        if (child.filename != null && child.filename.lastIndexOf(".") != -1) {
                                            extension = child.filename.substring(child.filename.lastIndexOf(".") + 1).toLowerCase(Locale.ROOT);
                                        } else {
                                            extension = null;
                                        }

                                        child.extension = extension;
                                        if (child.filename != null && fileFilter.accepts(child)) {
                                            documents.add(child);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Log.w("Test", "Failed query: " + e);
                            } finally {
                                // The cursor is closed on both the normal and the failed path.
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Document listings use the same settings-driven order as local ones.
                        Collections.sort(documents, new FileComparator(KuroReaderApp.getInstance().settings.getSortingMode(), KuroReaderApp.getInstance().settings.isSortingReverse(), KuroReaderApp.getInstance().settings.isNaturalFilesSort()));
                    }
                }

                return documents;
        }
    }

    @Override
    public boolean isConnected() {
        // Neither mode reports a live connection.
        switch (this.mode) {
            case 0:
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean renameFile(FileHeader fileHeader, String newPath, String newName) throws ErrorCodeException {
        // Mode 0 renames by full target path, and the document branch renames by bare name; each
        // branch ignores the other argument.
        switch (this.mode) {
            case 0:
                // Mode 0 checks in order: code 9 if the source is missing, code 10 if it is not
                // writable, code 8 if the target already exists.
                if (!fileHeader.toFile().exists()) {
                    throw new ErrorCodeException(9);
                }
                if (!fileHeader.toFile().canWrite()) {
                    throw new ErrorCodeException(10);
                }
                if ((new File(newPath)).exists()) {
                    throw new ErrorCodeException(8);
                }
                // File.renameTo reports failure as false, for example across volumes.
                return fileHeader.toFile().renameTo(new File(newPath));
            default:
                boolean renamed = false;

                try {
                    // renameDocument returns the renamed document's URI, so a non-null result
                    // means success. Exceptions are printed and give false.
                    if (DocumentsContract.renameDocument(context.getContentResolver(), fileHeader.uri, newName) != null) {
                        renamed = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return renamed;
        }
    }

    // Throws a checked exception from a method that does not declare it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original exception propagates unchanged.
        // Because the call site infers T as RuntimeException, the compiler does not require a
        // throws clause.
        throw (T) thrown;
    }
}
