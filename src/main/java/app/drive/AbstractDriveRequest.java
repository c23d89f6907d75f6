package app.drive;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.AbstractInputStreamContent;
import com.google.api.client.util.Key;

/**
 * Base of the Drive v3 requests (the client library's DriveRequest): a JSON request on the
 * DriveRequest client whose query parameters are the subclass's @Key fields.
 */
public abstract class AbstractDriveRequest<T> extends AbstractGoogleJsonClientRequest<T> {
    /** Selector of the response fields, e.g. "files(id, name)". */
    @Key
    private String fields;

    public AbstractDriveRequest(DriveRequest client, String requestMethod, String uriTemplate, Object content, Class<T> responseClass) {
        super(client, requestMethod, uriTemplate, content, responseClass);
    }

    public final AbstractDriveRequest<T> setFields(String fields) {
        this.fields = fields;
        return this;
    }

    /** Sends content with the request as a multipart upload (Drive's create/update with media). */
    public final void attachMedia(AbstractInputStreamContent mediaContent) {
        initializeMediaUpload(mediaContent);
        getMediaHttpUploader().setDirectUploadEnabled(true);
    }

    /** Stores a query parameter under any name (the library's set). */
    public final void putParameter(String name, Object value) {
        super.set(name, value);
    }
}
