/*
 * Closes a LibraryCustomizationPopup once the lifecycle it observes is destroyed.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import androidx.lifecycle.LifecycleOwner;

/**
 * Binds the popup to a lifecycle. Only onDestroy dismisses it, and every other callback does
 * nothing.
 */
class LibraryPopupLifecycleObserver implements androidx.lifecycle.DefaultLifecycleObserver {
    /**
     * The popup dismissed in onDestroy, held for the whole life of the observer.
     */
    public final LibraryCustomizationPopup popup;

    public LibraryPopupLifecycleObserver(LibraryCustomizationPopup libraryCustomizationPopup) {
        this.popup = libraryCustomizationPopup;
    }

    @Override
    public void onResume(LifecycleOwner owner) {
    }

    @Override
    public void onStart(LifecycleOwner owner) {
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        this.popup.dismiss();
    }

    @Override
    public void onPause(LifecycleOwner owner) {
    }

    @Override
    public void onStop(LifecycleOwner owner) {
    }
}
