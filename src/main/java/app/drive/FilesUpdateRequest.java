/*
 * Builds a Drive PATCH on files/{fileId} that sends the given File as the JSON body and parses the
 * reply as File. fileId fills the path. addParents, removeParents and the other @Key fields become
 * query parameters when non-null, and set adds any other parameter by name.
 */
package app.drive;

import com.google.api.client.util.Preconditions;


import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.util.Key;
import com.google.api.services.drive.model.File;

public final class FilesUpdateRequest extends AbstractDriveRequest {
    @Key
    private String addParents;
    @Key
    private Boolean enforceSingleParent;
    @Key
    private String fileId;
    @Key
    private String includeLabels;
    @Key
    private String includePermissionsForView;
    @Key
    private Boolean keepRevisionForever;
    @Key
    private String ocrLanguage;
    @Key
    private String removeParents;
    @Key
    private Boolean supportsAllDrives;
    @Key
    private Boolean supportsTeamDrives;
    @Key
    private Boolean useContentAsIndexableText;

    public FilesUpdateRequest(DriveAdapter driveAdapter, String fileId, File file) {
        super(driveAdapter.client, "PATCH", "files/{fileId}", file, File.class);
        // Only the id is checked for null; the file argument passes through unchecked.
        Preconditions.checkNotNull(fileId, "Required parameter fileId must be specified.");
        this.fileId = fileId;
    }

    @Override
    public final AbstractGoogleJsonClientRequest set(String name, Object value) {
        putParameter(name, value);
        return this;
    }
}
