package app.dispatch2;

import android.content.SharedPreferences;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.preference.PreferenceManager;

import com.google.android.material.slider.Slider;

import app.prefs2.PreferenceStore;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.flex_layout.ColumnSizeListener;
import br.com.telbetix.leitor_manga.flex_layout.GridSizeSliderListener;
import br.com.telbetix.leitor_manga.flex_layout.GridSizeTextWatcher;
import br.com.telbetix.leitor_manga.flex_layout.GridSliderTouchListener;
import br.com.telbetix.leitor_manga.flex_layout.LibraryCustomizationPopup;
import br.com.telbetix.leitor_manga.flex_layout.ToolbarClickListener;
import br.com.telbetix.leitor_manga.views.CheckableOutlineIcon;
import input.LimitInputFilter;

import java.util.Locale;

/**
 * Holder shared by several small jobs; the kind given to the constructor picks the role.
 * Kind 11: the general page of the LibraryCustomizationPopup drawer, inflated off the UI thread
 * (owner is the popup, target the drawer it goes into). The other fields are what the reader's
 * page loader (adapter, viewHolder), the work processor and the task listeners are read under.
 */
public class DocumentFile implements AsyncLayoutInflater.OnInflateFinishedListener {
    public final int kind;
    public final Object owner;
    public final Object target;

    /** Page loader: the reader's PageAdapter. */
    public Object adapter;
    /** Page loader: the PageViewHolder being filled. */
    public Object viewHolder;
    /** Work role: the processor the start request goes to. */
    public Object processor;
    /** Task role: the registered completion listeners. */
    public Object listeners;

    public DocumentFile(Object owner, int kind, Object target) {
        this.owner = owner;
        this.kind = kind;
        this.target = target;
    }

    /**
     * Adds the inflated general page to the drawer and binds it to the main book list
     * preferences: view mode (grid 1, expanded list 2, list 3), grid type, and column size
     * (relative slider or fixed portrait/landscape counts).
     */
    @Override
    public void onInflateFinished(View view, int resid, ViewGroup parent) {
        LibraryCustomizationPopup popup = (LibraryCustomizationPopup) this.owner;
        popup.libraryView = view;
        ((ViewGroup) this.target).addView(view);
        PreferenceStore preferences = popup.preferences;
        SharedPreferences prefs = (SharedPreferences) preferences.prefs;

        int[] modeIds = {R.id.btn_lib_mode_grid, R.id.btn_lib_mode_expanded_list, R.id.btn_lib_mode_list};
        int[] gridTypeIds = {R.id.btn_lib_grid_type_1, R.id.btn_lib_grid_type_2};
        for (int id : modeIds) {
            view.findViewById(id).setOnClickListener(new ToolbarClickListener(popup, 4));
        }
        for (int id : gridTypeIds) {
            view.findViewById(id).setOnClickListener(new ToolbarClickListener(popup, 4));
        }

        // Only the section of the stored mode is shown; modes outside 1 to 3 check no icon.
        int mode = PreferenceStore.getMainBookListMode();
        view.findViewById(R.id.lay_lib_def_grid_type_selection).setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.lay_lib_def_expanded_list_settings).setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.lay_lib_def_simple_list_settings).setVisibility(mode == 3 ? View.VISIBLE : View.GONE);
        if (mode >= 1 && mode <= 3) {
            ((CheckableOutlineIcon) view.findViewById(modeIds[mode - 1])).setChecked(true);
        }
        int gridType = prefs.getInt("main_book_list_grid_type", 0);
        ((CheckableOutlineIcon) view.findViewById(gridTypeIds[gridType == 1 ? 1 : 0])).setChecked(true);
        view.findViewById(R.id.labels_simple_grid_chapter_settings).setVisibility(gridType == 1 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.labels_simple_grid_settings).setVisibility(gridType == 1 ? View.VISIBLE : View.GONE);
        popup.updateMainPreview();

        RadioGroup group = (RadioGroup) view.findViewById(R.id.multi_mode_a_group);
        Slider slider = (Slider) view.findViewById(R.id.multi_mode_a_slider);
        EditText portraitText = (EditText) view.findViewById(R.id.multi_mode_a_portrait_text);
        EditText landscapeText = (EditText) view.findViewById(R.id.multi_mode_a_landscape_text);
        // Relative sizing is the default: the slider is enabled and the two count fields are not.
        boolean relative = preferences.getBoolean("use_relative_column_size", true);
        ((RadioButton) group.findViewById(relative ? R.id.selectType_relative : R.id.selectType_min_max)).setChecked(true);
        slider.setEnabled(relative);
        portraitText.setEnabled(!relative);
        landscapeText.setEnabled(!relative);
        group.setOnCheckedChangeListener(new ColumnSizeListener(popup, slider, portraitText, landscapeText, 1));

        int size = prefs.getInt("library_def_grid_display_size", 100);
        slider.setValue(size);
        ((TextView) view.findViewById(R.id.multi_mode_text)).setText(String.format(Locale.getDefault(), "%d%%", size));
        slider.addOnChangeListener(new GridSizeSliderListener(popup, view, 1));
        slider.addOnSliderTouchListener(new GridSliderTouchListener(popup, view, 1));

        // The portrait column count defaults to 3 and the landscape count to 6.
        portraitText.setText(String.valueOf(prefs.getInt("portrait_column_size", 3)));
        landscapeText.setText(String.valueOf(prefs.getInt("landscape_column_size", 6)));
        portraitText.setFilters(new InputFilter[]{new LimitInputFilter(25)});
        landscapeText.setFilters(new InputFilter[]{new LimitInputFilter(25)});
        portraitText.addTextChangedListener(new GridSizeTextWatcher(popup, 2));
        landscapeText.addTextChangedListener(new GridSizeTextWatcher(popup, 3));
        PreferenceManager.getDefaultSharedPreferences(popup.host).registerOnSharedPreferenceChangeListener(popup.callback);
    }
}
