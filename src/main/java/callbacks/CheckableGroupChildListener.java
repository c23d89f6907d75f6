package callbacks;

import android.view.View;

import app.ui3.CheckItemChangeListener;

import br.com.telbetix.leitor_manga.views.widget.CheckableViewGroup;

/**
 * Check listener a CheckableViewGroup gives each CheckboxRoundView it holds (kind 14): checking a
 * child selects it in the group.
 */
public final class CheckableGroupChildListener implements CheckItemChangeListener {
    public final Object owner;
    public final int kind;
    public final Object item;

    public CheckableGroupChildListener(Object owner, int kind, Object item) {
        this.owner = owner;
        this.kind = kind;
        this.item = item;
    }

    /**
     * A press on the already selected child reports nothing; another child is reported to the
     * group's selection listener and then selected.
     */
    @Override
    public void onCheckChanged(boolean checked) {
        CheckableViewGroup group = (CheckableViewGroup) this.owner;
        int index = group.indexOfChild((View) this.item);
        if (index != group.getSelectedIndex()) {
            if (group.selectionListener != null) {
                group.selectionListener.onItemSelected(index);
            }
            group.setSelectedIndex(index);
        }
    }
}
