/*
 * Flips the checked state of a CheckableHolder's root view on click; kind 0 and every other kind
 * run the same toggle.
 */
package app.ui6;

import android.view.View;

import app.comic.holder.CheckableHolder;

public final class ToggleClickListener implements View.OnClickListener {
	public final int kind;
	public final CheckableHolder target;
	
	public ToggleClickListener(CheckableHolder holder, int kind) {
		this.kind = kind;
		this.target = holder;
	}
	
    @Override
    public final void onClick(View view) {
		switch (kind) {
		case 0:	target.root.toggle(); break;
		default: target.root.toggle(); break;
		}
	}
}
