/*
 * Reacts to checked changes in two places chosen by mode, and the constructor's Object fields mean
 * different things in each. In mode 0, owner is SplitViewerSetupActivity and first, second, third
 * and container are four checkboxes. The changed checkbox is matched by reference, its activity
 * field and setting become 1 or 0, and updateVisibility runs. Otherwise, owner is
 * LibraryFlexFragment, first is an int[] of eight chip ids with index 7 as the All chip, second is
 * the mutable list of selected AuthorRole values, third is an AuthorRole[], and container holds
 * the chips. Each change rewrites the list, saves it with saveAuthorFilters and rebuilds the flat
 * list if the adapter exists.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import roles.AuthorRole;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.SplitViewerSetupActivity;
import br.com.telbetix.leitor_manga.flex_layout.LibraryFlexFragment;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Listens for checked changes in two places:
 * <ul>
 *   <li>{@code CHECKBOX} -- the four reader visibility {@link CheckBox}es of
 *       {@link SplitViewerSetupActivity}: store the matching
 *       {@code "reader_visibility_*"} setting, then refresh the visibility.</li>
 *   <li>any other mode -- the author role chips of {@link LibraryFlexFragment}:
 *       update the list of selected roles, save it and refresh the list.</li>
 * </ul>
 */
public final class ReaderVisibilityCheckListener implements CompoundButton.OnCheckedChangeListener
{
    private static final int CHECKBOX = 0;

    public final int mode;
    public final Object owner;
    /**
     * A CheckBox in mode 0; otherwise the int[] of chip ids.
     */
    public final Object first;
    /**
     * A CheckBox in mode 0; otherwise the ArrayList of selected roles, which is changed in place.
     */
    public final Object second;
    /**
     * A CheckBox in mode 0; otherwise the AuthorRole[] the All chip copies from.
     */
    public final Object third;
    /**
     * The fourth CheckBox in mode 0; otherwise the view the chips are looked up in.
     */
    public final View container;

    public ReaderVisibilityCheckListener(Object owner, Object first, Object second,
            Object third, View container, int mode)
    {
        this.mode = mode;
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.third = third;
        this.container = container;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if(mode == CHECKBOX)
        {
            SplitViewerSetupActivity act = (SplitViewerSetupActivity) owner;

            // The casts do not change the reference; each test is an identity check against the
            // constructor's checkboxes.
            if(buttonView == (CheckBox) first)
            {
                act.pluginBarVisibility = isChecked ? 1: 0;
                KuroReaderApp.getInstance().settings.putInt(act.pluginBarVisibility, "reader_visibility_plugin_bar");
            }
            else if(buttonView == (CheckBox) second)
            {
                act.selectionSliderVisibility = isChecked ? 1 : 0;
                KuroReaderApp.getInstance().settings.putInt(act.selectionSliderVisibility, "reader_visibility_selection_slider");
            }
            else if(buttonView == (CheckBox) third)
            {
                act.navBarVisibility = isChecked ? 1: 0;
                KuroReaderApp.getInstance().settings.putInt(act.navBarVisibility, "reader_visibility_nav_bar");
            }
            else if(buttonView == (CheckBox) container)
            {
                act.scrollPreviewVisibility = isChecked ? 1: 0;
                KuroReaderApp.getInstance().settings.putInt(act.scrollPreviewVisibility, "reader_visibility_scroll_preview");
            }

            // Runs even when buttonView matched none of the four checkboxes.
            act.updateVisibility();
            return;
        }

        // author role chips
        LibraryFlexFragment fragment = (LibraryFlexFragment) owner;
        int idCheckedView = buttonView.getId();
        int[] applied = (int[]) first;
        ArrayList appliedAuthorRoles = (ArrayList) second;

        if(idCheckedView == applied[7]) // all chip
        {
            // Checking All fills the list with every role in third and checks each chip except
            // filter_unknown's. Unchecking All leaves only the first seven roles.
            appliedAuthorRoles.clear();
            if(buttonView.isChecked())
            {
                appliedAuthorRoles.addAll(Arrays.asList((AuthorRole[]) third));
                // The loop also reaches index 7, the All chip itself, which is already checked.
                for(int i = 0; i < 8; i++)
                {
                    if(applied[i] == R.id.filter_unknown) continue; // skip
                    ((Chip) container.findViewById(applied[i])).setChecked(true);// check all
                }
            }
            else
            {
                // copyOfRange(0, 7) copies indexes 0 to 6.
                appliedAuthorRoles.addAll(Arrays.asList(Arrays.copyOfRange((AuthorRole[]) third, 0, 7)));
            }

            fragment.app.settings.saveAuthorFilters(appliedAuthorRoles);
            if(fragment.adapter != null)
            {
                // The list is rebuilt only once the fragment's adapter exists.
                fragment.setupFlatList();
            }
        }
        else
        {
            ((Chip) container.findViewById(applied[7])).setChecked(false);
            // Any change to a single chip unchecks All (the line above) and drops UNKNOWN from the
            // list.
            appliedAuthorRoles.remove(AuthorRole.UNKNOWN);
            // The chain below maps the chip id to a role; an id it does not name falls through to
            // WRITER.
            AuthorRole role = AuthorRole.UNKNOWN;
            // authorship
            int idChip = buttonView.getId();
            if(idChip == R.id.filter_penciller) role = AuthorRole.PENCILLER;
            else if(idChip == R.id.filter_inker) role = AuthorRole.INKER;
            else if(idChip == R.id.filter_colorist) role = AuthorRole.COLORIST;
            else if(idChip == R.id.filter_letterer) role = AuthorRole.LETTERER;
            else if(idChip == R.id.filter_cover_artist) role = AuthorRole.COVER_ARTIST;
            else if(idChip == R.id.filter_editor) role = AuthorRole.EDITOR;
            else if(idChip == R.id.filter_unknown) role = AuthorRole.UNKNOWN;
            else role = AuthorRole.WRITER;

            // ArrayList.remove(Object) removes only the first equal entry.
            if(isChecked) appliedAuthorRoles.add(role);
            else appliedAuthorRoles.remove(role);

            // Counts the chips in applied that are checked, skipping filter_unknown's chip.
            int countChecked = 0;
            for(int i = 0; i < 8; i++)
            {
                if(applied[i] == R.id.filter_unknown) continue; // skip
                if(((Chip) container.findViewById(applied[i])).isChecked()) countChecked++;

            }
            // With none or seven checked, All is checked again and UNKNOWN goes back into the
            // list. For example, unchecking the last checked chip gives a count of 0 and re-checks
            // All.
            if(countChecked == 0 || countChecked == 7)
            {
                ((Chip) container.findViewById(applied[7])).setChecked(true);
                appliedAuthorRoles.add(AuthorRole.UNKNOWN); // 7 checked or blank, so check 'All'
            }

            // The list is saved after every single-chip change, including when All was just
            // restored.
            fragment.app.settings.saveAuthorFilters(appliedAuthorRoles);
            if(fragment.adapter != null)
            {
                fragment.setupFlatList();
            }

        }
    }
}
