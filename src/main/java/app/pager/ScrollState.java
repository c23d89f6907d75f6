package app.pager;

import androidx.fragment.app.v_2;

/**
 * Mutable holder; every field starts at Java's default value.
 */
public final class ScrollState {
    public boolean expanded;
    public int position;
    public v_2 fragment;
    public float startOffset;
    public float endOffset;
}
