package clip;

import android.content.ClipDescription;
import android.net.Uri;

import inputcontent.ContentInfo;

/**
 * The content an input method commits, kept as its three values where the platform has no
 * InputContentInfo (API below 25). There are no URI permissions to request there.
 */
public final class ClipPayload implements ContentInfo {
    public final int kind;
    public Uri contentUri;
    public ClipDescription description;
    public Uri linkUri;

    public ClipPayload(int kind) {
        this.kind = kind;
    }

    @Override
    public Uri getContentUri() {
        return contentUri;
    }

    @Override
    public ClipDescription getDescription() {
        return description;
    }

    @Override
    public Uri getLinkUri() {
        return linkUri;
    }

    @Override
    public void requestPermission() {
    }

    @Override
    public Object unwrap() {
        return null;
    }
}
