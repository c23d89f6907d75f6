/*
 * Runs queued work whose meaning depends on the mode fixed at construction and on msg.what. Mode 0
 * writes a ComicInfo XML page list for an archive through DOM. Mode 1 decodes single pages or
 * two-page spreads into bitmaps or region decoders, and can also write the page list as a plain
 * string. Mode 2 forwards dialog clicks and dismissals, mode 3 drains a broadcast queue, and any
 * other mode binds a preference screen to its list. Page and info tasks share a state field: 1
 * when queued, 2 while running, 4 when done and 6 when cancelled.
 */
package app.render;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.preference.PreferenceGroup;

import app.bookmark.PageState;
import broadcast.BroadcastQueue;
import broadcast.BroadcastReceiverEntry;
import cache.CacheEntry;
import app.comic.ComicReader;
import app.download2.ReaderUtils;
import model.ChapterList;
import androidx.preference.PreferenceGroupAdapter;
import app.preference.PreferenceFragment;
import app.prefs2.PreferenceStore;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.archive_manager.ArchiveEntry;

import com.google.android.gms.internal.auth.n_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class PageWorkHandler extends Handler {

    /**
     * Picks the branch of handleMessage. The worker thread passes 0 or 1, and the no-argument
     * constructor sets 2.
     */
    public final int mode;
    /**
     * Its type depends on mode and is recovered by casting: the worker thread in mode 0, a weak
     * reference to a dialog in mode 2, a broadcast queue in mode 3, and a preference fragment for
     * other modes.
     */
    public Object owner;

    // Mode 2 handles dialog messages on the current thread's looper
    public PageWorkHandler() {
        this.mode = 2;
    }

    /**
     * Binding to the given looper makes every message run on that looper's thread, which for the
     * worker thread is its own background thread.
     */
    public PageWorkHandler(Object owner, Looper looper, int mode) {
        super(looper);
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        LoadTask task;

        switch (mode) {
            case 0:
                // Mode 0 only reacts to what 3, which carries a ComicInfoTask.
                if (msg.what == 3) {
                    ComicInfoTask task2 = (ComicInfoTask) msg.obj;
                    WorkHandlerThread owner2 = (WorkHandlerThread) this.owner;
                    // A task cancelled before it starts is skipped. State 2 marks it as running,
                    // so a later cancel can be seen inside the page loop.
                    if (task2.state != 6) {
                        task2.state = 2;
                        File outFile = new File(task2.outputDir, task2.fileName);
                        // An existing output file is kept as is. Generation also needs the archive
                        // to still be open.
                        if (!outFile.exists()) {
                            ComicReader archive = task2.archive;
                            if (archive.open) {
                                int pageCount = archive.getPageCount();
                                // The labelled block ends after onComplete. A break out of it
                                // therefore skips the file write, the catch and onComplete, and
                                // goes straight to the state update.
                                generate:
                                {
                                    try {
                                        // The whole document is built in memory. Nothing touches
                                        // the disk until every page has been added.
                                        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                                        Element root = doc.createElement("ComicInfo");
                                        doc.appendChild(root);
                                        // The namespace declarations are added as plain attributes
                                        // on the root element.
                                        root.setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
                                        root.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
                                        Node pages = doc.createElement("Pages");
                                        root.appendChild(pages);
                                        for (int i = 0; i < pageCount; i++) {
                                            // Stop without writing or reporting completion once the work is no longer wanted
                                            if (!task2.archive.open || task2.state == 6 || !owner2.isAlive()) {
                                                break generate;
                                            }
                                            BitmapFactory.Options opts = new BitmapFactory.Options();
                                            // With inJustDecodeBounds only outWidth and outHeight
                                            // are filled in, and no pixel memory is allocated.
                                            opts.inJustDecodeBounds = true;
                                            long imageSize = 0;
                                            ArrayList<ArchiveEntry> entries = task2.archive.imageEntries;
                                            // When imageEntries is null, ImageSize stays 0 and the
                                            // page bounds are never read.
                                            if (entries != null) {
                                                // Index i must exist in imageEntries, so the list
                                                // needs at least pageCount entries.
                                                imageSize = entries.get(i).size;
                                                task2.archive.readPageBounds(i, opts);
                                            }
                                            Element page = doc.createElement("Page");
                                            // Image holds the zero-based page index, so the third
                                            // page is written as Image="2".
                                            page.setAttribute("Image", String.valueOf(i));
                                            page.setAttribute("ImageSize", String.valueOf(imageSize));
                                            page.setAttribute("ImageWidth", String.valueOf(opts.outWidth));
                                            page.setAttribute("ImageHeight", String.valueOf(opts.outHeight));
                                            ChapterList bookmarks = task2.bookmarks;
                                            // The bookmark search is a linear scan for the first
                                            // PageState whose selectedIndex equals this page. With
                                            // duplicates, the earliest one wins.
                                            if (bookmarks != null && !bookmarks.isEmpty()) {
                                                Iterator<PageState> it = bookmarks.iterator();
                                                PageState match = null;
                                                while (true) {
                                                    if (!it.hasNext()) {
                                                        break;
                                                    }
                                                    PageState s = it.next();
                                                    if (s.selectedIndex == i) {
                                                        match = s;
                                                        break;
                                                    }
                                                }
                                                // Only a non-empty label is written. The DOM
                                                // serializer escapes any special characters in the
                                                // attribute itself.
                                                if (match != null && !match.label.isEmpty()) {
                                                    page.setAttribute("Bookmark", match.label);
                                                }
                                            }
                                            pages.appendChild(page);
                                            // Progress is reported after each page as
                                            // i*100/pageCount, so it never reaches 100. For 4
                                            // pages the calls carry 0, 25, 50 and 75, and the end
                                            // is signalled only through onComplete.
                                            task2.progressListener.onProgress((i * 100) / pageCount);
                                        }
                                        // An identity transformer writes the DOM out as text. The
                                        // indent-amount key is the Apache XSLT output property
                                        // that sets a two-space indent.
                                        Transformer transformer = TransformerFactory.newInstance().newTransformer();
                                        transformer.setOutputProperty("indent", "yes");
                                        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
                                        DOMSource source = new DOMSource(doc);
                                        // FileWriter encodes the text with the platform default
                                        // charset.
                                        FileWriter writer = new FileWriter(outFile);
                                        try {
                                            transformer.transform(source, new StreamResult(writer));
                                            writer.flush();
                                        } finally {
                                            // Closing in finally releases the file handle even
                                            // when transform throws. That exception then reaches
                                            // the catch below.
                                            writer.close();
                                        }
                                    } catch (Exception ex) {
                                        // On any failure the partial file is deleted. Because
                                        // generation only runs when the file is missing, the next
                                        // request tries again instead of keeping a broken file.
                                        outFile.delete();
                                        KuroReaderApp.getInstance().broadcastLog("BackgroundHandlerThread -> generateInfo() -> Exception: " + ex.getMessage());
                                        ex.printStackTrace();
                                    }
                                    // Reached after success and after a caught exception, but not
                                    // after an early break or when generation was skipped.
                                    task2.progressListener.onComplete();
                                }
                            }
                        }
                    }
                    // A task cancelled during generation keeps state 6 instead of being marked
                    // done.
                    if (task2.state != 6) {
                        task2.state = 4;
                        return;
                    }
                    return;
                }
                return;
            case 1:
                // In mode 1, what 1 loads a page at height 0 without high quality, what 2 does the
                // full page or spread load, and what 3 writes the page list as a string.
                int i2 = msg.what;
                switch (i2) {
                    case 1:
                        task = (LoadTask) msg.obj;
                        // Cancellation is checked once before the task is marked running and again
                        // just before decoding, so a cancel that arrives in between still skips
                        // the work.
                        if (!task.isCancelled()) {
                            task.state = 2;
                            try {
                                if (!task.isCancelled()) {
                                    task.listener.onBitmapReady(task.archive.getPageScaledToHeight(task.pageIndex, 0, false));
                                }
                            } catch (Exception e) {
                                // Any exception from decoding or from the listener itself turns
                                // into onFailed.
                                task.listener.onFailed();
                            }
                        }
                        // Cancelled tasks return here and keep state 6. The others break out to
                        // the shared state update at the end of the switch.
                        if (task.isCancelled()) {
                            return;
                        }
                        break;
                    case 2:
                        task = (LoadTask) msg.obj;
                        // The labelled if lets a missing or empty page byte array leave the whole
                        // load at once, going on to the cancellation check and state update.
                        load:
                        if (!task.isCancelled()) {
                            task.state = 2;
                            try {
                                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                                decodeOptions.inPreferredConfig = task.highQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                                // In double-page mode pageIndex selects an entry in spreads, and
                                // each entry holds two boxed page indices. Otherwise pageIndex is
                                // a page index itself.
                                if (task.archive.doublePage) {
                                    CacheEntry spread = (CacheEntry) task.archive.spreads.get(task.pageIndex);
                                    if (!task.isCancelled()) {
                                        // equals compares the two Integer values. Equal halves
                                        // mean the spread holds one page, which is rendered like a
                                        // normal single page.
                                        if (spread.first.equals(spread.second)) {
                                            // Classic rendering delivers a finished Bitmap through
                                            // listener. Otherwise a BitmapRegionDecoder goes to
                                            // regionListener, so the page can be decoded in parts.
                                            if (PreferenceStore.isClassicRendering()) {
                                                Bitmap single;
                                                // getBlurredPage is used only when a maximum
                                                // resolution is set and the "antialiase" preference
                                                // is on, which it is by default.
                                                if (KuroReaderApp.getInstance().settings.getMaxResolution() != 0 && ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getBoolean("antialiase", true)) {
                                                    single = task.archive.getBlurredPage(((Integer) spread.first).intValue(), KuroReaderApp.getInstance().settings.getMaxResolution());
                                                    if (single != null) {
                                                        // A page that finishes decoding after a cancel is
                                                        // recycled at once instead of delivered, freeing its
                                                        // pixel memory.
                                                        if (task.isCancelled()) {
                                                            single.recycle();
                                                        } else {
                                                            // Without the 32-bit setting the page is copied to
                                                            // RGB_565, which uses 2 bytes per pixel instead of
                                                            // 4. The source is recycled after the copy, so only
                                                            // one bitmap stays alive.
                                                            if (!KuroReaderApp.getInstance().settings.is32Bits()) {
                                                                Bitmap converted = single.copy(Bitmap.Config.RGB_565, false);
                                                                single.recycle();
                                                                single = converted;
                                                            }
                                                            task.listener.onBitmapReady(single);
                                                        }
                                                    } else {
                                                        task.listener.onFailed();
                                                    }
                                                } else if (!task.isCancelled()) {
                                                    // This path scales the page to the maximum
                                                    // resolution and passes the task's highQuality flag.
                                                    single = task.archive.getPageScaledToHeight(((Integer) spread.first).intValue(), KuroReaderApp.getInstance().settings.getMaxResolution(), task.highQuality);
                                                    task.listener.onBitmapReady(single);
                                                }
                                            } else if (!task.isCancelled()) {
                                                task.regionListener.onDecoderReady(task.archive.createRegionDecoder(((Integer) spread.first).intValue()));
                                            }
                                        } else if (task.isCancelled()) {
                                            return;
                                        } else {
                                            // The two halves are always decoded as ARGB_8888,
                                            // whatever highQuality says. The composite bitmap is
                                            // then created in that same config.
                                            decodeOptions = new BitmapFactory.Options();
                                            decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                            Bitmap firstHalf;
                                            // Raw bytes are decoded at full size when classic
                                            // rendering is off or no maximum resolution is set.
                                            // Otherwise each half is scaled to the maximum
                                            // resolution in high quality.
                                            if (!PreferenceStore.isClassicRendering() || KuroReaderApp.getInstance().settings.getMaxResolution() == 0) {
                                                // reversed swaps which page goes on the left. For a
                                                // spread of pages 4 and 5, reversed draws page 5 at
                                                // x=0.
                                                Object obj = task.reversed ? spread.second : spread.first;
                                                byte[] imageData = task.archive.getRawPage(((Integer) obj).intValue());
                                                if (imageData == null) {
                                                    break load;
                                                }
                                                if (imageData.length == 0) {
                                                    break load;
                                                }
                                                firstHalf = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, decodeOptions);
                                            } else {
                                                firstHalf = task.archive.getPageScaledToHeight(task.reversed ? ((Integer) spread.second).intValue() : ((Integer) spread.first).intValue(), KuroReaderApp.getInstance().settings.getMaxResolution(), true);
                                            }
                                            if (firstHalf != null) {
                                                // Auto-crop runs before the sizes are read, so the
                                                // layout below uses the trimmed dimensions.
                                                if (KuroReaderApp.getInstance().settings.isAutoCropImage()) {
                                                    firstHalf = ReaderUtils.trimWhiteBorders(firstHalf);
                                                }
                                                int width1 = firstHalf.getWidth();
                                                int height1 = firstHalf.getHeight();
                                                Bitmap secondHalf;
                                                if (!PreferenceStore.isClassicRendering() || KuroReaderApp.getInstance().settings.getMaxResolution() == 0) {
                                                    // The second half takes whichever page of the pair
                                                    // the first half did not.
                                                    Object obj = task.reversed ? spread.first : spread.second;
                                                    byte[] imageData = task.archive.getRawPage(((Integer) obj).intValue());
                                                    if (imageData == null) {
                                                        break load;
                                                    }
                                                    if (imageData.length == 0) {
                                                        break load;
                                                    }
                                                    secondHalf = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, decodeOptions);
                                                } else {
                                                    secondHalf = task.archive.getPageScaledToHeight(task.reversed ? ((Integer) spread.first).intValue() : ((Integer) spread.second).intValue(), KuroReaderApp.getInstance().settings.getMaxResolution(), true);
                                                }
                                                if (secondHalf != null) {
                                                    if (KuroReaderApp.getInstance().settings.isAutoCropImage()) {
                                                        secondHalf = ReaderUtils.trimWhiteBorders(secondHalf);
                                                    }
                                                    int width2 = secondHalf.getWidth();
                                                    int height2 = secondHalf.getHeight();
                                                    boolean needsResize = false;
                                                    int newWidth1 = width1;
                                                    int newHeight1 = height1;
                                                    int newWidth2 = width2;
                                                    int newHeight2 = height2;
                                                    // Scale the shorter page up to the taller one's height, keeping its aspect ratio
                                                    if (height1 != height2) {
                                                        needsResize = true;
                                                        if (height1 <= height2) {
                                                            // For example, a 800x1200 left page beside a
                                                            // 1600-high right page becomes (int)(1600 * 0.6667)
                                                            // = 1066 wide and 1600 high.
                                                            newWidth1 = (int) (height2 * ((float) width1 / height1));
                                                            newHeight1 = height2;
                                                        } else {
                                                            newWidth2 = (int) (height1 * ((float) width2 / height2));
                                                            newHeight2 = height1;
                                                        }
                                                    }
                                                    // The canvas is as wide as both scaled halves
                                                    // together. Its height is newHeight1, which matches
                                                    // newHeight2 after any resize, so the 1066-wide page
                                                    // above beside an 1100-wide page gives 2166x1600.
                                                    Bitmap converted = Bitmap.createBitmap(newWidth2 + newWidth1, newHeight1, decodeOptions.inPreferredConfig);
                                                    Canvas canvas = new Canvas(converted);
                                                    if (needsResize) {
                                                        // createScaledBitmap with filtering on returns a
                                                        // new, smoothed bitmap at the target size.
                                                        firstHalf = Bitmap.createScaledBitmap(firstHalf, newWidth1, newHeight1, true);
                                                    }
                                                    canvas.drawBitmap(firstHalf, 0.0f, 0.0f, null);
                                                    // Each half is recycled right after it is drawn,
                                                    // because the composite now holds its pixels.
                                                    firstHalf.recycle();
                                                    if (needsResize) {
                                                        secondHalf = Bitmap.createScaledBitmap(secondHalf, newWidth2, newHeight2, true);
                                                    }
                                                    // Drawing the second half at x=newWidth1 places it
                                                    // directly against the first, with no gap.
                                                    canvas.drawBitmap(secondHalf, newWidth1, 0.0f, null);
                                                    secondHalf.recycle();
                                                    if (PreferenceStore.isClassicRendering()) {
                                                        // In classic mode the composite bitmap is handed to
                                                        // the listener as is.
                                                        task.listener.onBitmapReady(converted);
                                                    } else {
                                                        // Outside classic mode the composite is encoded as
                                                        // JPEG at quality 100, because a region decoder
                                                        // works from encoded image data. The composite
                                                        // bitmap is recycled once it has been compressed.
                                                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                                        converted.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                                        converted.recycle();
                                                        task.regionListener.onDecoderReady(BitmapRegionDecoder.newInstance(bos.toByteArray(), 0, bos.size(), false));
                                                    }
                                                } else {
                                                    // When the second half cannot be decoded, the first
                                                    // half is recycled and nothing is delivered.
                                                    firstHalf.recycle();
                                                }
                                            }
                                        }
                                    } else {
                                        return;
                                    }
                                } else if (!task.isCancelled()) {
                                    // Single-page mode makes the same choice between classic and
                                    // region rendering as the spread path.
                                    if (PreferenceStore.isClassicRendering()) {
                                        Bitmap result;
                                        if (KuroReaderApp.getInstance().settings.getMaxResolution() != 0 && ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getBoolean("antialiase", true)) {
                                            result = task.archive.getBlurredPage(task.pageIndex, KuroReaderApp.getInstance().settings.getMaxResolution());
                                        } else {
                                            result = task.archive.getPageScaledToHeight(task.pageIndex, KuroReaderApp.getInstance().settings.getMaxResolution(), task.highQuality);
                                        }
                                        task.listener.onBitmapReady(result);
                                    } else {
                                        task.regionListener.onDecoderReady(task.archive.createRegionDecoder(task.pageIndex));
                                    }
                                } else {
                                    return;
                                }
                            } catch (Exception e) {
                                // The rendering mode is read again here, so the failure goes to
                                // the listener that matches the current setting.
                                if (PreferenceStore.isClassicRendering()) {
                                    task.listener.onFailed();
                                } else {
                                    task.regionListener.onFailed();
                                }
                                e.printStackTrace();
                            }
                        }
                        // Shared exit for what 2: cancelled tasks keep state 6, and all others
                        // fall through to be marked 4.
                        if (task.isCancelled()) {
                            return;
                        }
                        break;
                    case 3:
                        // This variant builds the XML by string concatenation. It does not check
                        // for cancellation, an existing file or a closed archive, and it
                        // overwrites the output file on each run.
                        ComicInfoTask task3 = (ComicInfoTask) msg.obj;
                        // The page count at the start is fixed for the progress maths, while the
                        // loop condition reads getPageCount again on every pass.
                        int pageCount2 = task3.archive.getPageCount();
                        StringBuilder info = new StringBuilder("<?xml version=\"1.0\"?>\n<ComicInfo xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n  <Pages>");
                        int i3 = 0;
                        while (i3 < task3.archive.getPageCount()) {
                            BitmapFactory.Options opts2 = new BitmapFactory.Options();
                            // With inJustDecodeBounds, decodeStream fills in only the size and
                            // normally returns null, so the recycle below seldom runs.
                            opts2.inJustDecodeBounds = true;
                            try {
                                InputStream is = task3.archive.openPageStream(i3);
                                // A page whose stream is null gets no Page element and no progress
                                // call.
                                if (is != null) {
                                    Bitmap bmp;
                                    try {
                                        bmp = BitmapFactory.decodeStream(is, null, opts2);
                                    } finally {
                                        // The stream is closed in finally even when decoding
                                        // throws.
                                        is.close();
                                    }
                                    String bookmark = "";
                                    ChapterList list = task3.bookmarks;
                                    // Here bookmarks are looked up by list position. The bounds
                                    // and null checks let a short or sparse list simply leave
                                    // pages without a Bookmark attribute.
                                    if (list != null && i3 < list.size() && list.get(i3) != null) {
                                        if (!task3.bookmarks.get(i3).label.equals("")) {
                                            // Escape the label so it stays a valid XML attribute value
                                            String label = task3.bookmarks.get(i3).label
                                                    .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
                                            bookmark = " Bookmark=\"" + label + "\"";
                                        }
                                    }
                                    // Any exception on a page, including a missing image entry, is
                                    // caught below. That page is then left out and the loop moves
                                    // on to the next one.
                                    long size = ((ArchiveEntry) task3.archive.imageEntries.get(i3)).size;
                                    StringBuilder append = info.append("\n    <Page Image=\"" + i3 + "\" ImageSize=\"");
                                    append.append(size);
                                    append.append("\" ImageWidth=\"");
                                    append.append(opts2.outWidth);
                                    append.append("\" ImageHeight=\"");
                                    append.append(opts2.outHeight);
                                    append.append("\"");
                                    append.append(bookmark);
                                    append.append(" />");
                                    task3.progressListener.onProgress((i3 * 100) / pageCount2);
                                    if (bmp != null) {
                                        bmp.recycle();
                                    }
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            i3++;
                        }
                        // The closing tags are written even when every page failed, which gives an
                        // empty Pages element.
                        info.append("\n  </Pages>\n</ComicInfo>");
                        File comicInfo = new File(task3.outputDir, task3.fileName);
                        try {
                            // FileOutputStream truncates an existing file. getBytes encodes with
                            // the platform default charset.
                            FileOutputStream fos = new FileOutputStream(comicInfo);
                            try {
                                fos.write(info.toString().getBytes());
                            } finally {
                                fos.close();
                            }
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                        // This branch returns without touching the task's state.
                        task3.progressListener.onComplete();
                        return;
                    default:
                        return;
                }
                // Reached only by uncancelled what 1 and what 2 tasks, which are marked done here.
                task.state = 4;
                return;
            case 2:
                int i4 = msg.what;
                // -1, -2 and -3 are the DialogInterface positive, negative and neutral button
                // codes. The listener gets the dialog held by the weak reference, together with
                // the button code.
                if (i4 == -3 || i4 == -2 || i4 == -1) {
                    DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener) msg.obj;
                    DialogInterface dialog = (DialogInterface) ((WeakReference) this.owner).get();
                    listener.onClick(dialog, msg.what);
                    return;
                } else if (i4 == 1) {
                    DialogInterface dialog2 = (DialogInterface) msg.obj;
                    dialog2.dismiss();
                    return;
                } else {
                    return;
                }
            case 3:
                // Each pass copies and clears the pending list under the lock, then delivers
                // outside it. A receiver can therefore queue new broadcasts without blocking, and
                // the loop repeats until it finds the list empty.
                if (msg.what == 1) {
                    BroadcastQueue queue = (BroadcastQueue) this.owner;
                    while (true) {
                        n_2[] array;
                        synchronized (queue.lock) {
                            int N = queue.pendingBroadcasts.size();
                            if (N <= 0) {
                                return;
                            }
                            array = new n_2[N];
                            queue.pendingBroadcasts.toArray(array);
                            queue.pendingBroadcasts.clear();
                        }
                        int N2 = array.length;
                        for (int i5 = 0; i5 < N2; i5++) {
                            n_2 re = array[i5];
                            // The receiver list is read without the lock, and its size is taken
                            // once before the loop.
                            ArrayList<BroadcastReceiverEntry> registered = (ArrayList) re.b;
                            int registeredCount = registered.size();
                            for (int j = 0; j < registeredCount; j++) {
                                BroadcastReceiverEntry entry = registered.get(j);
                                // Entries marked dead are skipped. Every live receiver gets the
                                // record's intent, using the queue's context.
                                if (!entry.dead) {
                                    entry.receiver.onReceive(queue.context, (Intent) re.a);
                                }
                            }
                        }
                    }
                } else {
                    super.handleMessage(msg);
                    return;
                }
            default:
                // what 1 builds a fresh adapter for the fragment's preference screen, sets it on
                // the list view, and then calls onAttached. With no screen, nothing happens.
                if (msg.what == 1) {
                    PreferenceFragment owner4 = (PreferenceFragment) this.owner;
                    PreferenceGroup preferenceScreen = owner4.getPreferenceScreen();
                    if (preferenceScreen != null) {
                        PreferenceGroupAdapter uf = new PreferenceGroupAdapter(preferenceScreen);
                        owner4.getListView().setAdapter(uf);
                        preferenceScreen.onAttached();
                    }
                    return;
                }
                return;
        }
    }
}
