/*
 * Declares one Play services Feature, CLIENT_TELEMETRY at version 1, exposed both on its own and
 * as a one-element array.
 */
package app.telemetry;

import com.google.android.gms.common.Feature;

public abstract class TelemetryConstants {
    public static final Feature clientTelemetryEvent;
    public static final Feature[] telemetryEvents;
    static {
        Feature event = new Feature("CLIENT_TELEMETRY", 1L);
        clientTelemetryEvent = event;
        Feature[] eventArray = {event};
        telemetryEvents = eventArray;
    }
}
