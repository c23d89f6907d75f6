package app.files;

import java.util.ArrayList;

/** Base of the file picker's list adapter: the entries it shows, refilled in place on each load. */
public abstract class FileListAdapter extends recycler.BaseAdapter {
    public final ArrayList items = new ArrayList();
}
