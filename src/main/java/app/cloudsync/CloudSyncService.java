/*
 * Keeps the local comic library and this device's sync files on Google Drive in step, driven by
 * broadcast requests and a periodic SyncWorker. start creates the single instance and registers it
 * on the BroadcastQueue, while the constructor and onReceive start a BackgroundTask of kind 3
 * bound to the service. syncLibrary takes a list of SyncEntry objects and splits them by device
 * hash. Entries from other devices are unpacked and merged into local comics, and this device's
 * own entries decide whether to upload a full weekly snapshot or a smaller daily one. The state
 * field, written through setStatus, is read by SyncWorker, which starts another sync only when it
 * is 1 or 2, and destroy undoes the registrations made by start and the constructor.
 */
package app.cloudsync;

import broadcast.BroadcastQueue;
import app.cloud.DriveStore;
import app.database.ComicDatabase;
import app.download2.IdleTimerTask;
import app.download2.PreferenceChangeListener;
import app.drive.DriveAdapter;
import app.drive.DriveRequest;
import app.drive.FilesDeleteRequest;
import app.library.LibraryAction;
import app.model.ReadPosition;
import overlay.ContentOverlayController;
import app.reader.TaskThread;
import app.reader.ReaderUiTask;
import app.sync.DailySyncEntry;
import app.sync.SyncEntry;
import app.sync.SyncRecord;
import app.sync.WeeklySyncEntry;
import app.task.BusyTask;
import app.ui.BackgroundTask;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.utils.Utils;

import com.google.api.services.drive.model.File;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

/**
 * Receives cloud sync requests and syncs the comic library with the records
 * stored on Google Drive.
 */
public final class CloudSyncService extends BroadcastReceiver {
	/**
	 * Set by start and cleared by destroy. While it is non-null, start does nothing.
	 */
	public static CloudSyncService instance;
	/**
	 * Drive access shared by syncLibrary, refreshOnlineList and moveToAppData; its files list is
	 * what moveToAppData searches.
	 */
	public final DriveStore driveStore;
	/**
	 * Read once from gd_enabled_autosync (default true); SyncWorker.dispatch checks it before each
	 * periodic run.
	 */
	public boolean autoSyncEnabled = false;
	public final FragmentActivity activity;
	/**
	 * Null while interval syncing is off; rescheduleSync replaces it once it has been woken.
	 */
	public SyncWorker worker;
	/**
	 * Its cached view receives the busy updates from setBusy; destroy clears it.
	 */
	public ContentOverlayController panel;
	/**
	 * Last status given to setStatus, or 8 on logout; SyncWorker.dispatch starts a periodic sync
	 * only when this is 1 or 2.
	 */
	public int state;
	/**
	 * Kept as a field so destroy can unregister the very listener instance registered here.
	 */
	private PreferenceChangeListener preferenceListener;

	public CloudSyncService(FragmentActivity activity) {
		this.activity = activity;
		driveStore = new DriveStore(activity);
		autoSyncEnabled = KuroReaderApp.getInstance().settings.getBoolean("gd_enabled_autosync", true);

		// gd_app_start defaults to true, so unless it is turned off a sync task starts as soon as
		// the service is built.
		if (KuroReaderApp.getInstance().settings.getBoolean("gd_app_start", true)) {
			new BackgroundTask(3, this).start();
		}

		// Creates the periodic worker when interval syncing is enabled, since worker is still null
		// here.
		rescheduleSync();

		// Default shared preferences file name; destroy must build the same name to unregister the
		// listener.
		SharedPreferences cloudSettings = activity.getSharedPreferences(activity.getPackageName() + "_preferences", Context.MODE_PRIVATE);
		preferenceListener = new PreferenceChangeListener(3, this);
		cloudSettings.registerOnSharedPreferenceChangeListener(preferenceListener);
	}

	/**
	 * Entries whose deviceHash matches this device only decide what to upload; all others are
	 * merged into the library first. On every path that returns normally it ends by clearing the
	 * busy indicator and stamping the worker's timer.
	 */
	public static void syncLibrary(CloudSyncService router, ArrayList driveObjects) {
		int k;
		GZIPInputStream objectInputStream;
		ArrayList syncRecords;
		CloudSyncService cloudSyncService = router;

		SyncEntry syncRecord;
		ArrayList onlineSyncRecords = new ArrayList();
		ArrayList myRecords = new ArrayList();
		if (driveObjects.size() != 0) {

			String myDeviceHash = deviceHash();
			Iterator iterator = driveObjects.iterator();
			while (iterator.hasNext()) {
				syncRecord = (SyncEntry) iterator.next();
				if (myDeviceHash.equals(syncRecord.deviceHash)) {
					myRecords.add(syncRecord);
				} else {
					onlineSyncRecords.add(syncRecord);
				}
			}
		}

		// Day and week come from whole seconds since the epoch, e.g. 1,000,000 s gives day 11,
		// week 1 and weekday index 4.
		long currentTime = System.currentTimeMillis() / 1000;
		long currentDays = currentTime / 86400;
		int currentWeek = (int)(currentDays / 7);
		int currentDay = (int)(currentDays % 7);

		DriveStore driveStore = cloudSyncService.driveStore;

		if (onlineSyncRecords.size() != 0) {

			ArrayList historyKeys = new ArrayList();
			HashMap syncHistory = new HashMap();
			HashMap newestTimes = new HashMap();

			FragmentActivity activity = cloudSyncService.activity;
			// History maps each remote device hash to the newest entry timestamp already merged;
			// entries whose value is not a Long are ignored.
			for (Map.Entry entry : activity.getSharedPreferences("cloud_sync_history", Context.MODE_PRIVATE).getAll().entrySet()) {
				String key = (String) entry.getKey();
				Object value = entry.getValue();
				if (key != null && (value instanceof Long)) {
					historyKeys.add(key);
					syncHistory.put(key, (Long) value);
				}
			}

			ArrayList newEntries = new ArrayList();
			for (SyncEntry entry : (ArrayList<SyncEntry>) onlineSyncRecords) {
				Long lastSynced = (Long) syncHistory.get(entry.deviceHash);
				long entryTime = entry.timestamp;
				// An entry is merged only when it is newer than the stored time for its device,
				// and newestTimes keeps the largest accepted time per device, e.g. accepted 100
				// and 250 store 250.
				if (lastSynced == null || entryTime > lastSynced.longValue()) {
					newEntries.add(entry);
					String deviceKey = entry.deviceHash;
					Long newest = (Long) newestTimes.get(deviceKey);
					if (newest == null || entryTime > newest) {
						newestTimes.put(deviceKey, Long.valueOf(entryTime));
					}
				}
			}

			HashMap latestRecordTimes = new HashMap();
			ArrayList syncArrayList = new ArrayList();
			ArrayList threads = new ArrayList();

			Iterator entryIterator = newEntries.iterator();
			while (entryIterator.hasNext()) {
				SyncEntry entry = (SyncEntry) entryIterator.next();
				// Each new entry gets fetchData(entry, true) and its own TaskThread; the bytes are
				// read with fetchData(entry, false) only after every thread has been joined.
				driveStore.fetchData(entry, true);
				Thread thread = new TaskThread(cloudSyncService, 2, entry);
				threads.add(thread);
				thread.start();
			}

			// Waits on each thread in turn; an interrupt restores the thread's flag and aborts the
			// whole sync by throwing.
			try {
				Iterator threadIterator = threads.iterator();
				while (threadIterator.hasNext()) {
					((Thread) threadIterator.next()).join(Long.MAX_VALUE);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new RuntimeException(e);
			}

			entryIterator = newEntries.iterator();
			while (entryIterator.hasNext()) {
				SyncEntry entry = (SyncEntry) entryIterator.next();
				byte[] compressed = driveStore.fetchData(entry, false);
				ArrayList parsedRecords = new ArrayList();
				objectInputStream = null;

				try {
					System.currentTimeMillis();

					// Decompress record
					objectInputStream = new GZIPInputStream(new ByteArrayInputStream(compressed));
					ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();

					int readBytes = 0;
					byte[] tempData = new byte[1024];
					// read returns -1 at end of stream, which ends the loop; a zero-length read
					// writes nothing.
					while (readBytes >= 0) {

						readBytes = objectInputStream.read(tempData, 0, 1024);
						if (readBytes > 0) {
							byteOutputStream.write(tempData, 0, readBytes);
						}
					}

					objectInputStream.close();
					byteOutputStream.close();

					byte[] decompressed = byteOutputStream.toByteArray();

					// Check the start and end markers of the data
					if (decompressed.length > 1 && decompressed[0] == 0x01 && decompressed[decompressed.length - 1] == 0x00) {
						SyncRecord record = null;
						// Between the markers, a 0x01 byte closes the current record and any other
						// byte starts a field; the record is created lazily at its first field.
						for (k = 1; k < decompressed.length - 1; k++) {
							if (decompressed[k] == 0x01) {
								parsedRecords.add(record);
								record = null;
								continue;
							}

							if (record == null) {
								record = new SyncRecord();
								record.key = null;
								record.name = null;
								record.keyType = 0;
								record.bookmarks = new ArrayList();
								record.tags = new ArrayList();
							}

							// Each field is: type byte, length byte, value bytes
							byte fieldType = decompressed[k];
							// A field cut off by the end marker stops parsing, and the partly
							// filled record is still added after the loop.
							if (k + 1 >= decompressed.length - 1) {
								break;
							}
							// The mask reads the length unsigned, so a length byte of 0xC8 gives
							// 200, not -56.
							int size = decompressed[k + 1] & 255;
							int start = k + 2;
							int end = start + size;
							if (end > decompressed.length - 1) {
								break;
							}
							String value = new String(Arrays.copyOfRange(decompressed, start, end));
							// Skips past the value, e.g. type at k=4 with size 3 reads bytes 6..8
							// and sets k to 8, so the loop's k++ lands on the next field at 9.
							k = end - 1;

							// Types 0x05 to 0x08 set keyType and then fall through to store their
							// value as the record key; every other type fills one field and
							// continues.
							if (fieldType == 0x05) {
								record.keyType = 0;
							} else if (fieldType == 0x06) {
								record.keyType = 1;
							} else if (fieldType == 0x07) {
								record.keyType = 2;
							} else if (fieldType == 0x08) {
								record.keyType = 3;
							} else {
								try {
									if (fieldType == 0x10) {
										record.name = value;
									} else if (fieldType == 0x12) {
										record.savedPage = Integer.parseInt(value);
									} else if (fieldType == 0x13) {
										record.maxPage = Integer.parseInt(value);
									} else if (fieldType == 0x14) {
										record.lastRead = Long.parseLong(value);
									} else if (fieldType == 0x15) {
										record.favorite = value.equals("1");
									} else if (fieldType == 0x16) {
										record.tags.add(value);
									} else if (fieldType == 0x17) {
										record.bookmarks.add(value);
									} else if (fieldType == 0x18) {
										record.mode = Integer.parseInt(value);
									}
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
								continue;
							}

							record.key = value;
						}

						if (record != null) {
							parsedRecords.add(record);
						}
					}

					syncRecords = parsedRecords;
				} catch (IOException e) {
					if (objectInputStream != null) {
						try {
							objectInputStream.close();
						} catch (IOException closeError) {
							closeError.printStackTrace();
						}
					}
					throw new RuntimeException(e);
				}

				// Per key, a record is kept only if its lastRead is newer than the last kept one:
				// times 50 then 40 keep just 50, but 40 then 50 keep both, applied in that order.
				for (SyncRecord parsed : (ArrayList<SyncRecord>) syncRecords) {
					Long latestTime = (Long) latestRecordTimes.get(parsed.key);
					if (latestTime != null && parsed.lastRead <= latestTime.longValue()) {
						continue;
					}
					latestRecordTimes.put(parsed.key, Long.valueOf(parsed.lastRead));
					syncArrayList.add(parsed);
				}
			}

			cloudSyncService.setStatus(7);

			Iterator comicIterator = KuroReaderApp.getInstance().getComicsCopy().iterator();
			boolean updated = false;
			ArrayList bookmarkPages = new ArrayList();
			while (comicIterator.hasNext()) {
				ComicBookData comicBookData = (ComicBookData) comicIterator.next();

				// The library id is the MD5 of the filename followed by the size, e.g. "a.cbz" of
				// 1200 bytes hashes "a.cbz1200", and must equal the record key.
				String library_sync_id = Utils.MD5(comicBookData.FILENAME + comicBookData.fileSize);
				// Loop recent records from cloud
				Iterator recentSync = (syncArrayList).iterator();
				while (recentSync.hasNext()) {
					SyncRecord record = (SyncRecord) recentSync.next();
					if (library_sync_id.equals(record.key)) {
						long recordTime = record.lastRead;
						long comicTime = comicBookData.lastRead;
						// A record is applied only when it was read more recently than the local
						// copy; it overwrites lastRead, both page counts and favorite.
						if (recordTime > comicTime && (comicTime != recordTime || comicBookData.maxPage != record.maxPage || comicBookData.savedPage != record.savedPage || comicBookData.favorite != record.favorite)) {
							comicBookData.lastRead = record.lastRead;
							comicBookData.maxPage = record.maxPage;
							comicBookData.savedPage = record.savedPage;
							comicBookData.favorite = record.favorite;

							// Cloud tags are added with a '#' prefix unless already present, e.g.
							// local "#a #b" plus tags b and c gives "#a #b #c".
							if (record.tags.size() != 0) {
								try {
									StringBuilder stringBuilder = new StringBuilder();

									ArrayList currentStringTags;
									if (comicBookData.tags != null) {
										currentStringTags = Utils.splitString(comicBookData.tags.trim(), ' ');
										stringBuilder.append(comicBookData.tags.trim());
									} else {
										currentStringTags = null;
									}

									Iterator tagIterator = record.tags.iterator();
									while (tagIterator.hasNext()) {
										String tag = "#" + ((String) tagIterator.next());
										if (currentStringTags != null && currentStringTags.contains(tag)) {
											continue;
										}
										stringBuilder.append(" ");
										stringBuilder.append(tag);
									}

									comicBookData.tags = stringBuilder.toString();


								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							// Synchronizing online bookmarks
							if (record.bookmarks.size() != 0) {
								try {

									ArrayList<ReadPosition> readerPosition = KuroReaderApp.getInstance().comicLibrary.getBookmarks(comicBookData.id);
									// The same list is reused for each comic, so it is cleared
									// first; it holds the volume of each local ReadPosition, which
									// is compared against cloud page numbers.
									bookmarkPages.clear();
									if (readerPosition.size() != 0) {
										Iterator positionIterator = readerPosition.iterator();
										while (positionIterator.hasNext()) {
											ReadPosition readPosition = (ReadPosition) positionIterator.next();
											bookmarkPages.add(Integer.valueOf((readPosition).volume));
										}
									}

									// Each bookmark is stored as "page|date"
									Iterator bookmarkIterator = record.bookmarks.iterator();
									while (bookmarkIterator.hasNext()) {
										String bookmark = (String) bookmarkIterator.next();

										int comic_id = comicBookData.id;
										// "12|345" gives page 12 and date 345; a missing separator
										// or bad number throws, and the catch below then drops the
										// remaining bookmarks for that comic.
										int separator = bookmark.indexOf(124);
										int page = Integer.parseInt(bookmark.substring(0, separator));
										long date = Long.parseLong(bookmark.substring(separator + 1));
										if (!bookmarkPages.contains(page)) {
											ComicDatabase comicDatabase = KuroReaderApp.getInstance().comicLibrary;
											ContentValues values = new ContentValues();
											values.put("comic_id", Integer.valueOf(comic_id));
											values.put("date", Long.valueOf(date));
											values.put("page_number", Integer.valueOf(page));
											values.put("page_notes", (String) null);
											((SQLiteDatabase) comicDatabase.bookmarksWritable).insert("bookmarks", "null", values);
										}
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							// The comic is saved through both the app and the library database,
							// and the flag triggers the list-update broadcast below.
							KuroReaderApp.getInstance().updateComic(comicBookData);
							KuroReaderApp.getInstance().comicLibrary.updateComicFavoriteAndTags(comicBookData);
							updated = true;
						}
					}
				}
			}


			// History is written only after merging, so a run that throws earlier leaves it
			// unchanged and the same entries are tried again next time; zero timestamps are not
			// stored.
			SharedPreferences.Editor editor = activity.getSharedPreferences("cloud_sync_history", Context.MODE_PRIVATE).edit();
			for (Map.Entry entry : (Set<Map.Entry>) newestTimes.entrySet()) {
				if (entry.getKey() != null && ((Long) entry.getValue()).longValue() != 0) {
					editor.putLong((String) entry.getKey(), (Long) entry.getValue());
				}
			}
			editor.apply();
			editor.commit();

			// The library list is told to refresh only when at least one comic changed.
			if (updated) {
				Intent intent = new Intent("br.com.telbetix.leitor_manga.ACTION_LIBRARY");
				intent.putExtra("LibraryManagerService", LibraryAction.UPDATE_BOOK_LIST);
				BroadcastQueue.getInstance(activity).send(intent);
			}
		}

		// With no file from this device yet, a full weekly snapshot is uploaded and there is
		// nothing old to delete.
		if (myRecords.size() == 0) {
			k = cloudSyncService.refreshOnlineList(myRecords);
			if (k == 1 || k == 2) {
				cloudSyncService.setStatus(1);
			} else if (k == 3) {
				cloudSyncService.setStatus(2);
			}
		} else {
			cloudSyncService.setStatus(6);

			SyncEntry dailyRecord = null;
			SyncEntry weekBackup = null;
			SyncEntry weekRecord = null;
			Iterator recordIterator = myRecords.iterator();
			// Sorts this device's entries: the weekly entry with the highest week, today's daily
			// entry with the newest timestamp, and one other entry from the current week.
			while (true) {
				long weekNumber;
				if (recordIterator.hasNext()) {
					syncRecord = (SyncEntry) recordIterator.next();
					if (syncRecord instanceof WeeklySyncEntry) {
						if (weekBackup == null || weekBackup.week() < syncRecord.week()) {
							weekBackup = syncRecord;
						}
					} else {
						weekNumber = syncRecord.week();
						if (weekNumber == currentWeek && syncRecord.day() == currentDay) {
							if (dailyRecord == null || dailyRecord.timestamp < syncRecord.timestamp) {
								dailyRecord = syncRecord;
							}
						} else if (weekRecord == null) {
							if (weekNumber == currentWeek) {
								weekRecord = syncRecord;
							}
						} else if (weekNumber == currentWeek && syncRecord.day() >= weekRecord.day()) {
							weekRecord = syncRecord;
						}
					}
				} else {
					// The base time is the current week's entry if found, else the weekly backup,
					// else -1.
					long createdAt = -1;
					boolean newWeek = false;
					if (weekBackup != null) {
						if (weekBackup.week() != currentWeek) {
							Log.d("CloudSyncService", "new wee\u00e7: " + weekBackup.week());
							newWeek = true;
						}
						Log.d("CloudSyncService", "weekBackup: " + weekBackup.week());
						createdAt = weekBackup.timestamp;
					}

					if (weekRecord != null) {
						createdAt = weekRecord.timestamp;
					}

					// If a new week has arrived, start a new weekly backup.
					if (newWeek) {
						// Starts a new week by uploading a snapshot of every comic, then deleting
						// every file of this device, old weekly and daily ones included.
						k = cloudSyncService.refreshOnlineList(myRecords);
						if (k == 1 || k == 2) {
							cloudSyncService.setStatus(1);
						} else if (k == 3) {
							cloudSyncService.setStatus(2);
						}

					} else {

						long myLastSave = dailyRecord != null ? dailyRecord.timestamp / 1000 : -1;
						// Integer division turns -1 into 0, so with no base entry every comic with
						// lastRead of 0 or more is included.
						long recentCloudSave = createdAt / 1000;
						ArrayList comics = KuroReaderApp.getInstance().getComicsCopy();
						long currentTimeMillis = System.currentTimeMillis();

						DailySyncEntry databaseEntry = new DailySyncEntry(currentTimeMillis, deviceHash());

						int result;
						try {
							Iterator comicIterator = comics.iterator();
							long mostRecentRead = -1;
							while (comicIterator.hasNext()) {
								ComicBookData comic = (ComicBookData) comicIterator.next();
								if (comic.lastRead >= recentCloudSave) {
									databaseEntry.add(comic);
									mostRecentRead = Math.max(mostRecentRead, comic.lastRead);
								}
							}

							// Uploads only when the newest included read is later than the current
							// daily file (myLastSave is -1 when there is none), then deletes the
							// previous daily file; a null dailyRecord makes that delete a no-op.
							if (mostRecentRead != -1 && mostRecentRead > myLastSave) {
								databaseEntry.prepare(driveStore);
								driveStore.upload(databaseEntry);
								cloudSyncService.moveToAppData(dailyRecord);
								result = 1;
							} else {
								result = 2;
							}

						} catch (Exception e) {
							e.printStackTrace();
							if (e.getMessage() != null) {
								KuroReaderApp.getInstance().broadcastLog("SyncService -> onRefreshOnlineList() -> Thread::createFirstDatabase : " + e.getMessage());
								e.printStackTrace();
							}
							result = 3;

						}

						// Both "uploaded" and "nothing new" map to status 1, a failure to status
						// 2.
						if (result == 1 || result == 2) {
							cloudSyncService.setStatus(1);

						} else if (result == 3) {
							cloudSyncService.setStatus(2);
						}
					}
					break;
				}
			}
		}

		// Runs after both branches, so the busy indicator is cleared and the worker's timer
		// restarted whether or not anything was uploaded.
		cloudSyncService.setBusy(false);
		SyncWorker syncWorker = cloudSyncService.worker;
		if (syncWorker != null) {
			syncWorker.stampTime();
		}
	}

	/**
	 * Built only from build strings, so it stays the same across runs on the same device.
	 */
	public static String deviceHash() {
		return Utils.MD5(Build.MODEL + Build.BRAND + Build.PRODUCT);
	}

	/**
	 * Maps the stored choice to milliseconds, e.g. 3 gives 300000 (five minutes); 0 or any unknown
	 * value gives 10000.
	 */
	public static int syncIntervalMillis() {
		int intervalInt = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("gd_sync_interval_time", 0);

		switch (intervalInt) {
			case 1:
				return 30000;
			case 2:
				return 60000;
			case 3:
				return 300000;
			case 4:
				return 600000;
			default:
				return 10000;
		}
	}

	/**
	 * Builds the service only when none exists, then registers it for the cloud sync action so
	 * onReceive gets the requests.
	 */
	public static void start(FragmentActivity fragmentActivity) {
		if (instance == null) {
			synchronized (CloudSyncService.class) {
				instance = new CloudSyncService(fragmentActivity);

				IntentFilter filter = new IntentFilter("br.com.telbetix.leitor_manga.CLOUD_SYNC_SERVICE");
				BroadcastQueue.getInstance(fragmentActivity.getApplicationContext()).register(instance, filter);
			}
		}
	}

	/**
	 * Deletes the Drive file whose name matches the given entry.
	 */
	public final void moveToAppData(SyncEntry syncRecord) {
		// Nothing to delete when no entry was found, e.g. no daily file yet.
		if (syncRecord == null) {
			return;
		}

		DriveStore driveStore = this.driveStore;
		Iterator<File> iterator = driveStore.files.iterator();
		while (iterator.hasNext()) {
			File next = iterator.next();
			// Only the first file with a matching name is handled; an IOException is logged and
			// the search still ends.
			if (next.getName().equals(syncRecord.fileName())) {

				try {
					next.setParents(Collections.singletonList("appDataFolder"));
					DriveRequest request = driveStore.drive.build();
					String id = next.getId();
					new FilesDeleteRequest(new DriveAdapter(request), id).execute();

				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * Stops the worker, closes the panel and clears instance so start can build a new one. Errors
	 * are logged, not rethrown.
	 */
	public final void destroy(Context context) {
		try {
			SyncWorker syncWorker = worker;
			if (syncWorker != null) {
				syncWorker.wake();
			}
			ContentOverlayController contentOverlayController = panel;
			if (contentOverlayController != null) {
				contentOverlayController.dismissPopup();
			}
			// Clearing instance lets a later start build a fresh service.
			panel = null;
			instance = null;
			activity.getSharedPreferences(activity.getPackageName() + "_preferences", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(preferenceListener);

			// Uses the application context, matching the context start registered with.
			BroadcastQueue.getInstance(context.getApplicationContext()).unregister(this);
			Log.d("CloudSyncService", "destroy");

		} catch (Exception e) {
			KuroReaderApp.getInstance().broadcastLog("SyncService -> destroy() : " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * The BusyTask is posted to the panel's cached view so it runs on that view's thread; without
	 * a panel or cached view nothing happens.
	 */
	public final void setBusy(boolean busy) {
		ContentOverlayController contentOverlayController = this.panel;
		if (contentOverlayController != null) {
			ViewGroup slideIntentChooserView = (ViewGroup) contentOverlayController.cache;
			if (slideIntentChooserView != null) {
				slideIntentChooserView.post(new BusyTask(contentOverlayController, busy));
			}
		}
	}

	/**
	 * Uploads a weekly entry holding every comic, then deletes the file of each entry passed in.
	 * Because the upload comes first, a failed upload leaves the old files in place. Returns 1 on
	 * success and 3 if any step throws.
	 */
	public final int refreshOnlineList(ArrayList driveObjects) {
		DriveStore driveStore = this.driveStore;
		setStatus(6);

		ArrayList comics = KuroReaderApp.getInstance().getComicsCopy();
		long currentTimeMillis = System.currentTimeMillis();
		SyncEntry syncRecord = new WeeklySyncEntry(currentTimeMillis, CloudSyncService.deviceHash());
		try {
			Iterator iterator = comics.iterator();
			while (iterator.hasNext()) {
				ComicBookData comicBookData = (ComicBookData) iterator.next();
				syncRecord.add(comicBookData);
			}
			syncRecord.prepare(driveStore);
			driveStore.upload(syncRecord);
			Iterator it = driveObjects.iterator();
			while (it.hasNext()) {
				SyncEntry oldRecord = (SyncEntry) it.next();
				moveToAppData(oldRecord);
			}
			return 1;

		} catch (Exception e) {
			e.printStackTrace();
			if (e.getMessage() != null) {
				KuroReaderApp.getInstance().broadcastLog("SyncService -> onRefreshOnlineList() -> Thread::createFirstDatabase : " + e.getMessage());
				e.printStackTrace();
			}
			return 3;
		}
	}

	/**
	 * With a live worker that has not been woken, it is woken when interval syncing is off and its
	 * interval is refreshed; otherwise a new worker is built if syncing is on.
	 */
	public final void rescheduleSync() {
		boolean intervalEnabled = KuroReaderApp.getInstance().settings.getBoolean("gd_sync_interval", true);
		SyncWorker syncWorker = worker;
		if (syncWorker != null && !syncWorker.woken) {
			if (!intervalEnabled) {
				worker.wake();
			}
			int currentInterval = CloudSyncService.syncIntervalMillis();
			SyncWorker syncWorker2 = worker;
			// A change, e.g. from 10000 to 60000 ms, updates both the worker and its pending timer
			// delay.
			if (currentInterval != syncWorker2.interval) {
				int newInterval = CloudSyncService.syncIntervalMillis();
				syncWorker2.interval = newInterval;
				IdleTimerTask timerTask = syncWorker2.wakeState;
				if (timerTask != null) {
					timerTask.delayMillis = newInterval;
				}
			}
		} else if (intervalEnabled) {
			worker = new SyncWorker(this, CloudSyncService.syncIntervalMillis());
		}
	}

	/**
	 * The state is stored even when the status view is absent; the UI task runs only when that
	 * view is on screen.
	 */
	public final void setStatus(int status) {
		this.state = status;
		FragmentActivity activity = this.activity;
		if (activity.findViewById(2131363435) != null) {
			activity.runOnUiThread(new ReaderUiTask(status, 5, this));
		}
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Only full sync and logout are handled; the other requests do nothing here.
		switch ((SyncRequest)intent.getSerializableExtra("CloudSyncService")) {
			case REQUEST_FULL_SYNC:
				new BackgroundTask(3, this).start();
				break;
			case REQUEST_LOGOUT:
				// Logout leaves state at 8, so a worker that fires later does not start another
				// sync.
				this.state = 8;
				setStatus(8);
				destroy(context);
				break;
		}
	}
}
