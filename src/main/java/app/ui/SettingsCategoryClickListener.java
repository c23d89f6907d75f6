/*
 * Makes a row in the settings category list the selected one and opens the page that belongs to
 * it. Each instance is bound to one row, firstRow, which is checked while every other entry of
 * rows is unchecked. firstRow is then compared by reference with the eleven named row fields, from
 * secondRow to twelfthRow. The first match picks a settings fragment, a title string and an icon,
 * which are passed together to MainFragment.openSubFragment.
 */
package app.ui;

import android.view.View;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.SettingsNavigationActivity;
import br.com.telbetix.leitor_manga.views.widget.CheckableLinearLayout;

/**
 * Click listener for MainFragment category rows: checks the clicked row
 * and opens the settings page that belongs to it.
 */
public final class SettingsCategoryClickListener implements View.OnClickListener {
    public final SettingsNavigationActivity.MainFragment fragment;
    /**
     * The row this listener selects and matches against; the clicked view v is never read.
     */
    public final CheckableLinearLayout firstRow;
    /**
     * Every entry in this array that is not firstRow is unchecked on each click; firstRow itself
     * need not be in it.
     */
    public final CheckableLinearLayout[] rows;
    /**
     * Each field stands for one settings page; the fields are compared with firstRow by identity
     * (==), never by equals.
     */
    public final CheckableLinearLayout secondRow, thirdRow, fourthRow, fifthRow, sixthRow,
            seventhRow, eighthRow, ninthRow, tenthRow, eleventhRow, twelfthRow;

    public SettingsCategoryClickListener(SettingsNavigationActivity.MainFragment fragment,
                                         CheckableLinearLayout firstRow,
                                         CheckableLinearLayout[] rows,
                                         CheckableLinearLayout secondRow,
                                         CheckableLinearLayout thirdRow,
                                         CheckableLinearLayout fourthRow,
                                         CheckableLinearLayout fifthRow,
                                         CheckableLinearLayout sixthRow,
                                         CheckableLinearLayout seventhRow,
                                         CheckableLinearLayout eighthRow,
                                         CheckableLinearLayout ninthRow,
                                         CheckableLinearLayout tenthRow,
                                         CheckableLinearLayout eleventhRow,
                                         CheckableLinearLayout twelfthRow) {
        this.fragment = fragment;
        this.firstRow = firstRow;
        this.rows = rows;
        this.secondRow = secondRow;
        this.thirdRow = thirdRow;
        this.fourthRow = fourthRow;
        this.fifthRow = fifthRow;
        this.sixthRow = sixthRow;
        this.seventhRow = seventhRow;
        this.eighthRow = eighthRow;
        this.ninthRow = ninthRow;
        this.tenthRow = tenthRow;
        this.eleventhRow = eleventhRow;
        this.twelfthRow = twelfthRow;
    }

    @Override
    public final void onClick(View v) {
        // Mark as checked and uncheck all siblings
        CheckableLinearLayout firstRow = this.firstRow;
        // The check state changes before the page lookup and is never undone, so it holds even
        // when no page opens.
        firstRow.setChecked(true);
        for (CheckableLinearLayout row : rows) {
            if (firstRow != row)
                row.setChecked(false);
        }
        // A new fragment instance is built on every click, so reopening a page starts it fresh.
        androidx.fragment.app.Fragment fragment;
        int titleRes;
        int iconRes;
        // Example: an instance whose firstRow is the same object as eleventhRow opens
        // CacheSettingsFragment with the backup_util title and the ic_cache_setting icon; if one
        // object fills several fields, the earliest field in this chain wins.
        if (firstRow == this.secondRow) {
            fragment = new SettingsNavigationActivity.AppearanceSettingsFragment();
            titleRes = R.string.appearance;
            iconRes = R.drawable.ic_appearance;
        } else if (firstRow == this.thirdRow) {
            fragment = new SettingsNavigationActivity.SecuritySettingsFragment();
            titleRes = R.string.authentication;
            iconRes = R.drawable.ic_authentication;
        } else if (firstRow == this.fourthRow) {
            fragment = new SettingsNavigationActivity.LanguageSettingsFragment();
            titleRes = R.string.language;
            iconRes = R.drawable.ic_settings_language;
        } else if (firstRow == this.fifthRow) {
            fragment = new SettingsNavigationActivity.LibrarySettingsFragment();
            titleRes = R.string.library;
            iconRes = R.drawable.ic_settings_book;
        } else if (firstRow == this.sixthRow) {
            fragment = new SettingsNavigationActivity.MetadataSettingsFragment();
            titleRes = R.string.metadata_provider;
            iconRes = R.drawable.ic_settings_metadata;
        } else if (firstRow == this.seventhRow) {
            fragment = new SettingsNavigationActivity.ReaderSettingsFragment();
            titleRes = R.string.reader;
            iconRes = R.drawable.ic_settings_reader;
        } else if (firstRow == this.eighthRow) {
            fragment = new SettingsNavigationActivity.ControlsSettingsFragment();
            titleRes = R.string.controls;
            iconRes = R.drawable.ic_controls;
        } else if (firstRow == this.ninthRow) {
            fragment = new SettingsNavigationActivity.ThumbnailSettingsFragment();
            titleRes = R.string.thumbnails;
            iconRes = R.drawable.ic_thumbs;
        } else if (firstRow == this.tenthRow) {
            fragment = new SettingsNavigationActivity.FilesSettingsFragment();
            titleRes = R.string.files;
            iconRes = R.drawable.ic_files;
        } else if (firstRow == this.eleventhRow) {
            fragment = new SettingsNavigationActivity.CacheSettingsFragment();
            titleRes = R.string.backup_util;
            iconRes = R.drawable.ic_cache_setting;
        } else if (firstRow == this.twelfthRow) {
            fragment = new SettingsNavigationActivity.AboutFragment();
            titleRes = R.string.about_app;
            iconRes = R.drawable.ic_about_app;
        } else
            return;
        // Reached only after one of the eleven comparisons matched; otherwise the method has
        // already returned.
        this.fragment.openSubFragment(titleRes, iconRes, fragment);
    }
}
