/*
 * Opens a ComicListFragment for one tapped folder card. onClick first checks that no fragment is
 * already registered under the ComicListFolderTreePred tag. It then adds one carrying the folder,
 * its comics, the adapter's covers list and the card's screen bounds, and records the transaction
 * on the back stack under the same tag.
 */
package app.ui2;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.comic.ComicGroup;
import app.comic.holder.MangaCardHolder;

import br.com.telbetix.leitor_manga.flex_layout.ComicListFragment;
import br.com.telbetix.leitor_manga.flex_layout.FlexLayoutHost;
import br.com.telbetix.leitor_manga.flex_layout.LibraryFlexFragment;

import java.util.ArrayList;

public final class FolderClickListener implements View.OnClickListener {

    public final CoverAdapter adapter;
    public final MangaCardHolder holder;
    public final ComicGroup folder;
    /**
     * Comics of the folder, handed as they are to the opened fragment.
     */
    public final ArrayList comics;

    public FolderClickListener(CoverAdapter adapter, MangaCardHolder holder, ComicGroup folder, ArrayList comics) {
        this.adapter = adapter;
        this.holder = holder;
        this.folder = folder;
        this.comics = comics;
    }

    @Override
    public final void onClick(View view) {
        CoverAdapter adapter = this.adapter;
        FlexLayoutHost flexLayout = adapter.flexLayout;
        View root = this.holder.root;
        ArrayList covers = adapter.covers;
        LibraryFlexFragment fragment = flexLayout.fragment;

        // open the folder view only once
        if (fragment.activity.getSupportFragmentManager().findFragmentByTag("ComicListFolderTreePred") == null) {
            FragmentManager fragmentManager = fragment.activity.getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();

            ComicListFragment listFragment = new ComicListFragment();
            listFragment.initialFolder = this.folder;
            listFragment.items = this.comics;
            // checkedItems receives the adapter's covers list itself, so both sides see the same
            // list object.
            listFragment.checkedItems = covers;

            int[] location = new int[2];
            // getLocationOnScreen fills the array with the card's top-left corner in screen
            // pixels; that corner and the card's size go into the arguments.
            root.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            int startW = root.getWidth();
            int startH = root.getHeight();
            Bundle arguments = new Bundle();
            arguments.putInt("startX", x);
            arguments.putInt("startY", y);
            arguments.putInt("startWidth", startW);
            arguments.putInt("startHeight", startH);
            listFragment.setArguments(arguments);

            // The tag used here is the one checked above, so a click while this fragment exists
            // does nothing.
            transaction.add(2131363199, listFragment, "ComicListFolderTreePred");
            // The back-stack entry lets the back button remove the list fragment.
            transaction.addToBackStack("ComicListFolderTreePred");
            // Reordering lets the fragment manager optimize the operations in this transaction.
            transaction.setReorderingAllowed(true);
            transaction.commit();
        }
    }
}
