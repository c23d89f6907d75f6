/*
 * Abstracts a committed content item: its URIs, MIME description, permission request and
 * underlying platform object.
 */
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;

public interface ContentInfo {
    public Uri getContentUri();

    public ClipDescription getDescription();

    public Uri getLinkUri();

    public void requestPermission();

    public Object unwrap();
}
