/*
 * Waits for the end of a shared-element enter transition on a reader or viewer activity. Mode 0
 * expects a ModularReaderActivity and every other mode a ViewerActivity. On end it readies that
 * activity's reader fragment, updates a flag, and removes itself from the transition, so the end
 * work runs once. Start, pause, resume and cancel take no action in any mode.
 */
package app.download;

import android.transition.Transition;

import app.ui3.BaseActivity;

import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.modular_reader2.ModularReaderActivity;

public final class TransitionEndListener implements Transition.TransitionListener {
    public final BaseActivity host;
    public final int mode;

    public TransitionEndListener(BaseActivity host,int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        switch (mode){
            case 0:{
                ModularReaderActivity activity = (ModularReaderActivity) host;
                ReaderOverlayFragment fragment;
                // If there is no reader instance yet, only the flag is set. onDataLoaded marks the
                // data as loaded and hides the overlay only when the fragment is already resumed.
                if (activity.readerInstance != null) {
                    fragment = activity.readerInstance;
                    fragment.onDataLoaded();
                }
                activity.wasViaIntent = true;
                // Unregistering keeps a later run of the same shared-element transition from
                // repeating this work.
                activity.getWindow().getSharedElementEnterTransition().removeListener(this);
                break;
            }
            default:{
                final ViewerActivity activity = (ViewerActivity) host;
                // markReady is called only while rightToLeft is false. rightToLeft is then set to
                // true, and the pending startupRunnable is removed from uiHandler.
                if (activity.readerFragment != null
                        && !activity.rightToLeft)
                    (activity.readerFragment)
                            .markReady();
                activity.uiHandler.removeCallbacks(activity.startupRunnable);
                activity.rightToLeft = true;
                activity.getWindow().getSharedElementEnterTransition().removeListener(this);
                break;
            }
        }
    }

    @Override
    public void onTransitionCancel(Transition transition) {
        switch (mode){
            case 0:{
                //do nothing
                break;
            }
            default:{
                //do nothing
                break;
            }
        }

    }

    @Override
    public void onTransitionPause(Transition transition) {
        switch (mode){
            case 0:{
                //do nothing
                break;
            }
            default:{
                //do nothing
                break;
            }
        }

    }

    @Override
    public void onTransitionResume(Transition transition) {
        switch (mode){
            case 0:{
                //do nothing
                break;
            }
            default:{
                //do nothing
                break;
            }
        }

    }

    @Override
    public void onTransitionStart(Transition transition) {
        switch (mode){
            case 0:{
                //do nothing
                break;
            }
            default:{
                //do nothing
                break;
            }
        }

    }
}
