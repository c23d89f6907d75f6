package app.library;

/**
 * Where the reader was opened from; passed to it as the serializable "reader_mode" argument.
 */
public enum ReaderMode {
    MODE_LIBRARY,
    MODE_RECENT_LIB,
    MODE_RECENT_FILE,
    MODE_FILE,
    MODE_FILE_INTENT,
    MODE_FOLDER
}
