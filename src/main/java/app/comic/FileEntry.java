package app.comic;

import java.util.ArrayList;

/**
 * A named folder with the comics found in it.
 */
public class FileEntry {
    public String name;
    public String path;
    public ArrayList comics;

    public FileEntry() {
    }

    public FileEntry(String name, ArrayList comics) {
        this.name = name;
        this.comics = comics;
    }
}
