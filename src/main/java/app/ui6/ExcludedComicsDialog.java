/*
 * Wide dialog that lists excluded comics. onViewCreated loads their paths from the comic library
 * into the comics field, fills an ExcludedComicsAdapter, and hides the empty-list view only when
 * at least one path exists. The adapter later removes entries from both comics and itself, and
 * shows the empty view again when the last one is restored.
 */
package app.ui6;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.ui3.BaseDialogFragment;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;

import java.util.ArrayList;

public class ExcludedComicsDialog extends BaseDialogFragment {
    public ExcludedComicsAdapter adapter;
    /**
     * Shared with the adapter, which removes restored entries from it; it should hold the same
     * items as the adapter.
     */
    public ArrayList comics;
    public View rootView;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        this.rootView.setClipToOutline(true);
        this.rootView.findViewById(R.id.flFullView).setClipToOutline(true);
        ListView listView = (ListView) this.rootView.findViewById(R.id.lvComicsList);
        this.adapter = new ExcludedComicsAdapter(this, getContext());
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(null);
        // Loaded after the adapter is attached, so the adapter starts empty and gets the entries
        // through addAll.
        this.comics = KuroReaderApp.getInstance().comicLibrary.getExcludedComics();
        if (!this.comics.isEmpty()) {
            this.adapter.addAll(this.comics);
            this.rootView.findViewById(R.id.vsEmptyList).setVisibility(View.GONE);
        }
        // Mode 2 is ListView's multiple-choice mode.
        listView.setChoiceMode(2);
    }

    @Override
    public final boolean isWideLayout() {
        return true;
    }

    @Override
    public final void setupContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.excluded_comics_dialog, container, true);
    }
}
