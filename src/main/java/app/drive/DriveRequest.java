/*
 * Defines the Drive client that the request classes are built against. A static check stops the
 * class from loading with an older google-api-client. The nested Builder fixes the service path
 * and batch path under whatever root URL the caller passes.
 */
package app.drive;

import com.google.api.client.googleapis.GoogleUtils;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

/**
 * The Drive v3 service client (the client library's own Drive class, built on AbstractGoogleJsonClient
 * so that its root URL can be set: see CloudSettings.driveRootUrl).
 */
public final class DriveRequest extends AbstractGoogleJsonClient {
    static {
        Integer major = GoogleUtils.MAJOR_VERSION;
        boolean supported;
        // Accepted versions are major 1 with minor 32 or above, or minor 31 with bugfix 1 or more,
        // so 1.31.0 fails while 1.31.1 and 1.40.0 pass. Any major of 2 or higher also passes.
        if (major.intValue() == 1 && (GoogleUtils.MINOR_VERSION.intValue() >= 32 || (GoogleUtils.MINOR_VERSION.intValue() == 31 && GoogleUtils.BUGFIX_VERSION.intValue() >= 1))) {
            supported = true;
        } else {
            supported = major.intValue() >= 2;
        }
        Object[] formatArgs = {GoogleUtils.VERSION};
        // Throwing inside a static initializer makes class loading fail with
        // ExceptionInInitializerError, so no client can be created on an unsupported library.
        if (!supported) {
            throw new IllegalStateException(String.format("You are currently running with version %s of google-api-client. You need at least version 1.31.1 of google-api-client to run version 2.0.0 of the Google Drive API library.", formatArgs));
        }
    }

    public DriveRequest(Builder context) {
        super(context);
    }

    /** Drive's own builder: service path drive/v3/, batch path batch/drive/v3. */
    public static final class Builder extends AbstractGoogleJsonClient.Builder {
        public Builder(HttpTransport transport, JsonFactory jsonFactory, String rootUrl, HttpRequestInitializer initializer) {
            super(transport, jsonFactory, rootUrl, "drive/v3/", initializer, false);
            setBatchPath("batch/drive/v3");
        }

        @Override
        public final DriveRequest build() {
            return new DriveRequest(this);
        }
    }
}
