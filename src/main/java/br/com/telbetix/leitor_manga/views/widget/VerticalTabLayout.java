/*
 * Vertical column of tabs whose checkable children show which one is selected. The selected index
 * comes from an attribute or from setSelectedIndex. Spacing is applied as bottom margins when the
 * layout is attached, and AdvancedActionButton children get a click dispatcher as they are added.
 */
package br.com.telbetix.leitor_manga.views.widget;

import app.ui.AttrIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.utils.Utils;

import app.ui5.ClickDispatcher;
import app.ui5.SelectionChangeListener;

public class VerticalTabLayout extends LinearLayout {

    public static final int DEFAULT_INDEX = 0;
    public final int tabSpacing;
    public int selectedIndex;
    public ViewPager viewPager;
    public SelectionChangeListener selectionListener;
    public boolean pagerAttached = false;

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        setOrientation(LinearLayout.VERTICAL);

        TypedArray a;
        if(attrs != null) {
            a = context.obtainStyledAttributes(attrs, AttrIds.attrIdsTabLayout);
        } else {
            // Without XML attributes the values come from the Widget_Comic_ChipInputLayout style.
            // Spacing defaults to 5 dp and the selected index to 0.
            a = context.obtainStyledAttributes(R.style.Widget_Comic_ChipInputLayout, AttrIds.attrIdsTabLayout);
        }

        tabSpacing = a.getDimensionPixelSize(
                1 /* tab spacing */,
                Utils.dpToPx(getContext(), 5)
        );
        selectedIndex = a.getInt(0, DEFAULT_INDEX);
        a.recycle();

    }

    public void setOnSelectionChangeListener(@Nullable SelectionChangeListener tabSelectionListener) {
        this.selectionListener = tabSelectionListener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            LayoutParams params = (LayoutParams) tab.getLayoutParams();
            // Every tab except the last gets the spacing below it: three tabs give margins on the
            // first two only.
            params.setMargins(0, 0, 0, i == getChildCount() - 1 ? 0 : tabSpacing);
            tab.setLayoutParams(params);

            // Non-checkable children get spacing but no selection state.
            if (tab instanceof Checkable) {
                ((Checkable) tab).setChecked(i == selectedIndex);
            }
        }
    }

    @Override
    public final void onViewAdded(View view) {
        super.onViewAdded(view);

        if (view instanceof AdvancedActionButton) {
            // Other child types get no click handler from this layout.
            view.setOnClickListener(switch (3) { default -> new ClickDispatcher(this, 3, view); });
        }
    }

    /**
     * The index is not range-checked, so an index outside the children leaves every tab unchecked.
     * The selection listener is not called here.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            if (tab instanceof Checkable) {
                ((Checkable) tab).setChecked(i == selectedIndex);
            }
        }
    }

}
