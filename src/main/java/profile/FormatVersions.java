package profile;

/**
 * Profile format versions by platform level (the profile installer's ProfileVersion bytes, which the
 * library keeps package-private): API_24 is for API 24-25, API_26 for 26, API_27 for 27, API_28 for
 * 28-30 and API_31 for 31-34.
 */
public final class FormatVersions {
    public static final byte[] API_24 = {'0', '0', '1', '\0'};
    public static final byte[] API_26 = {'0', '0', '5', '\0'};
    public static final byte[] API_27 = {'0', '0', '9', '\0'};
    public static final byte[] API_28 = {'0', '1', '0', '\0'};
    public static final byte[] API_31 = {'0', '1', '5', '\0'};

    private FormatVersions() {
    }
}
