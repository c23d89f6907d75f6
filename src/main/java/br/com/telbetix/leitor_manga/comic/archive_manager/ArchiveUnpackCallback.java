package br.com.telbetix.leitor_manga.comic.archive_manager;

/**
 * Receives the members of an archive while it is unpacked in one pass.
 */
public interface ArchiveUnpackCallback {
    void onUnpackToByte(String name, byte[] data);

    void onProgress(String name, int index);

    void onSucceed();
}
