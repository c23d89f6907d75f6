package app.insets;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import app.download2.InsetsAdapter;
import app.download2.InsetsHelper;

/**
 * Applies the system-bar and cutout insets to one view, on top of the values ReaderUtils recorded:
 * margins on all sides when an InsetsAdapter is given, paddings on the sides the InsetsHelper
 * selects otherwise. A fixed height or width grows by the padding added on that axis, so the
 * content keeps its size. The insets are passed on unconsumed.
 */
public final class InsetsCallback implements OnApplyWindowInsetsListener {
    public final InsetsAdapter margins;
    public final int kind;
    public final InsetsHelper paddings;

    public InsetsCallback(InsetsAdapter margins, int kind, InsetsHelper paddings) {
        this.margins = margins;
        this.kind = kind;
        this.paddings = paddings;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        InsetsAdapter adapter = this.margins;
        if (adapter != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.leftMargin = adapter.leftMargin + insets.left;
            params.topMargin = adapter.topMargin + insets.top;
            params.rightMargin = adapter.rightMargin + insets.right;
            params.bottomMargin = adapter.bottomMargin + insets.bottom;
            view.setLayoutParams(params);
        }
        InsetsHelper helper = this.paddings;
        if (helper != null) {
            int left = helper.left ? insets.left : 0;
            int top = helper.top ? insets.top : 0;
            int right = helper.right ? insets.right : 0;
            int bottom = helper.bottom ? insets.bottom : 0;
            view.setPadding(helper.paddingLeft + left, helper.paddingTop + top,
                    helper.paddingRight + right, helper.paddingBottom + bottom);
            if (helper.fixedHeight || helper.fixedWidth) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (helper.fixedHeight) {
                    params.height = helper.height + top + bottom;
                }
                if (helper.fixedWidth) {
                    params.width = helper.width + left + right;
                }
                view.setLayoutParams(params);
            }
        }
        return windowInsets;
    }
}
