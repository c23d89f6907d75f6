/*
 * Carries the main book list's display settings in grid, expanded and simple groups keyed by
 * viewMode, plus border and background flags read from the category list keys. There is no
 * constructor body: every field starts at Java's default, false or 0, until loadSettings fills the
 * active mode's group or, with z true, all groups. showTitle resolves the title flag for the
 * current mode, and equals and hashCode compare two loaded snapshots.
 */
package app.prefs;

import android.content.SharedPreferences;

import app.prefs2.PreferenceStore;

import br.com.telbetix.leitor_manga.KuroReaderApp;

import java.util.Objects;

import mapping.GridTypeMapper;

public final class LibraryDisplayPrefs {

    /**
     * Like every field here, false until loadSettings reads adaptive_library_filename.
     */
    public boolean adaptiveFilename;
    public boolean expandedShowAuthor;
    public boolean expandedShowBadge;
    public boolean expandedShowFormat;
    public boolean expandedShowProgress;
    public boolean expandedShowProgressText;
    public boolean expandedShowSeries;
    public boolean expandedShowSynopsis;
    public boolean expandedSolidBackground;
    public boolean expandedSolidBorder;
    /**
     * 0 until a grid-mode or full load reads main_book_list_grid_type.
     */
    public int gridType;
    public boolean gridShowTitle;
    public boolean gridShowBadge;
    public boolean gridShowProgress;
    public boolean gridSolidBorder;
    public boolean gridSolidBackground;
    /**
     * The four categories* flags come from the category list keys but load with the main list's
     * grid and expanded groups, so they follow this object's viewMode, not the category list mode.
     */
    public boolean categoriesGridSolidBorder;
    public boolean categoriesGridSolidBackground;
    public boolean categoriesExpandedSolidBorder;
    public boolean categoriesExpandedSolidBackground;
    public boolean scrollLongTitle;
    public boolean simpleShowAuthor;
    public boolean simpleShowBadge;
    public boolean simpleShowFormat;
    public boolean simpleShowProgress;
    public boolean simpleShowProgressText;
    public boolean simpleShowSeries;
    /**
     * Set from PreferenceStore.getMainBookListMode() at the start of each loadSettings call; 0
     * before the first call.
     */
    public int viewMode;
    // Defaults ComicListAdapter sets for the folder-tree rows; loadSettings does not read them.
    public boolean listShowTitle, listShowAuthor, listShowGroup, listShowDate, listShowPages, listShowName,
            listShowHd, listShowBadge;
    public int listGroupLayout;
    public boolean gridShowAuthor, gridShowGroup, gridShowDate, gridShowPages, gridShowName, gridShowHd;
    public boolean miniShowTitle, miniShowAuthor, miniShowGroup, miniShowDate, miniShowPages, miniShowBadge;

    /**
     * Only grid mode has a title flag; every other mode shows the title, and before loadSettings
     * runs viewMode is 0 so the result is true.
     */
    public final boolean showTitle() {
        if (this.viewMode == 1) {
            return this.gridShowTitle;
        }
        return true;
    }

    /**
     * Must run before the flags mean anything, since no constructor sets them; with z false,
     * groups for inactive modes stay false rather than taking the store's defaults. For example,
     * mode 2 with z false leaves gridShowTitle false, so setting viewMode to 1 without reloading
     * would make showTitle return false.
     */
    public final void loadSettings(boolean z) {
        PreferenceStore preferenceStore = KuroReaderApp.getInstance().settings;
        // Throws NullPointerException if the settings store is null, before any field changes.
        preferenceStore.getClass();
        int mainBookListMode = PreferenceStore.getMainBookListMode();
        this.viewMode = mainBookListMode;
        this.adaptiveFilename = preferenceStore.getBoolean2("adaptive_library_filename", true);
        this.scrollLongTitle = preferenceStore.getBoolean2("main_book_list_scroll_long_title", false);
        KuroReaderApp.getInstance().settings.getBoolean2("main_book_list_reverse_sorting", false);
        // Grid group, entered for mode 1 or a full load; the local mode and viewMode hold the same
        // value here.
        if (mainBookListMode == 1 || z) {
            // Read as an int straight from the underlying SharedPreferences, default 0.
            this.gridType = ((SharedPreferences) preferenceStore.prefs).getInt("main_book_list_grid_type", 0);
            this.gridShowTitle = preferenceStore.getBoolean2("main_book_list_grid_show_title", true);
            this.gridShowBadge = preferenceStore.getBoolean2("main_book_list_grid_show_badge", true);
            this.gridShowProgress = preferenceStore.getBoolean2("main_book_list_grid_show_progress", true);
            this.gridSolidBorder = preferenceStore.getBoolean2("main_book_list_grid_solid_border", true);
            this.gridSolidBackground = preferenceStore.getBoolean2("main_book_list_grid_solid_bg", false);
            // Category-list border and background for grid rows are refreshed together with the
            // main list's grid flags.
            this.categoriesGridSolidBorder = preferenceStore.getBoolean2("categories_list_grid_solid_border", true);
            this.categoriesGridSolidBackground = preferenceStore.getBoolean2("categories_list_grid_solid_bg", false);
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
            // Category-list expanded border and background load with the expanded group.
            this.categoriesExpandedSolidBorder = preferenceStore.getBoolean2("categories_list_expanded_solid_border", true);
            this.categoriesExpandedSolidBackground = preferenceStore.getBoolean2("categories_list_expanded_solid_bg", false);
        }
        // The simple group carries no category flags.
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
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LibraryDisplayPrefs)) {
            return false;
        }
        LibraryDisplayPrefs libraryDisplayPrefs = (LibraryDisplayPrefs) obj;
        // Equality covers viewMode, adaptiveFilename, gridType and the main list's per-mode flags.
        return this.adaptiveFilename == libraryDisplayPrefs.adaptiveFilename && this.gridType == libraryDisplayPrefs.gridType && this.gridShowTitle == libraryDisplayPrefs.gridShowTitle && this.gridShowBadge == libraryDisplayPrefs.gridShowBadge && this.gridShowProgress == libraryDisplayPrefs.gridShowProgress && this.gridSolidBorder == libraryDisplayPrefs.gridSolidBorder && this.gridSolidBackground == libraryDisplayPrefs.gridSolidBackground && this.expandedShowBadge == libraryDisplayPrefs.expandedShowBadge && this.expandedShowFormat == libraryDisplayPrefs.expandedShowFormat && this.expandedShowProgress == libraryDisplayPrefs.expandedShowProgress && this.expandedShowProgressText == libraryDisplayPrefs.expandedShowProgressText && this.expandedShowAuthor == libraryDisplayPrefs.expandedShowAuthor && this.expandedShowSeries == libraryDisplayPrefs.expandedShowSeries && this.expandedShowSynopsis == libraryDisplayPrefs.expandedShowSynopsis && this.expandedSolidBorder == libraryDisplayPrefs.expandedSolidBorder && this.expandedSolidBackground == libraryDisplayPrefs.expandedSolidBackground && this.simpleShowBadge == libraryDisplayPrefs.simpleShowBadge && this.simpleShowFormat == libraryDisplayPrefs.simpleShowFormat && this.simpleShowProgress == libraryDisplayPrefs.simpleShowProgress && this.simpleShowProgressText == libraryDisplayPrefs.simpleShowProgressText && this.simpleShowAuthor == libraryDisplayPrefs.simpleShowAuthor && this.simpleShowSeries == libraryDisplayPrefs.simpleShowSeries && this.viewMode == libraryDisplayPrefs.viewMode;
    }

    @Override
    public final int hashCode() {
        // Hashes exactly the fields equals compares, viewMode first through GridTypeMapper.toKey.
        return Objects.hash(Integer.valueOf(GridTypeMapper.toKey(this.viewMode)), Boolean.valueOf(this.adaptiveFilename), Integer.valueOf(this.gridType), Boolean.valueOf(this.gridShowTitle), Boolean.valueOf(this.gridShowBadge), Boolean.valueOf(this.gridShowProgress), Boolean.valueOf(this.gridSolidBorder), Boolean.valueOf(this.gridSolidBackground), Boolean.valueOf(this.expandedShowBadge), Boolean.valueOf(this.expandedShowFormat), Boolean.valueOf(this.expandedShowProgress), Boolean.valueOf(this.expandedShowProgressText), Boolean.valueOf(this.expandedShowAuthor), Boolean.valueOf(this.expandedShowSeries), Boolean.valueOf(this.expandedShowSynopsis), Boolean.valueOf(this.expandedSolidBorder), Boolean.valueOf(this.expandedSolidBackground), Boolean.valueOf(this.simpleShowBadge), Boolean.valueOf(this.simpleShowFormat), Boolean.valueOf(this.simpleShowProgress), Boolean.valueOf(this.simpleShowProgressText), Boolean.valueOf(this.simpleShowAuthor), Boolean.valueOf(this.simpleShowSeries));
    }
}
