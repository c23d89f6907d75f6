package ui;

/**
 * What ExtendedViewPager.setOnSwipeListener accepts; the pager keeps no listener, so nothing is
 * ever called on it.
 */
public interface OnSwipeListener {
}
