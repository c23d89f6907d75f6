package http;

/**
 * HTTP headers of a request or response (the Google HTTP client's HttpHeaders).
 */
public class HttpHeaders extends com.google.api.client.http.HttpHeaders {
}
