package webview;

import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.telbetix.leitor_manga.epub.EpubReaderActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Serves the open book's files to the WebView: a request for epub://book/PATH gets the archive
 * entry PATH (chapters, their images and style sheets).
 */
public final class EpubWebViewClient extends WebViewClient {
    public static final String PREFIX = "epub://book/";
    public final EpubReaderActivity activity;

    public EpubWebViewClient(EpubReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return load(request.getUrl().toString());
    }

    /** The response for an epub://book/ address, or null for any other address. */
    public final WebResourceResponse load(String url) {
        if (!url.startsWith(PREFIX) || activity.book == null) {
            return null;
        }
        String path = url.substring(PREFIX.length());
        int end = path.indexOf('#');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        try {
            byte[] data = activity.book.read(Uri.decode(path));
            if (data == null) {
                // A missing entry gets a 404 with an empty body instead of null, so the page
                // receives a not-found response.
                return new WebResourceResponse("text/plain", "UTF-8", 404, "Not Found", null, new ByteArrayInputStream(new byte[0]));
            }
            String extension = MimeTypeMap.getFileExtensionFromUrl(path);
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mime == null) {
                // The fallback when MimeTypeMap knows no type for the extension.
                mime = path.endsWith(".xhtml") ? "application/xhtml+xml" : "application/octet-stream";
            }
            return new WebResourceResponse(mime, "UTF-8", new ByteArrayInputStream(data));
        } catch (IOException e) {
            // A read failure returns null, handing the request back to the WebView as for any
            // address outside the prefix.
            return null;
        }
    }
}
