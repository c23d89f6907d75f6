/*
 * Stores a typed column count under a preference key chosen by mode, then tells the open fragments
 * to refresh their columns. Modes 0 and 1 set the portrait and landscape counts of the category
 * grid and refresh each LibraryFlexFragment. Mode 2 and any other mode set the general portrait
 * and landscape counts and refresh only the fragments that match the popup's display mode. All the
 * work happens in onTextChanged, so every edit stores and refreshes at once.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.List;

import androidx.fragment.app.Fragment;

/**
 * Column-count text input of {@link LibraryCustomizationPopup}: stores the typed count and refreshes
 * the open fragments that match the popup's display mode.
 */
public final class GridSizeTextWatcher implements TextWatcher {
	public final LibraryCustomizationPopup settings;

	/**
	 * 0 and 1 select the category portrait and landscape keys, 2 the general portrait key, and any
	 * other value the general landscape key.
	 */
	public final int mode;

	public GridSizeTextWatcher(LibraryCustomizationPopup settings, int mode) {
		this.mode = mode;
		this.settings = settings;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (mode) {
            case 0 -> {
                // Empty text or a lone "0" stores nothing, so the earlier count stays, but the
                // fragments below are still refreshed. Text such as "00" passes this check and
                // stores 0.
                if (s.length() == 0 || s.toString().equals("0")) {
                } else {
                    // Text that Integer.parseInt rejects, such as a number beyond int range,
                    // is ignored and nothing is stored.
                    try {
                        settings.preferences.setInt(Integer.parseInt(s.toString()), "lib_cat_portrait_column_size");
                    } catch (NumberFormatException ignored) {
                    }
                }
                // The typed number is not passed on, and each call receives 0.
                var table = settings.host.getSupportFragmentManager().getFragments();
                for (var fr : table) {
                    if (fr instanceof LibraryFlexFragment)
                        ((LibraryFlexFragment) fr).updateColumnCount(0);
                }
            }
            case 1 -> {
                // Same rule as mode 0, applied to the landscape category key.
                if (s.length() == 0 || s.toString().equals("0")) {
                } else {
                    try {
                        settings.preferences.setInt(Integer.parseInt(s.toString()), "lib_cat_landscape_column_size");
                    } catch (NumberFormatException ignored) {
                    }
                }
                var table = settings.host.getSupportFragmentManager().getFragments();
                for (var fr : table) {
                    if (fr instanceof LibraryFlexFragment)
                        ((LibraryFlexFragment) fr).updateColumnCount(0);
                }
            }
            case 2 -> {
                // Unlike the category modes, empty text or "0" stores a fallback here. E.g.
                // clearing the field stores 3 portrait columns.
                if (s.length() == 0 || s.toString().equals("0")) {
                    settings.preferences.setInt(3, "portrait_column_size");
                } else {
                    try {
                        settings.preferences.setInt(Integer.parseInt(s.toString()), "portrait_column_size");
                    } catch (NumberFormatException ignored) {
                    }
                }
                var table = settings.host.getSupportFragmentManager().getFragments();
                for (var fr : table) {
                    // Display mode 0 refreshes the library grid with 0. Display mode 2 refreshes
                    // the series and comic fragments with -1. Any other display mode refreshes
                    // nothing.
                    if (fr instanceof LibraryFlexFragment && settings.displayMode == 0) {
                        ((LibraryFlexFragment) fr).updateColumnCount(0);
                    } else if (fr instanceof SeriesDetailFragment && settings.displayMode == 2) {
                        ((SeriesDetailFragment) fr).updateSpanCount(-1);
                    } else if (fr instanceof ComicGridFragment && settings.displayMode == 2) {
                        ((ComicGridFragment) fr).updateGridColumns(-1);
                    } else if (fr instanceof SeriesDetailFragment2 && settings.displayMode == 2) {
                        ((SeriesDetailFragment2) fr).updateColumns(-1);
                    } else if (fr instanceof ComicListFragment && settings.displayMode == 2) {
                        ((ComicListFragment) fr).updateColumns(-1);
                    }
                }
            }
            default -> {
                if (s.length() == 0 || s.toString().equals("0")) {
                    // The fallback for landscape is 6 columns.
                    settings.preferences.setInt(6, "landscape_column_size");
                } else {
                    try {
                        settings.preferences.setInt(Integer.parseInt(s.toString()), "landscape_column_size");
                    } catch (NumberFormatException ignored) {
                    }
                }
                var table = settings.host.getSupportFragmentManager().getFragments();
                for (var fr : table) {
                    if (fr instanceof LibraryFlexFragment && settings.displayMode == 0) {
                        ((LibraryFlexFragment) fr).updateColumnCount(0);
                    } else if (fr instanceof SeriesDetailFragment && settings.displayMode == 2) {
                        ((SeriesDetailFragment) fr).updateSpanCount(-1);
                    } else if (fr instanceof ComicGridFragment && settings.displayMode == 2) {
                        ((ComicGridFragment) fr).updateGridColumns(-1);
                    } else if (fr instanceof SeriesDetailFragment2 && settings.displayMode == 2) {
                        ((SeriesDetailFragment2) fr).updateColumns(-1);
                    } else if (fr instanceof ComicListFragment && settings.displayMode == 2) {
                        ((ComicListFragment) fr).updateColumns(-1);
                    }
                }
            }
        }
	}

	/**
	 * TextWatcher requires this callback and the one below, and both are left empty.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
