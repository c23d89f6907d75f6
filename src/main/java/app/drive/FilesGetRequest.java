/*
 * Builds a Drive GET for one file, either as metadata parsed into File or, with alt=media, as the
 * file's content. The constructor prepares a media downloader, buildHttpRequestUrl picks a
 * download-prefixed URL for content requests, and downloadTo writes the content into a byte
 * buffer. The adapter is kept so the URL can be rebuilt from the client's root path and service
 * path.
 */
package app.drive;

import com.google.api.client.googleapis.media.MediaHttpDownloader;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.UriTemplate;
import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.google.api.services.drive.model.File;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class FilesGetRequest extends AbstractDriveRequest {
    @Key
    private Boolean acknowledgeAbuse;
    public final DriveAdapter drive;
    @Key
    private String fileId;
    @Key
    private String includeLabels;
    @Key
    private String includePermissionsForView;
    @Key
    private Boolean supportsAllDrives;
    @Key
    private Boolean supportsTeamDrives;

    public FilesGetRequest(DriveAdapter driveAdapter, String fileId) {
        super(driveAdapter.client, "GET", "files/{fileId}", null, File.class);
        this.drive = driveAdapter;
        Preconditions.checkNotNull(fileId, "Required parameter fileId must be specified.");
        this.fileId = fileId;
        // Without this call the downloader stays null, and downloadTo falls back to a single
        // unchunked request.
        initializeMediaDownload();
    }

    @Override
    public final GenericUrl buildHttpRequestUrl() {
        String uri;
        boolean alt_media_path_parameter_exists = "media".equals(get("alt"));
        DriveAdapter adapter = this.drive;
        // Content requests go to the root URL, then download/, then DriveRequest.Builder's service
        // path, then files/{fileId}. Metadata requests, and any request with an uploader attached,
        // keep the plain root-plus-service-path base.
        if (!alt_media_path_parameter_exists || getMediaHttpUploader() != null) {
            DriveRequest driveRequest2 = adapter.client;
            String rootUrl = driveRequest2.getRootUrl();
            String servicePath = driveRequest2.getServicePath();
            uri = rootUrl + servicePath;
        } else {
            DriveRequest driveRequest = adapter.client;
            String rootUrl = driveRequest.getRootUrl();
            String servicePath = driveRequest.getServicePath();
            uri = rootUrl + "download/" + servicePath;
        }
        // Passing true appends every remaining set @Key field and parameter as a query string
        // after {fileId} is filled.
        return new GenericUrl(UriTemplate.expand(uri, getUriTemplate(), this, true));
    }

    @Override
    public final HttpResponse executeMedia() throws IOException {
        return super.executeMedia();
    }

    /**
     * With the downloader, the content comes in ranged chunks of 33554432 bytes (the library's
     * MediaHttpDownloader, the caller's request headers copied onto each chunk request); without
     * it, in a single alt=media request.
     */
    public final void downloadTo(ByteArrayOutputStream out) throws IOException {
        MediaHttpDownloader mediaDownloader = getMediaHttpDownloader();
        if (mediaDownloader != null) {
            // The downloader must be in its first state before the first chunk is requested.
            Preconditions.checkArgument(mediaDownloader.getDownloadState() == MediaHttpDownloader.DownloadState.NOT_STARTED);
        }
        executeMediaAndDownloadTo(out);
    }

    @Override
    public final AbstractGoogleJsonClientRequest set(String name, Object value) {
        putParameter(name, value);
        return this;
    }
}
