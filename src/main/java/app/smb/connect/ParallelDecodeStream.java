package app.smb.connect;

import java.io.IOException;
import java.io.InputStream;

import com.hierynomus.smbj.share.File;

/**
 * Reads a range of source by splitting it over threadCount threads. threadCount and source are
 * assigned directly on the fields, not through the constructor.
 */
public final class ParallelDecodeStream extends InputStream {

    public int threadCount;
    public int[] counts;
    public File source;
    public boolean closed;
    // File position of the next read(byte[]); the bulk read takes its offset as a file position.
    public long position;

    public ParallelDecodeStream() {
    }

    @Override
    public final void close() {
        // Once closed, later bulk reads return -1 at once.
        if (source != null) {
            source.close();
        }

        closed = true;
    }

    @Override
    public final int read() {
        return 0;
    }

    @Override
    public final int read(byte[] buffer) throws IOException {
        int read = read(buffer, (int) position, buffer.length);
        if (read > 0) {
            position += read;
        }
        return read;
    }

    // Each thread reads its own slice of the requested range into the buffer.
    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        if (closed) {
            return -1;
        }
        // A request shorter than threadCount would give each thread 0 bytes, so it is read whole
        // here, from the same file position into the start of the buffer.
        if (length < threadCount) {
            return source.read(buffer, (long) offset, 0, length);
        }
        // Each thread gets length / threadCount bytes. For example, length 10 over 4 threads gives
        // 2 bytes each, 8 in all. A threadCount of 0 throws ArithmeticException.
        final int chunk = length / threadCount;
        Thread[] threads = new Thread[threadCount];
        counts = new int[threadCount];
        for (int index = 0; index < threadCount; ++index) {
            this.counts[index] = 0;
            final int taskIndex = index;
            threads[index] = new Thread(new ReadTask(this, taskIndex, chunk, buffer, offset, 1));
            threads[index].start();
        }
        for (int i = 0; i < threadCount; ++i) {
            try {
                threads[i].join(9223372036854775807L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new RuntimeException(e);
            }
        }
        int total = 0;
        for (int i = 0; i < this.counts.length; i++) {
            // A slice that failed (-1) leaves a hole in the buffer.
            if (this.counts[i] < 0) {
                throw new IOException("A parallel read slice failed");
            }
            total = total + this.counts[i];
        }
        // -1 signals end of stream only when every slice came back empty.
        return total == 0 ? -1 : total;
    }
}
