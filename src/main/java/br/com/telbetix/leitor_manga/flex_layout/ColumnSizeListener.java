/*
 * Handles the column-sizing radio group of the library customization popup. Choosing relative
 * sizing enables the slider and disables the min/max fields, choosing min/max does the reverse,
 * and the choice is saved as a boolean preference. It then asks the open fragments to recompute
 * their columns so the change shows at once. The kind given at construction decides which
 * preference key is written and which fragments are refreshed: kind 0 targets the library category
 * layout, and any other kind targets the general grids, filtered by the popup's display mode.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.prefs2.PreferenceStore;

import br.com.telbetix.leitor_manga.R;

import com.google.android.material.slider.Slider;

import java.util.List;

public final class ColumnSizeListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * 0 selects the key lib_cat_use_relative_column_size and a refresh of library flex fragments
     * only; any other value selects use_relative_column_size and the display-mode based refresh.
     */
    public final int kind;
    public final LibraryCustomizationPopup owner;
    public final EditText maxText;
    public final EditText minText;
    public final Slider slider;

    /**
     * Mind the argument order: the first EditText is the minimum field and the second is the
     * maximum.
     */
    public ColumnSizeListener(LibraryCustomizationPopup libraryCustomizationPopup, Slider slider, EditText editText, EditText editText2, int i) {
        this.kind = i;
        this.owner = libraryCustomizationPopup;
        this.slider = slider;
        this.minText = editText;
        this.maxText = editText2;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (this.kind) {
            case 0:
                LibraryCustomizationPopup libraryCustomizationPopup = this.owner;
                PreferenceStore preferenceStore = libraryCustomizationPopup.preferences;
                Slider slider = this.slider;
                EditText editText = this.minText;
                EditText editText2 = this.maxText;
                // These are two separate ifs, so an id matching neither button leaves the
                // preference and controls untouched but still refreshes the fragments below.
                if (i == R.id.selectType_relative) {
                    preferenceStore.setBoolean("lib_cat_use_relative_column_size", true);
                    slider.setEnabled(true);
                    editText.setEnabled(false);
                    editText2.setEnabled(false);
                }
                if (i == R.id.selectType_min_max) {
                    preferenceStore.setBoolean("lib_cat_use_relative_column_size", false);
                    slider.setEnabled(false);
                    editText.setEnabled(true);
                    editText2.setEnabled(true);
                }
                // Every LibraryFlexFragment attached to the host activity recomputes its columns.
                // This branch requires the popup's host to be set.
                for (Fragment fragment : libraryCustomizationPopup.host.getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof LibraryFlexFragment) {
                        ((LibraryFlexFragment) fragment).updateColumnCount(1);
                    }
                }
                return;
            default:
                LibraryCustomizationPopup libraryCustomizationPopup2 = this.owner;
                PreferenceStore preferenceStore2 = libraryCustomizationPopup2.preferences;
                Slider slider2 = this.slider;
                EditText editText3 = this.minText;
                EditText editText4 = this.maxText;
                if (i == R.id.selectType_relative) {
                    preferenceStore2.setBoolean("use_relative_column_size", true);
                    slider2.setEnabled(true);
                    editText3.setEnabled(false);
                    editText4.setEnabled(false);
                } else if (i == R.id.selectType_min_max) {
                    preferenceStore2.setBoolean("use_relative_column_size", false);
                    slider2.setEnabled(false);
                    editText3.setEnabled(true);
                    editText4.setEnabled(true);
                }
                FragmentActivity fragmentActivity = libraryCustomizationPopup2.host;
                // Without a host the preference is still saved, but no fragment is refreshed.
                if (fragmentActivity != null) {
                    for (Fragment fragment2 : fragmentActivity.getSupportFragmentManager().getFragments()) {
                        // Display mode 0 refreshes only library flex fragments, display mode 2
                        // refreshes the series and comic grid and list fragments with -1, and any
                        // other mode refreshes nothing. Because the checks form an else-if chain,
                        // each fragment gets at most one call.
                        if ((fragment2 instanceof LibraryFlexFragment) && libraryCustomizationPopup2.displayMode == 0) {
                            ((LibraryFlexFragment) fragment2).updateColumnCount(1);
                        } else if ((fragment2 instanceof SeriesDetailFragment) && libraryCustomizationPopup2.displayMode == 2) {
                            ((SeriesDetailFragment) fragment2).updateSpanCount(-1);
                        } else if ((fragment2 instanceof ComicGridFragment) && libraryCustomizationPopup2.displayMode == 2) {
                            ((ComicGridFragment) fragment2).updateGridColumns(-1);
                        } else if ((fragment2 instanceof SeriesDetailFragment2) && libraryCustomizationPopup2.displayMode == 2) {
                            ((SeriesDetailFragment2) fragment2).updateColumns(-1);
                        } else if ((fragment2 instanceof ComicListFragment) && libraryCustomizationPopup2.displayMode == 2) {
                            ((ComicListFragment) fragment2).updateColumns(-1);
                        }
                    }
                    return;
                }
                return;
        }
    }
}
