/*
 * Wraps an InputConnection so that content committed by an input method goes first to an
 * OnCommitContentListener. It reaches the wrapped connection only when the listener declines it.
 */
package inputcontent;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

public final class ContentCommitConnection
extends InputConnectionWrapper {
    public final InputConnectionCompat.OnCommitContentListener callback;

    public ContentCommitConnection(InputConnection inputConnection, InputConnectionCompat.OnCommitContentListener multiCallback) {
        super(inputConnection, false);
        this.callback = multiCallback;
    }

    public final boolean commitContent(InputContentInfo inputContentInfo, int n, Bundle bundle) {
        // The platform object is wrapped only when it is non-null and the device runs API 25 or
        // later; otherwise the listener receives null.
        InputContentInfoCompat multiPurposeHelper = inputContentInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 ? InputContentInfoCompat.wrap(inputContentInfo) : null;
        // Returning true here consumes the commit, and the wrapped connection never sees it.
        if (this.callback.onCommitContent(multiPurposeHelper, n, bundle)) {
            return true;
        }
        return super.commitContent(inputContentInfo, n, bundle);
    }
}
