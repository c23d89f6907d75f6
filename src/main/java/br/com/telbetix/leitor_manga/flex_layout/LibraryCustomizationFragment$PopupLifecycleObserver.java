package br.com.telbetix.leitor_manga.flex_layout;

import androidx.lifecycle.LifecycleOwner;

/**
 * Binds the popup to a lifecycle. Only callback b dismisses it, and every other callback does
 * nothing.
 */
class LibraryCustomizationFragment$PopupLifecycleObserver implements androidx.lifecycle.e_2 {
    public final LibraryCustomizationPopup popup;

    public LibraryCustomizationFragment$PopupLifecycleObserver(LibraryCustomizationPopup libraryCustomizationPopup) {
        this.popup = libraryCustomizationPopup;
    }

    @Override
    public void e(LifecycleOwner owner) {
    }

    @Override
    public void f(LifecycleOwner owner) {
    }

    @Override
    public void a(LifecycleOwner owner) {
    }

    @Override
    public void b(LifecycleOwner owner) {
        this.popup.dismiss();
    }

    @Override
    public void c(LifecycleOwner owner) {
    }

    @Override
    public void g(LifecycleOwner owner) {
    }
}
