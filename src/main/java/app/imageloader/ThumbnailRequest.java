package app.imageloader;

import app.comic.model.FileHeader;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.io.File;
import java.util.Objects;

import holders.ValueWrapper;

public final class ThumbnailRequest {
    public ComicBookData comic;
    public int status;
    public int pageIndex;
    public int pageCount;
    public File cacheFile;
    public boolean loaded;
    public int retryCount;
    public int attempts;
    public ThumbnailPool loader;
    public FileHeader listener;
    public androidx.emoji2.text.g target;
    public boolean cancelled;

    /**
     * comic must not be null. Its coverPage becomes pageCount, which DecodeTask reads as the page
     * to decode.
     */
    public final void setComic(ComicBookData comic) {
        this.comic = comic;
        pageCount = comic.coverPage;
        status = 1;
    }

    /**
     * Each call returns a new request that starts waiting, in state 0, pointing back to these
     * options.
     */
    public final PoolThumbnailRequest createRequest() {
        PoolThumbnailRequest request = new PoolThumbnailRequest();
        request.state = 0;
        request.dataSource = new ValueWrapper(7, request);
        request.primaryFileValid = false;
        request.secondaryFileValid = false;
        request.ready = false;
        request.waiting = true;
        request.options = this;
        String basePath = Utils.getCacheBasePath();

        File baseDir = new File(basePath);
        // Missing directories are created on every call, and the result of mkdirs() is ignored.
        if(!baseDir.exists()) {
            baseDir.mkdirs();
        }

        File coverDir = new File(org.bouncycastle.jcajce.provider.asymmetric.a_2.l(basePath, "/cover/"));
        if(!coverDir.exists()) {
            coverDir.mkdirs();
        }

        File tmpComicDir = new File(org.bouncycastle.jcajce.provider.asymmetric.a_2.l(basePath, "/tmp_comic/"));
        if(!tmpComicDir.exists()) {
            tmpComicDir.mkdirs();
        }

        File thumbDir = new File(org.bouncycastle.jcajce.provider.asymmetric.a_2.l(basePath, "/tmp/thumb/"));
        if(!thumbDir.exists()) {
            thumbDir.mkdirs();
        }

        return request;
    }

    /**
     * Compares every scalar field plus listener and comic. cacheFile, loader and target are
     * ignored.
     */
    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        } else if(other != null && ThumbnailRequest.class == other.getClass()) {
            ThumbnailRequest that = (ThumbnailRequest)other;
            return this.status != that.status ? false : (this.pageIndex != that.pageIndex ? false : (this.pageCount != that.pageCount ? false : (this.loaded != that.loaded ? false : (this.retryCount != that.retryCount ? false : (this.attempts != that.attempts ? false : (this.cancelled != that.cancelled ? false : (!Objects.equals(this.listener, that.listener) ? false : Objects.equals(this.comic, that.comic))))))));
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Uses a subset of the fields equals() compares, so equal objects hash alike. Changing any
        // of them while the object sits in a hash-based collection loses the entry.
        return Objects.hash(null, this.listener, this.comic, this.status, this.pageCount, this.loaded, this.retryCount, this.attempts, this.cancelled);
    }
}
