/*
 * Dialog fragment for entering an API key. It inflates its layout into the container supplied by
 * the base dialog. When its view is created, it fills the text field with the stored key and wires
 * a tip card and clear and save buttons to listener objects that are chosen by index. It re-sizes
 * the dialog whenever the configuration changes.
 */
package app.ui.apikey;

import app.ui3.BaseDialogFragment;

import app.reader.buttons.ActionClickListener;

import listeners.ApiKeyButtonListener;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.views.TipCardView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public class ApiKeyFragment extends BaseDialogFragment {
    public View rootView;
    public String apiKey;

    @Override
    public final boolean isWideLayout() { return false; }

    @Override
    public final void setupContent(LayoutInflater inflater, ViewGroup container) {
        // Passing true attaches the inflated views directly to the container, which the base
        // dialog supplies.
        inflater.inflate(R.layout.dialog_fragment_api_key, container, true);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;

        ((android.view.ViewGroup) view.findViewById(R.id.root_layout)).setClipToOutline(true);

        // The key is read again on every view creation; it is null when nothing is stored, and
        // then the field keeps its layout default.
        apiKey = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getString("comic_vine_api_key", null);
        TipCardView tipCard = rootView.findViewById(R.id.api_key_help_card);
        // Shared callback class; the index selects the action to run
        ActionClickListener tipCallback = new ActionClickListener(20, this);
        tipCard.setIcon(2131231047);
        tipCard.setMessage(2131952495);
        tipCard.setOnActionButtonClickListener(tipCallback);
        tipCard.updateViews();

        TextInputLayout apiKeyInputLayout = rootView.findViewById(R.id.api_key_edittext);
        if(apiKey != null) {
            apiKeyInputLayout.getEditText().setText(apiKey);
        }

        MaterialButton clearButton = rootView.findViewById(R.id.button_clear);
        // The clear listener receives the root view, while the save listener below receives this
        // fragment; both act on the same input layout.
        clearButton.setOnClickListener(new ApiKeyButtonListener(view, 28, apiKeyInputLayout));

        MaterialButton saveButton = rootView.findViewById(R.id.button_save);
        saveButton.setOnClickListener(new ApiKeyButtonListener(this, 29, apiKeyInputLayout));
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the decor view inherited from the base dialog, so the size follows changes such as
        // rotation.
        resizeDialog(decorView);
    }
}
