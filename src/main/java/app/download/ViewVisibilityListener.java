/*
 * Animator listener that sets a view's visibility or size around an animation, chosen by mode. At
 * the end, modes 0 and 1 hide the view and reset alpha to 1, mode 2 makes it invisible, modes 4
 * and 5 return its height to wrap_content, and modes 6 and 8 hide it without touching alpha. At
 * the start, modes 3 and 7 make it visible. Only mode 0 acts on cancel.
 */
package app.download;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

public final class ViewVisibilityListener extends AnimatorListenerAdapter {

	public final View view;

	public final int mode;


	public ViewVisibilityListener(View view,int mode) {
		super();
		this.mode = mode;
		this.view = view;
	}

	@Override
	public void onAnimationCancel(Animator animator) {
		switch(mode){
			case 0:{
				// Mode 0 hides the view on cancel as well as on end, so an interrupted fade-out
				// still leaves the view GONE.
				view.setVisibility(View.GONE);
				// Alpha goes back to 1 after hiding, so a view faded out with alpha is opaque when
				// it is next made visible.
				view.setAlpha(1f);
				break;
			}
			default:
				super.onAnimationCancel(animator);
				break;
		}

	}

	@Override
	public void onAnimationEnd(Animator animator) {
		switch (mode){
			case 0:
				view.setVisibility(View.GONE);
				view.setAlpha(1f);
				break;

			case 1: {
				super.onAnimationEnd(animator);
				view.setVisibility(View.GONE);
				view.setAlpha(1f);
			}
			break;
			case 2:{
				super.onAnimationEnd(animator);
				view.setVisibility(View.INVISIBLE);
				view.setAlpha(1f);
			}
			break;
			case 4:
			case 5:
				// After a height animation the fixed height is released to WRAP_CONTENT, so later
				// content changes can resize the view.
				view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				view.requestLayout();
				break;
			case 6:
				view.setVisibility(View.GONE);
				break;
			case 8: {
				super.onAnimationEnd(animator);
				view.setVisibility(View.GONE);
			}
			break;
			default:
				super.onAnimationEnd(animator);
		}

	}

	@Override
	public void onAnimationStart(Animator animator) {
	    switch (mode){
			case 7:
				view.setVisibility(View.VISIBLE);
				super.onAnimationStart(animator);
			break;
			case 3:
				super.onAnimationStart(animator);
				view.setVisibility(View.VISIBLE);
			break;
			default:
				super.onAnimationStart(animator);
		}
	}
}
