/*
 * Runs a dialog that shows the library's collections for one comic passed in as a parcelable
 * argument. onCreate restores the comic. onViewCreated loads every collection from the comic
 * library, switches between an empty message and the list frame, and builds a ComicAdapter. That
 * adapter receives the collection list, the comic, and the ids returned by getCollectionBookIds
 * for the comic's id. The dialog asks the base class for its wide layout.
 */
package app.ui6;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.reader.menu.ComicAdapter;
import app.ui3.BaseDialogFragment;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;

import java.util.ArrayList;

public class ComicBookListFragment extends BaseDialogFragment {
    public ComicBookData comic;
    public ArrayList books;
    public RecyclerView recyclerView;

    /**
     * This factory stores the comic under the "comic" key, which onCreate reads back from the
     * arguments.
     */
    public static ComicBookListFragment newInstance(ComicBookData comicBookData) {
        ComicBookListFragment comicBookListFragment = new ComicBookListFragment();
        comicBookListFragment.setStyle(0, 2132017479);
        Bundle bundle = new Bundle();
        bundle.putParcelable("comic", comicBookData);
        comicBookListFragment.setArguments(bundle);
        return comicBookListFragment;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Saved state is checked for the "comic" key first. The arguments, read next, replace it
        // whenever they hold a comic.
        if (bundle != null && bundle.getParcelable("comic") != null) {
            this.comic = (ComicBookData) bundle.getParcelable("comic");
        }
        Bundle arguments = getArguments();
        if (arguments != null && arguments.getParcelable("comic") != null) {
            this.comic = (ComicBookData) arguments.getParcelable("comic");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        ComicBookData comicBookData = this.comic;
        if (comicBookData != null) {
            bundle.putParcelable("comicCollection", comicBookData);
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        view.findViewById(R.id.dialogFrame).setClipToOutline(true);
        // Without a comic, the dialog closes before any view or adapter is set up.
        if (this.comic == null) {
            dismiss();
            return;
        }
        TextView textView = (TextView) view.findViewById(R.id.emptyTextView);
        View findViewById = view.findViewById(R.id.listFrame);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.collectionBookListView);
        ArrayList collections = KuroReaderApp.getInstance().comicLibrary.getCollections();
        this.books = collections;
        // An empty result shows only the empty message, and one or more collections show only the
        // list frame.
        if (collections.size() != 0) {
            textView.setVisibility(View.GONE);
            findViewById.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
            findViewById.setVisibility(View.GONE);
        }
        this.recyclerView.setHasFixedSize(true);
        getActivity();
        // The adapter's fields are set directly. items holds the collection list, thumbnailLoader
        // holds the comic, and source holds the ids fetched for the comic's id.
        ArrayList list = this.books;
        ComicBookData comicBookData = this.comic;
        ComicAdapter comicAdapter = new ComicAdapter();
        comicAdapter.items = list;
        comicAdapter.thumbnailLoader = comicBookData;
        // The comic cannot be null here after the earlier return, so source is always fetched on
        // this path.
        if (comicBookData != null) {
            comicAdapter.source = KuroReaderApp.getInstance().comicLibrary.getCollectionBookIds(comicBookData.id);
        }
        // setHasStableIds must run before setAdapter, because RecyclerView throws if it is changed
        // once the adapter has observers.
        comicAdapter.setHasStableIds(true);
        // Orientation 1 gives a vertical list, and false means it is not reversed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), 1, false);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setAdapter(comicAdapter);
    }

    @Override
    public final boolean isWideLayout() {
        return true;
    }

    @Override
    public final void setupContent(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        layoutInflater.inflate(R.layout.dialog_fragment_content_comic_collection, viewGroup, true);
    }
}
