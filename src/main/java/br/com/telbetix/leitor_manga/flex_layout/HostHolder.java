/*
 * Immutable holder for one LibraryFlexFragment reference.
 */
package br.com.telbetix.leitor_manga.flex_layout;

public final class HostHolder {
    public final LibraryFlexFragment host;

    public HostHolder(LibraryFlexFragment f) { this.host = f; }
}
