package app.documents;

import android.content.Context;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import app.download2.ReaderUtils;
import app.download2.StorageEntry;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.io.File;

/**
 * Storage Access Framework helpers for paths on the device's volumes. A path is reachable through
 * SAF when the user granted a folder (a persisted tree permission) that contains it; its document
 * is then addressed inside that tree.
 */
public final class DocumentFileUtils {
    public static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";

    private DocumentFileUtils() {
    }

    private static Context context() {
        return KuroReaderApp.getInstance().getApplicationContext();
    }

    /** Strips trailing separators: "/a/b/" gives "/a/b". */
    private static String trim(String path) {
        while (path.length() > 1 && path.endsWith(File.separator)) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    /**
     * The persisted tree permission whose folder contains path (with write access when write is
     * set), or null.
     */
    private static UriPermission findTree(String path, boolean write) {
        if (path == null) {
            return null;
        }
        Context context = context();
        String target = trim(path);
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            Uri uri = permission.getUri();
            if (!DocumentsContract.isTreeUri(uri) || !permission.isReadPermission() || (write && !permission.isWritePermission())) {
                continue;
            }
            String treePath = trim(ReaderUtils.resolveTreeUriPath(context, uri));
            if (target.equals(treePath) || target.startsWith(treePath.endsWith(File.separator) ? treePath : treePath + File.separator)) {
                return permission;
            }
        }
        return null;
    }

    /**
     * The document of path inside the granted folder that contains it, e.g. "/storage/emulated/0/
     * Comics/a.cbz" under the tree "primary:Comics" gives the document "primary:Comics/a.cbz".
     * Null when no granted folder contains path.
     */
    public static Uri toDocumentUri(String path) {
        UriPermission permission = findTree(path, false);
        if (permission == null) {
            return null;
        }
        Uri treeUri = permission.getUri();
        String treePath = trim(ReaderUtils.resolveTreeUriPath(context(), treeUri));
        String relative = trim(path).substring(treePath.length());
        if (relative.startsWith(File.separator)) {
            relative = relative.substring(1);
        }
        String documentId = DocumentsContract.getTreeDocumentId(treeUri);
        if (!relative.isEmpty()) {
            documentId = documentId.endsWith(":") ? documentId + relative : documentId + "/" + relative;
        }
        return DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId);
    }

    /** True when a granted folder (read access) contains path. */
    public static boolean hasAccess(String path) {
        return findTree(path, false) != null;
    }

    /** True when a folder granted with write access contains path. */
    public static boolean hasWriteAccess(String path) {
        return findTree(path, true) != null;
    }

    /**
     * The document URI (as a string) of path on its storage volume, for the picker's initial
     * folder: "primary:" on the primary volume, the volume's UUID on the others. Null when path
     * lies on no volume.
     */
    public static String getInitialUri(String path) {
        if (path == null) {
            return null;
        }
        for (StorageEntry volume : ReaderUtils.getStorageVolumes(context())) {
            String root = trim(volume.id);
            if (path.equals(root) || path.startsWith(root + File.separator)) {
                String volumeId = volume.selected ? "primary" : volume.description;
                if (volumeId == null) {
                    return null;
                }
                String relative = path.substring(root.length());
                if (relative.startsWith(File.separator)) {
                    relative = relative.substring(1);
                }
                return DocumentsContract.buildDocumentUri(EXTERNAL_STORAGE_AUTHORITY, volumeId + ":" + trim(relative)).toString();
            }
        }
        return null;
    }

    /**
     * Creates the folder path (and the missing folders above it) inside the granted folder that
     * contains it. True when the folder exists afterwards.
     */
    public static boolean createDirectory(Context context, String path) {
        UriPermission permission = findTree(path, true);
        if (permission == null) {
            return false;
        }
        if (documentExists(context, toDocumentUri(path))) {
            return true;
        }
        String parent = Utils.getParentPath(path);
        if (parent == null || !createDirectory(context, parent)) {
            return false;
        }
        try {
            return DocumentsContract.createDocument(context.getContentResolver(), toDocumentUri(parent),
                    DocumentsContract.Document.MIME_TYPE_DIR, Utils.getFileName(trim(path))) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean documentExists(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null)) {
            return cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Renames the document source to name, a bare file name in the same folder (DocumentsContract
     * .renameDocument). SafFinishTask does what the plain-file save (ComicSaveRunnable) does with
     * File.renameTo: the original becomes "<name>.bak", then the written file takes the
     * original's name. False when the provider refuses.
     */
    public static boolean copyDocument(Uri source, String name) {
        try {
            return source != null && DocumentsContract.renameDocument(context().getContentResolver(), source, name) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
