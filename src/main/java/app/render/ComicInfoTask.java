/*
 * Holds one ComicInfo page-list job: the open archive, the output directory, and any bookmarks
 * read from the archive's own ComicInfo XML. The handler reads fileName and progressListener, so
 * the caller sets both before posting the task.
 */
package app.render;

import app.comic.ComicReader;
import model.ChapterList;
import app.dispatch2.MultiModeHolder;

import br.com.telbetix.leitor_manga.utils.Utils;

import java.io.File;

public final class ComicInfoTask {

    public ProgressListener progressListener;
    public int state;
    public ChapterList bookmarks;
    public String fileName;
    public File outputDir;
    public ComicReader archive;

    public static ComicInfoTask create(ComicReader reader, File outputDir) {
        ComicInfoTask t = new ComicInfoTask();
        t.state = 1;
        t.archive = reader;
        t.outputDir = outputDir;
        String xml = Utils.readStreamToString(reader.getComicInfoStream());
        // Null or empty XML leaves bookmarks null, which both writers treat as a comic with no
        // bookmarks.
        if (xml != null && !xml.isEmpty()) {
            MultiModeHolder doc = new MultiModeHolder(xml);
            t.bookmarks = doc.parsePagesXml(reader.getPageCount());
        }
        return t;
    }
}
