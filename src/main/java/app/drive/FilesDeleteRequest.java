/*
 * Builds a Drive DELETE on files/{fileId}, with no body and a Void response. The fileId field
 * fills the path template, and the other @Key fields go out as query parameters when they are set.
 */
package app.drive;

import com.google.api.client.util.Preconditions;


import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.util.Key;

public final class FilesDeleteRequest extends AbstractDriveRequest {
    @Key
    private Boolean enforceSingleParent;
    @Key
    private String fileId;
    @Key
    private Boolean supportsAllDrives;
    @Key
    private Boolean supportsTeamDrives;

    public FilesDeleteRequest(DriveAdapter driveAdapter, String fileId) {
        super(driveAdapter.client, "DELETE", "files/{fileId}", null, Void.class);
        // A null id is rejected here, before any URL is built.
        Preconditions.checkNotNull(fileId, "Required parameter fileId must be specified.");
        this.fileId = fileId;
    }

    @Override
    public final AbstractGoogleJsonClientRequest set(String name, Object value) {
        putParameter(name, value);
        return this;
    }
}
