/*
 * Shows a BreadcrumbData as a horizontally scrolling row of inflated item views held in one inner
 * LinearLayout. setData reuses, trims or recreates those views, binds each item's name, first-item
 * icon, separator and selection, then calls scrollToSelected. Scrolling waits for layout:
 * requestLayout raises layoutPending, scrollToSelected then only records scrollPending, and
 * onLayout clears the flag and runs the deferred scroll.
 */
package br.com.telbetix.leitor_manga.filesystem.breadcrumb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.telbetix.leitor_manga.R;

import app.ui.reader.ReaderClickListener;

import breadcrumb.BreadcrumbData;
import breadcrumb.BreadcrumbItem;
import breadcrumb.BreadcrumbListener;

public class BreadcrumbLayoutView extends HorizontalScrollView {

	public BreadcrumbData data;
	public BreadcrumbListener listener;

	public final LinearLayout container;

	/**
	 * Starts true so a scroll asked for before the first layout pass is held until onLayout, when
	 * child positions exist.
	 */
	public boolean layoutPending = true;
	public boolean scrollPending = false;

	/**
	 * The first scroll jumps; later ones animate when the view is shown.
	 */
	public boolean firstScroll = true;

	public BreadcrumbLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setHorizontalScrollBarEnabled(false);

		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.HORIZONTAL);
		// Padding given to this view moves onto the container, so it scrolls with the items
		// instead of clipping them.
		container.setPaddingRelative(getPaddingStart(), getPaddingTop(), getPaddingEnd(), getPaddingBottom());
		setPaddingRelative(0, 0, 0, 0);
		addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setData(BreadcrumbData newData) {
		if (data != null && data.equals(newData)) {
			return;
		}

		// Going up inside the same tree only moves the selection
		if (data != null && newData.type == data.type && newData.items.size() < data.items.size() &&
				(newData.path.equals("/") || data.path.startsWith(newData.path))) {
			// The old items stay in data, so the deeper crumbs remain shown: with 4 items and a
			// 2-item parent path, selectedIndex becomes 1.
			data.selectedIndex = newData.items.size() - 1;
		} else if (data == null || data.type == newData.type) {
			// With the same tree type the new data replaces the old, but existing item views are
			// kept and rebound below.
			data = newData;
		} else {
			// A different tree type drops every view so all items are inflated afresh.
			data = newData;
			if (container != null) {
				container.removeAllViews();
			}
		}

		// Surplus views are removed from the front; every remaining view is rebound by index
		// below.
		while (container.getChildCount() > data.items.size()) {
			container.removeViewAt(0);
		}

		for (int i = container.getChildCount(); i < data.items.size(); i++) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.breadcrumb_layout_item, container, false);

			TextView textView = view.findViewById(R.id.textView);
			ImageView separator = view.findViewById(R.id.separator);
			ImageView imageView = view.findViewById(R.id.imageView);

			container.addView(view, 0);
		}

		for (int i = 0; i < data.items.size(); i++) {
			View item = container.getChildAt(i);
			TextView textView = item.findViewById(R.id.textView);
			ImageView separator = item.findViewById(R.id.separator);
			ImageView imageView = item.findViewById(R.id.imageView);

			BreadcrumbItem breadcrumbItem = data.items.get(i);

			textView.setText(breadcrumbItem.name);
			int rid = android.R.color.transparent;
			// Only item 0 shows an icon, and only when its iconRes is not -1; otherwise the image
			// is cleared to transparent and hidden.
			if (breadcrumbItem.iconRes != -1 && i == 0) {
				imageView.setVisibility(View.VISIBLE);
				rid = breadcrumbItem.iconRes;
			} else {
				imageView.setVisibility(View.GONE);
			}
			imageView.setImageResource(rid);
			// The last item has no separator after it.
			int visibility = i == data.items.size() - 1 ? View.GONE : View.VISIBLE;
			separator.setVisibility(visibility);

			// The selected item is activated and fully opaque; the rest are dimmed to 0.7 alpha.
			item.setActivated(i == data.selectedIndex);
			textView.setAlpha(i == data.selectedIndex ? 1 : 0.7f);

			item.setOnClickListener(new ReaderClickListener(this, i, breadcrumbItem, 2));
		}

		scrollToSelected();
	}

	public final void scrollToSelected() {
		if (layoutPending) {
			scrollPending = true;
			return;
		}
		// An out-of-range selectedIndex yields a null child and no scroll.
		View v = container.getChildAt(data.selectedIndex);
		if (v == null) {
			return;
		}
		int x;
		// LTR aligns the item's left edge with the container's start padding; RTL aligns its right
		// edge just inside the view's right edge, e.g. right 900, width 400 and padding 16 give x
		// = 516.
		if (getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
			x = v.getLeft() - container.getPaddingStart();
		} else {
			x = v.getRight() - (getWidth()) + container.getPaddingStart();
		}
		if (!firstScroll && isShown()) {
			smoothScrollTo(x, 0);
		} else {
			scrollTo(x, 0);
		}
		firstScroll = false;
	}

	@Override
	public final void jumpDrawablesToCurrentState() {
		if (isInLayout()) return;
		super.jumpDrawablesToCurrentState();
	}

	@Override
	public final void requestLayout() {
		// Every layout request marks positions stale, so scrollToSelected defers until onLayout.
		layoutPending = true;
		super.requestLayout();
	}

	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		layoutPending = false;
		// layoutPending is already false here, so the call scrolls instead of deferring again.
		if (scrollPending) {
			scrollToSelected();
			scrollPending = false;
		}
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int hMode = MeasureSpec.getMode(heightMeasureSpec);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setListener(BreadcrumbListener listener) {
		this.listener = listener;
	}
}
