/*
 * A narrow dialog with a group of radio choices and one button, working on a list of comics. The
 * comics come from the "comics" argument or saved state and are saved again. onViewCreated stores
 * the root view and the RadioGroup in public fields and gives the button an ActionClickListener
 * with code 26 and this dialog.
 */
package app.ui6;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import app.reader.buttons.ActionClickListener;
import app.ui3.BaseDialogFragment;

import java.util.ArrayList;

public class RadioChoiceDialog extends BaseDialogFragment {

    /**
     * Replaced in onCreate; the arguments are applied after saved state, so they win when both are
     * present.
     */
    public ArrayList comics = new ArrayList();

    public RadioGroup choices;
    public View rootView;

    /**
     * The comics go into the arguments under "comics" so they survive recreation; the style id is
     * the one the other dialogs here use.
     */
    public static RadioChoiceDialog newInstance(final ArrayList list) {
        final RadioChoiceDialog FD = new RadioChoiceDialog();
        FD.setStyle(0, 2132017479);
        final Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("comics",list);
        FD.setArguments(bundle);
        return FD;
    }
    
    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            if ((ArrayList) bundle.getParcelableArrayList("comics") != null)
                this.comics = (ArrayList) bundle.getParcelableArrayList("comics");
        }
        if (this.getArguments() != null) {
            if ((ArrayList) this.getArguments().getParcelableArrayList("comics") != null)
                this.comics = (ArrayList) this.getArguments().getParcelableArrayList("comics");
        }
    }

    @Override
    public final void onSaveInstanceState(final Bundle bundle) {
        // A null list is not written, so onCreate keeps the empty default unless the arguments
        // supply one.
        if (this.comics != null) {
            bundle.putParcelableArrayList("comics", this.comics);
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final boolean isWideLayout() {
        return false;
    }

    @Override
    public final void setupContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(2131558509, container, true);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        rootView = view;
        // choices and rootView stay null until onViewCreated runs.
        choices = rootView.findViewById(2131363392);
        // What the button does is decided in ActionClickListener by code 26, with this dialog as
        // its target.
        rootView.findViewById(2131363208).setOnClickListener(new ActionClickListener(26, this));
    }


}
