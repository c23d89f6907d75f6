/*
 * Describes one thumbnail to load: the comic and page, size, flags, the owning ThumbnailPool and
 * the LoadTarget to notify. build() turns it into a PoolThumbnailRequest that keeps a reference
 * back to these options. DecodeTask and ResultDispatcher read index, pool and target from that
 * reference. equals and hashCode let two option sets that name the same image at the same size
 * compare equal.
 */
package app.imageloader;

import app.comic.model.FileHeader;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.io.File;
import java.util.Objects;

import holders.ValueWrapper;

public final class ThumbnailRequest {
    public ComicBookData comicBook;
    public int sourceType;
    public int tempId;
    public int index;
    public File preferredFile;
    public boolean standalone;
    public int width;
    public int height;
    public ThumbnailPool pool;
    public FileHeader fileHeader;
    public LoadTarget target;
    public boolean enabled;
    public int mode;

    /**
     * comic must not be null. Its coverPage becomes index, which DecodeTask reads as the page to
     * decode.
     */
    public final void setComic(ComicBookData comic) {
        this.comicBook = comic;
        index = comic.coverPage;
        sourceType = 1;
    }

    /**
     * The request starts in state 0 with waiting true and ready false. ResultDispatcher later sets
     * ready so the failure callback runs only once, and DecodeTask clears waiting when the decode
     * ends. The ValueWrapper holds the new request itself.
     */
    public final PoolThumbnailRequest build() {
        PoolThumbnailRequest request = new PoolThumbnailRequest();
        request.state = 0;
        request.dataSource = new ValueWrapper(7, request);
        request.primaryFileValid = false;
        request.secondaryFileValid = false;
        request.ready = false;
        request.waiting = true;
        request.options = this;
        // Each build makes sure the cache base directory and its cover, tmp_comic and tmp/thumb
        // subdirectories exist. mkdirs also creates missing parents, and its result is not
        // checked.
        String basePath = Utils.getCacheBasePath();

        File baseDir = new File(basePath);
        if(!baseDir.exists()) {
            baseDir.mkdirs();
        }

        File coverDir = new File(basePath + "/cover/");
        if(!coverDir.exists()) {
            coverDir.mkdirs();
        }

        File tmpComicDir = new File(basePath + "/tmp_comic/");
        if(!tmpComicDir.exists()) {
            tmpComicDir.mkdirs();
        }

        File thumbDir = new File(basePath + "/tmp/thumb/");
        if(!thumbDir.exists()) {
            thumbDir.mkdirs();
        }

        return request;
    }

    /**
     * Compares every scalar field except mode, plus fileHeader and comicBook. preferredFile, pool
     * and target are ignored.
     */
    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        } else if(other != null && ThumbnailRequest.class == other.getClass()) {
            ThumbnailRequest that = (ThumbnailRequest)other;
            return this.sourceType != that.sourceType ? false : (this.tempId != that.tempId ? false : (this.index != that.index ? false : (this.standalone != that.standalone ? false : (this.width != that.width ? false : (this.height != that.height ? false : (this.enabled != that.enabled ? false : (!Objects.equals(this.fileHeader, that.fileHeader) ? false : Objects.equals(this.comicBook, that.comicBook))))))));
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Only fields that equals also compares are hashed, so equal requests get equal hashes.
        // tempId is compared but not hashed, which only widens collisions. The leading null is a
        // constant element.
        return Objects.hash(null, this.fileHeader, this.comicBook, this.sourceType, this.index, this.standalone, this.width, this.height, this.enabled);
    }
}
