package app.input;

import android.os.Bundle;

import app.smb.connect.MultiPurposeHelper;

/**
 * Takes content an input method commits (an image from a keyboard): inputContentInfo.value is the
 * androidx InputContentInfoCompat; returns whether the content was taken.
 */
public interface InputCallback {
    boolean commitContentFromIme(MultiPurposeHelper inputContentInfo, int flags, Bundle opts);
}
