package inputcontent;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import app.download.MultiCallback;

import app.smb.connect.MultiPurposeHelper;

public final class ContentCommitConnection
extends InputConnectionWrapper {
    public final MultiCallback callback;

    public ContentCommitConnection(InputConnection inputConnection, MultiCallback multiCallback) {
        super(inputConnection, false);
        this.callback = multiCallback;
    }

    public final boolean commitContent(InputContentInfo inputContentInfo, int n, Bundle bundle) {
        // InputContentInfo exists only from API 25. On older devices, or when no info is given,
        // the callback receives null.
        MultiPurposeHelper multiPurposeHelper = inputContentInfo != null && Build.VERSION.SDK_INT >= 25 ? new MultiPurposeHelper(15, new InputContentInfoWrapper((Object)inputContentInfo)) : null;
        // The callback gets the first chance. A true return means the content is handled and the
        // wrapped connection is not called.
        if (this.callback.commitContentFromIme(multiPurposeHelper, n, bundle)) {
            return true;
        }
        return super.commitContent(inputContentInfo, n, bundle);
    }
}
