/*
 * Observes a LifecycleOwner's lifecycle; the create, start, resume, pause and stop callbacks are
 * empty, so those transitions cause no work here.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

class ComicCategoryExpandedPredictivePopup$PopupLifecycleObserver implements DefaultLifecycleObserver {

    @Override
    public final void onCreate(LifecycleOwner owner) {

    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        throw null;
    }

    @Override
    public final void onPause(LifecycleOwner owner) {

    }

    @Override
    public final void onResume(LifecycleOwner owner) {

    }

    @Override
    public final void onStart(LifecycleOwner owner) {

    }

    @Override
    public final void onStop(LifecycleOwner owner) {

    }
}
