package app.archive;

import br.com.telbetix.leitor_manga.comic.archive_manager.ArchiveEntry;

/**
 * A page of a book made of loose image files (FolderComicReader): name is the file's path, uri its
 * content or network address.
 */
public final class ArchiveEntryImpl extends ArchiveEntry {
}
