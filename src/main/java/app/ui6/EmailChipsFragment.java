/*
 * A narrow dialog where email addresses are entered as chips. Typing an address and pressing done
 * goes through ChipInputListener, and picking a dropdown suggestion goes through
 * ChipSuggestionClickListener; both add to the same ChipGroup. A list kept under the "filepath"
 * key is restored from saved state or arguments and written back when state is saved.
 */
package app.ui6;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import app.ui3.BaseDialogFragment;

import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;

public class EmailChipsFragment extends BaseDialogFragment {
    /**
     * Stored under the bundle key "filepath" when saving and when restoring; in onCreate the
     * arguments override saved state.
     */
    public ArrayList emails = new ArrayList();

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null && (ArrayList) bundle.getParcelableArrayList("filepath") != null) {
            this.emails = (ArrayList) bundle.getParcelableArrayList("filepath");
        }
        if (getArguments() != null) {
            if ((ArrayList) getArguments().getParcelableArrayList("filepath") != null) {
                this.emails = (ArrayList) getArguments().getParcelableArrayList("filepath");
            }
        }
    }

    @Override
    public final void onSaveInstanceState(final Bundle bundle) {
        if (this.emails != null) {
            bundle.putParcelableArrayList("filepath", this.emails);
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        final ChipGroup chipGroup = view.findViewById(2131362158);
        final AutoCompleteTextView input = view.findViewById(2131361950);
        // The dropdown offers three fixed sample addresses, and the ArrayAdapter filters them as
        // the user types.
        final String[] array = {"user1@mail.example", "user2@mail.example", "user3@mail.example"};
        input.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_dropdown_item_1line, array));
        // Both listeners receive the same ChipGroup, so typed and picked addresses end up in one
        // group.
        input.setOnEditorActionListener(new ChipInputListener(this, chipGroup));
        input.setOnItemClickListener(new ChipSuggestionClickListener(view, chipGroup, input));
    }

    @Override
    public final boolean isWideLayout() {
        return false;
    }

    @Override
    public final void setupContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(2131558447, container, true);
    }
}
