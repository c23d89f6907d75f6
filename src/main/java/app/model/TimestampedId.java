/*
 * Immutable pair of a series id and a timestamp.
 */
package app.model;

public final class TimestampedId {
    public final long timestamp;
    public final int id;

    public TimestampedId(final int seriesId, final long timestamp) {
        this.id = seriesId;
        this.timestamp = timestamp;
    }
}
