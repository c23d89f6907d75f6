package pager;

/**
 * What KuroViewPager.setAdapter accepts; the pager rebuilds its pages on the call and reads nothing
 * from it.
 */
public interface FragmentCallback {
}
