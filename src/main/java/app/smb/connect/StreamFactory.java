/*
 * Opens an SmbFile for reading, either as the eight-thread ParallelReadStream or as one
 * SmbFileInputStream behind a 1 MiB buffer.
 */
package app.smb.connect;

import java.io.InputStream;

import app.comic.model.ServerAccount;
import overlay.ContentOverlayController;
import jcifs.CIFSContext;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

public final class StreamFactory {

    public ServerAccount engine;
    public ContentOverlayController cache;
    public CIFSContext context;

    public StreamFactory() {
    }

    public final synchronized InputStream openStream(SmbFile fileHandle, boolean parallel) throws SmbException {
        if (parallel) {
            return new ParallelReadStream(fileHandle, fileHandle);
        } else {
            // Kind 0 tells the wrapper that its resource is an SmbFile, which close() shuts after
            // the stream.
            return new CloseableBufferedStream(new SmbFileInputStream(fileHandle), fileHandle, 0);
        }
    }
}
