/*
 * Carries the parameters of one page load that PageFetcher reads. One constructor describes a page
 * of a stored comic cached in a file, always at full resolution; the other describes a page of an
 * already open reader, with resolution chosen by the caller.
 */
package app.comic.page;

import app.comic.ComicReader;

import android.content.Context;

import br.com.telbetix.leitor_manga.comic.ComicBookData;

import java.io.File;

public final class PageModel {
    public final boolean fromFile;
    public final boolean lowRes;
    public final Context context;
    /**
     * Null for stored-comic pages; PageFetcher reuses it only while open is set.
     */
    public ComicReader cimodetaPageSource;
    public final int pageIndex;
    /**
     * Null for pages built from an open reader.
     */
    public ComicBookData masterSeries;
    /**
     * Null for pages built from an open reader; PageFetcher then streams from the reader instead.
     */
    public File file;
    // 1: page of a stored comic cached in a file, 2: page of an open reader
    public final int type;

    public PageModel(Context context, ComicBookData comicBookData, int i, File file) {
        // Stored-comic pages are always decoded at full size.
        this.lowRes = false;
        this.context = context;
        this.type = 1;
        this.masterSeries = comicBookData;
        this.pageIndex = i;
        this.fromFile = true;
        this.file = file;
    }


    public PageModel(Context context, ComicReader pageSource, int i, boolean lowRes) {
        this.context = context;
        this.type = 2;
        this.cimodetaPageSource = pageSource;
        this.pageIndex = i;
        this.fromFile = false;
        this.lowRes = lowRes;
    }

}
