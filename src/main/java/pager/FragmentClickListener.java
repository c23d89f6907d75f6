package pager;

/**
 * What KuroViewPager.setPageChangeListener accepts; the pager keeps no listener.
 */
public interface FragmentClickListener {
}
