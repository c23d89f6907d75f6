/*
 * Text view that, after applying a text appearance, also applies a line height taken from that
 * appearance, but only when a theme boolean attribute resolves true, which it does by default when
 * unset.
 */
package ui.text;

import com.google.android.material.resources.MaterialAttributes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import res.StyleableAttrs;

import com.google.android.material.resources.MaterialResources;

import widget.BaseTextView;

public final class LineHeightTextView extends BaseTextView
{
	@Override
	public final void setTextAppearance(Context context, int resId)
	{
		super.setTextAppearance(context, resId);

		if (MaterialAttributes.resolveBoolean(context, 2130969866, true))
		{
			TypedArray ta = context.getTheme().obtainStyledAttributes(resId, StyleableAttrs.TEXT_APPEARANCE);
			int lineHeight = -1;
			// Indices 1 and 2 of the styleable array are tried in order; -1 means no dimension, so
			// the line height is left unchanged when neither is set.
			final int[] attrs = {1, 2};
			// the first index that yields a dimension wins
			attrs:
			{
				for (int attr : attrs)
				{
					lineHeight = MaterialResources.getDimensionPixelSize(getContext(), ta, attr, -1);

					if (lineHeight >= 0)
						break attrs;
				}
			}
			ta.recycle();

			if (lineHeight >= 0)
				setLineHeight(lineHeight);
		}
	}

	public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}
}
