/*
 * Mutable record for one storage volume: the StorageVolume plus path, id, description and mounted
 * and selected flags, both initially false.
 */
package app.download2;

import android.os.storage.StorageVolume;

public final class StorageEntry {

    public String description;
    public String id;
    public boolean mounted = false;
    public String path;
    public boolean selected = false;
    public StorageVolume volume;
}
