/*
 * Starts EpubReaderActivity with reader mode and FileHeader extras and checks what its WebView
 * loads. It covers three cases: the first chapter, then the second after the JavaScript bridge
 * turns the page; an image entry served from its percent-encoded address; and, for a missing file,
 * no load but a toast. start idles the main looper after setup, so work the activity posts has run
 * before any assertion.
 */
package br.com.telbetix.leitor_manga.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebResourceResponse;

import app.comic.model.FileHeader;
import app.library.ReaderMode;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;

import tools.EpubFileToolsTest;
import webview.EpubWebViewClient;

/**
 * The EPUB reader started the way its code expects (reader_mode + file_header): the first chapter
 * goes to the WebView under epub://book/, the bridge's "next chapter" loads the second, and a
 * missing file shows the app's error message (DialogUtils, a toast).
 */
@RunWith(RobolectricTestRunner.class)
public class OthersEpubReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private EpubReaderActivity start(File file) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EpubReaderActivity.class);
        intent.putExtra("reader_mode", ReaderMode.MODE_FILE);
        intent.putExtra("file_header", FileHeader.fromPath(file.getAbsolutePath(), false));
        // setup drives the activity through create, start and resume. Idling the main looper
        // afterwards runs what those steps posted.
        ActivityController<EpubReaderActivity> controller = Robolectric.buildActivity(EpubReaderActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void opensTheFirstChapterAndTurnsToTheNext() throws Exception {
        File epub = EpubFileToolsTest.makeEpub(folder.newFile("two.epub"));
        EpubReaderActivity activity = start(epub);
        assertEquals("epub://book/OEBPS/text/ch1.xhtml", shadowOf(activity.webView).getLastLoadedUrl());

        // The bridge is looked up by the name the activity registers on the WebView and cast to
        // its ReaderBridge.
        EpubReaderActivity.ReaderBridge bridge =
                (EpubReaderActivity.ReaderBridge) shadowOf(activity.webView).getJavascriptInterface("EpubReader");
        assertEquals(true, bridge.hasNextChapter());
        bridge.goNextChapter();
        // The chapter load from goNextChapter only shows up after the main looper runs what was
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("epub://book/OEBPS/text/ch2.xhtml", shadowOf(activity.webView).getLastLoadedUrl());
        // The book has two chapters, so the second one has no next.
        assertEquals(false, bridge.hasNextChapter());
    }

    @Test
    public void anImageWhoseNameHasASpaceIsServedFromItsEncodedAddress() throws Exception {
        EpubReaderActivity activity = start(EpubFileToolsTest.makeEpub(folder.newFile("two.epub")));
        // The client is built directly and asked for a path with %20. The response must hold the
        // bytes of the entry whose name has a real space.
        WebResourceResponse response = new EpubWebViewClient(activity).load("epub://book/OEBPS/images/page%20one.svg");
        assertEquals("<svg xmlns=\"http://www.w3.org/2000/svg\"/>", new String(response.getData().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void missingFileShowsTheError() {
        EpubReaderActivity activity = start(new File(folder.getRoot(), "gone.epub"));
        // A missing file leaves book null and loads no URL, but a toast must still appear.
        assertNull(activity.book);
        assertNull(shadowOf(activity.webView).getLastLoadedUrl());
        assertNotNull(org.robolectric.shadows.ShadowToast.getLatestToast());
    }
}
