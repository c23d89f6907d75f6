package app.telemetry;

import events.TelemetryEvent;

/**
 * Holds one event, created once and exposed both alone and as a one-element array.
 */
public abstract class TelemetryConstants {
    public static final TelemetryEvent clientTelemetryEvent;
    public static final TelemetryEvent[] telemetryEvents;
    static {
        TelemetryEvent event = new TelemetryEvent(1L, "CLIENT_TELEMETRY");
        clientTelemetryEvent = event;
        TelemetryEvent[] eventArray = {event};
        telemetryEvents = eventArray;
    }
}
