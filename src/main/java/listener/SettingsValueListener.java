package listener;

import com.google.android.material.slider.LabelFormatter;

import app.comic.model.FileHeader;
import app.ui5.Callback;
import app.ui5.SelectionListener;

import br.com.telbetix.leitor_manga.KuroReaderApp;

import java.util.Locale;

/**
 * Small settings listeners, chosen by kind:
 * 6: slider label, the whole value (SplitViewerSetupActivity's bar sliders).
 * 11: slider label, the value as a percentage ("100%", the library grid size).
 * 12: the custom cache folder picked in CacheSettingsDialog is stored in "cache_location_custom"
 * (read back with FileHeader.parse).
 * 13: the picked rendering mode is stored in "rendering_mode".
 * 14: the picked thumbnail colour depth is stored in "thumb_color_depth".
 */
public final class SettingsValueListener implements LabelFormatter, Callback, SelectionListener {
    public final int kind;

    public SettingsValueListener(int kind) {
        this.kind = kind;
    }

    @Override
    public String getFormattedValue(float value) {
        if (kind == 11) {
            return String.format(Locale.getDefault(), "%d%%", (int) value);
        }
        return String.format(Locale.getDefault(), "%d", (int) value);
    }

    @Override
    public void onResult(FileHeader folder) {
        KuroReaderApp.getInstance().settings.putString("cache_location_custom", folder == null ? null : folder.toIdentifier());
    }

    @Override
    public void onItemSelected(int index) {
        KuroReaderApp.getInstance().settings.putInt(index, kind == 13 ? "rendering_mode" : "thumb_color_depth");
    }
}
