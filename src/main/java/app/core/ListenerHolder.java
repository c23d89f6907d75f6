package app.core;

import android.app.Activity;

import androidx.activity.result.ActivityResult;

import app.download2.ForegroundActivityTracker;
import app.download2.RefreshListener;

/**
 * Result listeners of activities started for a result, chosen by kind.
 * 9: settings opened from the library screen's menu. Settings answers RESULT_OK when the language
 * or the theme changed; the screen is then recreated so the new resources apply.
 */
public final class ListenerHolder implements RefreshListener {
    public final int kind;

    public ListenerHolder(int kind) {
        this.kind = kind;
    }

    @Override
    public void onResult(Object result) {
        if (((ActivityResult) result).getResultCode() != Activity.RESULT_OK) {
            return;
        }
        Activity activity = ForegroundActivityTracker.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.recreate();
        }
    }
}
