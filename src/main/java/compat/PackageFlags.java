package compat;

import android.content.pm.PackageManager;

/**
 * The flags of a plain package lookup (no extra data) in the form API 33 asks for.
 */
public final class PackageFlags {
    private PackageFlags() {
    }

    public static PackageManager.PackageInfoFlags getFlags() {
        return PackageManager.PackageInfoFlags.of(0);
    }
}
