/*
 * Holds fixed column-name arrays, one per table or query shape, for use as projections. Extending
 * BaseColumns puts the standard _ID name in scope, and every array except labelColumns and
 * collectionComicColumns starts with it.
 */
package app.db.schema;

import android.provider.BaseColumns;

/**
 * Column projections of the app's database tables.
 */
public abstract class DbContract implements BaseColumns {

    /**
     * Full comic row: file and reading-progress columns come first, then the cf_-prefixed metadata
     * fields. Used as a projection, the array order fixes each cursor column index, so inserting a
     * name shifts every index after it.
     */
    public static final String[] comicColumns = { _ID,
            "name", "cover", "cover_page", "favorite", "path", "filename", "uri", "source",
            "filesize", "num_pages", "saved_page", "max_saved_page", "serie", "author",
            "author_id", "type", "add_date", "file_date", "last_read", "year", "volume",
            "chapter", "is_hd", "tags", "tags_id","readingDirection", "cf_serie", "cf_volume",
            "cf_volumeNumber", "cf_volumeCount", "cf_title", "cf_releaseDay", "cf_releaseMonth",
            "cf_releaseYear", "cf_storyline", "cf_alternateNumber", "cf_maxNumber", "cf_storyArc",
            "cf_serieGroup", "cf_author", "cf_artist", "cf_penciller", "cf_inker", "cf_colorist",
            "cf_letterer", "cf_coverArtist", "cf_editor", "cf_format", "cf_publisher", "cf_imprint",
            "cf_rating", "cf_manga", "cf_lang", "cf_blackAndWhite", "cf_genre", "cf_pages",
            "cf_summary", "cf_notes", "cf_characters", "cf_mc_or_team", "cf_teams", "cf_locales",
            "cf_communityRating", "cf_review", "cf_scanInfo", "cf_web", "cf_xml" };

    /**
     * A lighter comic projection that adds lib_id and a single comic_info column in place of the
     * cf_ fields.
     */
    public static final String[] comicListColumns = { _ID, "lib_id", "name", "cover", "path",
            "filename", "filesize", "num_pages", "max_saved_page", "saved_page", "type", "last_read",
            "year", "volume", "chapter", "comic_info" };

    public static final String[] libraryColumns = { _ID, "type", "name", "path", "uri", "connection", "extra"};

    public static final String[] serverColumns = { _ID, "type", "name", "host", "host_ip", "port",
            "start_path", "anonymous", "username", "password", "extra" };

    public static final String[] idNameColumns = { _ID, "name" };

    /**
     * Holds the same two names as idNameColumns, but in its own array.
     */
    public static final String[] excludedColumns = { _ID, "name" };

    /**
     * Repeats comicListColumns in the same order and appends name_fixed, favorite, origin and
     * readingDirection, so the shared indexes line up between the two.
     */
    public static final String[] recentColumns = { _ID,
            "lib_id", "name", "cover", "path", "filename", "filesize", "num_pages", "max_saved_page", "saved_page", "type", "last_read", "year", "volume", "chapter", "comic_info", "name_fixed", "favorite", "origin", "readingDirection" };

    public static final String[] listColumns = { _ID,
            "name", "name_fixed", "type", "favorite" };

    /**
     * Starts with a plain id column rather than _ID, unlike the arrays above it.
     */
    public static final String[] labelColumns = {
            "id", "comic", "name", "type" };

    public static final String[] collectionColumns = { _ID,
            "name", "description", "tag_filter" };

    /**
     * Pairs of collection and comic ids, with no _ID column of its own.
     */
    public static final String[] collectionComicColumns = { "collection_id", "comic_id" };

    public static final String[] downloadColumns = { _ID,
            "cache_status", "filename", "unique_filename", "size", "server_date", "dl_date", "uri",
            "server_path", "path"};

    public static final String[] pageNoteColumns = { _ID,
            "comic_id", "date", "page_number", "page_notes" };

}
