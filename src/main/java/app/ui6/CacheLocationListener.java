/*
 * Reacts to the cache location radio group by storing the chosen location as an int setting and
 * showing or hiding two views to match. The folder selector is shown only for the external option.
 * The details view is hidden only for the internal option.
 */
package app.ui6;

import android.view.View;
import android.widget.RadioGroup;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.views.widget.FolderSelectorView;

public final class CacheLocationListener implements RadioGroup.OnCheckedChangeListener {
    public final View detailsView;
    public final FolderSelectorView folderSelector;

    public CacheLocationListener(FolderSelectorView folderSelectorView, View view) {
        this.folderSelector = folderSelectorView;
        this.detailsView = view;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        View view = this.detailsView;
        FolderSelectorView folderSelectorView = this.folderSelector;
        // The stored codes are internal 0, disabled 1, RAM 2 and external 3. An id that matches
        // none of the four buttons changes neither the views nor the setting.
        if (i == R.id.cache_radio_internal) {
            folderSelectorView.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            KuroReaderApp.getInstance().settings.setInt(0, "cache_location");
            return;
        }
        if (i == R.id.cache_radio_disabled) {
            folderSelectorView.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            KuroReaderApp.getInstance().settings.setInt(1, "cache_location");
            return;
        }
        // RAM and disabled use the same view visibility and differ only in the code they store.
        if (i == R.id.cache_radio_ram) {
            folderSelectorView.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            KuroReaderApp.getInstance().settings.setInt(2, "cache_location");
        } else if (i == R.id.cache_radio_external) {
            folderSelectorView.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            KuroReaderApp.getInstance().settings.setInt(3, "cache_location");
        }
    }
}
