/*
 * Small information dialog. newInstance applies a fixed style, and setupContent inflates the info
 * layout. onViewCreated clips the frame, allows cancelling, and wires the neutral button to an
 * ActionClickListener with code 27 bound to this fragment.
 */
package app.ui6;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;

import app.reader.buttons.ActionClickListener;
import app.ui3.BaseDialogFragment;

import br.com.telbetix.leitor_manga.R;

public class InfoDialog extends BaseDialogFragment {
    public static InfoDialog newInstance() {
        InfoDialog f = new InfoDialog();
        f.setStyle(0, 2132017479);
        return f;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When recreated from saved state, dismiss() is called, but the rest of the setup
        // still runs.
        if (savedInstanceState != null) {
            dismiss();
        }
        view.findViewById(R.id.flFullView).setClipToOutline(true);
        // Back press and outside taps may close the dialog.
        setCancelable(true);
        ((MaterialButton) view.findViewById(R.id.btNeutral)).setOnClickListener(new ActionClickListener(27, this));
    }

    @Override
    public final boolean isWideLayout() {
        return false;
    }

    @Override
    public final void setupContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.dialog_info, container, true);
    }
}
