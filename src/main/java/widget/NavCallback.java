package widget;

/**
 * Page changes of a pager host.
 */
public interface NavCallback {
    void onPageSelected(int hostIndex);

    void onPageScrollStateChanged(int hostIndex);

    void onPageScrolled(int position, float positionOffset);
}
