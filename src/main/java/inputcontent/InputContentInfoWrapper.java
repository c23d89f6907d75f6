/*
 * Implements ContentInfo by forwarding every call to a platform InputContentInfo. That object is
 * either built from the given URIs and description or taken from an existing object.
 */
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoWrapper
implements ContentInfo {
    public final InputContentInfo contentInfo;

    public InputContentInfoWrapper(Uri uri, ClipDescription clipDescription, Uri uri2) {
        this.contentInfo = new InputContentInfo(uri, clipDescription, uri2);
    }

    /**
     * The argument must be an InputContentInfo, or the cast throws ClassCastException.
     */
    public InputContentInfoWrapper(Object object) {
        this.contentInfo = (InputContentInfo)object;
    }

    public final Uri getContentUri() {
        return this.contentInfo.getContentUri();
    }

    public final ClipDescription getDescription() {
        return this.contentInfo.getDescription();
    }

    public final Uri getLinkUri() {
        return this.contentInfo.getLinkUri();
    }

    public final void requestPermission() {
        this.contentInfo.requestPermission();
    }

    /**
     * Returns the platform object held in the field itself, not a copy.
     */
    public final Object unwrap() {
        return this.contentInfo;
    }
}
