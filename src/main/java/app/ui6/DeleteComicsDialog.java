/*
 * Confirmation dialog for deleting or excluding a list of comics. newInstance puts the mode flag
 * and the comic list into the arguments. onCreate restores both, reading saved state first and
 * then the arguments. onViewCreated sets the subtitle and confirm button for the mode, and sends
 * the back and confirm clicks to CancelClickListener modes 0 and 1 bound to this fragment.
 */
package app.ui6;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ui3.BaseDialogFragment;

import br.com.telbetix.leitor_manga.R;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

public class DeleteComicsDialog extends BaseDialogFragment {
    public FragmentActivity activity;
    public ArrayList comics;
    public boolean deleteAction;
    public View rootView;

    public static DeleteComicsDialog newInstance(ArrayList arrayList, boolean deleteAction) {
        DeleteComicsDialog f = new DeleteComicsDialog();
        // The style and theme are set before the arguments, on the new instance that has not yet
        // been shown.
        f.setStyle(0, 2132017479);
        Bundle args = new Bundle();
        args.putBoolean("delete_action", deleteAction);
        args.putParcelableArrayList("comics", arrayList);
        f.setArguments(args);
        return f;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is read first and the arguments second, so whenever arguments exist, as with
        // newInstance, their values override the saved ones.
        if (savedInstanceState != null) {
            this.deleteAction = savedInstanceState.getBoolean("delete_action", false);
        }
        if (getArguments() != null) {
            this.deleteAction = getArguments().getBoolean("delete_action", false);
        }
        if (savedInstanceState != null && savedInstanceState.getParcelableArrayList("comics") != null) {
            this.comics = savedInstanceState.getParcelableArrayList("comics");
        }
        if (getArguments() != null && getArguments().getParcelableArrayList("comics") != null) {
            this.comics = getArguments().getParcelableArrayList("comics");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // A null list is not saved; the key stays absent and onCreate keeps the list from the
        // arguments.
        if (this.comics != null) {
            outState.putParcelableArrayList("comics", this.comics);
        }
        outState.putBoolean("delete_action", this.deleteAction);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        this.activity = getActivity();
        MaterialButton btnConfirm = (MaterialButton) view.findViewById(R.id.btConfirm);
        // true gives the delete wording and keeps the button's layout icon; false gives the
        // exclude wording and a different icon.
        if (this.deleteAction) {
            ((TextView) view.findViewById(R.id.tvSubtitle)).setText(R.string.confirmation_delete);
            btnConfirm.setText(R.string.delete);
        } else {
            ((TextView) view.findViewById(R.id.tvSubtitle)).setText(R.string.confirmation_exclude);
            btnConfirm.setText(R.string.exclude);
            btnConfirm.setIconResource(R.drawable.ic_content_paste_delete_white_24dp);
        }
        // Both buttons share one listener class, told apart by mode 0 for back and 1 for confirm.
        view.findViewById(R.id.ibBack).setOnClickListener(new CancelClickListener(this, 0));
        view.findViewById(R.id.btConfirm).setOnClickListener(new CancelClickListener(this, 1));
    }

    @Override
    public final boolean isWideLayout() {
        return false;
    }

    @Override
    public final void setupContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.delete_comics_dialog, container, true);
    }
}
