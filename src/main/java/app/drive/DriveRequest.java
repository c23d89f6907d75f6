package app.drive;

import app.streams.ColorStateListLoader;

import app.ui.PageExporter;

import com.google.api.client.googleapis.GoogleUtils;

public final class DriveRequest extends app.client.AbstractClientRequest {
    static {
        Integer major = GoogleUtils.MAJOR_VERSION;
        boolean supported;
        // Accepts 1.31.1 and later within major 1, and any major from 2 on. So 1.31.0 fails while
        // 1.32.0 passes.
        if (major.intValue() == 1 && (GoogleUtils.MINOR_VERSION.intValue() >= 32 || (GoogleUtils.MINOR_VERSION.intValue() == 31 && GoogleUtils.BUGFIX_VERSION.intValue() >= 1))) {
            supported = true;
        } else {
            supported = major.intValue() >= 2;
        }
        Object[] formatArgs = {GoogleUtils.VERSION};
        if (!supported) {
            // Throwing from the static initializer makes loading this class fail, so no request
            // can be built.
            throw new IllegalStateException(ColorStateListLoader.format("You are currently running with version %s of google-api-client. You need at least version 1.31.1 of google-api-client to run version 2.0.0 of the Google Drive API library.", formatArgs));
        }
    }

    public DriveRequest(PageExporter context) {
        super(context);
    }
}
