package br.com.telbetix.leitor_manga.comic.archive_manager.impl;

import br.com.telbetix.leitor_manga.comic.archive_manager.ArchiveEntry;

/**
 * An entry of a tar archive as CBTFile's native listing returns it; date is in seconds.
 */
public class CBTEntry extends ArchiveEntry {

    public CBTEntry(String name, long size, int date) {
        this.name = name;
        this.size = size;
        this.date = date;
    }
}
