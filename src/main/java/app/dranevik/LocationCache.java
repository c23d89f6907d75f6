package app.dranevik;

/**
 * The last twilight state worked out from the device location, and until when it holds.
 */
public final class LocationCache {
    public boolean isNight;
    public long nextUpdate;
}
