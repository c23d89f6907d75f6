/*
 * Reacts to grid-size slider changes by showing the rounded value as a percent label, storing it
 * through the popup's preferences editor, and pushing it to the open fragments. Mode 0 drives the
 * category grid and reacts to every change, including changes not made by the user. Any other mode
 * reacts only to user changes and picks its target fragments by the popup's display mode. Nothing
 * happens while the popup has no host.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.slider.Slider;

import java.util.List;
import java.util.Locale;

import br.com.telbetix.leitor_manga.R;

/**
 * Grid-size slider listener of {@link LibraryCustomizationPopup}: shows the chosen size and applies it
 * to the open fragments that match the popup's display mode.
 */
public final class GridSizeSliderListener implements Slider.OnChangeListener {
	public final LibraryCustomizationPopup settings;

	/**
	 * Popup content view that holds the percent label.
	 */
	public final View view;

	/**
	 * Picks the grid the slider drives: 0 for the category grid, any other value for the default
	 * grid.
	 */
	public final int mode;

	public GridSizeSliderListener(LibraryCustomizationPopup settings, View view, int mode) {
		this.mode = mode;
		this.settings = settings;
		this.view = view;
	}

	@Override
	public void onValueChange(Slider obj, float value, boolean fromUser) {
		var sl = obj;
        switch (mode) {
            case 0 -> {
                if (settings.host != null) {
                    TextView masteredTV = view.findViewById(R.id.slider_def_grid_mastered);
                    // E.g. a value of 42.6 rounds to 43 and shows as "43%" in the default locale.
                    masteredTV.setText(String.format(Locale.getDefault(), "%d%%", Math.round(value)));
                    var table = settings.host.getSupportFragmentManager().getFragments();
                    for (var fr : table) {
                        // The value is stored and committed once for each matching fragment. When
                        // no LibraryFlexFragment is open, nothing is stored.
                        if (fr instanceof LibraryFlexFragment) {
                            // Reads the slider's current value here, while the column update below
                            // uses the callback value.
                            int round = Math.round(sl.getValue());
                            var editor = (SharedPreferences.Editor) settings.preferences.editor;
                            editor.putInt("library_cat_grid_display_size", round);
                            editor.commit();
                            ((LibraryFlexFragment) fr).updateColumnCount(Math.round(value));
                        }
                    }
                }
            }
            default -> {
                // Changes not made by the user are ignored here, unlike in mode 0.
                if (fromUser) {
                    if (settings.host != null) {
                        TextView masteredTV = view.findViewById(R.id.slider_def_grid_mastered);
                        masteredTV.setText(String.format(Locale.getDefault(), "%d%%", Math.round(value)));
                        var table = settings.host.getSupportFragmentManager().getFragments();
                        for (var fr : table) {
                            // Display mode 0 stores the size under the default grid key and
                            // resizes the library grid. Display mode 2 resizes the series and
                            // comic fragments without storing anything. Other display modes change
                            // nothing.
                            if (fr instanceof LibraryFlexFragment && settings.displayMode == 0) {
                                int round = Math.round(value);
                                var editor = (SharedPreferences.Editor) settings.preferences.editor;
                                editor.putInt("library_def_grid_display_size", round);
                                editor.commit();
                                ((LibraryFlexFragment) fr).updateColumnCount(Math.round(value));
                            } else if (fr instanceof SeriesDetailFragment && settings.displayMode == 2) {
                                ((SeriesDetailFragment) fr).updateSpanCount(Math.round(value));
                            } else if (fr instanceof ComicGridFragment && settings.displayMode == 2) {
                                ((ComicGridFragment) fr).updateGridColumns(Math.round(value));
                            } else if (fr instanceof SeriesDetailFragment2 && settings.displayMode == 2) {
                                ((SeriesDetailFragment2) fr).updateColumns(Math.round(value));
                            } else if (fr instanceof ComicListFragment && settings.displayMode == 2) {
                                ((ComicListFragment) fr).updateColumns(Math.round(value));
                            }
                        }
                    }
                }
            }
        }
	}
}
