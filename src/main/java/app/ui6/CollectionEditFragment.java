/*
 * Runs the dialog for editing or deleting a book collection held as a ParcelRecord, whose title,
 * author and link carry the name, description and tag filter. onCreate restores the record from
 * saved state, then lets the fragment arguments replace it. onSaveInstanceState writes it back
 * under the same key. onViewCreated binds the views, fills both the display texts and the edit
 * fields, and wires button, focus and text listeners. All of these listeners reach shared state
 * through this fragment's public fields. Without a record, the dialog dismisses itself before any
 * view field is assigned.
 */
package app.ui6;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bookmark.ParcelRecord;
import app.ui3.BaseDialogFragment;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public class CollectionEditFragment extends BaseDialogFragment {
    /**
     * Holds the collection being edited. The save listener overwrites its fields in place before
     * the database update, and the delete listener uses its index.
     */
    public ParcelRecord collection;
    public TextView descriptionText;
    public TextInputLayout descriptionLayout;
    public MaterialButton deleteButton;
    public MaterialButton hideOptionsButton;
    public CircleButton firstToggleButton;
    public CircleButton secondToggleButton;
    public View formPanel;
    public MaterialButton cancelButton;
    public MaterialButton saveButton;
    public TextView nameText;
    public TextInputLayout nameLayout;
    public TextView tagFilterText;
    public TextInputLayout tagFilterLayout;
    public View optionsPanel;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null && bundle.getParcelable("comicCollection") != null) {
            this.collection = (ParcelRecord) bundle.getParcelable("comicCollection");
        }
        // The arguments are read after the saved state, so when both hold a record, the arguments
        // win.
        Bundle arguments = getArguments();
        if (arguments != null && arguments.getParcelable("comicCollection") != null) {
            this.collection = (ParcelRecord) arguments.getParcelable("comicCollection");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        ParcelRecord parcelRecord = this.collection;
        if (parcelRecord != null) {
            bundle.putParcelable("comicCollection", parcelRecord);
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        view.findViewById(R.id.dialogFrame).setClipToOutline(true);
        // Dismissing here happens before any view field is set, so no listener is ever attached
        // without a record.
        if (this.collection == null) {
            dismiss();
            return;
        }
        this.optionsPanel = view.findViewById(R.id.optionsPanel);
        this.formPanel = view.findViewById(R.id.formPanel);
        this.nameText = (TextView) view.findViewById(R.id.nameText);
        this.descriptionText = (TextView) view.findViewById(R.id.descriptionText);
        this.tagFilterText = (TextView) view.findViewById(R.id.tagFilterText);
        this.nameText.setText(this.collection.title);
        this.descriptionText.setText(this.collection.author);
        // The tag filter display is set only when non-null, while title and author are set as they
        // are.
        String str = this.collection.link;
        if (str != null) {
            this.tagFilterText.setText(str);
        }
        this.firstToggleButton = (CircleButton) view.findViewById(R.id.circleButton1);
        this.secondToggleButton = (CircleButton) view.findViewById(R.id.circleButton2);
        this.deleteButton = (MaterialButton) view.findViewById(R.id.deleteButton);
        this.hideOptionsButton = (MaterialButton) view.findViewById(R.id.hideOptionsButton);
        // These action codes match CollectionButtonListener. 0 and 1 show the form and options
        // panels, 2 hides the form, 3 saves, 4 hides the options and 5 deletes.
        this.firstToggleButton.setOnClickListener(new CollectionButtonListener(this, 0));
        this.secondToggleButton.setOnClickListener(new CollectionButtonListener(this, 1));
        this.nameLayout = (TextInputLayout) view.findViewById(R.id.nameLayout);
        this.descriptionLayout = (TextInputLayout) view.findViewById(R.id.descriptionLayout);
        this.tagFilterLayout = (TextInputLayout) view.findViewById(R.id.tagFilterLayout);
        this.cancelButton = (MaterialButton) view.findViewById(R.id.cancelButton);
        this.saveButton = (MaterialButton) view.findViewById(R.id.saveButton);
        this.cancelButton.setOnClickListener(new CollectionButtonListener(this, 2));
        this.saveButton.setOnClickListener(new CollectionButtonListener(this, 3));
        this.nameLayout.getEditText().setText(this.collection.title);
        this.descriptionLayout.getEditText().setText(this.collection.author);
        this.tagFilterLayout.getEditText().setText(this.collection.link);
        this.hideOptionsButton.setOnClickListener(new CollectionButtonListener(this, 4));
        this.deleteButton.setOnClickListener(new CollectionButtonListener(this, 5));
        // The focus listeners and the text watchers both go on the TextInputLayout's
        // EditText.
        this.nameLayout.getEditText().setOnFocusChangeListener(new ClearErrorOnFocusListener(this, 0));
        // Index 0 wires the name field and 1 wires the tag filter field. The description field
        // gets no watcher or focus listener.
        this.nameLayout.getEditText().addTextChangedListener(new ValidationTextWatcher(this, 0));
        this.tagFilterLayout.getEditText().setOnFocusChangeListener(new ClearErrorOnFocusListener(this, 1));
        this.tagFilterLayout.getEditText().addTextChangedListener(new ValidationTextWatcher(this, 1));
    }

    @Override
    public final void setupContent(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // The dialog body is inflated straight into the container supplied by the base class and
        // attached at once.
        layoutInflater.inflate(R.layout.dialog_fragment_content_collection_edit, viewGroup, true);
    }
}
