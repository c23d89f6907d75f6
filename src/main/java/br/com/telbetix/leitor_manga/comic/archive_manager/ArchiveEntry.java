package br.com.telbetix.leitor_manga.comic.archive_manager;

import android.net.Uri;

import java.nio.charset.StandardCharsets;

/**
 * One member of an archive or folder comic. Native archives fill _name with the raw entry name;
 * name is set when the name is already known as text. size is the unpacked size in bytes.
 */
public class ArchiveEntry {
    public byte[] _name;
    public String name;
    public int date;
    public long size;
    public int type;
    public Uri uri;

    public ArchiveEntry() {
    }

    /**
     * name, or _name read as UTF-8 when name is null; null when both are null.
     */
    public String getName() {
        if (this.name == null && this._name != null) {
            this.name = new String(this._name, StandardCharsets.UTF_8);
        }
        return this.name;
    }
}
