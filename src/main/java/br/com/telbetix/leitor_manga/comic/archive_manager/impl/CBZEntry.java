package br.com.telbetix.leitor_manga.comic.archive_manager.impl;

import br.com.telbetix.leitor_manga.comic.archive_manager.ArchiveEntry;

/**
 * An entry of a zip archive as CBZFile's native listing returns it. _name keeps the raw name bytes
 * as stored in the zip, which CBZFile hands back to find the entry; name is the decoded name.
 */
public class CBZEntry extends ArchiveEntry {

    public CBZEntry(byte[] rawName, String name, long size, int date) {
        this._name = rawName;
        this.name = name;
        this.size = size;
        this.date = date;
    }
}
