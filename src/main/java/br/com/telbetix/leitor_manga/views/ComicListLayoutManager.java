/*
 * A GridLayoutManager whose smooth scrolls go through a RecyclerSmoothScroller. The scroller is
 * built for this manager and the RecyclerView's context and aimed at the requested adapter
 * position.
 */
package br.com.telbetix.leitor_manga.views;

import app.ui3.RecyclerSmoothScroller;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ComicListLayoutManager extends GridLayoutManager {

  protected ComicListLayoutManager(Context context, int spanCount) {
    super(context, spanCount);
  }

  @Override
  public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
    RecyclerSmoothScroller smoothScroller = new RecyclerSmoothScroller(this, recyclerView.getContext());
    smoothScroller.setTargetPosition(position);
    this.startSmoothScroll(smoothScroller);
  }
}
