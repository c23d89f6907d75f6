/*
 * Decides from stored settings whether a chapter goes to the persistent offline cache directory or
 * to a temporary one. It then attaches an OfflineEntry: the stored entry found by the chapter's
 * identifier when caching is on, otherwise a fresh one. fetch acts on that entry's state: it
 * reports the cache ready, starts a download, or refreshes the download date, runs eviction and
 * reports completion. Set listener before calling fetch, because callbacks are skipped while it is
 * null.
 */
package offline;

import app.download.DownloadTask;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import app.comic.model.FileHeader;
import app.database.ComicDatabase;

public final class ChapterCache {
	public final String cacheDir;
	public final FileHeader chapter;
	public OfflineEntry entry;
	public int limiterType = 1;
	public boolean cacheEnabled = false;
	public long sizeLimit = 2147483648L;
	public long countLimit = 25;
	public long ageLimitDays = 7;
	public DownloadTask downloader;
	public CacheListener listener;

	public ChapterCache(final FileHeader chapter) {
		final int cacheEnabledType = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("cache_enabled_type", 0);
		this.limiterType = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("cache_limiter_type", 1);
		// The setting is in megabytes, so the default 2048 becomes 2048 * 1048576 = 2147483648
		// bytes.
		this.sizeLimit = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getLong("cache_limiter_value_size", 2048L) * 1048576L;
		this.countLimit = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getLong("cache_limiter_value_count", 25L);
		this.ageLimitDays = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getLong("cache_limiter_value_age", 7L);
		String dir;
		// Type 0 always caches; type 2 caches only the sources enabled in the settings.
		if (cacheEnabledType == 0 || cacheEnabledType != 1 && cacheEnabledType == 2 && ((chapter.provider == 4 && KuroReaderApp.getInstance().settings.getBoolean("cache_enabled_custom_gdrive", true)) || (chapter.provider == 3 && KuroReaderApp.getInstance().settings.getBoolean("cache_enabled_custom_smb", true)))) {
			this.cacheEnabled = true;
			dir = Utils.getOfflineCacheDir();
		} else {
			// Type 1 and any value other than 0 or 2 land here with caching off. Type 2 also lands
			// here for other providers or when the provider's setting is disabled.
			this.cacheEnabled = false;
			dir = Utils.getTmpComicDir();
		}
		this.cacheDir = dir;
		this.chapter = chapter;
		if (!new File(this.cacheDir).isDirectory() && !new File(this.cacheDir).mkdirs()) {
			new File(this.cacheDir).mkdirs();
		}
		if (this.cacheEnabled) {
			OfflineEntry entry = KuroReaderApp.getInstance().comicLibrary.findOfflineFile(chapter.toIdentifier());
			this.entry = entry;
			if (entry != null) {
				int i = entry.state;
				if (i != 3 && i != 4) {
					return;
				}
				if (new File(entry.localPath).isFile()) {
					// If the file is present, the entry keeps state 3 or 4 when its recorded size
					// equals the chapter size; otherwise its state becomes 2.
					if (entry.fileSize != chapter.size) {
						entry.state = 2;
					}
					return;
				}
				// The file is gone, so the path is rebuilt under the current cache directory, and
				// state 1 makes fetch download it again.
				entry.localPath = Utils.joinPath(this.cacheDir, entry.filePath);
				entry.state = 1;
				return;
			}
		}
		// Reached when caching is off or nothing was stored, so entry is never null after
		// construction. The new entry starts in state 0 with dbId -1.
		this.entry = OfflineEntry.create(chapter, this.cacheDir);
	}

	/**
	 * Deletes the local file, then the offline_files row whose _id is the entry's dbId. Any
	 * exception is printed and swallowed, so the caller never learns of a failure.
	 */
	public static void deleteEntry(OfflineEntry entry) {
		try {
			new File(entry.localPath).delete();
			ComicDatabase database = KuroReaderApp.getInstance().comicLibrary;
			int dbId = entry.dbId;
			String where = "_id=" + dbId;
			((SQLiteDatabase) database.recentsWritable).delete("offline_files", where, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Limiter types: 1 = total size, 2 = file count, 3 = age in days.
	public void evict() {
		// Entries are visited in the order getOfflineFiles returns them, and the running total
		// counts deleted entries too. Once the total passes the limit, every later entry is
		// deleted: with a 2048 MB limit and files of 1500, 600 and 100 MB, the totals are 1500,
		// 2100 and 2200, so the second and third are deleted.
		if (this.limiterType == 1) {
			Iterator<OfflineEntry> it = KuroReaderApp.getInstance().comicLibrary.getOfflineFiles().iterator();
			long tot = 0L;
			while (it.hasNext()) {
				OfflineEntry entry = it.next();
				tot += entry.fileSize;
				if (tot > this.sizeLimit) {
					deleteEntry(entry);
				}
			}
			return;
		}
		int ct = this.limiterType;
		// Keeps the first countLimit entries in list order: with the default of 25 and 27 stored
		// files, the 26th and 27th are deleted.
		if (ct == 2) {
			int cc = 0;
			Iterator<OfflineEntry> it2 = KuroReaderApp.getInstance().comicLibrary.getOfflineFiles().iterator();
			while (it2.hasNext()) {
				OfflineEntry entry2 = it2.next();
				cc++;
				if (cc > this.countLimit) {
					deleteEntry(entry2);
				}
			}
			return;
		}
		if (ct == 3) {
			ArrayList<OfflineEntry> offlineFiles = KuroReaderApp.getInstance().comicLibrary.getOfflineFiles();
			// ageLimitDays is a long, so this is long arithmetic: the default 7 days gives 7 *
			// 86400 * 1000 = 604800000 ms.
			long limitMs = this.ageLimitDays * 86400 * 1000;
			Iterator<OfflineEntry> it3 = offlineFiles.iterator();
			while (it3.hasNext()) {
				OfflineEntry entry3 = it3.next();
				if (System.currentTimeMillis() - entry3.downloadDate > limitMs) {
					deleteEntry(entry3);
				}
			}
		}
	}

	public void startDownload() {
		this.downloader = new DownloadTask(this, KuroReaderApp.getInstance().getApplicationContext(), this.chapter, this.cacheDir, this.entry.filePath);
	}

	public void fetch() {
		if (this.cacheEnabled) {
			int state = this.entry.state;
			if (state == 2) {
				CacheListener cacheListener = this.listener;
				if (cacheListener != null) {
					cacheListener.onReady(this);
					return;
				}
				return;
			}
			if (state == 1 || state == 0) {
				startDownload();
				return;
			}
			// Any other state, such as 3 or 4, skips the download. The stored download date is
			// rewritten in seconds only when the entry has a database row (dbId not -1), then
			// eviction runs before onComplete.
			ComicDatabase database = KuroReaderApp.getInstance().comicLibrary;
			if (this.entry.dbId != -1) {
				ContentValues values = new ContentValues();
				values.put("dl_date", Long.valueOf(System.currentTimeMillis() / 1000L));
				String where = "_id=" + this.entry.dbId;
				((SQLiteDatabase) database.recentsWritable).update("offline_files", values, where, null);
			}
			evict();
			CacheListener cacheListener2 = this.listener;
			if (cacheListener2 != null) {
				cacheListener2.onComplete();
				return;
			}
			return;
		}
		// With caching off, every fetch downloads again, whatever the entry's state.
		startDownload();
	}

	/**
	 * Deletes the local file and starts a new download; an exception from either step is silently
	 * ignored.
	 */
	public void retry() {
		try {
			new File(this.entry.localPath).delete();
			startDownload();
		} catch (Exception ignored) {
		}
	}
}
