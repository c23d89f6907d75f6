/*
 * Mutable holder pairing a fragment with a position, an expanded flag and two float offsets.
 */
package app.pager;

import androidx.fragment.app.Fragment;

public final class ScrollState {
    public boolean expanded;
    public int position;
    public Fragment fragment;
    public float startOffset;
    public float endOffset;
}
