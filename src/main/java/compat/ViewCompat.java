package compat;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

/**
 * Accessibility actions of a view, on AndroidX's ViewCompat.
 */
public final class ViewCompat {
    public static void removeAccessibilityAction(View view, int actionId) {
        androidx.core.view.ViewCompat.removeAccessibilityAction(view, actionId);
    }

    /**
     * AndroidX's removeAccessibilityAction/replaceAccessibilityAction already tell the
     * accessibility service the view changed, so nothing is left to send here.
     */
    public static void notifyAccessibilityStateChanged(View view, int changeType) {
    }

    /**
     * command must be an AccessibilityViewCommand.
     */
    public static void replaceAccessibilityAction(View view, AccessibilityNodeInfoCompat.AccessibilityActionCompat action,
                                                  Object command) {
        androidx.core.view.ViewCompat.replaceAccessibilityAction(view, action, null, (AccessibilityViewCommand) command);
    }
}
