/*
 * Starts a Service in the foreground with a notification and a foreground service type. Both
 * methods pass the same arguments to Service.startForeground and keep no state. They differ only
 * in what happens when the platform refuses the start: the first lets the exception propagate, the
 * second catches it.
 */
package app.service.foreground;

import androidx.work.Logger;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.Service;


public abstract class ForegroundCompat {
    public static final String TAG = Logger.tagWithPrefix("SystemFgService");

    public static void startForeground(Service service, int notificationId, Notification notification, int foregroundServiceType) {
        service.startForeground(notificationId, notification, foregroundServiceType);
    }

    /**
     * A refused start, signalled by either of the two caught exceptions, is only logged under TAG.
     * The method then returns normally, so the caller cannot tell that the service stayed in the
     * background.
     */
    public static void startForegroundSafely(Service service, int notificationId, Notification notification, int foregroundServiceType) {
        try {
            service.startForeground(notificationId, notification, foregroundServiceType);
        } catch (ForegroundServiceStartNotAllowedException exception) {
            // WorkManager's logger writes it only when its level allows warnings
            Logger.get().warning(TAG, "Unable to start foreground service", exception);
        } catch (SecurityException exception) {
            Logger.get().warning(TAG, "Unable to start foreground service", exception);
        }
    }
}
