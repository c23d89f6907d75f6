/*
 * Lets the user arrange reader buttons across three view groups: options, pages and tools.
 * onCreate builds a ReaderButtonManager and registers each action class under category 1, 2 or 3.
 * It then reloads the buttons, attaches the tools and pages groups, and passes the options group
 * to detachButtons. Each child then gets a long-click handler and each group a drag handler, while
 * indexOfChildAt maps a screen point to a child index. The hasChanges flag decides whether a
 * notice is shown on back.
 */
package br.com.telbetix.leitor_manga;

import app.dialogs.DialogUtils;
import app.download2.InsetsHelper;
import app.download2.ReaderUtils;
import app.reader.buttons.ReaderButtonManager;
import app.saveimage.SaveImageAction;
import app.ui.DragHandler;
import app.ui.LongClickHandler;
import app.ui.ViewerSetupClickListener;
import app.ui3.BaseActivity;
import app.viewer.actions.AutoCropAction;
import app.viewer.actions.BatchDeleteAction;
import app.viewer.actions.BookmarkAction;
import app.viewer.actions.CollectionAction;
import app.viewer.actions.ComicInfoAction;
import app.viewer.actions.CoverSelectAction;
import app.viewer.actions.FavoriteAction;
import app.viewer.actions.FitModeAction;
import app.viewer.actions.OpenHeaderAction;
import app.viewer.actions.PageLayoutAction;
import app.viewer.actions.QuickSettingsAction;
import app.viewer.actions.ShareAction;
import app.viewer.actions.TableOfContentsAction;
import app.viewer.actions.ViewModeAction;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public class ViewerSetupActivity extends BaseActivity {
    public ViewGroup optionsGroup;
    public ViewGroup toolsGroup;
    public ViewGroup pagesGroup;
    public ReaderButtonManager buttonManager;
    /**
     * When true, leaving with back shows a notice first; the activity still closes.
     */
    public boolean hasChanges = false;

    // Index of the child of the group that contains the given screen point, or -1
    public static int indexOfChildAt(ViewerSetupActivity activity, ViewGroup group, int x, int y) {
        for (int index = 0; index < group.getChildCount(); index++) {
            View childAt = group.getChildAt(index);
            int[] location = new int[2];
            childAt.getLocationOnScreen(location);
            if (new Rect(location[0], location[1], location[0] + childAt.getWidth(), location[1] + childAt.getHeight()).contains(x, y)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Covers only the children present when it runs, which is why onCreate calls it after the
     * manager calls. Views added later get no listener from this call.
     */
    public final void setLongClickListeners() {
        for (int i = 0; i < optionsGroup.getChildCount(); i++) {
            optionsGroup.getChildAt(i).setOnLongClickListener(new LongClickHandler(this, 1));
        }
        for (int i = 0; i < pagesGroup.getChildCount(); i++) {
            pagesGroup.getChildAt(i).setOnLongClickListener(new LongClickHandler(this, 1));
        }
        for (int i = 0; i < toolsGroup.getChildCount(); i++) {
            toolsGroup.getChildAt(i).setOnLongClickListener(new LongClickHandler(this, 1));
        }
    }

    /**
     * Runs before reloadButtons in onCreate. Each action class is registered under category 2, 3
     * or 1, in the order listed.
     */
    public final void registerItemTypes() {
        buttonManager.registerButtonClass(2, ComicInfoAction.class);
        buttonManager.registerButtonClass(2, BookmarkAction.class);

        buttonManager.registerButtonClass(3, FitModeAction.class);
        buttonManager.registerButtonClass(3, PageLayoutAction.class);
        buttonManager.registerButtonClass(3, ViewModeAction.class);
        buttonManager.registerButtonClass(3, TableOfContentsAction.class);
        buttonManager.registerButtonClass(3, QuickSettingsAction.class);
        buttonManager.registerButtonClass(3, SaveImageAction.class);

        buttonManager.registerButtonClass(1, FavoriteAction.class);
        buttonManager.registerButtonClass(1, CoverSelectAction.class);
        buttonManager.registerButtonClass(1, OpenHeaderAction.class);
        buttonManager.registerButtonClass(1, ShareAction.class);
        buttonManager.registerButtonClass(1, BatchDeleteAction.class);
        buttonManager.registerButtonClass(1, CollectionAction.class);
        buttonManager.registerButtonClass(1, AutoCropAction.class);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558796);

        // On API 35 and newer, the themed background and default insets are applied to the content
        // view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View contentView = findViewById(android.R.id.content);
            contentView.setBackgroundColor(ReaderUtils.resolveThemeColor(this, 2130970031));
            ReaderUtils.applyViewState(contentView, null, InsetsHelper.defaults());
        }

        // This activity builds its own manager instead of using the app-wide one that
        // ViewerActivity clears.
        buttonManager = new ReaderButtonManager(0);
        registerItemTypes();

        optionsGroup = findViewById(2131361925);
        pagesGroup = findViewById(2131363531);
        toolsGroup = findViewById(2131362907);
        // The groups are looked up first, then buttons are loaded before groups are attached or
        // detached.
        buttonManager.reloadButtons(this, false);
        buttonManager.attachPrimaryGroup(toolsGroup, null);
        buttonManager.attachSecondaryGroup(pagesGroup, null);
        buttonManager.detachButtons(optionsGroup);
        setLongClickListeners();
        optionsGroup.setOnDragListener(new DragHandler(this, 1));
        pagesGroup.setOnDragListener(new DragHandler(this, 1));
        toolsGroup.setOnDragListener(new DragHandler(this, 1));
        findViewById(2131362098).setOnClickListener(new ViewerSetupClickListener(this, 0));
        findViewById(2131362097).setOnClickListener(new ViewerSetupClickListener(this, 1));
    }

    @Override
    public final void onBackPressed() {
        if (hasChanges) {
            // The notice is shown, but super.onBackPressed still runs right after, so the activity
            // leaves either way.
            DialogUtils.show(this, 2131231101, 2131952807, 0);
        }
        super.onBackPressed();
    }
}
