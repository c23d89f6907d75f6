package br.com.telbetix.leitor_manga.epub;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.dialogs.DialogUtils;
import app.ui3.BaseActivity;
import book.EpubBook;
import book.EpubChapter;
import br.com.telbetix.leitor_manga.R;
import app.comic.model.FileHeader;
import app.library.ReaderMode;
import tools.FileTools;
import webview.EpubWebViewClient;

public class EpubReaderActivity extends BaseActivity {

    public WebView webView;
    public EpubBook book;

    /**
     * Index into book.chapters of the chapter on screen; after onCreate only goToChapter changes
     * it, and only to an in-range value.
     */
    public int currentChapter;
    /**
     * Cached size of book.chapters. It stays 0 when there are no extras or loading fails, so
     * goToChapter then ignores every request.
     */
    public int chapterCount;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty LinearLayout becomes the content, and addContentView then lays the WebView over
        // it with MATCH_PARENT so it fills the window.
        setContentView(new LinearLayout(this));

        webView = new WebView(this);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setBlockNetworkLoads(false);
        // JavaScript must be on for page scripts to reach the ReaderBridge.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Page scripts reach the bridge as window.EpubReader.
        webView.addJavascriptInterface(new ReaderBridge(this), "EpubReader");

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(webView, params);

        // Without extras no book is loaded, book stays null and the WebView stays blank.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            ReaderMode mode = (ReaderMode) b.getSerializable("reader_mode");

            String cover = b.getString("cover");
            FileHeader header = b.getParcelable("file_header");
            try {
                // A load failure lands in the catch below. So does an empty chapter list, because
                // get(0) then throws.
                book = FileTools.loadEpub(header);

                Log.e("Test", book.title);
                webView.setWebViewClient(new EpubWebViewClient(this));

                currentChapter = 0;
                chapterCount   = book.chapters.size();
                webView.loadUrl("epub://book/" + ((EpubChapter) book.chapters.get(0)).href);

            } catch (Exception e) {
                e.printStackTrace();
                // The book could not be opened: the app's error dialog says why.
                DialogUtils.showDialog(this, R.drawable.baseline_error_24, getString(R.string.error), String.valueOf(e.getMessage()));
            }
        }
        // Without this registration a long press would never reach onCreateContextMenu.
        registerForContextMenu(webView);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The hit test describes what was under the last touch, and its type picks which items are
        // added.
        WebView.HitTestResult result = webView.getHitTestResult();

        WebViewMenuListener clickHandler = new WebViewMenuListener();
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            // For image hits the extra is the image URL, shown as the menu title.
            menu.setHeaderTitle(result.getExtra());

            menu.add(Menu.NONE, R.id.webview_save_image, Menu.NONE, "Save Image").setOnMenuItemClickListener(clickHandler);
            menu.add(Menu.NONE, R.id.webview_view_image, Menu.NONE, "View Image").setOnMenuItemClickListener(clickHandler);
        } else if (result.getType() == WebView.HitTestResult.ANCHOR_TYPE ||
                result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            // Link type -- get the url from result.getExtra()
            menu.setHeaderTitle(result.getExtra());

            menu.add(Menu.NONE, R.id.webview_save_link, Menu.NONE, "Save Link").setOnMenuItemClickListener(clickHandler);
            menu.add(Menu.NONE, R.id.webview_view_link, Menu.NONE, "Share Link").setOnMenuItemClickListener(clickHandler);
        } else {
            // Any other hit type adds no items, so the menu is left empty.
            return;
        }
    }

    public final class ReaderBridge {
        public final android.content.Context context;

        public ReaderBridge(android.content.Context c) {
            context = c;
        }

        @JavascriptInterface
        public void showToast(String message) {
            android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void goNextChapter() {
            Toast.makeText(EpubReaderActivity.this, "Next chapter", Toast.LENGTH_SHORT).show();
            // The toast shows even on the last chapter, where goToChapter's bounds check makes the
            // move do nothing.
            runOnUiThread(() -> goToChapter(currentChapter + 1));
        }

        @JavascriptInterface
        public void goPreviousChapter() {
            runOnUiThread(() -> goToChapter(currentChapter - 1));
        }

        @JavascriptInterface
        public boolean hasNextChapter() {
            // With chapterCount 5 this is true for chapters 0 to 3 and false on 4.
            return currentChapter < chapterCount - 1;
        }

        @JavascriptInterface
        public boolean hasPrevChapter() {
            return currentChapter != 0;
        }
    }

    /**
     * Out-of-range indexes return with nothing changed; for example, with 5 chapters, -1 and 5 are
     * both ignored.
     */
    private void goToChapter(int index) {
        if (index < 0 || index >= chapterCount)
            return;

        currentChapter = index;

        String path = ((EpubChapter) book.chapters.get(index)).href;
        webView.loadUrl("epub://book/" + path);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            // Back first steps through pages already visited in the WebView; only with no history
            // does the activity handle it.
            webView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }
}
