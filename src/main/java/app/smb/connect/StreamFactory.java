package app.smb.connect;

import java.io.InputStream;

import app.comic.model.ServerAccount;
import overlay.ContentOverlayController;
import smb.SmbFileHandle;
import smb.SmbFileReader;

public final class StreamFactory {

    public ServerAccount engine;
    public ContentOverlayController cache;

    public StreamFactory() {
    }

    /**
     * Parallel mode gives the eight-reader stream, otherwise one buffered reader. Either way,
     * closing the stream closes fileHandle.
     */
    public final synchronized InputStream openStream(SmbFileHandle fileHandle, boolean parallel) {
        if (parallel) {
            return new ParallelReadStream(fileHandle, fileHandle);
        } else {
            return new CloseableBufferedStream(new SmbFileReader(fileHandle, false), fileHandle, 0);
        }
    }
}
