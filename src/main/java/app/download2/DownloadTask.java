/*
 * Copies one file from a remote share, a cloud drive or a content URI into a local directory on a
 * background thread, and reports to a listener of the download package's DownloadTask type. The
 * mode set at construction picks the source: an SMB account matched by login id, a Drive file
 * fetched through the Drive client, or any URI opened through the ContentResolver. Each path
 * creates the target directory, removes an older copy, checks free space and a non-zero size, then
 * copies in chunks while polling the listener's cancelled flag and pushing progress. Success ends
 * in complete(), an error in fail() with a string resource id and deletion of any partial file,
 * and cancellation in silent deletion. The SMB and Drive paths also try to save a cover image
 * after copying.
 */
package app.download2;

import android.accounts.Account;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.utils.Utils;

import app.comic.ComicReader;
import app.comic.model.FileHeader;
import app.comic.model.ServerAccount;
import app.filemanager.backend.SmbProvider;
import app.ui.PageExporter;
import overlay.ContentOverlayController;
import app.drive.DriveAdapter;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import app.drive.FilesGetRequest;
import app.drive.DriveRequest;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Meant to be handed to a thread or executor. All state is final and set in a constructor, so an
 * instance describes a single download and is not reused.
 */
public final class DownloadTask implements Runnable {
    // 0: SMB share, 1: Google Drive, otherwise: content URI
    public final int mode;
    /**
     * Receives every outcome: setProgress, updateSpeed, complete or fail. It also supplies the
     * cancelled flag polled between chunks and the optional coverFile written by saveCover.
     */
    public final app.download.DownloadTask listener;
    /**
     * Target directory. It is created on demand, and its free space is compared with the source
     * stream's available() count before copying.
     */
    public final String dir;
    /**
     * A FileHeader in modes 0 and 1 and an android Uri in every other mode. The cast in run()
     * depends on the constructor getting this pairing right.
     */
    public final Object source;
    /**
     * Name of the local file inside dir. Only the content-URI path handles null, by deriving the
     * name from the URI string.
     */
    public final String fileName;
    public final Context context;

    /**
     * General constructor that lets the caller choose the mode. The two-argument-order variant at
     * the end of the class always selects the Drive path.
     */
    public DownloadTask(app.download.DownloadTask listener, String dir, Object source, String fileName, Context context, int mode) {
        this.mode = mode;
        this.listener = listener;
        this.dir = dir;
        this.source = source;
        this.fileName = fileName;
        this.context = context;
    }

    @Override
    public final void run() {
        // Each case keeps its own file, input and output locals, so the catch blocks of one source
        // never see the streams of another.
        switch (mode) {
            case 0: {
                File file = null;
                InputStream input = null;
                FileOutputStream output = null;
                try {
                    // The directory is accepted if it exists or mkdirs() succeeds. If both are
                    // false, the task fails before any network work.
                    if (!new File(this.dir).exists() && !new File(this.dir).mkdirs()) {
                        this.listener.fail(2131952231);
                        return;
                    }
                    FileHeader header = (FileHeader) this.source;
                    if (header == null || header.path == null) {
                        this.listener.fail(2131952218);
                        return;
                    }
                    SmbProvider provider = new SmbProvider();
                    // The first saved account whose id equals the header's loginId wins. With no
                    // match the task fails rather than connecting with some other account.
                    Iterator iterator = ((ArrayList) provider.getAccounts()).iterator();
                    ServerAccount account = null;
                    while (iterator.hasNext()) {
                        ServerAccount next = (ServerAccount) iterator.next();
                        if (next.id == header.loginId) {
                            account = next;
                            break;
                        }
                    }
                    if (account == null) {
                        this.listener.fail(2131951980);
                        return;
                    }
                    // The matched account must be assigned before connect(), because the provider
                    // connects with whatever account it holds.
                    provider.account = account;
                    if (!provider.connect()) {
                        this.listener.fail(2131951981);
                        return;
                    }
                    // Any earlier file of the same name is deleted first, so a stale or partial
                    // copy is never mixed with the new bytes.
                    file = new File(this.dir, this.fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                    // The multithread setting, default true, chooses both the kind of stream the
                    // provider opens and the read call used in the loop below.
                    boolean multithread = KuroReaderApp.getInstance().settings.getBoolean("files_smb_multithread", true);
                    input = provider.openStream(header, multithread);
                    // Free space is compared only with what available() reports for the freshly
                    // opened stream. The stream is closed here because the catch blocks are not
                    // reached on this early return.
                    if (new File(this.dir).getFreeSpace() < ((long) input.available())) {
                        input.close();
                        this.listener.fail(2131952227);
                        return;
                    }
                    output = new FileOutputStream(file);
                    // 8 MiB (8388608) chunks for the multithread stream and 1 MiB (1048576)
                    // otherwise.
                    byte[] buffer = multithread ? new byte[8388608] : new byte[1048576];
                    long size = header.size;
                    // A zero size from the header would make the percentage division below throw,
                    // so the just-created empty file is closed and deleted, and the task fails
                    // first.
                    if (size == 0) {
                        output.close();
                        input.close();
                        file.delete();
                        this.listener.fail(2131952219);
                        return;
                    }
                    long downloaded = 0;
                    int lastPercent = 0;
                    while (!this.listener.cancelled) {
                        long startTime = System.currentTimeMillis();
                        // The multithread streams take the offset as the file position (smbj) or
                        // ignore it (jcifs), so it is the count already copied, not a buffer index.
                        int read = multithread ? input.read(buffer, (int) downloaded, buffer.length) : input.read(buffer);
                        if (read < 0) {
                            break;
                        }
                        output.write(buffer, 0, read);
                        // The percentage uses the bytes copied before this read. When it changes,
                        // the previous iteration's value is sent. For example, with size 1000 and
                        // reads of 400, the second pass computes 40 and sends 0, the third
                        // computes 80 and sends 40, and the final 100 comes after the loop.
                        int percent = (int) ((downloaded * 100) / size);
                        downloaded += read;
                        if (lastPercent != percent) {
                            app.download.DownloadTask downloadTask = this.listener;
                            float readBytes = read;
                            try {
                                // Speed is this chunk's bytes divided by the milliseconds the read
                                // and write took, and the second argument is the bytes still to
                                // come, cast to int.
                                downloadTask.updateSpeed(readBytes / ((float) (System.currentTimeMillis() - startTime)), (int) (size - downloaded));
                            } catch (ArithmeticException ignored) {
                            }
                            this.listener.setProgress(Math.min(100, lastPercent));
                        }
                        lastPercent = percent;
                    }
                    // Progress 100 is sent even when the loop stopped on cancellation. The
                    // cancelled check that follows decides whether the file survives.
                    this.listener.setProgress(100);
                    output.close();
                    input.close();
                    // The cover is attempted before the cancellation check, so a cancelled
                    // download may still produce a cover file. saveCover never throws.
                    saveCover(file);
                    if (this.listener.cancelled) {
                        if (file.exists()) {
                            file.delete();
                        }
                        return;
                    }
                    file.getAbsolutePath();
                    this.listener.complete();
                    return;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    closeQuietly(output);
                    closeQuietly(input);
                    if (file.exists()) {
                        file.delete();
                    }
                    this.listener.fail(2131952207);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                    closeQuietly(output);
                    closeQuietly(input);
                    if (e.getMessage() == null || !e.getMessage().contains("FileNotFoundException")) {
                        this.listener.fail(2131952229);
                    } else {
                        this.listener.fail(2131952207);
                    }
                }
                break;
            }
            case 1: {
                Context context = this.context;
                String dir = this.dir;
                app.download.DownloadTask listener = this.listener;
                // The header's uri carries the Drive account in its user-info and host parts and
                // the file id in the file_id query parameter.
                FileHeader header = (FileHeader) this.source;
                Uri uri = header.uri;
                File file = null;
                InputStream input = null;
                FileOutputStream output = null;
                try {
                    if (!new File(dir).exists() && !new File(dir).mkdirs()) {
                        listener.fail(2131952231);
                        return;
                    }
                    if (uri == null || uri.getPath() == null) {
                        listener.fail(2131952218);
                        return;
                    }
                    // Joining user-info and host with "@" rebuilds the account name that the
                    // credential selects below.
                    String accountName = uri.getUserInfo() + "@" + uri.getHost();
                    String fileId = uri.getQueryParameter("file_id");
                    // The credential asks only for the full Drive scope. Its view field is then
                    // set to the account name built above.
                    ContentOverlayController credential = ContentOverlayController.forScopes(context, Collections.singleton("https://www.googleapis.com/auth/drive"));
                    credential.view = new Account(accountName, "com.google").name;
                    PageExporter builder = new PageExporter(GsonFactory.getDefaultInstance(), new NetHttpTransport(), credential);
                    // The builder's folder comes from a string resource before the Drive service
                    // is built from it.
                    builder.folder = context.getString(2131951660);
                    DriveRequest driveRequest = new DriveRequest(builder.driveBuilder());
                    // Without a file_id nothing can be requested, so this fails with the same id
                    // used for a missing file.
                    if (fileId == null) {
                        listener.fail(2131952207);
                        return;
                    }
                    file = new File(dir, this.fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                    // Two separate requests are made for the same id: the first runs a metadata
                    // get, the second streams the file bytes through executeMedia().
                    com.google.api.services.drive.model.File metadata = (com.google.api.services.drive.model.File) new FilesGetRequest(new DriveAdapter(driveRequest), fileId).execute();
                    input = new FilesGetRequest(new DriveAdapter(driveRequest), fileId).executeMedia().getContent();
                    // A null content stream is reported with its own failure id, before any local
                    // file has been opened for writing.
                    if (input == null) {
                        listener.fail(2131952222);
                        return;
                    }
                    if (new File(dir).getFreeSpace() < ((long) input.available())) {
                        input.close();
                        listener.fail(2131952227);
                        return;
                    }
                    output = new FileOutputStream(file);
                    byte[] buffer = new byte[1048576];
                    // Progress uses the size stored in the header, not the Drive metadata. A zero
                    // value fails here for the same division reason as the SMB path.
                    long size = header.size;
                    if (size == 0) {
                        output.close();
                        input.close();
                        file.delete();
                        listener.fail(2131952219);
                        return;
                    }
                    long downloaded = 0;
                    int lastPercent = 0;
                    while (!listener.cancelled) {
                        // Fixed 1 MiB chunks. This path reports progress but no speed.
                        int read = input.read(buffer);
                        if (read < 0) {
                            break;
                        }
                        output.write(buffer, 0, read);
                        int percent = (int) ((downloaded * 100) / size);
                        downloaded += read;
                        if (lastPercent != percent) {
                            listener.setProgress(Math.min(100, lastPercent));
                        }
                        lastPercent = percent;
                    }
                    listener.setProgress(100);
                    output.close();
                    input.close();
                    saveCover(file);
                    if (listener.cancelled) {
                        if (file.exists()) {
                            file.delete();
                        }
                        return;
                    }
                    file.getAbsolutePath();
                    listener.complete();
                    return;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    closeQuietly(output);
                    closeQuietly(input);
                    if (file.exists()) {
                        file.delete();
                    }
                    listener.fail(2131952207);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                    closeQuietly(output);
                    closeQuietly(input);
                    // Drive errors arrive as exceptions whose message contains the HTTP status
                    // line. A 404 is treated as a missing file and any other error as a general
                    // failure.
                    if (e.getMessage() == null || !e.getMessage().contains("404 Not Found")) {
                        listener.fail(2131952229);
                    } else {
                        listener.fail(2131952207);
                    }
                }
                break;
            }
            default: {
                File file = null;
                InputStream input = null;
                FileOutputStream output = null;
                try {
                    if (!new File(this.dir).exists() && !new File(this.dir).mkdirs()) {
                        this.listener.fail(2131952231);
                        return;
                    }
                    // In this mode the source must be an android Uri, and a URI without a path is
                    // rejected as an invalid source.
                    Uri sourceUri = (Uri) this.source;
                    if (sourceUri == null || sourceUri.getPath() == null) {
                        this.listener.fail(2131952218);
                        return;
                    }
                    String name = this.fileName;
                    if (name == null) {
                        // With no explicit name, the local name is derived from the full URI
                        // string by the shared utility.
                        name = Utils.getFileName(sourceUri.toString());
                    }
                    file = new File(this.dir, name);
                    if (file.exists()) {
                        file.delete();
                    }
                    // openInputStream may return null for some providers, which is reported with
                    // the same id as the Drive path's missing content.
                    input = this.context.getContentResolver().openInputStream(sourceUri);
                    if (input == null) {
                        this.listener.fail(2131952222);
                        return;
                    }
                    if (new File(this.dir).getFreeSpace() < ((long) input.available())) {
                        input.close();
                        this.listener.fail(2131952227);
                        return;
                    }
                    output = new FileOutputStream(file);
                    byte[] buffer = new byte[1048576];
                    // This path has no header size, so the total for progress is the stream's
                    // available() count at this moment. Zero is treated as an empty source and
                    // fails like the other paths.
                    long available = input.available();
                    if (available == 0) {
                        output.close();
                        input.close();
                        file.delete();
                        this.listener.fail(2131952219);
                        return;
                    }
                    long copied = 0;
                    int lastPercent = 0;
                    while (!this.listener.cancelled) {
                        int read = input.read(buffer);
                        if (read < 0) {
                            break;
                        }
                        output.write(buffer, 0, read);
                        int percent = (int) ((copied * 100) / available);
                        copied += read;
                        if (lastPercent != percent) {
                            this.listener.setProgress(Math.min(100, lastPercent));
                        }
                        lastPercent = percent;
                    }
                    // Unlike the other two paths, no final progress of 100 is sent here and no
                    // cover is generated.
                    output.close();
                    input.close();
                    if (this.listener.cancelled) {
                        if (file.exists()) {
                            file.delete();
                        }
                        return;
                    }
                    file.getAbsolutePath();
                    this.listener.complete();
                    return;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    closeQuietly(output);
                    closeQuietly(input);
                    if (file.exists()) {
                        file.delete();
                    }
                    this.listener.fail(2131952207);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                    closeQuietly(output);
                    closeQuietly(input);
                    if (e.getMessage() == null || !e.getMessage().contains("FileNotFoundException")) {
                        this.listener.fail(2131952229);
                    } else {
                        this.listener.fail(2131952207);
                    }
                }
                break;
            }
        }
    }

    /**
     * Writes a JPEG cover for the downloaded comic only when the listener asked for one and the
     * cover file is missing or empty. Every failure is printed and swallowed, so the download
     * result is never affected.
     */
    private void saveCover(File file) {
        File coverFile = this.listener.coverFile;
        if (coverFile != null) {
            try {
                if (!coverFile.exists() || this.listener.coverFile.length() == 0) {
                    ComicReader reader = null;
                    try {
                        // A reader that cannot be built leaves reader null, and the cover step is
                        // skipped without error.
                        reader = app.comic.ComicReaderFactory.fromFile(this.context, file, true);
                    } catch (Exception ignored) {
                    }
                    if (reader != null) {
                        try {
                            FileOutputStream coverOutput = new FileOutputStream(this.listener.coverFile);
                            try {
                                Bitmap coverBitmap = reader.getCoverBitmap();
                                if (coverBitmap != null) {
                                    // Compressed at JPEG quality 90, then recycled at once to free
                                    // the bitmap's pixel memory.
                                    coverBitmap.compress(Bitmap.CompressFormat.JPEG, 90, coverOutput);
                                    coverBitmap.recycle();
                                }
                            } finally {
                                // The nested finally blocks close the cover stream before the
                                // reader, and both close even if compression throws.
                                coverOutput.close();
                            }
                        } finally {
                            reader.close();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null-safe close used in the catch blocks. It swallows close errors so that cleanup cannot
     * replace the fail() call that follows.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Drive-only constructor: mode is fixed to 1 and the header becomes the source, so header.uri
     * must hold the Drive account and file id.
     */
    public DownloadTask(app.download.DownloadTask listener, FileHeader header, String dir, Context context, String fileName) {
        this.mode = 1;
        this.listener = listener;
        this.source = header;
        this.dir = dir;
        this.context = context;
        this.fileName = fileName;
    }
}
