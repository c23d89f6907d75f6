package app.fastscroll;

import android.view.View;

import me.zhanghai.android.fastscroll.DefaultAnimationHelper;

/**
 * Shows and hides a RecyclerView's fast-scroll track, thumb and popup (the library's default
 * animations: fade/slide in while scrolling, hide after a pause).
 */
public class RecyclerScrollHelper extends DefaultAnimationHelper {
    public RecyclerScrollHelper(View view) {
        super(view);
    }
}
