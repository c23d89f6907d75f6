package br.com.telbetix.leitor_manga.views;

import app.ui3.RecyclerSmoothScroller;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid layout manager that scrolls to a position through a RecyclerSmoothScroller.
 */
public class ComicListLayoutManager extends GridLayoutManager {

  protected ComicListLayoutManager() {
    super(0);
  }

  @Override
  public final void O0(RecyclerView recyclerView, int position) {
    // A new scroller is built per request, with the target position stored on it.
    RecyclerSmoothScroller smoothScroller = new RecyclerSmoothScroller(this);
    smoothScroller.a = position;
    this.P0(smoothScroller);
  }
}
