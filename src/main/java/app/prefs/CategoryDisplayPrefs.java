/*
 * Holds the on/off display flags for the category list in its grid (mode 1), expanded (mode 2) and
 * simple (mode 3) layouts, loaded from the app's PreferenceStore. The constructor seeds defaults
 * and then calls loadSettings, which reads the current mode and, unless asked for every group,
 * only that mode's flags. The show* and solid* accessors pick the flag group that matches
 * viewMode, so callers ask one question without switching on the mode themselves. equals and
 * hashCode let two snapshots of these settings be compared.
 */
package app.prefs;

import app.prefs2.PreferenceStore;

import br.com.telbetix.leitor_manga.KuroReaderApp;

import java.util.Objects;

import mapping.GridTypeMapper;

public final class CategoryDisplayPrefs {

    public boolean expandedShowCount;
    public boolean expandedShowName;
    public boolean expandedShowProgress;
    public boolean expandedSolidBackground;
    public boolean expandedSolidBorder;
    public boolean gridShowCount;
    public boolean gridShowName;
    public boolean gridShowProgress;
    public boolean gridSolidBackground;
    public boolean gridSolidBorder;
    public boolean scrollLongTitle;
    public boolean simpleShowCount;
    public boolean simpleShowProgress;
    /**
     * Current category list layout as returned by PreferenceStore.getCategoryListMode(); the
     * accessors treat 1, 2 and 3 as grid, expanded and simple, and any other value falls through
     * to their last branch.
     */
    public int viewMode;

    /**
     * z is passed to loadSettings; when false, only the active mode's group is read and the other
     * groups keep the values set here, so these assignments must stay ahead of the loadSettings
     * call.
     */
    public CategoryDisplayPrefs(boolean z) {
        this.scrollLongTitle = false;
        this.gridShowName = true;
        this.gridShowCount = true;
        this.gridSolidBorder = true;
        this.gridSolidBackground = false;
        this.gridShowProgress = true;
        this.expandedShowName = true;
        this.expandedShowCount = true;
        this.expandedSolidBorder = true;
        this.expandedSolidBackground = false;
        this.expandedShowProgress = true;
        this.simpleShowCount = true;
        this.simpleShowProgress = false;
        loadSettings(z);
    }

    public final boolean showCount() {
        int i = this.viewMode;
        if (i == 1) {
            return this.gridShowCount;
        }
        if (i == 2) {
            return this.expandedShowCount;
        }
        // Any mode other than 1, 2 or 3 returns true; for example viewMode 0 shows the count,
        // while viewMode 3 with simpleShowCount false hides it.
        return i != 3 || this.simpleShowCount;
    }

    public final boolean showName() {
        int i = this.viewMode;
        if (i == 1) {
            return this.gridShowName;
        }
        // Simple mode has no name flag, so mode 3 and unknown modes both return true.
        return i != 2 || this.expandedShowName;
    }

    public final boolean showProgress() {
        int i = this.viewMode;
        if (i == 1) {
            return this.gridShowProgress;
        }
        if (i == 2) {
            return this.expandedShowProgress;
        }
        return i != 3 || this.simpleShowProgress;
    }

    public final boolean solidBackground() {
        int i = this.viewMode;
        if (i == 1) {
            return this.gridSolidBackground;
        }
        // Only grid and expanded carry a background flag; every other mode, including simple,
        // returns true even though both stored background flags start as false.
        return i != 2 || this.expandedSolidBackground;
    }

    public final boolean solidBorder() {
        int i = this.viewMode;
        if (i == 1) {
            return this.gridSolidBorder;
        }
        // Same dispatch as solidBackground: modes other than 1 and 2 return true.
        return i != 2 || this.expandedSolidBorder;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CategoryDisplayPrefs)) {
            return false;
        }
        CategoryDisplayPrefs categoryDisplayPrefs = (CategoryDisplayPrefs) obj;
        // Equality covers viewMode, scrollLongTitle and the count, border and background flags of
        // each mode.
        return this.scrollLongTitle == categoryDisplayPrefs.scrollLongTitle && this.gridShowCount == categoryDisplayPrefs.gridShowCount && this.gridSolidBorder == categoryDisplayPrefs.gridSolidBorder && this.gridSolidBackground == categoryDisplayPrefs.gridSolidBackground && this.expandedShowCount == categoryDisplayPrefs.expandedShowCount && this.expandedSolidBorder == categoryDisplayPrefs.expandedSolidBorder && this.expandedSolidBackground == categoryDisplayPrefs.expandedSolidBackground && this.simpleShowCount == categoryDisplayPrefs.simpleShowCount && this.viewMode == categoryDisplayPrefs.viewMode;
    }

    @Override
    public final int hashCode() {
        // Hashes the fields equals compares, with viewMode mapped through GridTypeMapper.toKey
        // before hashing.
        return Objects.hash(Integer.valueOf(GridTypeMapper.toKey(this.viewMode)), Boolean.valueOf(this.scrollLongTitle), Boolean.valueOf(this.gridShowCount), Boolean.valueOf(this.gridSolidBorder), Boolean.valueOf(this.gridSolidBackground), Boolean.valueOf(this.expandedShowCount), Boolean.valueOf(this.expandedSolidBorder), Boolean.valueOf(this.expandedSolidBackground), Boolean.valueOf(this.simpleShowCount));
    }

    public final void loadSettings(boolean z) {
        PreferenceStore preferenceStore = KuroReaderApp.getInstance().settings;
        // Throws NullPointerException when the application's settings store is null, before any
        // field is written.
        preferenceStore.getClass();
        int categoryListMode = PreferenceStore.getCategoryListMode();
        // viewMode is stored first so the later group checks can test it; the grid check uses the
        // local copy, which holds the same value.
        this.viewMode = categoryListMode;
        this.scrollLongTitle = preferenceStore.getBoolean2("categories_scroll_long_title", false);
        // With z false and mode 2, only the expanded group below is read and the grid and simple
        // flags keep their earlier values.
        if (categoryListMode == 1 || z) {
            // The default passed with each key matches the constructor's initial value for the
            // same field.
            this.gridShowName = preferenceStore.getBoolean2("categories_list_grid_name", true);
            this.gridShowCount = preferenceStore.getBoolean2("categories_list_grid_show_count", true);
            this.gridSolidBorder = preferenceStore.getBoolean2("categories_list_grid_solid_border", true);
            this.gridSolidBackground = preferenceStore.getBoolean2("categories_list_grid_solid_bg", false);
            this.gridShowProgress = preferenceStore.getBoolean2("categories_list_grid_show_progress", true);
        }
        if (this.viewMode == 2 || z) {
            this.expandedShowName = preferenceStore.getBoolean2("categories_list_expanded_name", true);
            this.expandedShowCount = preferenceStore.getBoolean2("categories_list_expanded_show_count", true);
            this.expandedSolidBorder = preferenceStore.getBoolean2("categories_list_expanded_solid_border", true);
            this.expandedSolidBackground = preferenceStore.getBoolean2("categories_list_expanded_solid_bg", false);
            this.expandedShowProgress = preferenceStore.getBoolean2("categories_list_expanded_show_progress", true);
        }
        if (this.viewMode == 3 || z) {
            this.simpleShowCount = preferenceStore.getBoolean2("categories_list_simple_show_count", true);
            this.simpleShowProgress = preferenceStore.getBoolean2("categories_list_simple_show_progress", false);
        }
    }
}
