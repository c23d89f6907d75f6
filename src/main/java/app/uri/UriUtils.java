package app.uri;

import android.net.Uri;
import android.provider.DocumentsContract;

import app.documents.DocumentFileUtils;

/** Storage-access Uris of plain paths (the editor's SAF export). */
public final class UriUtils {
    private UriUtils() {
    }

    /** The document Uri of a file under a granted folder (see DocumentFileUtils.toDocumentUri). */
    public static Uri toDocumentUri(String path) {
        return DocumentFileUtils.toDocumentUri(path);
    }

    /** The tree Uri of a granted folder: the document Uri's authority with the folder's document id. */
    public static Uri toTreeUri(String folderPath) {
        Uri document = DocumentFileUtils.toDocumentUri(folderPath);
        if (document == null) {
            return null;
        }
        return DocumentsContract.buildTreeDocumentUri(document.getAuthority(), DocumentsContract.getDocumentId(document));
    }
}
