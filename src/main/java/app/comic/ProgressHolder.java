package app.comic;

/**
 * Receives the progress of opening and scanning a comic. Each method does nothing unless the
 * listener overrides it.
 */
public interface ProgressHolder {

    /** The archive was opened; solid archives are read in one pass. */
    default void onOpened(String extension, boolean solid, boolean solidAgain) {
    }

    /** count entries were read; index is the current one. */
    default void onProgress(int count, int index) {
    }

    default void updateProgress(int count, int index) {
    }

    /** The entries were scanned and the comic can be shown. */
    default void onReady() {
    }

    /** A folder or page source finished loading its entries: the comic can be shown, as after onReady. */
    default void onLoaded() {
        onReady();
    }

    /** A one-pass unpack finished. */
    default void onComplete() {
    }
}
