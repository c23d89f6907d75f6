/*
 * A dialog that adds a list of comics to collections or removes them from one collection. The
 * arguments carry the comics, an action flag and, optionally, a collection id. When the flag is
 * false, the dialog lists every collection through SetupAdapter and confirming starts the add.
 * When it is true, the list is hidden and confirming removes the comics from collectionId.
 * ActionClickListener2 starts the CollectionUpdateThread that does the work, and that thread reads
 * comics, selectedComics and collectionId from this dialog.
 */
package app.ui6;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.ParcelRecord;
import app.ui.SetupAdapter;
import app.ui3.BaseDialogFragment;
import br.com.telbetix.leitor_manga.KuroReaderApp;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;


public class ComicSelectionDialog extends BaseDialogFragment {
    /**
     * The comics to act on; onCreate replaces this with the "comics" list from saved state or
     * arguments.
     */
    public ArrayList comics = new ArrayList();

    /**
     * The list object is final and shared for the dialog's life, while its contents change.
     * CollectionUpdateThread mode 0 reads each ParcelRecord's index as a collection id.
     */
    public final ArrayList selectedComics = new ArrayList();

    public MaterialButton confirmButton;
    public ArrayList installedCollections;

    public View rootView;
    /**
     * True means remove from collectionId; false means add to the collections the user chooses.
     */
    public boolean actionMode = false;
    /**
     * Reads 0 when no "collection_id" was supplied, since Bundle.getInt defaults to 0.
     */
    public int collectionId;

    /**
     * collection may be null, in which case no id is stored and collectionId later reads as 0.
     */
    public static ComicSelectionDialog newInstance(final ArrayList list, boolean b, ParcelRecord collection) {
        final ComicSelectionDialog FD = new ComicSelectionDialog();
        FD.setStyle(0, 2132017479);
        final Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("comics",list);
        bundle.putBoolean("action",b);
        if (collection!=null) bundle.putInt("collection_id",collection.index);
        FD.setArguments(bundle);
        return FD;
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Saved state is applied first and the arguments after it, so the arguments win.
        // onSaveInstanceState writes no collection id, so that value comes only from the
        // arguments.
        if (bundle != null) {
            if ((ArrayList) bundle.getParcelableArrayList("comics") != null)
                this.comics = (ArrayList) bundle.getParcelableArrayList("comics");
            actionMode = bundle.getBoolean("action");
            collectionId = bundle.getInt("collection_id");
        }
        if (getArguments() != null) {
            if ((ArrayList) getArguments().getParcelableArrayList("comics") != null)
                this.comics = (ArrayList) getArguments().getParcelableArrayList("comics");
            actionMode = getArguments().getBoolean("action");
            collectionId = getArguments().getInt("collection_id");
        }
    }

    @Override
    public final void onSaveInstanceState(final Bundle bundle) {
        if (this.comics != null) {
            bundle.putParcelableArrayList("comics", this.comics);
        }
        bundle.putBoolean("action", actionMode);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final boolean isWideLayout() {
        return true;
    }

    @Override
    public final void setupContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(2131558454, container, true);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        rootView = view;
        view.setClipToOutline(true);
        // In both modes this button only closes the dialog.
        view.findViewById(2131362034).setOnClickListener(new ActionClickListener2(this, 0));
        confirmButton = view.findViewById(2131362021);
        if (actionMode) {
            confirmButton.setOnClickListener(new ActionClickListener2(this, 1));
            view.findViewById(2131362180).setVisibility(View.GONE);
            view.findViewById(2131362970).setVisibility(View.GONE);
            ((TextView) view.findViewById(2131363512)).setText(2131952342);
            confirmButton.setText(2131952570);
            confirmButton.setIconResource(2131230994);
            // Removal mode has no list to choose from, so the confirm button is enabled from the
            // start.
            confirmButton.setEnabled(true);

        } else {

            confirmButton.setOnClickListener(new ActionClickListener2(this, 2));
            final View viewById = view.findViewById(2131362970);
            final RecyclerView recyclerView = view.findViewById(2131362180);
            recyclerView.setHasFixedSize(true);

            RecyclerView recyclerView1 = recyclerView;
            getContext();
            recyclerView1.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
            // The collections are read on the UI thread each time the view is created.
            installedCollections = KuroReaderApp.getInstance().comicLibrary.getCollections();
            // With no collections, one container is hidden, the empty view is shown and confirm is
            // disabled, so an add cannot start with no targets.
            if (installedCollections.size() == 0) {
                view.findViewById(2131362183).setVisibility(View.GONE);
                viewById.setVisibility(View.VISIBLE);
                view.findViewById(2131362021).setEnabled(false);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                viewById.setVisibility(View.GONE);
            }
            // Stable ids must be enabled before the adapter is attached, because RecyclerView
            // rejects the change once observers are registered.
            RecyclerView.Adapter adapter = new SetupAdapter(this, installedCollections);
            adapter.setHasStableIds(true);
            recyclerView.setAdapter(adapter);
        }
    }
}
