package app.smb.connect;

import java.io.InputStream;

/**
 * One slice of a parallel read. Kind 0 serves ParallelReadStream and any other kind serves
 * ParallelDecodeStream.
 */
public final class ReadTask implements Runnable {

    public final InputStream stream;
    public final int index;
    public final int blockSize;
    public final byte[] buffer;
    public final int offset;
    public final int kind;

    public ReadTask(InputStream stream, int index, int blockSize, byte[] buffer, int offset, int kind) {
        this.kind = kind;
        this.stream = stream;
        this.index = index;
        this.blockSize = blockSize;
        this.buffer = buffer;
        this.offset = offset;
    }


    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ParallelReadStream readStream = (ParallelReadStream) stream;
                try {
                    // This reader starts at index * blockSize. For example, blockSize 974,040 and
                    // index 2 start at 1,948,080.
                    int chunkSize = blockSize * index;
                    readStream.readers[index].skip(chunkSize);
                    int tempRead = 0;
                    // This loop reads the block in chunks of chunkSize, the last one possibly
                    // shorter. A negative read ends it early.
                    for (int i = 0; (long) i * readStream.chunkSize < blockSize; ++i) {
                        int partRead = readStream.readers[index].readDirect(buffer, i * readStream.chunkSize + chunkSize, Math.min(readStream.chunkSize, blockSize - i * readStream.chunkSize));
                        if (partRead < 0) {
                            break;
                        }
                        tempRead += partRead;
                    }
                    readStream.counts[index] = Math.max(0, tempRead);
                    // Moves this reader past the blocks handled by the other threads.
                    readStream.readers[index].skip((long) (readStream.threadCount - 1) * blockSize - chunkSize);
                } catch (Exception e) {
                    // A failure marks this slot -1, which fails the whole read: the block is not
                    // in the buffer, and this reader is no longer where the others are.
                    readStream.counts[index] = -1;
                    e.printStackTrace();
                }
                break;
            default:
                ParallelDecodeStream decodeStream = (ParallelDecodeStream) stream;
                try {
                    int length = blockSize;
                    // The slice is read from source at offset + index * blockSize and lands at
                    // index * blockSize in the buffer. For example, offset 100, blockSize 50 and
                    // index 2 read from 200 into position 100.
                    int startPoint = length * index;
                    int read = decodeStream.source.read(buffer, (long) (offset + startPoint), startPoint, length);
                    decodeStream.counts[index] = Math.max(0, read);
                } catch (Exception e) {
                    // As in kind 0, -1 fails the whole read, since the slice is not in the buffer.
                    decodeStream.counts[index] = -1;
                    e.printStackTrace();
                }
        }
    }
}
