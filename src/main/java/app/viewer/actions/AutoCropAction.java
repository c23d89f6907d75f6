/*
 * Toolbar action that flips the auto-crop image setting and then makes the reader reapply its
 * configuration, so the new setting shows at once.
 */
package app.viewer.actions;

import android.content.Context;
import android.view.View;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;

import app.reader.buttons.ActionButton;
import app.reader.buttons.ActionOptions;

public final class AutoCropAction extends ActionButton
{

    public AutoCropAction(final Context context, final Boolean enabled)
    {
        super(context, enabled);
    }

    
    @Override
    public final boolean handleLongClick()
    {
        // Handle Long clicks
        return true;
    }

    @Override
    public final ActionOptions getConfig()
    {
        // Configure the button here
        ActionOptions config = new ActionOptions();
        config.id = 314;
        config.kind = 1;
        config.titleRes = R.string.auto_crop;
        config.iconRes = R.drawable.ic_crop_auto;
        // libraryOnly is left false here, while the batch delete, bookmark, collection, cover and
        // favorite actions set it to true.
        config.libraryOnly = false;
        return config;
    }

    @Override
    public final void onClick(final View v)
    {
        // Each click stores the opposite of the current isAutoCropImage value under the
        // "auto_crop_image" key.
        boolean crop = KuroReaderApp.getInstance().settings.isAutoCropImage();
        KuroReaderApp.getInstance().settings.putBoolean("auto_crop_image", !crop);
        
        // Unlike the sibling actions, fragment is cast with no instanceof check, so the host must
        // be a ReaderFragment. onConfigurationChanged is called with the current configuration to
        // make the viewer lay itself out again with the new setting.
        ReaderFragment viewer = (ReaderFragment) fragment;
        viewer.onConfigurationChanged(viewer.getResources().getConfiguration());
    }
}
