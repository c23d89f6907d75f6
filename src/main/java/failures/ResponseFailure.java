package failures;

import java.io.IOException;

/** An HTTP response that was not successful (google-http-client's HttpResponseException role). */
public class ResponseFailure extends IOException {
    public final int statusCode;

    public ResponseFailure(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }
}
