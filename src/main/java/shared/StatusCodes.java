package shared;

/** HTTP status code checks (google-http-client's HttpStatusCodes.isSuccess). */
public final class StatusCodes {
    private StatusCodes() {
    }

    public static boolean isSuccess(int statusCode) {
        return com.google.api.client.http.HttpStatusCodes.isSuccess(statusCode);
    }
}
