package info;

/**
 * What a storage provider says about itself: its type code (1 local, 4 SMB, 6 SAF), the title and
 * icon of its section in the file manager, and its name ("LOCAL", "SMB", "SAF"), which
 * FileHeader identifiers and PageExporter.findSourceByName use.
 */
public final class ProviderInfo {
    public final int kind;
    public int type;
    public int titleRes;
    public int iconRes;
    public String name;

    public ProviderInfo(int kind) {
        this.kind = kind;
    }
}
