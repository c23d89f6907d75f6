/*
 * Turns a manifest component on or off through PackageManager, given a class or a class name; a
 * class is mapped to a name by its public static COMPONENT field when present, and each outcome is
 * logged.
 */
package app.component;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import app.log.WorkLog;

/** Enables or disables one of the app's manifest components (WorkManager's constraint proxies). */
public final class ComponentUtil {
    private ComponentUtil() {
    }

    public static void setEnabled(Context context, Class<?> component, boolean enabled) {
        setEnabled(context, componentName(component), enabled);
    }

    public static void setEnabled(Context context, String className, boolean enabled) {
        try {
            // DONT_KILL_APP keeps the app's process alive while the setting changes.
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, className),
                    enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            WorkLog.getInstance().debug("PackageManagerHelper", className + " " + (enabled ? "enabled" : "disabled"));
        } catch (Exception e) {
            WorkLog.getInstance().debug("PackageManagerHelper", className + " could not be " + (enabled ? "enabled" : "disabled"));
        }
    }

    /** A stand-in class names the library component it stands for through its COMPONENT constant. */
    private static String componentName(Class<?> component) {
        try {
            return (String) component.getField("COMPONENT").get(null);
        } catch (ReflectiveOperationException e) {
            // A class with no public COMPONENT field falls back to its own binary name, such as
            // Outer$Inner for a nested class.
            return component.getName();
        }
    }
}
