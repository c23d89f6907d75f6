/*
 * Handles the start and end of a grid-size slider drag. On start it fades the view three parents
 * above the popup content and sets the slider's own alpha to full. On end it restores full opacity
 * and commits the rounded slider value. Mode 0 fades to 0.2 and stores under the category grid
 * key. Any other mode fades to 0.4 and stores under the default grid key.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.slider.Slider;


/**
 * Grid-size slider drag feedback of {@link LibraryCustomizationPopup}: dims the popup while dragging
 * and stores the chosen size when the drag ends.
 */
public final class GridSliderTouchListener implements Slider.OnSliderTouchListener {
	public final LibraryCustomizationPopup settings;

	public final View view;

	public final int mode;

	public GridSliderTouchListener(LibraryCustomizationPopup settings, View view, int mode) {
		this.mode = mode;
		this.settings = settings;
		this.view = view;
	}

	@Override
	public void onStartTrackingTouch(Slider obj) {
		var sl = obj;
        // The cast throws if the third ancestor is not a ViewGroup.
        switch (mode) {
            case 0 -> {
                ((ViewGroup) view.getParent().getParent().getParent()).setAlpha(0.2f);
                sl.setAlpha(1.0f);
            }
            default -> {
                ((ViewGroup) view.getParent().getParent().getParent()).setAlpha(0.4f);
                sl.setAlpha(1.0f);
            }
        }
	}

	@Override
	public void onStopTrackingTouch(Slider obj) {
        // commit writes synchronously, so the stored size is already saved by the time this
        // callback returns.
        switch (mode) {
            case 0 -> {
                var sl = obj;
                ((ViewGroup) view.getParent().getParent().getParent()).setAlpha(1.0f);
                var preferences = settings.preferences;
                // E.g. a value of 4.5 rounds to 5 before it is stored.
                int round = Math.round(sl.getValue());
                var editor = (SharedPreferences.Editor) preferences.editor;
                editor.putInt("library_cat_grid_display_size", round);
                editor.commit();
            }
            default -> {
                var sl = obj;
                ((ViewGroup) view.getParent().getParent().getParent()).setAlpha(1.0f);
                var preferences = settings.preferences;
                int round = Math.round(sl.getValue());
                var editor = (SharedPreferences.Editor) preferences.editor;
                editor.putInt("library_def_grid_display_size", round);
                editor.commit();
            }
        }
	}
}
