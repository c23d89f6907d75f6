/*
 * Shows the file manager's view options: three layout icons, three sort icons and a hidden-files
 * box. The constructor reads the stored layout mode, sort mode and hidden-files flag and mirrors
 * them on the controls. Later clicks call setListMode or setSortMode, which store a changed value,
 * update the fragment's sort label, reload the folder, and re-check the icons so the matching one
 * is selected. The hidden-files box is handled by CheckedChangeDispatcher kind 0.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;

import app.ui3.BasePopupWindow;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.views.CheckableOutlineIcon;
import androidx.core.content.res.ResourcesCompat;
import mapping.GridTypeMapper;
import app.prefs2.PreferenceStore;

public final class FileViewOptionsPopup extends BasePopupWindow implements View.OnClickListener {
    public final CheckableOutlineIcon compactModeIcon;
    public final CheckableOutlineIcon listModeIcon;
    public final CheckableOutlineIcon gridModeIcon;
    public final CheckableOutlineIcon nameSortIcon;
    public final CheckableOutlineIcon sizeSortIcon;
    public final CheckableOutlineIcon dateSortIcon;
    public final FileManagerFlexFragment fileFragment;

    public FileViewOptionsPopup(FileManagerFlexFragment fragment, Context context) {
        super(context);
        this.fileFragment = fragment;

        View view = View.inflate(context, R.layout.file_view_options_popup, null);
        this.setFocusable(true);

        Resources resources = fragment.getResources();
        Resources.Theme theme = fragment.activity.getTheme();
        this.setBackgroundDrawable(ResourcesCompat.getDrawable(resources, R.drawable.round_bubble, theme));
        this.setContentView(view);
        // -2 is WRAP_CONTENT, so the popup takes the content's size in both directions.
        this.setWidth(-2);
        this.setHeight(-2);
        this.setElevation(4.0f);

        int listMode = fragment.app.settings.getFileListMode();

        compactModeIcon = (CheckableOutlineIcon) view.findViewById(R.id.compactMode);
        listModeIcon = (CheckableOutlineIcon) view.findViewById(R.id.listMode);
        gridModeIcon = (CheckableOutlineIcon) view.findViewById(R.id.gridMode);

        compactModeIcon.setOnClickListener(this);
        listModeIcon.setOnClickListener(this);
        gridModeIcon.setOnClickListener(this);

        // Must run after the three layout icons are assigned, because it sets their checked
        // states.
        setListMode(listMode);

        // On large screens the compact and list labels are hidden. Each is null-checked because
        // the inflated layout may not contain it.
        if (fragment.isLargeScreen()) {
            View compactModeLabel = view.findViewById(R.id.compactModeLabel);
            if (compactModeLabel != null) {
                compactModeLabel.setVisibility(View.GONE);
            }
            View listModeLabel = view.findViewById(R.id.listModeLabel);
            if (listModeLabel != null) {
                listModeLabel.setVisibility(View.GONE);
            }
        }

        String mode = ((SharedPreferences) fragment.app.settings.prefs).getString("sorting_mode", "name");

        nameSortIcon = (CheckableOutlineIcon) view.findViewById(R.id.nameSort);
        sizeSortIcon = (CheckableOutlineIcon) view.findViewById(R.id.sizeSort);
        dateSortIcon = (CheckableOutlineIcon) view.findViewById(R.id.dateSort);

        nameSortIcon.setOnClickListener(this);
        sizeSortIcon.setOnClickListener(this);
        dateSortIcon.setOnClickListener(this);

        // The stored mode is passed back in, so nothing is written or reloaded here and only the
        // icons are synced.
        setSortMode(mode);

        CheckBox hiddenFilesCheckBox = (CheckBox) view.findViewById(R.id.hiddenFiles);
        hiddenFilesCheckBox.setChecked(((SharedPreferences) fragment.app.settings.prefs).getBoolean("hidden_files", true));
        // The listener is attached after setChecked, so restoring the stored value (true when
        // unset) does not write it back.
        hiddenFilesCheckBox.setOnCheckedChangeListener(new CheckedChangeDispatcher(0, this));
    }

    /**
     * Takes the codes sent by onClick: 1 compact, 2 grid, 3 list. A changed mode is stored as its
     * GridTypeMapper.ordinal value, then the label is updated and the folder refreshed. The icons
     * follow the ordinal: 0 compact, 1 grid, 2 list; any other ordinal leaves them untouched.
     */
    public final void setListMode(int mode) {
        FileManagerFlexFragment fragment = this.fileFragment;
        // Nothing is written when the stored mode already matches the requested one, so clicking
        // the selected icon only re-syncs the icons.
        if (!GridTypeMapper.matches(fragment.app.settings.getFileListMode(), mode)) {
            PreferenceStore settings = fragment.app.settings;
            int e = GridTypeMapper.ordinal(mode);
            SharedPreferences.Editor edit = (SharedPreferences.Editor) settings.extra;
            edit.putInt("file_list_mode", e);
            edit.apply();
            edit.commit();

            // The write comes first, so both calls run with the new mode already stored.
            fragment.updateSortLabel();
            fragment.refreshFolder();
        }
        int mode2 = GridTypeMapper.ordinal(mode);
        CheckableOutlineIcon gridModeIcon = this.gridModeIcon;
        CheckableOutlineIcon listModeIcon = this.listModeIcon;
        CheckableOutlineIcon compactModeIcon = this.compactModeIcon;
        if (mode2 != 0) {
            if (mode2 != 2) {
                if (mode2 != 1) {
                    return;
                }
                compactModeIcon.setChecked(false);
                listModeIcon.setChecked(false);
                gridModeIcon.setChecked(true);
                return;
            }
            compactModeIcon.setChecked(false);
            listModeIcon.setChecked(true);
        } else {
            compactModeIcon.setChecked(true);
            listModeIcon.setChecked(false);
        }
        gridModeIcon.setChecked(false);
    }

    public final void setSortMode(String mode) {
        FileManagerFlexFragment fragment = this.fileFragment;
        // Compares against the stored mode, which is name when unset. Only a different value is
        // written, followed by a label update and a folder reload.
        if (!((SharedPreferences) fragment.app.settings.prefs).getString("sorting_mode", "name").equals(mode)) {
            FileManagerFlexFragment fileFragment = this.fileFragment;
            SharedPreferences.Editor edit = (SharedPreferences.Editor) fileFragment.app.settings.extra;
            edit.putString("sorting_mode", mode);
            edit.apply();
            edit.commit();

            fragment.updateSortLabel();
            fragment.refreshFolder();
        }
        boolean name = mode.equals("name");
        CheckableOutlineIcon dateSortIcon = this.dateSortIcon;
        CheckableOutlineIcon sizeSortIcon = this.sizeSortIcon;
        CheckableOutlineIcon nameSortIcon = this.nameSortIcon;
        // Each recognised mode checks its own icon and clears the other two, while any other
        // string leaves all three as they were.
        if (name) {
            nameSortIcon.setChecked(true);
            sizeSortIcon.setChecked(false);
            dateSortIcon.setChecked(false);
        }
        if (mode.equals("size")) {
            nameSortIcon.setChecked(false);
            sizeSortIcon.setChecked(true);
            dateSortIcon.setChecked(false);
        }
        if (mode.equals("date")) {
            nameSortIcon.setChecked(false);
            sizeSortIcon.setChecked(false);
            dateSortIcon.setChecked(true);
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();

        // Sort icons pass their mode name, and layout icons pass the codes 1, 3 and 2 that
        // setListMode expects.
        if (id == R.id.nameSort) {
            setSortMode("name");
        } else if (id == R.id.sizeSort) {
            setSortMode("size");
        } else if (id == R.id.dateSort) {
            setSortMode("date");
        } else if (id == R.id.compactMode) {
            setListMode(1);
        } else if (id == R.id.listMode) {
            setListMode(3);
        } else if (id == R.id.gridMode) {
            setListMode(2);
        }
    }
}
