/*
 * A LinearLayout acting as a single-choice group of CheckboxRoundView children. selectedIndex
 * names the one child that should be checked. updateCheckedState walks the children and sets each
 * checkbox's flag and check icon directly. Each added checkbox gets a CheckableGroupChildListener;
 * when it is checked, CheckboxRoundView.persistChecked uses that listener to notify
 * selectionListener and then call setSelectedIndex here.
 */
package br.com.telbetix.leitor_manga.views.widget;

import callbacks.CheckableGroupChildListener;

import app.ui.AttrIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.telbetix.leitor_manga.R;

import app.ui5.SelectionListener;

import app.download2.ReaderUtils;

public class CheckableViewGroup extends LinearLayout {
    /**
     * -1 until the constructor replaces it with the attribute at index 3, defaulting to 0.
     */
    public int selectedIndex = -1;
    public SelectionListener selectionListener;
    public static final int DEFAULT_SELECTION;

    static {
        DEFAULT_SELECTION = 0;
    }

    public CheckableViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = attrs != null ?
                context.obtainStyledAttributes(attrs, AttrIds.checkableViewGroupAttrs)
                :
                context.obtainStyledAttributes(2132017477, AttrIds.checkableViewGroupAttrs);

        boolean allow_scroll = a.getBoolean(1, false);
        boolean allow_selection = a.getBoolean(2, true);
        int default_selection = a.getInteger(0, 1);
        // The field is still -1 when the constructor body runs, so this branch is always taken.
        if (selectedIndex == -1) {
            selectedIndex = a.getInteger(3, 0);
        }
        // apply the default selection
        updateCheckedState();
        setClipToOutline(true);
        a.recycle();
    }

    public final void updateCheckedState() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CheckboxRoundView) {
                CheckboxRoundView checkbox = (CheckboxRoundView) child;
                // The index counts all children, including ones that are not checkboxes.
                boolean shouldBeChecked = selectedIndex == i;
                if (checkbox.checked != shouldBeChecked) {
                    // The flag is written directly because setChecked on a grouped child goes to
                    // persistChecked, which would call back into this group.
                    checkbox.checked = shouldBeChecked;
                    checkbox.refreshDrawableState();
                    // update the check icon based on the state
                    ImageView iconStartCheck = checkbox.findViewById(R.id.kuroStartIconCheck);
                    iconStartCheck.setImageResource(checkbox.checked ? 2131230975 : 2131230976);
                }
            }
        }
    }

    public void setSelectedIndex(int index) {
        // Range limiting is left to ReaderUtils.clamp with 0 and the child count; nothing is
        // redrawn if the result equals the current index.
        int newIndex = ReaderUtils.clamp( index, 0, getChildCount());
        if (newIndex != selectedIndex)
        {
            selectedIndex = newIndex;
            updateCheckedState();
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public final void onViewAdded(View child) {
        // Each checkbox child is linked to this group through the listener, then all check states
        // are reapplied so the new child matches selectedIndex.
        super.onViewAdded(child);
        if (child instanceof CheckboxRoundView) {
            ((CheckboxRoundView) child).setOnCheckChangeListener(new CheckableGroupChildListener(this, 14, child));
        }
        updateCheckedState();
    }

    public void setOnSelectionChangeListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }
}
