/*
 * Snapshot of how the main book list draws each entry: per-layout flags for grid (mode 1),
 * expanded (mode 2) and simple (mode 3), plus a few layout-independent options. Field initializers
 * supply defaults, the constructor calls loadSettings, and loadSettings overwrites viewMode,
 * adaptiveFilename, scrollLongTitle and the active layout's group, or every group when asked.
 * Accessors such as showBadge and solidBorder resolve a question against the group that viewMode
 * selects, falling back to true for modes without a matching flag. equals and hashCode compare two
 * snapshots field by field.
 */
package app.prefs;

import android.content.SharedPreferences;

import app.prefs2.PreferenceStore;

import br.com.telbetix.leitor_manga.KuroReaderApp;

import java.util.Objects;

import mapping.GridTypeMapper;

public final class LibraryCardPrefs {

    public boolean adaptiveFilename = true;
    public boolean expandedShowAuthor = true;
    public boolean expandedShowBadge = true;
    public boolean expandedShowFormat = true;
    public boolean expandedShowProgress = true;
    public boolean expandedShowProgressText = true;
    public boolean expandedShowSeries = true;
    public boolean expandedShowSynopsis = true;
    public boolean expandedSolidBackground = false;
    public boolean expandedSolidBorder = true;
    /**
     * Integer read from main_book_list_grid_type; it loads only with the grid group, so it stays 0
     * when another mode is active and a full load was not requested.
     */
    public int gridType = 0;
    public boolean gridShowTitle = true;
    public boolean gridShowBadge = true;
    public boolean gridShowProgress = true;
    public boolean gridSolidBorder = true;
    public boolean gridSolidBackground = false;
    public boolean scrollLongTitle = false;
    public boolean simpleShowAuthor = true;
    public boolean simpleShowBadge = true;
    public boolean simpleShowFormat = true;
    public boolean simpleShowProgress = true;
    public boolean simpleShowProgressText = true;
    public boolean simpleShowSeries = true;
    /**
     * Mode from PreferenceStore.getMainBookListMode(); it has no initializer and is the first
     * field loadSettings writes.
     */
    public int viewMode;

    /**
     * Field initializers have already run when this body starts, so groups that loadSettings skips
     * keep those defaults; z true makes it load every group.
     */
    public LibraryCardPrefs(boolean z) {
        loadSettings(z);
    }

    public final boolean showBadge() {
        int i = this.viewMode;
        if (i == 1) {
            return this.gridShowBadge;
        }
        if (i == 2) {
            return this.expandedShowBadge;
        }
        if (i == 3) {
            return this.simpleShowBadge;
        }
        // Modes outside 1 to 3 show the badge; for example viewMode 0 returns true whatever the
        // three badge flags hold.
        return true;
    }

    public final boolean showProgress() {
        int i = this.viewMode;
        if (i == 1) {
            return this.gridShowProgress;
        }
        if (i == 2) {
            return this.expandedShowProgress;
        }
        if (i == 3) {
            return this.simpleShowProgress;
        }
        // Same mode dispatch as showBadge, returning true for unknown modes.
        return true;
    }

    public final boolean showProgressText() {
        int i = this.viewMode;
        if (i == 2) {
            return this.expandedShowProgressText;
        }
        // Grid has no progress-text flag, so mode 1 returns true, modes 2 and 3 read their own
        // flag, and any other mode returns true.
        return i != 3 || this.simpleShowProgressText;
    }

    public final boolean solidBackground() {
        int i = this.viewMode;
        if (i == 1) {
            return this.gridSolidBackground;
        }
        // Simple mode has no background flag and returns true, as do unknown modes.
        return i != 2 || this.expandedSolidBackground;
    }

    public final boolean solidBorder() {
        int i = this.viewMode;
        if (i == 1) {
            return this.gridSolidBorder;
        }
        // Simple mode has no border flag; modes other than 1 and 2 return true.
        return i != 2 || this.expandedSolidBorder;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LibraryCardPrefs)) {
            return false;
        }
        LibraryCardPrefs libraryCardPrefs = (LibraryCardPrefs) obj;
        // Equality covers viewMode, adaptiveFilename, gridType and every per-layout flag.
        return this.adaptiveFilename == libraryCardPrefs.adaptiveFilename && this.gridType == libraryCardPrefs.gridType && this.gridShowTitle == libraryCardPrefs.gridShowTitle && this.gridShowBadge == libraryCardPrefs.gridShowBadge && this.gridShowProgress == libraryCardPrefs.gridShowProgress && this.gridSolidBorder == libraryCardPrefs.gridSolidBorder && this.gridSolidBackground == libraryCardPrefs.gridSolidBackground && this.expandedShowBadge == libraryCardPrefs.expandedShowBadge && this.expandedShowFormat == libraryCardPrefs.expandedShowFormat && this.expandedShowProgress == libraryCardPrefs.expandedShowProgress && this.expandedShowProgressText == libraryCardPrefs.expandedShowProgressText && this.expandedShowAuthor == libraryCardPrefs.expandedShowAuthor && this.expandedShowSeries == libraryCardPrefs.expandedShowSeries && this.expandedShowSynopsis == libraryCardPrefs.expandedShowSynopsis && this.expandedSolidBorder == libraryCardPrefs.expandedSolidBorder && this.expandedSolidBackground == libraryCardPrefs.expandedSolidBackground && this.simpleShowBadge == libraryCardPrefs.simpleShowBadge && this.simpleShowFormat == libraryCardPrefs.simpleShowFormat && this.simpleShowProgress == libraryCardPrefs.simpleShowProgress && this.simpleShowProgressText == libraryCardPrefs.simpleShowProgressText && this.simpleShowAuthor == libraryCardPrefs.simpleShowAuthor && this.simpleShowSeries == libraryCardPrefs.simpleShowSeries && this.viewMode == libraryCardPrefs.viewMode;
    }

    public final void loadSettings(boolean z) {
        PreferenceStore preferenceStore = KuroReaderApp.getInstance().settings;
        // Throws NullPointerException if the settings store is null, before viewMode or any flag
        // changes.
        preferenceStore.getClass();
        int mainBookListMode = PreferenceStore.getMainBookListMode();
        // Set before the group checks; the grid check tests the local copy and the expanded and
        // simple checks test the field, which hold the same value.
        this.viewMode = mainBookListMode;
        this.adaptiveFilename = preferenceStore.getBoolean2("adaptive_library_filename", true);
        this.scrollLongTitle = preferenceStore.getBoolean2("main_book_list_scroll_long_title", false);
        KuroReaderApp.getInstance().settings.getBoolean2("main_book_list_reverse_sorting", false);
        // For example, with mode 3 and z false only the simple group below is refreshed, and the
        // grid and expanded flags keep their current values, whether initial defaults or results
        // of an earlier load.
        if (mainBookListMode == 1 || z) {
            // gridType is read with getInt on the underlying SharedPreferences rather than through
            // getBoolean2, defaulting to 0 like the field initializer.
            this.gridType = ((SharedPreferences) preferenceStore.prefs).getInt("main_book_list_grid_type", 0);
            // Each default passed in these groups equals the matching field's initializer.
            this.gridShowTitle = preferenceStore.getBoolean2("main_book_list_grid_show_title", true);
            this.gridShowBadge = preferenceStore.getBoolean2("main_book_list_grid_show_badge", true);
            this.gridShowProgress = preferenceStore.getBoolean2("main_book_list_grid_show_progress", true);
            this.gridSolidBorder = preferenceStore.getBoolean2("main_book_list_grid_solid_border", true);
            this.gridSolidBackground = preferenceStore.getBoolean2("main_book_list_grid_solid_bg", false);
        }
        if (this.viewMode == 2 || z) {
            this.expandedShowBadge = preferenceStore.getBoolean2("main_book_list_expanded_show_badge", true);
            this.expandedShowFormat = preferenceStore.getBoolean2("main_book_list_expanded_show_format", true);
            this.expandedShowProgress = preferenceStore.getBoolean2("main_book_list_expanded_show_progress", true);
            this.expandedShowProgressText = preferenceStore.getBoolean2("main_book_list_expanded_show_progress_text", true);
            this.expandedShowAuthor = preferenceStore.getBoolean2("main_book_list_expanded_show_author", true);
            this.expandedShowSeries = preferenceStore.getBoolean2("main_book_list_expanded_show_series", true);
            this.expandedShowSynopsis = preferenceStore.getBoolean2("main_book_list_expanded_show_synopsis", true);
            this.expandedSolidBorder = preferenceStore.getBoolean2("main_book_list_expanded_solid_border", true);
            this.expandedSolidBackground = preferenceStore.getBoolean2("main_book_list_expanded_solid_bg", false);
        }
        if (this.viewMode == 3 || z) {
            this.simpleShowBadge = preferenceStore.getBoolean2("main_book_list_simple_show_badge", true);
            this.simpleShowFormat = preferenceStore.getBoolean2("main_book_list_simple_show_format", true);
            this.simpleShowProgress = preferenceStore.getBoolean2("main_book_list_simple_show_progress", true);
            this.simpleShowProgressText = preferenceStore.getBoolean2("main_book_list_simple_show_progress_text", true);
            this.simpleShowAuthor = preferenceStore.getBoolean2("main_book_list_simple_show_author", true);
            this.simpleShowSeries = preferenceStore.getBoolean2("main_book_list_simple_show_series", true);
        }
    }

    @Override
    public final int hashCode() {
        // Hashes the same fields equals compares, with viewMode mapped through
        // GridTypeMapper.toKey first.
        return Objects.hash(Integer.valueOf(GridTypeMapper.toKey(this.viewMode)), Boolean.valueOf(this.adaptiveFilename), Integer.valueOf(this.gridType), Boolean.valueOf(this.gridShowTitle), Boolean.valueOf(this.gridShowBadge), Boolean.valueOf(this.gridShowProgress), Boolean.valueOf(this.gridSolidBorder), Boolean.valueOf(this.gridSolidBackground), Boolean.valueOf(this.expandedShowBadge), Boolean.valueOf(this.expandedShowFormat), Boolean.valueOf(this.expandedShowProgress), Boolean.valueOf(this.expandedShowProgressText), Boolean.valueOf(this.expandedShowAuthor), Boolean.valueOf(this.expandedShowSeries), Boolean.valueOf(this.expandedShowSynopsis), Boolean.valueOf(this.expandedSolidBorder), Boolean.valueOf(this.expandedSolidBackground), Boolean.valueOf(this.simpleShowBadge), Boolean.valueOf(this.simpleShowFormat), Boolean.valueOf(this.simpleShowProgress), Boolean.valueOf(this.simpleShowProgressText), Boolean.valueOf(this.simpleShowAuthor), Boolean.valueOf(this.simpleShowSeries));
    }
}
