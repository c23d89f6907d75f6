package app.dispatch2;

import android.content.Context;

import org.bouncycastle.crypto.Digest;

/**
 * Static helpers shared across the app.
 */
public final class ReaderBase {

    private ReaderBase() {
    }

    /**
     * A digest's name without the dash after its family: "SHA-256" gives "SHA256". SHA3 names keep
     * theirs.
     */
    public static String digestName(Digest digest) {
        String name = digest.getAlgorithmName();
        int dash = name.indexOf('-');
        if (dash > 0 && !name.startsWith("SHA3")) {
            return name.substring(0, dash) + name.substring(dash + 1);
        }
        return name;
    }

    /** PackageManager.PERMISSION_GRANTED (0) when this process or its caller holds permission. */
    public static int checkPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission);
    }
}
