package services;

import com.google.api.client.googleapis.services.AbstractGoogleClient;

import java.util.logging.Logger;

/**
 * What the Google API client keeps for its service clients (AbstractGoogleClient's logger and
 * service-path rule, both private to the library).
 */
public final class ServiceRoot {
    public static final Logger logger = Logger.getLogger(AbstractGoogleClient.class.getName());

    private ServiceRoot() {
    }

    /**
     * A service path as the client library stores it: "/" becomes "", any other non-empty path
     * gets a trailing "/" and loses a leading one, so "drive/v3" and "/drive/v3/" both give
     * "drive/v3/".
     */
    public static String servicePath(String servicePath) {
        if (servicePath == null) {
            throw new NullPointerException("service path cannot be null");
        }
        if (servicePath.length() == 1) {
            if (!"/".equals(servicePath)) {
                throw new IllegalArgumentException("service path must equal \"/\" if it is of length 1.");
            }
            servicePath = "";
        } else if (servicePath.length() > 0) {
            if (!servicePath.endsWith("/")) {
                servicePath = servicePath + "/";
            }
            if (servicePath.startsWith("/")) {
                servicePath = servicePath.substring(1);
            }
        }
        return servicePath;
    }
}
