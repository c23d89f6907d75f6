/*
 * Sends both the back key and this layout's dismiss call to the owning popup's dismiss, so either
 * one closes the popup.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.content.Context;
import android.view.KeyEvent;

import br.com.telbetix.leitor_manga.views.widget.PredictiveFrameLayout;

/**
 * Frame layout of {@link LibraryCustomizationPopup} that dismisses the popup on back.
 */
public final class BackAwareFrameLayout extends PredictiveFrameLayout {
	public final LibraryCustomizationPopup settings;

	public BackAwareFrameLayout(LibraryCustomizationPopup settings, Context ctx) {
		super(ctx, null);
		this.settings = settings;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent ev) {
		// Only the key code is checked, so dismiss runs for each back key event, down and up
		// alike.
		if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			settings.dismiss();
			// Returning true consumes the event, so back goes no further.
			return true;
		}
		return super.dispatchKeyEvent(ev);
	}

	@Override
	public final void dismiss() {
		settings.dismiss();
	}
}
