/*
 * Holds one chapter's offline-cache record. create fills it from a FileHeader in state 0 and
 * leaves dbId at -1, which fetch checks before updating a database row.
 */
package offline;

import br.com.telbetix.leitor_manga.utils.Utils;

import app.comic.model.FileHeader;

public final class OfflineEntry {
    public String chapterName;
    public long chapterTime;
    public long downloadDate;
    public long fileSize;
    public String filePath;
    public String localPath;
    public int dbId = -1;
    public int state = 0;
    public String mangaId;
    public String url;

    public static OfflineEntry create(FileHeader fileHeader, String cacheDir) {
        OfflineEntry entry = new OfflineEntry();
        entry.state = 0;
        entry.mangaId = fileHeader.filename;
        // The name is the MD5 of the chapter identifier plus its extension, so the same chapter
        // always maps to the same file name.
        entry.filePath = Utils.MD5(fileHeader.toIdentifier()).concat(".").concat(fileHeader.extension);
        entry.fileSize = fileHeader.size;
        entry.chapterTime = fileHeader.dateInt;
        entry.url = fileHeader.toIdentifier();
        entry.chapterName = fileHeader.path;
        entry.localPath = Utils.joinPath(cacheDir, entry.filePath);
        return entry;
    }
}
