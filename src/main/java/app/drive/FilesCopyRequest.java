/*
 * Holds the optional query parameters of a Drive file copy. Each @Key field is sent under its own
 * name when it is non-null, and set stores any other parameter by name and returns this for
 * chaining. The caller supplies the method, URI template, body and response type, because this
 * constructor fixes none of them.
 */
package app.drive;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.util.Key;

public final class FilesCopyRequest extends AbstractDriveRequest {
    @Key
    private Boolean enforceSingleParent;
    @Key
    private Boolean ignoreDefaultVisibility;
    @Key
    private String includeLabels;
    @Key
    private String includePermissionsForView;
    @Key
    private Boolean keepRevisionForever;
    @Key
    private String ocrLanguage;
    @Key
    private Boolean supportsAllDrives;
    @Key
    private Boolean supportsTeamDrives;
    @Key
    private Boolean useContentAsIndexableText;

    public FilesCopyRequest(DriveRequest driveAdapter, String requestMethod, String uriTemplate, Object content, Class responseClass) {
        super(driveAdapter, requestMethod, uriTemplate, content, responseClass);
    }

    @Override
    public final AbstractGoogleJsonClientRequest set(String name, Object value) {
        putParameter(name, value);
        return this;
    }
}
