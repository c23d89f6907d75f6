/*
 * Dispatches view clicks for many unrelated screens through one listener class. The int type picks
 * a branch, and target is cast to the object that branch expects, so a type paired with the wrong
 * target fails with ClassCastException. Type 0 routes ActionButton clicks and sends pro-only
 * actions to an InfoDialog. Other types close or navigate screens, toggle form widgets, validate
 * and save forms, import bookmark drafts, or open the viewer, store pages or a web page. The local
 * shouldSave flag is reused as a yes/no result by the brightness and server-form branches.
 */
package app.reader.buttons;

import app.core.ListenerHolder;

import app.reader.menu.ComicAdapter;

import app.ui.AppAuthenticationCallback;
import app.ui.BackgroundTask;

import app.ui.form.DropdownHelper;
import app.ui.form.ClearTextIconHolder;
import app.ui.form.PasswordToggleHolder;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;

import br.com.telbetix.leitor_manga.AboutActivity;
import br.com.telbetix.leitor_manga.ComicEditorNewActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.SettingsActivity;
import br.com.telbetix.leitor_manga.SettingsNavigationActivity;
import br.com.telbetix.leitor_manga.SupportProActivity;
import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.activities.SAFMigrationAndroid11Activity;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.filesystem.AdvancedFilePicker.LayoutFragment;
import br.com.telbetix.leitor_manga.flex_layout.BaseReaderFragment;
import br.com.telbetix.leitor_manga.flex_layout.ClearRecentsListener;
import br.com.telbetix.leitor_manga.flex_layout.ComicGridFragment2;
import br.com.telbetix.leitor_manga.fragment.FileInfoFragment;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.preferences.FullscreenPreference;
import br.com.telbetix.leitor_manga.views.preferences.PreferenceRangeSwitch;
import br.com.telbetix.leitor_manga.views.preferences.SwitchAdvancedPreference;
import br.com.telbetix.leitor_manga.views.widget.CheckboxRoundView;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.slider.Slider;

import app.comic.editor.ComicEditorTabsFragment;
import app.comic.editor.PageListFragment;
import app.comic.editor.QuickDraftDialog;

import java.util.ArrayList;

import app.comic.model.FilePickerFragment;

import app.ui6.InputFormFragment;
import app.ui6.OptionDialogFragment;
import app.ui6.RadioChoiceDialog;
import app.ui6.SearchFragment;
import app.ui6.InfoDialog;

import app.ui.apikey.ApiKeyFragment;

import br.com.telbetix.leitor_manga.filesystem.AdvancedFilePicker;

import comicinfo.PageInfo;

import app.database.ComicDatabase;

import smb.NetworkScanThread;
import smb.ServerConfigFragment;

import app.library.LibraryAction;
import app.library.ReaderMode;

import broadcast.BroadcastQueue;

import app.dialogs.DialogUtils;

import app.ui.dialog.DialogBuilder;

import app.dranevik.DialogParams;

import app.download.MultiCallback;

import app.dispatch.TransitionHelper;

import app.ui3.BaseActivity;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * type selects the switch branch in onClick, and target is the object that branch casts and
     * acts on.
     */
    public final int type;
    public final Object target;

    /**
     * Always uses type 1 and keeps only the adapter; the ComicBookData argument is not stored.
     */
    public ActionClickListener(ComicAdapter adapter, ComicBookData data) {
        this.type = 1;
        this.target = adapter;
    }

    public ActionClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        ReaderMode MODE_FILE = ReaderMode.MODE_FILE;
        ReaderMode MODE_FOLDER = ReaderMode.MODE_FOLDER;
        final Object target = this.target;
        boolean shouldSave = true;
        final int type = this.type;
        switch (type) {
                // Type 0 is the value ActionButton.attachTo passes, with the button itself as
                // target.
                case 0:
                    ActionButton actionButton = (ActionButton) target;
                    // Pro actions never reach the button's own onClick. The dialog is shown in the
                    // button fragment's child fragment manager, so fragment must be set for this
                    // path.
                    if (actionButton.getConfig().isProFeature) {
                        InfoDialog.newInstance().show(actionButton.fragment.getChildFragmentManager(), "dialog_pro");
                        return;
                    } else {
                        actionButton.onClick(v);
                        return;
                    }
                case 1:
                    ((ComicAdapter) target).getClass();
                    return;
                case 2:
                    ComicEditorNewActivity.InfoFragment infoFragment = (ComicEditorNewActivity.InfoFragment) target;
                    ComicEditorNewActivity activity = infoFragment.activity;
                    // confirmExit runs only while the fragment holds its activity; otherwise the
                    // click is ignored.
                    if (activity != null) {
                        activity.confirmExit();
                        return;
                    }
                    return;
                case 3:
                    ((AppAuthenticationCallback) target).activity.handleClick();
                    return;
                case 4:
                    int settingsState = SettingsActivity.DEFAULT_STATE;
                    ((SettingsActivity) target).onBackPressed();
                    return;
                case 5:
                    int navigationState = SettingsNavigationActivity.DEFAULT_STATE;
                    ((SettingsNavigationActivity) target).getOnBackPressedDispatcher().onBackPressed();
                    return;
                case 6:
                    ComponentActivity parentActivity = ((SettingsNavigationActivity.MainFragment) target).activity;
                    if (parentActivity != null) {
                        // The parent activity may be null, in which case the click does nothing.
                        parentActivity.getOnBackPressedDispatcher().onBackPressed();
                        return;
                    }
                    return;
                case 7: {
                    int proState = SupportProActivity.DEFAULT_MODE;
                    SupportProActivity activity2 = (SupportProActivity) target;
                    activity2.getClass();
                    Intent intent;
                    Uri uri;
                    // The clicked view's id picks the action. Two ids open store pages with
                    // ACTION_VIEW, the share id sends a plain-text link with ACTION_SEND, and any
                    // other id returns without starting anything.
                    switch (v.getId()) {
                        case R.id.button_github:
                            uri = Uri.parse("https://play.google.com/store/apps/details?id=br.com.telbetix.leitor_manga");
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            break;
                        case R.id.button_play_pro:
                            uri = Uri.parse("https://play.google.com/store/apps/details?id=br.com.telbetix.leitor_manga_pro");
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            break;
                        case R.id.button_share:
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=br.com.telbetix.leitor_manga");
                            break;
                        default:
                            return;
                    }
                    activity2.startActivity(intent);
                    return;
                }
                case 8:
                    ClearTextIconHolder dropdownHolder = (ClearTextIconHolder) target;
                    EditText input = dropdownHolder.editText;
                    if (input != null) {
                        Editable text = input.getText();
                        if (text != null) text.clear();
                        // updateState runs after clearing so the holder re-reads the now empty
                        // field. A null editText skips both steps.
                        dropdownHolder.updateState();
                        return;
                    }
                    return;
                case 9:
                    ((DropdownHelper) target).onIconClicked();
                    return;
                case 10:
                    PasswordToggleHolder holder = (PasswordToggleHolder) target;
                    TextView input2 = holder.editText;
                    if (input2 != null) {
                        // The cursor position is saved before the transformation changes and
                        // restored afterwards, so showing or hiding the password keeps the caret
                        // in place. A value of -1, meaning no selection, is not restored.
                        int selectionEnd = input2.getSelectionEnd();
                        TextView input3 = holder.editText;
                        // A PasswordTransformationMethod means the text is hidden, so it is
                        // removed to reveal the text. Any other state, including none, switches
                        // back to hidden.
                        if (input3 != null && input3.getTransformationMethod() instanceof PasswordTransformationMethod) {
                            holder.editText.setTransformationMethod(null);
                        } else {
                            holder.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                        if (selectionEnd >= 0) {
                            holder.editText.setSelection(selectionEnd);
                        }
                        holder.updateState();
                    }
                    return;
                case 11:
                    int migrationState = SAFMigrationAndroid11Activity.ZERO_VALUE;
                    ((SAFMigrationAndroid11Activity) target).finish();
                    return;
                case 12:
                    ((FullscreenPreference.FullscreenTimeoutDialog) target).dismiss();
                    return;
                case 13:
                    PreferenceRangeSwitch preferenceRangeSwitch = (PreferenceRangeSwitch) target;
                    // The switch is clicked first so its own click handling runs before the slider
                    // state is decided.
                    preferenceRangeSwitch.brightnessSwitch.performClick();
                    Slider brightnessSlider = preferenceRangeSwitch.brightnessSlider;
                    if (brightnessSlider != null) {
                        // The slider stays enabled only when customBrightness and enabled are both
                        // true. If either is false, shouldSave, used here as the enabled flag,
                        // becomes false.
                        if (!preferenceRangeSwitch.customBrightness || !preferenceRangeSwitch.enabled) {
                            shouldSave = false;
                        }
                        brightnessSlider.setEnabled(shouldSave);
                        return;
                    }
                    return;
                case 14:
                    ((SwitchAdvancedPreference) target).switchView.performClick();
                    return;
                case 15:
                    BaseReaderFragment fragment = (BaseReaderFragment) target;
                    fragment.getClass();
                    Intent intent2;
                    int id = v.getId();
                    if (id == R.id.settings) {
                        FragmentActivity hostActivity = fragment.findHostActivity();
                        // Inside a BaseActivity, the settings screen is launched through the
                        // host's lifecycleHelper with a ListenerHolder. Any other host starts it
                        // directly from the fragment.
                        if (hostActivity instanceof BaseActivity) {
                            intent2 = new Intent(fragment.getContext(), SettingsNavigationActivity.class);
                            ListenerHolder listenerHolder = new ListenerHolder(9);
                            ((BaseActivity) hostActivity).lifecycleHelper.launch(intent2, listenerHolder);
                        } else {
                            intent2 = new Intent(fragment.getContext(), SettingsNavigationActivity.class);
                            fragment.startActivity(intent2, null);
                        }
                    } else if (id == R.id.about) {
                        intent2 = new Intent(fragment.getContext(), AboutActivity.class);
                        fragment.startActivity(intent2, null);
                    } else {
                        // Ids other than settings and about return before collapseSlideView, so
                        // the slide panel collapses only after a screen was opened.
                        return;
                    }
                    fragment.collapseSlideView();
                    return;
                case 16:
                    ComicGridFragment2 gridFragment = (ComicGridFragment2) target;
                    DialogBuilder builder2 = new DialogBuilder(gridFragment.activity);
                    DialogParams params2 = builder2.params;
                    params2.title = params2.context.getText(R.string.clear_recents_msg);
                    Context context3 = params2.context;
                    params2.message = context3.getText(R.string.clear_recents_desc);
                    params2.negativeButtonText = context3.getText(android.R.string.no);
                    // No listener is attached to the No button; only Yes runs ClearRecentsListener
                    // against this grid fragment.
                    params2.negativeButtonListener = null;
                    ClearRecentsListener listener2 = new ClearRecentsListener(gridFragment);
                    params2.positiveButtonText = context3.getText(android.R.string.yes);
                    params2.positiveButtonListener = listener2;
                    builder2.create().show();
                    return;
                case 17:
                    MaterialDatePicker picker = (MaterialDatePicker) target;
                    picker.getSelection();
                    throw null;
                case 18:
                    ComicEditorTabsFragment.OptionsTab optionsTab = (ComicEditorTabsFragment.OptionsTab) target;
                    optionsTab.getClass();
                    SearchFragment searchFragment = new SearchFragment();
                    searchFragment.setStyle(0, R.style.TextInputLayout);
                    // The dialog's listener is a MultiCallback bound to this options tab. The
                    // dialog lives in the tab's child fragment manager under the tag
                    // language_dialog.
                    searchFragment.listener = new MultiCallback(21, optionsTab);
                    searchFragment.show(optionsTab.getChildFragmentManager(), "language_dialog");
                    return;
                case 19:
                    QuickDraftDialog quickDraftDialog = (QuickDraftDialog) target;
                    String text2 = quickDraftDialog.draftInput.getText().toString();
                    ArrayList result = new ArrayList();
                    // Lines are split on newline only. Each line is parsed on its own, and a line
                    // that yields no page number above zero is skipped.
                    String[] lines = text2.split("\\n");
                    // Each line is read as "<page number> <bookmark title>"
                    for (String line : lines) {
                        char[] chars = line.toCharArray();
                        StringBuilder title = new StringBuilder();
                        StringBuilder numberBuilder = new StringBuilder();
                        // number stays -1 until whitespace follows at least one digit. Phase 1
                        // then sends every remaining character, spaces included, into the title.
                        int number = -1;
                        int phase = 0;
                        for (char c : chars) {
                            // Trace for "12 Intro": '1' and '2' build "12", the space sets number
                            // to 12 and phase to 1, and "Intro" becomes the title. In phase 0
                            // other characters are dropped, so " a3 b" gives 3 with title "b",
                            // while "7" alone never meets whitespace and is skipped.
                            if (Character.isDigit(c) && phase == 0) {
                                numberBuilder.append(c);
                            } else if (Character.isWhitespace(c) && numberBuilder.length() > 0 && phase == 0) {
                                // A digit run too large for an int makes parseInt throw
                                // NumberFormatException, which is not caught here.
                                number = Integer.parseInt(numberBuilder.toString());
                                phase = 1;
                            } else if (phase != 0) {
                                title.append(c);
                            }
                        }
                        if (number > 0) {
                            String bookmark = title.toString().trim();
                            // A number with nothing after it still becomes a bookmark, titled
                            // Unknown.
                            if (bookmark.isEmpty()) bookmark = "Unknown";
                            PageInfo pageInfo = new PageInfo();
                            // The typed number is 1-based and imageIndex is 0-based, so 12 becomes
                            // 11.
                            pageInfo.imageIndex = number - 1;
                            pageInfo.bookmark = bookmark;
                            pageInfo.type = 1;
                            PageListFragment owner = quickDraftDialog.owner;
                            // An existing entry for this page is replaced in place, redrawn and
                            // saved. A new page goes through insertPage instead.
                            if (owner.containsPage(pageInfo)) {
                                ArrayList pages = owner.pageList;
                                int i = PageListFragment.indexOfPageNumber(pages, pageInfo.imageIndex);
                                pages.set(i, pageInfo);
                                owner.pageAdapter.notifyItemChanged(i);
                                owner.saveChangesToComic();
                            } else {
                                owner.insertPage(pageInfo);
                            }
                            result.add(pageInfo);
                        }
                    }
                    // The dialog closes only after every line has been applied.
                    quickDraftDialog.dismiss();
                    return;
                case 20:
                    ApiKeyFragment fragment2 = (ApiKeyFragment) target;
                    fragment2.getClass();
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://comicvine.com/api"));
                    fragment2.startActivity(intent, null);
                    return;
                case 21:
                    CheckboxRoundView checkboxRoundView = (CheckboxRoundView) target;
                    int[] checkedState = CheckboxRoundView.CHECKED_STATE_SET;
                    checkboxRoundView.toggle();
                    return;
                case 22:
                    AdvancedFilePicker pickerHost = ((LayoutFragment) target).picker;
                    if (pickerHost != null) {
                        FilePickerFragment filePickerFragment = new FilePickerFragment();
                        filePickerFragment.setStyle(0, 2132017479);
                        // The dialog is shown through the picker's context, which must be a
                        // FragmentActivity for this cast to hold.
                        filePickerFragment.show(((FragmentActivity) pickerHost.context).getSupportFragmentManager(), null);
                        return;
                    }
                    return;
                case 23:
                    ServerConfigFragment fragment3 = (ServerConfigFragment) target;
                    // Values are trimmed, so input made only of whitespace counts as empty.
                    String valueAsString = fragment3.hostLayout.getEditText().getText().toString().trim();
                    // Every required field is checked before deciding, so all empty fields show
                    // their error at once, and filled fields have old errors cleared.
                    if (!TextUtils.isEmpty(valueAsString)) {
                        fragment3.hostLayout.setError(null);
                        fragment3.hostLayout.setErrorEnabled(false);
                    } else {
                        fragment3.hostLayout.setError(fragment3.getString(R.string.error_empty_field));
                        shouldSave = false;
                    }
                    String pathValue = fragment3.pathLayout.getEditText().getText().toString().trim();
                    if (!TextUtils.isEmpty(pathValue)) {
                        fragment3.pathLayout.setError(null);
                        fragment3.pathLayout.setErrorEnabled(false);
                    } else {
                        fragment3.pathLayout.setError(fragment3.getString(R.string.error_empty_field));
                        shouldSave = false;
                    }
                    // Password and domain are required only when the guest box is unchecked.
                    if (!fragment3.guestCheckBox.isChecked()) {
                        String passwordValue = fragment3.passwordLayout.getEditText().getText().toString().trim();
                        if (!TextUtils.isEmpty(passwordValue)) {
                            fragment3.passwordLayout.setError(null);
                            fragment3.passwordLayout.setErrorEnabled(false);
                        } else {
                            fragment3.passwordLayout.setError(fragment3.getString(R.string.error_empty_field));
                            shouldSave = false;
                        }
                        String domainValue = fragment3.domainLayout.getEditText().getText().toString().trim();
                        if (!TextUtils.isEmpty(domainValue)) {
                            fragment3.domainLayout.setError(null);
                            fragment3.domainLayout.setErrorEnabled(false);
                        } else {
                            fragment3.domainLayout.setError(fragment3.getString(R.string.error_empty_field));
                            shouldSave = false;
                        }
                    }
                    if (shouldSave) {
                        // While the save runs, the dialog can't be cancelled and the save button
                        // is disabled and relabelled, which blocks a second submission.
                        fragment3.setCancelable(false);
                        fragment3.saveButton.setText(R.string.saving);
                        fragment3.saveButton.setIcon(null);
                        fragment3.saveButton.setEnabled(false);
                        // Saving continues on a separate thread that is handed this fragment.
                        final NetworkScanThread thread = new NetworkScanThread(fragment3, 0);
                        thread.start();
                        return;
                    }
                    return;
                case 24:
                    FileInfoFragment fragment4 = (FileInfoFragment) target;
                    fragment4.getActivity().getClass();
                    Intent intent3 = new Intent(fragment4.getContext(), ViewerActivity.class);
                    // Folders open in folder mode and also pass their filename as the title; files
                    // open in file mode without one. Both pass the file header and the path of the
                    // cached cover file.
                    if (fragment4.fileInfo.isFolder) {
                        intent3.putExtra("reader_mode", MODE_FOLDER);
                        intent3.putExtra("title", fragment4.fileInfo.filename);
                    } else {
                        intent3.putExtra("reader_mode", MODE_FILE);
                    }
                    intent3.putExtra("file_header", fragment4.fileInfo);
                    intent3.putExtra("cover", Utils.getCoverFile(fragment4.fileInfo.toIdentifier()).getAbsolutePath());
                    // The cover image view is shared with the viewer under the transition name
                    // cover_transit. The fragment's context is cast to Activity for this.
                    ActivityOptions from = TransitionHelper.makeSceneTransitionAnimation(
                        (Activity) fragment4.context, fragment4.getView().findViewById(R.id.ivCover), "cover_transit"
                    );
                    fragment4.context.startActivity(intent3, from.toBundle());
                    return;
                case 25:
                    FileInfoFragment.InfoDialogFragment infoDialogFragment = (FileInfoFragment.InfoDialogFragment) target;
                    infoDialogFragment.getActivity().getClass();
                    Intent intent4 = new Intent(infoDialogFragment.getContext(), ViewerActivity.class);
                    if (infoDialogFragment.fileInfo.isFolder) {
                        intent4.putExtra("reader_mode", MODE_FOLDER);
                        intent4.putExtra("title", infoDialogFragment.fileInfo.filename);
                    } else {
                        intent4.putExtra("reader_mode", MODE_FILE);
                    }
                    intent4.putExtra("file_header", infoDialogFragment.fileInfo);
                    intent4.putExtra("cover", Utils.getCoverFile(infoDialogFragment.fileInfo.toIdentifier()).getAbsolutePath());
                    // Unlike the fragment branch above, this one starts the viewer without a
                    // shared-element transition and then closes the dialog.
                    infoDialogFragment.context.startActivity(intent4);
                    infoDialogFragment.dismiss();
                    return;
                case 26:
                    RadioChoiceDialog radioChoiceDialog = (RadioChoiceDialog) target;
                    // The dialog is locked, and its add button is swapped for a progress bar whose
                    // maximum is the number of comics, before BackgroundTask starts the work.
                    radioChoiceDialog.setCancelable(false);
                    radioChoiceDialog.rootView.findViewById(R.id.btAdd).setVisibility(View.GONE);
                    radioChoiceDialog.rootView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
                    ((ProgressBar) radioChoiceDialog.rootView.findViewById(R.id.progress_bar)).setMax(radioChoiceDialog.comics.size());
                    final BackgroundTask task = new BackgroundTask(8, radioChoiceDialog);
                    task.start();
                    return;
                case 27:
                    InfoDialog infoDialog = (InfoDialog) target;
                    infoDialog.getClass();
                    final Intent intent5 = new Intent(Intent.ACTION_VIEW);
                    intent5.setData(Uri.parse("https://play.google.com/store/apps/details?id=br.com.telbetix.leitor_manga_pro"));
                    infoDialog.startActivity(intent5, null);
                    return;
                case 28:
                    InputFormFragment formFragment = (InputFormFragment) target;
                    String valueAsString2 = formFragment.titleLayout.getEditText().getText().toString().trim();
                    // An empty title stops here with an error, before any database access.
                    if (TextUtils.isEmpty(valueAsString2)) {
                        formFragment.titleLayout.setError(formFragment.getString(R.string.collection_error_title));
                        return;
                    }
                    ComicDatabase db = KuroReaderApp.getInstance().comicLibrary;
                    String nameToCheck = formFragment.titleLayout.getEditText().getText().toString().trim();
                    db.getClass();
                    String[] columns = {"_id"};
                    StringBuilder builder = new StringBuilder("name= ");
                    // sqlEscapeString quotes the name, so a name containing an apostrophe stays
                    // one string literal in the where clause. The query asks for at most one id
                    // row.
                    builder.append(DatabaseUtils.sqlEscapeString(nameToCheck));
                    Cursor cursor = ((SQLiteDatabase) db.mainReadable).query("collection", columns, builder.toString(), null, null, null, null, "1");
                    boolean nameExists;
                    try {
                        // moveToFirst is true when any row exists. The cursor is closed on both
                        // the normal path and the exception path, and a failure while closing is
                        // added as suppressed to the original exception.
                        nameExists = cursor.moveToFirst();
                    } catch (Throwable th) {
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                        }
                        throw th;
                    }
                    cursor.close();
                    // Collection names must be unique and every tag must start with '#'
                    if (nameExists) {
                        formFragment.titleLayout.setError(formFragment.getString(R.string.collection_error_name));
                        return;
                    }
                    String tagText = formFragment.nameLayout.getEditText().getText().toString().trim();
                    if (tagText != null && tagText.length() != 0) {
                        // Splitting on a single space means "#a #b" passes but "#a b" fails. A
                        // double space yields an empty word, which also fails. An empty tag field
                        // skips the check.
                        final String[] words = tagText.split(" ");
                        for (String word : words) {
                            if (!word.startsWith("#")) {
                                formFragment.nameLayout.setError(formFragment.getString(R.string.collection_tag_error));
                                return;
                            }
                        }
                    }
                    // The form closes before the insert, so a failure is reported only by toast.
                    formFragment.dismiss();
                    ComicDatabase collectionDb = KuroReaderApp.getInstance().comicLibrary;
                    String collectionName = formFragment.titleLayout.getEditText().getText().toString().trim();
                    String collectionPath = formFragment.pathLayout.getEditText().getText().toString().trim();
                    String collectionTag = formFragment.nameLayout.getEditText().getText().toString().trim();
                    collectionDb.getClass();
                    try {
                        ContentValues values = new ContentValues();
                        values.put("name", collectionName);
                        // description and tag_filter are written only when non-empty, so blank
                        // fields leave those columns out of the new row.
                        if (collectionPath != null && !collectionPath.isEmpty()) {
                            values.put("description", collectionPath);
                        }
                        if (collectionTag != null && !collectionTag.isEmpty()) {
                            values.put("tag_filter", collectionTag);
                        }
                        ((SQLiteDatabase) collectionDb.mainWritable).insert("collection", null, values);
                    } catch (Exception e) {
                        // An exception during the insert is logged and shown as an error toast,
                        // and the success toast and broadcast are skipped.
                        e.printStackTrace();
                        final Context context2 = formFragment.getContext();
                        DialogUtils.showToast(context2, R.drawable.ic_error_outline_white_24dp, formFragment.getString(R.string.error_occurred), null);
                        return;
                    }
                    DialogUtils.showToast(formFragment.getContext(), R.drawable.ic_star_outline_white_24dp, formFragment.getString(R.string.collection_created), null);
                    // After the success toast, the library broadcast asks its receivers to update
                    // the book list through BroadcastQueue.
                    final Intent libraryIntent = new Intent("br.com.telbetix.leitor_manga.ACTION_LIBRARY");
                    libraryIntent.putExtra("LibraryManagerService", LibraryAction.UPDATE_BOOK_LIST);
                    BroadcastQueue.getInstance(formFragment.getContext()).sendBroadcast(libraryIntent);
                    return;
                // Any type not matched above, including negative values and values over 28, is
                // treated as an OptionDialogFragment and dismissed.
                default:
                    ((OptionDialogFragment) target).dismiss();
                    return;
            }
    }
}
