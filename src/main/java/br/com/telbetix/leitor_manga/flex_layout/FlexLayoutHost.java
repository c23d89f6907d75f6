/*
 * Holds a reference to a LibraryFlexFragment and has no behavior of its own.
 */
package br.com.telbetix.leitor_manga.flex_layout;

public final class FlexLayoutHost {
    public final LibraryFlexFragment fragment;

    public FlexLayoutHost(LibraryFlexFragment libraryFlexFragment) {
        this.fragment = libraryFlexFragment;
    }

}
