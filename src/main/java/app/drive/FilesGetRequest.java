package app.drive;

import app.checks.DrawableLoader;

import app.streams.ColorStateListLoader;

import app.signin2.TaggedHolder;

import app.http.HttpHeaders;
import app.http.HttpRequest;
import app.http.HttpRequestFactory;
import app.http.HttpRequests;
import app.http.HttpResponse;
import app.http.HttpResponseSource;
import app.http.HttpTransport;

import app.files.DriveAdapter;

import com.google.api.client.util.GenericData;
import com.google.api.client.util.Key;
import com.google.api.services.drive.model.File;

import app.bytes.Build2;

import app.media.MediaDownloader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Fetches a file's metadata, or its content when alt=media is set. Content is read either in
 * ranged chunks or in a single response.
 */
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
        super((DriveRequest) driveAdapter.client, "GET", "files/{fileId}", null, File.class);
        this.drive = driveAdapter;
        DrawableLoader.checkNotNull("Required parameter fileId must be specified.", fileId);
        this.fileId = fileId;
        TaggedHolder holder = client.transportHolder;
        // When downloader is set, downloadTo uses the chunked Range path.
        this.downloader = new MediaDownloader((HttpTransport) holder.first, (HttpRequestFactory) holder.second);
    }

    @Override
    public final HttpRequest buildUrl() {
        try {
            String uri;
            // alt=media switches to the download/ path unless an uploader is attached.
            boolean alt_media_path_parameter_exists = "media".equals(get("alt"));
            DriveAdapter adapter = this.drive;
            if (!alt_media_path_parameter_exists || this.uploader != null) {
                DriveRequest driveRequest2 = (DriveRequest) adapter.client;
                String rootUrl = driveRequest2.rootUrl;
                String servicePath = driveRequest2.servicePath;
                uri = rootUrl + servicePath;
            } else {
                DriveRequest driveRequest = (DriveRequest) adapter.client;
                String rootUrl = driveRequest.rootUrl;
                String servicePath = driveRequest.servicePath;
                // The resulting URI is rootUrl + "download/" + servicePath.
                uri = rootUrl + "download/" + servicePath;
            }
            return new HttpRequest(HttpRequests.expand(this, uri, uriTemplate));
        } catch (Throwable thrown) {
            // Checked exceptions propagate unchanged through rethrow, without wrapping.
            throw rethrow(thrown);
        }
    }

    @Override
    public final void setParameter(String name, Object value) {
        // The passed name and value are ignored. This always stores alt=media.
        putParameter("alt", "media");
    }

    public final HttpResponse executeMedia() {
        setParameter("alt", "media");
        return executeHttp();
    }

    public final void downloadTo(ByteArrayOutputStream out) throws IOException {
        MediaDownloader mediaDownloader = this.downloader;
        if (mediaDownloader != null) {
            HttpRequest url = buildUrl();

            // The downloader must be in state 1 before the first chunk is requested.
            DrawableLoader.checkArgument(mediaDownloader.state == 1);
            url.put("alt", "media");
            while (true) {
                // Chunks are 33554432 bytes, with an inclusive end. From 0 the header is
                // bytes=0-33554431.
                long end = (mediaDownloader.bytesDownloaded + 33554432) - 1;
                HttpHeaders headers = this.requestHeaders;
                HttpResponseSource source = mediaDownloader.requestFactory.buildRequest("GET", url, null);
                HttpHeaders sourceHeaders = source.headers;
                // The caller's request headers are copied onto every chunk request.
                if (headers != null) {
                    sourceHeaders.putAll(headers);
                }
                if (mediaDownloader.bytesDownloaded != 0 || end != -1) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("bytes=");
                    sb.append(mediaDownloader.bytesDownloaded);
                    sb.append("-");
                    if (end != -1) {
                        sb.append(end);
                    }
                    sourceHeaders.setRange(sb.toString());
                }
                HttpResponse response = source.execute();
                try {
                    InputStream content = response.getContent();
                    int bufferSize = Build2.bufferSize;
                    Objects.requireNonNull(content);
                    byte[] buffer = new byte[8192];
                    while (true) {
                        int read = content.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        out.write(buffer, 0, read);
                    }
                } finally {
                    // The response is disconnected even if copying into out throws.
                    response.disconnect();
                }
                // Content-Range looks like "bytes first-last/total"
                String contentRange = response.request.responseHeaders.getContentRange();
                long nextPosition = 0;
                if (contentRange != null) {
                    // 45 is '-' and 47 is '/'. For "bytes 0-33554431/100000000" the next position
                    // is 33554432.
                    nextPosition = Long.parseLong(contentRange.substring(contentRange.indexOf(45) + 1, contentRange.indexOf(47))) + 1;
                }
                // The total length is taken only from the first Content-Range seen.
                if (contentRange != null && mediaDownloader.contentLength == 0) {
                    mediaDownloader.contentLength = Long.parseLong(contentRange.substring(contentRange.indexOf(47) + 1));
                }
                long total = mediaDownloader.contentLength;
                // With no Content-Range, both next position and total stay 0, so the loop ends
                // after one response.
                if (total <= nextPosition) {
                    mediaDownloader.bytesDownloaded = total;
                    mediaDownloader.state = 3;
                    return;
                }
                mediaDownloader.bytesDownloaded = nextPosition;
                // State 2 means another chunk follows. State 3 ends the loop above.
                mediaDownloader.state = 2;
            }
        } else {
            // Without a downloader, the whole content arrives in a single alt=media request.
            HttpResponse mediaResponse = executeMedia();
            InputStream mediaContent = mediaResponse.getContent();
            ColorStateListLoader.copy(mediaContent, out, true);
        }
    }

    @Override
    public final GenericData set(String name, Object value) {
        putParameter(name, value);
        return this;
    }

    /**
     * The generic throws clause lets a checked exception leave without being declared or wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
