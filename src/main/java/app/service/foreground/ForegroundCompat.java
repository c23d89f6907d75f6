package app.service.foreground;

import app.work.log.WorkLogger;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.Service;
import android.util.Log;

import androidx.work.impl.foreground.SystemForegroundService;

public abstract class ForegroundCompat {
    /**
     * Exceptions from the platform call propagate to the caller unchanged.
     */
    public static void startForeground(Service service, int notificationId, Notification notification, int foregroundServiceType) {
        service.startForeground(notificationId, notification, foregroundServiceType);
    }

    /**
     * Swallows a refused start, so after this returns the service may still not be in the
     * foreground. The failure is only logged at warning level.
     */
    public static void startForegroundSafely(Service service, int notificationId, Notification notification, int foregroundServiceType) {
        try {
            service.startForeground(notificationId, notification, foregroundServiceType);
        } catch (ForegroundServiceStartNotAllowedException exception) {
            // Only log when the configured level allows warnings (5 == Log.WARN)
            if (WorkLogger.get().loggingLevel <= 5) {
                Log.w(SystemForegroundService.TAG, "Unable to start foreground service", exception);
            }
        } catch (SecurityException exception) {
            if (WorkLogger.get().loggingLevel <= 5) {
                Log.w(SystemForegroundService.TAG, "Unable to start foreground service", exception);
            }
        }
    }
}
