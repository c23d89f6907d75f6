/*
 * Click handler for the library customization popup, switched on kind. Kind 0 dismisses the popup,
 * kinds 1 and 2 set its display mode to 0 or 1 and rebuild its buttons, kind 3 handles the
 * category list-mode icons, and any other kind forwards the click to onOptionClicked. For kind 3,
 * the chosen icon's index is saved as a preference and the other mode icons are unchecked. The
 * matching preview section is shown when the stored value changes, and open library fragments are
 * reloaded.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.prefs2.PreferenceStore;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.views.CheckableOutlineIcon;

import java.util.Arrays;
import java.util.List;

public final class ToolbarClickListener implements View.OnClickListener {
    public final int kind;
    public final LibraryCustomizationPopup libraryCustomizationPopup;

    public ToolbarClickListener(LibraryCustomizationPopup libraryCustomizationPopup, int i) {
        this.kind = i;
        this.libraryCustomizationPopup = libraryCustomizationPopup;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.libraryCustomizationPopup.dismiss();
                return;
            case 1:
                // ColumnSizeListener reads this same displayMode field to decide which fragments
                // to refresh.
                this.libraryCustomizationPopup.displayMode = 0;
                this.libraryCustomizationPopup.setupButtons();
                return;
            case 2:
                this.libraryCustomizationPopup.displayMode = 1;
                this.libraryCustomizationPopup.setupButtons();
                return;
            case 3:
                LibraryCustomizationPopup libraryCustomizationPopup = this.libraryCustomizationPopup;
                libraryCustomizationPopup.getClass();
                // Only the three list-mode icon ids count as mode choices; any other view skips
                // this block and is simply checked.
                if (Arrays.asList(2131362787, 2131362792, 2131362793).contains(view.getId())) {
                    PreferenceStore preferenceStore = libraryCustomizationPopup.preferences;
                    preferenceStore.getClass();
                    // The mode is read before anything is written, so the later comparison can
                    // detect whether the stored value changed.
                    int categoryListMode = PreferenceStore.getCategoryListMode();
                    // Clicking the already selected mode changes nothing
                    if ((categoryListMode != 1 || view.getId() != 2131362787) && (categoryListMode != 2 || view.getId() != 2131362792)) {
                        if (categoryListMode != 3 || view.getId() != 2131362793) {
                            int[] viewTypeIds = {2131362787, 2131362792, 2131362793};
                            // Every icon other than the clicked one is unchecked, and only the
                            // clicked icon's loop index is stored. The clicked icon itself is
                            // checked after this block.
                            for (int i = 0; i < 3; i++) {
                                int viewTypeId = viewTypeIds[i];
                                if (view.getId() != viewTypeId) {
                                    CheckableOutlineIcon checkableOutlineIcon = (CheckableOutlineIcon) libraryCustomizationPopup.libraryView.findViewById(viewTypeId);
                                    checkableOutlineIcon.setChecked(false);
                                } else {
                                    preferenceStore.setInt(i, "category_list_mode");
                                }
                            }
                            int categoryListMode2 = PreferenceStore.getCategoryListMode();
                            // Preview sections switch only when the stored value actually changed.
                            // Each of the three sections is VISIBLE only for its own mode value,
                            // so at most one shows.
                            if (categoryListMode != categoryListMode2) {
                                libraryCustomizationPopup.libraryView.findViewById(2131362634).setVisibility(1 == categoryListMode2 ? View.VISIBLE : View.GONE);
                                libraryCustomizationPopup.libraryView.findViewById(R.id.category_mediumGrid).setVisibility(2 == categoryListMode2 ? View.VISIBLE : View.GONE);
                                libraryCustomizationPopup.libraryView.findViewById(2131362797).setVisibility(3 != categoryListMode2 ? View.GONE : View.VISIBLE);
                                libraryCustomizationPopup.updateCategoryPreview();
                            }
                            FragmentActivity fragmentActivity = libraryCustomizationPopup.host;
                            // Reloading does not depend on the change check above; it happens on
                            // every accepted click, as long as the popup has a host.
                            if (fragmentActivity != null) {
                                for (Fragment fragment : fragmentActivity.getSupportFragmentManager().getFragments()) {
                                    if (fragment instanceof LibraryFlexFragment) {
                                        ((LibraryFlexFragment) fragment).reloadContent();
                                    }
                                }
                            }
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                }
                ((CheckableOutlineIcon) view).setChecked(true);
                return;
            default:
                this.libraryCustomizationPopup.onOptionClicked(view);
                return;
        }
    }
}
