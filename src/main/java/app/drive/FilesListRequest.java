/*
 * Holds the query parameters of a Drive file listing, each @Key field sent under its own name when
 * non-null. The request method, template, body and response type come from the caller.
 */
package app.drive;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.util.Key;

public final class FilesListRequest extends AbstractDriveRequest {
    @Key
    private String corpora;
    @Key
    private String corpus;
    @Key
    private String driveId;
    @Key
    private Boolean includeItemsFromAllDrives;
    @Key
    private String includeLabels;
    @Key
    private String includePermissionsForView;
    @Key
    private Boolean includeTeamDriveItems;
    @Key
    private String orderBy;
    @Key
    private Integer pageSize;
    @Key
    private String pageToken;
    @Key
    private String q;
    @Key
    private String spaces;
    @Key
    private Boolean supportsAllDrives;
    @Key
    private Boolean supportsTeamDrives;
    @Key
    private String teamDriveId;

    /**
     * Limits the listing to the application data folder by setting the spaces field. It overwrites
     * any earlier spaces value, and it must run before the request URL is built for it to take
     * effect.
     */
    public final void applyDefaults() {
        spaces = "appDataFolder";
    }

    public FilesListRequest(DriveRequest driveAdapter, String requestMethod, String uriTemplate, Object content, Class responseClass) {
        super(driveAdapter, requestMethod, uriTemplate, content, responseClass);
    }

    @Override
    public final AbstractGoogleJsonClientRequest set(String name, Object value) {
        putParameter(name, value);
        return this;
    }
}
