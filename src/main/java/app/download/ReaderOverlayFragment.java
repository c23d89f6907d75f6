/*
 * Base for reader fragments hosted by ModularReaderActivity. A loading overlay covers the screen
 * until the data is loaded and the fragment is resumed, then it fades out and the subclass's
 * onReady runs. onDataLoaded acts only if resumed is already true. This class never sets resumed,
 * so the other order has to be handled by subclasses through finishLoad and refreshViews.
 */
package app.download;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.fragment.app.Fragment;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.modular_reader2.ModularReaderActivity;

public abstract class ReaderOverlayFragment extends Fragment {
    /**
     * Set in onViewCreated and returned by getView, so getView returns null before the view
     * exists.
     */
    public View rootView;
    public boolean dataLoaded = false,resumed = false;
    public ModularReaderActivity activity;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
    }
    public abstract boolean handleTouchEvent(MotionEvent motionEvent);
    public abstract boolean isSwipeEnabled();

    public abstract void onReady();

    public abstract boolean handleKeyEvent(KeyEvent event);

    /**
     * If the overlay is not attached, nothing happens. Otherwise its alpha animates from 1 to 0
     * over 400 ms. ViewVisibilityListener mode 0 then sets it GONE and restores alpha 1, so the
     * overlay is fully opaque the next time it is shown.
     */
    public final synchronized void hideOverlay() {
        View loadingCopyingOverlayView = activity.findViewById(R.id.overlay_loading_copy);
        if (!loadingCopyingOverlayView.isAttachedToWindow()) return;
        ObjectAnimator animator = ObjectAnimator.ofFloat(loadingCopyingOverlayView, "alpha", 1f, 0f);
        animator.setDuration(400);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new ViewVisibilityListener(loadingCopyingOverlayView,0));
        animator.start();
    }

    /**
     * dataLoaded is recorded even when the fragment is not resumed, so a later resume can tell
     * that the data is already there.
     */
    public final void onDataLoaded() {
        dataLoaded = true;
        if (resumed) {
            hideOverlay();
            onReady();
        }
    }

    /** The resumed half of onDataLoaded: the overlay fades out ... */
    public final void finishLoad() {
        hideOverlay();
    }

    /** ... and the reader shows its data. */
    public final void refreshViews() {
        onReady();
    }

    /** Same as {@link #onDataLoaded()}: the reader's data is there before the fragment is shown. */
    public final void prepare() {
        onDataLoaded();
    }

    @Override
    public final View getView() {
        return rootView;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Any other host leaves activity null, so hideOverlay and getContext() cannot be used with it.
        if(context instanceof ModularReaderActivity){
            this.activity = (ModularReaderActivity) context;
        }
    }

    @Override
    public final Context getContext() {
        return activity;
    }
}
