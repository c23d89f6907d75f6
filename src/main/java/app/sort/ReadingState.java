package app.sort;

import br.com.telbetix.leitor_manga.R;

/**
 * The reading states a comic can be set to from its detail screen (UiTask kind 6), in spinner
 * order 1 to 3 after the header row: unread (pages reset), reading, finished.
 */
public enum ReadingState {
    UNREAD(R.string.reading_filter_unread),
    READING(R.string.reading_filter_reading),
    READ(R.string.reading_filter_read);

    public final int label;

    ReadingState(int label) {
        this.label = label;
    }
}
