/*
 * Shows the chosen folder as a tappable label, rendering its path as HTML. The part that matches a
 * storage volume is replaced by that volume's bold path, or the whole path gets a bold "SAF: "
 * prefix for one provider type. A caller sets the folder with setDefaultFolder, which stores it
 * and rebuilds the label, and clicks go to a ClickDispatcher built with this view. The nested
 * dialog fragment hosts an AdvancedFilePickerBrowser child fragment and gives it a
 * FolderPickerAdapter as its file source once its view exists.
 */
package br.com.telbetix.leitor_manga.views.widget;

import app.download2.ReaderUtils;
import app.download2.StorageEntry;

import app.comic.model.FileHeader;

import app.ui3.BaseDialogFragment;

import app.ui5.ClickDispatcher;
import app.ui5.Callback;

import status.ComicStatusHelper;

import mapping.GridTypeMapper;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import br.com.telbetix.leitor_manga.filesystem.AdvancedFilePickerBrowser;

/**
 * View that shows the path of the selected folder.
 */
public class FolderSelectorView extends AppCompatTextView {

    public static final int DEFAULT_VALUE = 0;
    public Callback pathChangeListener;
    public FileHeader selectedFolder;

    public FolderSelectorView(Context context, AttributeSet attributeSet) {
        super(new ContextThemeWrapper(context, 2132017496), attributeSet, 2132017496);
        setClipToOutline(true);
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // With resolveRefs false, a reference attribute leaves its resource id in data, and that
        // id is then loaded as the foreground drawable.
        theme.resolveAttribute(2130969668, typedValue, false);
        // The foreground is skipped in the layout editor's preview.
        if(!isInEditMode()) {
            setForeground(ResourcesCompat.getDrawable(context.getResources(), typedValue.data, context.getTheme()));
        }
        // Places a drawable at the left edge at its intrinsic size; the zeros leave the top, right
        // and bottom sides empty.
        setCompoundDrawablesWithIntrinsicBounds(2131231018, 0, 0, 0);
        setText(2131952259);
        setOnClickListener(new ClickDispatcher(this, 0, context));
    }

    /**
     * AppCompatActivity is tested before unwrapping. Any ContextWrapper layer is unwrapped, and a
     * context that is not a wrapper ends the search with null.
     */
    public static AppCompatActivity findAppCompatActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof AppCompatActivity) {
            return (AppCompatActivity) context;
        } else if (context instanceof ContextWrapper) {
            return findAppCompatActivity(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }

    public FileHeader getSelectedFolder() {
        return selectedFolder;
    }

    public final void refreshPathLabel() {
        String simplifiedPath;
        // selectedFolder must be set first, since both branches read its fields.
        if(GridTypeMapper.ordinalOf(ComicStatusHelper.typeOf(selectedFolder.provider)) != 5) {
            simplifiedPath = Html.escapeHtml(selectedFolder.path);
            for(StorageEntry st : ReaderUtils.getStorageVolumes(getContext())) {
                if(selectedFolder.path.startsWith(st.id)) {
                    // The id is escaped before replacing because the text being searched is
                    // already escaped, and the first volume whose id prefixes the raw path wins; a
                    // path starting with a volume id shows that part as the volume's path in bold,
                    // followed by the rest unchanged.
                    simplifiedPath = simplifiedPath.replace(Html.escapeHtml(st.id), "<b>" + Html.escapeHtml(st.path) + "</b>");
                    break;
                }
            }
        } else {
            simplifiedPath = "<b>SAF: </b>".concat(Html.escapeHtml(selectedFolder.path));
        }
        if(simplifiedPath != null) {
            // The text is parsed as HTML; folder names are escaped so characters like < or & show
            // as typed.
            setText(Html.fromHtml(simplifiedPath));
        }
    }

    public void setDefaultFolder(FileHeader path) {
        selectedFolder = path;
        refreshPathLabel();
    }

    public void setOnPathChangeListener(Callback callback) {
        pathChangeListener = callback;
    }

    /**
     * Dialog holding a folder picker browser.
     */
    public static class FolderPickerDialogFragment extends BaseDialogFragment {

    public FolderSelectionCallback pickerSettings;
    public AdvancedFilePickerBrowser browser;

        @Override
        public final boolean isWideLayout() {
            return true;
        }

        @Override
        public final void setupContent(LayoutInflater inflater, ViewGroup viewGroup) {
            inflater.inflate(2131558531, viewGroup, true);
        }

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog is built with this fragment and the fragment's theme.
            return new FolderSelectorDialog(this, requireContext(), getTheme());
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Back presses and outside taps cannot dismiss the picker.
            setCancelable(false);
            view.setClipToOutline(true);
            view.findViewById(2131362330).setClipToOutline(true);
            // The browser is a child fragment declared in the inflated layout, so it can only be
            // found after the view exists; if it is absent, no file source is set.
            browser = (AdvancedFilePickerBrowser)getChildFragmentManager().findFragmentById(2131362587);
            if (browser != null) {
                browser.fileSource = new FolderPickerAdapter(this);
            }
        }
    }

}
