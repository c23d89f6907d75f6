package option;

import br.com.telbetix.leitor_manga.R;

/**
 * The library's reading filters, in the order of the "lib_reading_filter" values 1 to 5 (the
 * spinner shows them after its header row, so spinner position = stored value).
 */
public enum ReadingFilter {
    ALL(R.string.reading_filter_all),
    NEW(R.string.reading_filter_new),
    READING(R.string.reading_filter_reading),
    UNREAD(R.string.reading_filter_unread),
    READ(R.string.reading_filter_read);

    public final int label;

    ReadingFilter(int label) {
        this.label = label;
    }
}
