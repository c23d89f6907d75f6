package errorfactories;

import failures.ResponseFailure;
import com.google.api.client.http.HttpResponse;

/** Builds the failure thrown for an unsuccessful HTTP response (ContentOverlayController.propagate). */
public interface ErrorFactory {
    ResponseFailure create(HttpResponse response);
}
