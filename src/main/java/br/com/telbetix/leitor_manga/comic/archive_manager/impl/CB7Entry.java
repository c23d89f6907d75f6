package br.com.telbetix.leitor_manga.comic.archive_manager.impl;

import br.com.telbetix.leitor_manga.comic.archive_manager.ArchiveEntry;

/**
 * An entry of a 7z archive as CB7File's native listing returns it; date is in seconds.
 */
public class CB7Entry extends ArchiveEntry {

    public CB7Entry(String name, long size, int date) {
        this.name = name;
        this.size = size;
        this.date = date;
    }
}
