package overlay;

import java.io.IOException;

import android.content.Context;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpUnsuccessfulResponseHandler;

import app.net.connectivity.TaskListenerQueue;

/**
 * The request handler a Drive credential (ContentOverlayController kind 4, made by forScopes) installs
 * on each request, as both interceptor and unsuccessful-response handler (GoogleAccountCredential's
 * RequestHandler): it puts the account's OAuth token in the Authorization header; on a first 401 it
 * clears that token so the retry fetches a new one.
 */
public final class CredentialHandler implements HttpExecuteInterceptor, HttpUnsuccessfulResponseHandler {
    public final TaskListenerQueue executor;
    public boolean received;
    public String token;

    public CredentialHandler(TaskListenerQueue executor) {
        this.executor = executor;
    }

    @Override
    public void intercept(HttpRequest request) throws IOException {
        this.token = ((ContentOverlayController) this.executor.owner).fetchToken();
        request.getHeaders().setAuthorization("Bearer " + this.token);
    }

    @Override
    public boolean handleResponse(HttpRequest request, HttpResponse response, boolean supportsRetry) throws IOException {
        if (response.getStatusCode() != 401 || this.received) {
            return false;
        }
        this.received = true;
        try {
            GoogleAuthUtil.clearToken((Context) ((ContentOverlayController) this.executor.owner).context, this.token);
        } catch (Exception exception) {
            throw new IOException(exception);
        }
        return true;
    }
}
