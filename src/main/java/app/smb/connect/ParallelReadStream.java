/*
 * Speeds up SMB reads by splitting each read call across eight SmbFileInputStreams opened on the
 * same file, with one thread per stream. Each ReadTask skips its reader to its own block, fills
 * that block of the buffer and records its count in the shared counts array. It then skips past
 * the other readers' blocks, so all eight stay level for the next call. The caller joins every
 * thread before summing the counts.
 */
package app.smb.connect;

import java.io.IOException;
import java.io.InputStream;

import jcifs.config.PropertyConfiguration;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

public final class ParallelReadStream extends InputStream {

    public final SmbFile source;
    public final int threadCount;
    public final SmbFileInputStream[] readers;
    public final int chunkSize;
    public int[] counts;

    public ParallelReadStream(SmbFile handle, SmbFile owner) throws SmbException {
        this.source = owner;
        threadCount = 8;
        readers = new SmbFileInputStream[8];
        // If any reader fails to open, the ones already opened are closed before rethrowing; slots
        // that were never opened are null, and closeReaders ignores the exceptions they raise.
        try {
            for (int i = 0; i < 8; ++i) {
                readers[i] = new SmbFileInputStream(handle);
            }
        } catch (SmbException e) {
            closeReaders();
            throw e;
        }
        // Each readDirect call asks for at most this many bytes; for example, a receive buffer of
        // 65536 gives 64936.
        chunkSize = ((PropertyConfiguration) handle.getContext().getConfig()).getReceiveBufferSize() - 600;
    }

    public final void closeReaders() {
        for (SmbFileInputStream smbFileReader : readers) {
            try {
                smbFileReader.close();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final void close() {
        closeReaders();
        source.close();
    }

    @Override
    public final int read() {
        return 0;
    }

    // Splits the request across the readers, one thread per reader, and sums what they read.
    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        int perThread = length / this.threadCount;
        // A request shorter than threadCount would give each reader 0 bytes, so the first reader
        // reads it whole, into the start of the buffer as the blocks go, and the others skip it.
        if (perThread == 0) {
            int read = this.readers[0].readDirect(buffer, 0, length);
            for (int skipIndex = 1; skipIndex < this.threadCount && read > 0; ++skipIndex) {
                this.readers[skipIndex].skip(read);
            }
            return read;
        }
        int chunk = this.chunkSize;
        // When a chunk fits, a block is a whole number of chunks: with chunkSize 60000 and
        // perThread 125000 a block is 120000, so one call returns 960000 of 1,000,000 bytes and
        // the rest waits for the next call.
        int blockSize = chunk < perThread ? perThread - perThread % chunk : perThread;
        Thread[] threads = new Thread[this.threadCount];
        this.counts = new int[this.threadCount];
        int totalRead = 0;
        int index = 0;
        while (true) {
            if (index >= this.threadCount) {
                for (int joinIndex = 0; joinIndex < this.threadCount; ++joinIndex) {
                    try {
                        threads[joinIndex].join(9223372036854775807L);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        throw new RuntimeException(e);
                    }
                }
                for (int readCount : this.counts) {
                    // A reader that failed (-1) leaves a hole in the buffer.
                    if (readCount < 0) {
                        throw new IOException("A parallel reader failed");
                    }
                    totalRead += readCount;
                }
                return totalRead == 0 ? -1 : totalRead;
            }
            this.counts[index] = 0;
            final int taskIndex = index;
            threads[index] = new Thread(new ReadTask(this, taskIndex, blockSize, buffer, perThread, 0));
            threads[index].start();
            ++index;
        }
    }
}
