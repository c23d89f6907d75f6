/*
 * Buffers an SMB read stream through a 1 MiB (1048576-byte) buffer and keeps the object it was
 * opened from, so close() shuts the buffer and wrapped stream first and then that object: a jcifs
 * SmbFile when kind is 0, an smbj File for any other kind.
 */
package app.smb.connect;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.hierynomus.smbj.share.File;

import jcifs.smb.SmbFile;

public final class CloseableBufferedStream extends BufferedInputStream {

    public final AutoCloseable resource;

    public final int kind;

    public CloseableBufferedStream(InputStream inputStream, AutoCloseable closeable, int kind) {
        super(inputStream, 1048576);
        this.kind = kind;
        this.resource = closeable;
    }

    @Override
    public final void close() throws IOException {
        switch (this.kind) {
            default:
                super.close();
                ((File) this.resource).close();
                break;
            case 0:
                super.close();
                ((SmbFile) this.resource).close();
        }
    }
}
