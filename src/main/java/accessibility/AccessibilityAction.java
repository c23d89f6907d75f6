package accessibility;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * An accessibility action by id, without a label.
 */
public final class AccessibilityAction extends AccessibilityNodeInfoCompat.AccessibilityActionCompat {
    public AccessibilityAction(int actionId) {
        super(actionId, null);
    }
}
