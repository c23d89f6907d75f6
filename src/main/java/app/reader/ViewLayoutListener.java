/*
 * One global layout listener class serves four screens, with kind choosing both the branch and the
 * type of target. Each branch runs on a layout pass, when view widths are known, and unregisters
 * itself so it acts only once. Kinds 0 and 2 and the default store the measured width on a reader
 * fragment or setup activity and then lay out its control bar. Kind 1 fills a flexbox with reader
 * menu items.
 */
package app.reader;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import br.com.telbetix.leitor_manga.SplitViewerSetupActivity;
import br.com.telbetix.leitor_manga.utils.Utils;

import com.google.android.flexbox.FlexboxLayout;

import app.smb.connect.MultiPurposeHelper;

import app.reader.menu.ComicActionItem;
import app.reader.menu.ComicInfoItem;
import app.reader.menu.DeleteItem;
import app.reader.menu.MenuItemConfig;
import app.reader.menu.MenuItemView;
import app.reader.menu.ProSettingsItem;
import app.reader.menu.ReaderMenuDialog;
import app.reader.menu.ReaderMenuItem;

public final class ViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final Object target;
    public final View view;

    public ViewLayoutListener(Object target, View view, int kind) {
        this.kind = kind;
        this.target = target;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        switch (this.kind) {
            case 0:
                View view = this.view;
                int width = view.getWidth();
                ReaderFragment readerFragment = (ReaderFragment) this.target;
                // The width is stored before applyControlBarLayout runs, so that call sees the
                // measured value.
                readerFragment.availableWidth = width;
                // Removed so that later layout passes, including any caused by the control bar
                // update, do not run this branch again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                readerFragment.applyControlBarLayout();
                return;
            case 1:
                FlexboxLayout flexboxLayout = (FlexboxLayout) this.view;
                // Unregistered before the items are added, so the layout changes caused by
                // attaching them do not rebuild the menu.
                flexboxLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ReaderMenuDialog readerMenuDialog = (ReaderMenuDialog) this.target;
                readerMenuDialog.getClass();
                // A single helper built from the dialog is shared by the info, action, reader,
                // delete and second settings items.
                MultiPurposeHelper multiPurposeHelper = new MultiPurposeHelper(7, readerMenuDialog);
                float density = Utils.getDensity(flexboxLayout.getContext());
                int i2 = (int) (((float) 200) * density);
                int width2 = flexboxLayout.getWidth();
                int ceil = width2 / ((int) Math.ceil(((double) width2) / ((double) i2)));
                MenuItemConfig createConfig = new MenuItemConfig();
                // One config, with the flexbox as parent, is shared by every attach call below.
                createConfig.style = 1;
                createConfig.parent = flexboxLayout;
                // Icon and title are set before attach, and the attach calls run in menu order.
                MenuItemView proSettingsItem = new ProSettingsItem(flexboxLayout.getContext(), 1);
                proSettingsItem.iconRes = 2131231112;
                proSettingsItem.titleRes = 2131953069;
                MenuItemView.attach(createConfig, proSettingsItem);
                // showFavorites gates the three action items and is also passed to DeleteItem.
                if (readerMenuDialog.showFavorites) {
                    MenuItemView.attach(createConfig, new ComicActionItem(flexboxLayout, readerMenuDialog.comic));
                }
                MenuItemView.attach(createConfig, new ComicInfoItem(flexboxLayout, readerMenuDialog.comic, readerMenuDialog.menuItem, multiPurposeHelper));
                if (readerMenuDialog.showFavorites) {
                    MenuItemView.attach(createConfig, new ComicActionItem(flexboxLayout, readerMenuDialog.comic, multiPurposeHelper, 1));
                    MenuItemView.attach(createConfig, new ComicActionItem(flexboxLayout, readerMenuDialog.comic, multiPurposeHelper, 0));
                }
                MenuItemView.attach(createConfig, new ReaderMenuItem(flexboxLayout, readerMenuDialog.readerFragment, multiPurposeHelper));
                MenuItemView proSettingsItem2 = new ProSettingsItem(flexboxLayout.getContext(), 0);
                // Only the second settings item gets the helper; the first has none set.
                proSettingsItem2.helper = multiPurposeHelper;
                proSettingsItem2.iconRes = 2131231087;
                proSettingsItem2.titleRes = 2131952028;
                MenuItemView.attach(createConfig, proSettingsItem2);
                MenuItemView.attach(createConfig, new DeleteItem(flexboxLayout, readerMenuDialog.comic, readerMenuDialog.menuItem, multiPurposeHelper, readerMenuDialog.showFavorites));
                return;
            case 2:
                ViewGroup viewGroup = (ViewGroup) this.view;
                int width3 = viewGroup.getWidth();
                SplitViewerSetupActivity splitViewerSetupActivity = (SplitViewerSetupActivity) this.target;
                // Same pattern as kind 0, applied to the split viewer setup screen.
                splitViewerSetupActivity.screenWidth = width3;
                viewGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                splitViewerSetupActivity.updateControlBarLayout();
                return;
            default:
                ViewGroup viewGroup2 = (ViewGroup) this.view;
                int width4 = viewGroup2.getWidth();
                // The default kind targets the flex-layout reader fragment, a different class from
                // the ReaderFragment in this package.
                br.com.telbetix.leitor_manga.flex_layout.ReaderFragment flexReaderFragment = (br.com.telbetix.leitor_manga.flex_layout.ReaderFragment) this.target;
                flexReaderFragment.screenWidth = width4;
                viewGroup2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                flexReaderFragment.applyControlBarShape();
                return;
        }
    }
}
