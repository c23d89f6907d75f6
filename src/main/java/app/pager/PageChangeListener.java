/*
 * Callbacks for page scroll progress, page selection and scroll state changes.
 */
package app.pager;

public interface PageChangeListener {
    void onPageScrolled(int position, float offset);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
