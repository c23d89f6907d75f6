package app.ui6;

import android.view.View;

import app.ui3.BaseDialogFragment;
import br.com.telbetix.leitor_manga.filesystem.AdvancedFilePickerBrowser;

/**
 * Picker dialog that can reveal a folder browser over its own content. While revealView is
 * visible, back steps up through the browser (PickerBackDialog), and closeBrowser hides it again.
 */
public class AdvancedPickerFragment extends BaseDialogFragment {
    public AdvancedFilePickerBrowser picker;
    public View revealView;

    public void closeBrowser() {
        if (revealView != null) {
            revealView.setVisibility(View.GONE);
        }
    }
}
