package br.com.telbetix.leitor_manga.flex_layout;

import androidx.lifecycle.e_2;
import androidx.lifecycle.s_2;

/**
 * Lifecycle observer where only b has a body. The other callbacks are intentionally empty.
 */
class ComicCategoryExpandedPredictivePopup$PopupLifecycleObserver implements e_2 {

    @Override
    public final void a(s_2 owner) {

    }

    @Override
    public final void b(s_2 owner) {
        throw null;
    }

    @Override
    public final void c(s_2 owner) {

    }

    @Override
    public final void e(s_2 owner) {

    }

    @Override
    public final void f(s_2 owner) {

    }

    @Override
    public final void g(s_2 owner) {

    }
}
