package app.di;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.dispatch2.ResourceHolder;
import encoder.CacheKey;

/**
 * A FileStore in one directory: each key's entry is a file named by the SHA-256 of the key.
 * PageFetcher.getStore keeps one instance per process in instance.
 */
public final class DiskFileStore implements FileStore {
    public static DiskFileStore instance;

    public final File directory;

    public DiskFileStore(File directory) {
        this.directory = directory;
    }

    public File fileFor(CacheKey key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            key.updateDigest(digest);
            StringBuilder name = new StringBuilder();
            for (byte b : digest.digest()) {
                name.append(String.format("%02x", b & 0xff));
            }
            return new File(directory, name.append(".0").toString());
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized File getFile(CacheKey key) {
        File file = fileFor(key);
        return file.isFile() ? file : null;
    }

    /** Writes the entry through a temporary file; an existing entry is kept. */
    @Override
    public synchronized void put(CacheKey key, ResourceHolder snapshot) {
        File file = fileFor(key);
        if (file.exists()) {
            return;
        }
        directory.mkdirs();
        File tmp = new File(directory, file.getName() + ".tmp");
        if (snapshot.writeToDiskCache(tmp)) {
            tmp.renameTo(file);
        }
        tmp.delete();
    }

    @Override
    public synchronized void remove(CacheKey key) {
        fileFor(key).delete();
    }
}
