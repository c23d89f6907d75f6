package br.com.telbetix.leitor_manga.views.viewpager2.adapter;

/**
 * Owner of a type-2 PageChangeDispatcher: told on every page selection and scroll-state change of
 * its pager, with false, to re-evaluate which page may react to swipes.
 */
public interface SwipeController {
    void setSwipeEnabled(boolean enabled);
}
