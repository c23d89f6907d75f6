/*
 * Declares callbacks that report a chapter cache's progress, file name, state, readiness,
 * completion or cancellation.
 */
package offline;

public interface CacheListener {
	void onCancelled();

	void onComplete();

	void onFileName(String fileName);

	void onDownloadProgress(int progress);

	void onReady(ChapterCache chapterCache);

	void onStateChanged(int state);
}
