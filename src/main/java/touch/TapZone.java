package touch;

/**
 * The nine reader tap zones, row by row from the top left; storageId is the zone's index in that
 * order, as saved in "touch_reader_touch_actions".
 */
public enum TapZone {
    TOP_LEFT, TOP_CENTER, TOP_RIGHT,
    CENTER_LEFT, CENTER_CENTER, CENTER_RIGHT,
    BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT;

    public final int storageId = ordinal();

    /** The zone at this index; an index outside 0..8 gives CENTER_CENTER. */
    public static TapZone fromIndex(int index) {
        TapZone[] zones = values();
        return index >= 0 && index < zones.length ? zones[index] : CENTER_CENTER;
    }
}
