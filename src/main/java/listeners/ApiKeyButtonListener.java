package listeners;

import android.view.View;

import app.ui.apikey.ApiKeyFragment;

import br.com.telbetix.leitor_manga.KuroReaderApp;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Buttons of the ComicVine API key dialog: kind 28 clears the key field, kind 29 stores the
 * field's key under "comic_vine_api_key" (an empty field removes it) and closes the dialog.
 */
public final class ApiKeyButtonListener implements View.OnClickListener {
    public final Object owner;
    public final int kind;
    public final TextInputLayout input;

    public ApiKeyButtonListener(Object owner, int kind, TextInputLayout input) {
        this.owner = owner;
        this.kind = kind;
        this.input = input;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 28) {
            input.getEditText().setText("");
            return;
        }
        String key = input.getEditText().getText().toString().trim();
        KuroReaderApp.getInstance().settings.putString("comic_vine_api_key", key.isEmpty() ? null : key);
        ((ApiKeyFragment) owner).dismissAllowingStateLoss();
    }
}
