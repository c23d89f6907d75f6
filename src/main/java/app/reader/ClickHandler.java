/*
 * Dispatches many unrelated click behaviours through one View.OnClickListener, choosing the branch
 * from an integer kind fixed at construction. The branch casts target to the type it expects, so
 * pairing a kind with a target of another type throws ClassCastException on the first click. The
 * branches toggle a reader's bottom sheet, launch a permission screen, open a touch-action picker,
 * persist a chosen color scheme or interface theme, flip a calendar selector, and send dialog
 * button messages. Others load a chapter preview at a typed page, go back, delegate to a
 * ClickTarget, collapse a toolbar action view, forward to a Preference, or cancel a sheet dialog.
 * Both fields are final, so any state that changes on a click lives in the targets.
 */
package app.reader;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;

import touch.ActionType;
import app.click.ClickTarget;
import app.datepicker.CalendarSelectorToggle;
import selection.ActionSelectedListener;
import app.dialog.DialogController;
import app.download.MultiCallback;
import app.download2.ForegroundActivityTracker;
import app.menu.ToolbarMenuItem;
import app.pager.DispatchRunnable;
import app.saveimage.UiRefreshThread;
import entries.ActionEntry;
import app.sheet.SheetDialog;
import app.theme.ColorScheme;
import app.theme.InterfaceTheme;
import app.toolbar.ExpandedMenuPresenter;
import app.ui.reader.EditChapterDialog;
import app.ui3.BaseActivity;
import app.ui6.TouchActionSettingsFragment;

import br.com.telbetix.leitor_manga.ComicEditorNewActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.PermissionManagerActivity;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.activities.CustomizeReaderActionsActivity;
import br.com.telbetix.leitor_manga.views.preferences.PreferenceColorScheme;
import br.com.telbetix.leitor_manga.views.preferences.PreferenceInterfaceTheme;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class ClickHandler implements View.OnClickListener {

    /**
     * Values 0 to 12 each have their own case in onClick; any other value falls to the default
     * branch, which treats target as a SheetDialog.
     */
    public final int kind;

    /**
     * Object the chosen branch acts on; its runtime type must match the cast used in that branch.
     */
    public final Object target;

    public ClickHandler(int kind, Object o) {
        this.kind = kind;
        this.target = o;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                // States 4 and 3 are BottomSheetBehavior's collapsed and expanded constants. Any
                // state other than collapsed, such as dragging, settling or hidden, is handled as
                // not collapsed, so the tap collapses the sheet. The arrow points down while the
                // sheet is expanded and up while it is collapsed.
                BottomSheetBehavior behavior = BottomSheetBehavior.from(((ReaderFragment)this.target).bottomSheet);
                ImageView arrowView = (ImageView) ((ReaderFragment) this.target).activity.findViewById(R.id.view2);
                if (behavior.getState() == 4) {
                    behavior.setState(3);
                    arrowView.setImageResource(R.drawable.ic_arrow_drop_down_white_24dp);
                } else {
                    behavior.setState(4);
                    arrowView.setImageResource(R.drawable.ic_arrow_drop_up_white_24dp);
                }
                return;
            case 1:
                ClickHandler handler = this;
                // The context and folder come from the owner of the UiRefreshThread held by the
                // DispatchRunnable target. The intent is launched from whichever activity the
                // tracker reports as foreground, and its result goes to a MultiCallback of kind 3
                // that wraps this handler.
                Intent intent = new Intent(((UiRefreshThread)((DispatchRunnable) handler.target).target).owner.getContext(), PermissionManagerActivity.class);
                intent.putExtra("path", ((UiRefreshThread)((DispatchRunnable) handler.target).target).owner.targetFolder.path);

                ((BaseActivity) ForegroundActivityTracker.getInstance().getCurrentActivity()).lifecycleHelper.launch(intent, new MultiCallback(3,handler));
                return;
            case 2:
                CustomizeReaderActionsActivity act = (CustomizeReaderActionsActivity) this.target;
                // The clicked view's id is matched against actionViewIds, and the matching index
                // selects the parallel entry in actionStates. That index and the view are handed
                // to the ActionSelectedListener. If no id matches, the click does nothing.
                for (int i = 0; i < act.actionViewIds.length; i++) {
                    if (view.getId() == act.actionViewIds[i]) {
                        ActionEntry actionState = act.actionStates[i];
                        TouchActionSettingsFragment fragment = TouchActionSettingsFragment.newInstance(
                                actionState.tapAction,
                                actionState.tapEnabled,
                                false);
                        fragment.touchListener = new ActionSelectedListener(this,i,view,1);
                        fragment.setCancelable(true);
                        fragment.show(act.getSupportFragmentManager(), "actionsSelectorFragmentDialog");
                        return;
                    }
                }
                return;
            case 3:
                Object o = view.getTag();
                // The chosen scheme travels as the view's tag, and a tag of any other type is
                // ignored. The key is resolved again through fromKey and compared by reference. A
                // string is persisted only when the scheme differs from the current selection, so
                // tapping the already-selected swatch writes nothing.
                if (o instanceof ColorScheme) {
                    String str = ((ColorScheme) o).key;
                    PreferenceColorScheme preferenceColorScheme = (PreferenceColorScheme) this.target;
                    preferenceColorScheme.getClass();
                    ColorScheme scheme = ColorScheme.fromKey(str);
                    if (scheme != preferenceColorScheme.selectedScheme) {
                        preferenceColorScheme.selectedScheme = scheme;
                        preferenceColorScheme.persistString(scheme.key);
                        preferenceColorScheme.getContext();
                        return;
                    }
                    return;
                }
                return;
            case 4:
                Object o2 = view.getTag();
                // Follows the same pattern as the color-scheme branch, but the theme is resolved
                // by numeric id and stored with persistInt.
                if (o2 instanceof InterfaceTheme) {
                    int themeId = ((InterfaceTheme) o2).id;
                    PreferenceInterfaceTheme preferenceInterfaceTheme = (PreferenceInterfaceTheme) this.target;
                    preferenceInterfaceTheme.getClass();
                    InterfaceTheme theme = InterfaceTheme.fromId(themeId);
                    if (theme != preferenceInterfaceTheme.selectedTheme) {
                        preferenceInterfaceTheme.selectedTheme = theme;
                        preferenceInterfaceTheme.persistInt(theme.id);
                        preferenceInterfaceTheme.getContext();
                        return;
                    }
                    return;
                }
                return;
            case 5:
                // Behaves like kind 0 for the flex-layout reader fragment, which keeps its sheet
                // in bottomSheetView.
                BottomSheetBehavior flexBehavior = BottomSheetBehavior.from(((br.com.telbetix.leitor_manga.flex_layout.ReaderFragment)this.target).bottomSheetView);
                ImageView flexArrowView = (ImageView) ((br.com.telbetix.leitor_manga.flex_layout.ReaderFragment)this.target).activity.findViewById(R.id.view2);
                if (flexBehavior.getState() == 4) {
                    flexBehavior.setState(3);
                    flexArrowView.setImageResource(R.drawable.ic_arrow_drop_down_white_24dp);
                } else {
                    flexBehavior.setState(4);
                    flexArrowView.setImageResource(R.drawable.ic_arrow_drop_up_white_24dp);
                }
                return;
            case 6:
                CalendarSelectorToggle picker = (CalendarSelectorToggle) this.target;
                int mode = picker.calendarSelector;
                // Only selector values 2 and 1 swap with each other; any other value leaves the
                // picker unchanged.
                if (mode == 2) {
                    picker.setSelector(1);
                    return;
                } else {
                    if (mode == 1) {
                        picker.setSelector(2);
                        return;
                    }
                    return;
                }
            case 7:
                DialogController controller = (DialogController) this.target;

                Message message;
                // Chooses the stored message of whichever of the three buttons was clicked, and
                // skips a button whose message is null. Message.obtain sends a copy, so the stored
                // original is not recycled after delivery and can be sent again on a later click.
                if (view != controller.primaryButton || controller.primaryMessage == null) {
                    if (view != controller.secondaryButton || controller.secondaryMessage == null) {
                        if (view != controller.tertiaryButton || controller.tertiaryMessage == null) {
                            message = null;
                        } else {
                            message = Message.obtain(controller.tertiaryMessage);
                        }
                    } else {
                        message = Message.obtain(controller.secondaryMessage);
                    }
                } else {
                    message = Message.obtain(controller.primaryMessage);
                }
                if (message != null) {
                    message.sendToTarget();
                }

                // Every click in this branch then sends a what=1 message carrying the dialog to
                // the controller's handler, even when the view matched no button or a button had
                // no message.
                controller.handler.obtainMessage(1, controller.dialog).sendToTarget();
                return;
            case 8:
                EditChapterDialog dialog = (EditChapterDialog) this.target;
                // When contentPanel is null, the click does nothing.
                if (dialog.contentPanel != null) {
                    dialog.contentPanel.setVisibility(View.VISIBLE);
                    ComicEditorNewActivity editorActivity = dialog.activity;
                    // The page defaults to 0 and is replaced only by a typed value that parses and
                    // lies between 1 and the page count. With 20 pages, "5" gives 5, while "0" or
                    // "25" leave 0. Input "abc" throws NumberFormatException, which is swallowed
                    // and also leaves 0.
                    int page = 0;
                    if (dialog.pageInputLayout != null && dialog.pageInputLayout.getEditText() != null) {
                        String pageText = String.valueOf(dialog.pageInputLayout.getEditText().getText().toString());
                        int actual_page = editorActivity.comicData.getPageCount();
                        try {
                            if (!pageText.isEmpty() && Integer.parseInt(pageText) <= actual_page && Integer.parseInt(pageText) > 0) {
                                page = Integer.parseInt(pageText);
                            }
                        } catch (Exception unused) {
                        }
                    }
                    dialog.contentFragment.load(editorActivity.comicData, KuroReaderApp.getInstance().settings, editorActivity, page);
                    return;
                }
                return;
            case 9:
                CircleButton circleButton = (CircleButton) this.target;
                // Only clickAction 1 acts, and it presses back on the activity the tracker reports
                // as foreground, which need not be the one holding the button.
                if (circleButton.clickAction == 1) {
                    ForegroundActivityTracker.getInstance().getCurrentActivity().onBackPressed();
                    return;
                }
                return;
            case 10:
                ((ClickTarget) this.target).handleClick();
                return;

            case 11:
                Toolbar toolbar = (Toolbar) this.target;
                // The toolbar collapses its own expanded action view; with none expanded the
                // click has no effect.
                toolbar.collapseActionView();
                return;
            case 12:
                ((Preference) this.target).performClick();
                return;

            default:
                // The dialog is cancelled only if it is cancelable and currently showing.
                // windowCloseOnTouchOutside is read from the theme once, defaults to true when
                // unset, and is cached; closeOnTouchOutsideResolved keeps later clicks from
                // repeating the lookup. The TypedArray is recycled right after the read.
                SheetDialog sheetDialog = (SheetDialog) this.target;
                if (sheetDialog.cancelable && sheetDialog.isShowing()) {
                    if (!sheetDialog.closeOnTouchOutsideResolved) {
                        TypedArray obtainStyledAttributes = sheetDialog.getContext().obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
                        sheetDialog.closeOnTouchOutside = obtainStyledAttributes.getBoolean(0, true);
                        obtainStyledAttributes.recycle();
                        sheetDialog.closeOnTouchOutsideResolved = true;
                    }
                    if (sheetDialog.closeOnTouchOutside) {
                        sheetDialog.cancel();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
