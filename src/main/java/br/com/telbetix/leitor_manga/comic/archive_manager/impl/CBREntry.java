package br.com.telbetix.leitor_manga.comic.archive_manager.impl;

import br.com.telbetix.leitor_manga.comic.archive_manager.ArchiveEntry;

/**
 * An entry of a RAR archive as CBRFile's native listing returns it; date is in seconds.
 */
public class CBREntry extends ArchiveEntry {

    public CBREntry(String name, long size, int date) {
        this.name = name;
        this.size = size;
        this.date = date;
    }
}
