package app.files;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

/** A document reached through the storage access framework; uri is where it can be opened. */
public final class SafDocument {
    public final DocumentFile file;
    public final Uri uri;

    private SafDocument(DocumentFile file) {
        this.file = file;
        this.uri = file.getUri();
    }

    public static SafDocument fromTree(Context context, Uri treeUri) {
        DocumentFile tree = DocumentFile.fromTreeUri(context, treeUri);
        if (tree == null) {
            throw new IllegalArgumentException("No document tree at " + treeUri);
        }
        return new SafDocument(tree);
    }

    /** Creates a new file in this folder; fails when the provider refuses. */
    public SafDocument createFile(String mimeType, String name) {
        DocumentFile created = file.createFile(mimeType, name);
        if (created == null) {
            throw new IllegalStateException("Could not create " + name);
        }
        return new SafDocument(created);
    }
}
