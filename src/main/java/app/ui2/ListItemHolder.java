/*
 * Caches one list row's icon, title and subtitle views for reuse.
 */
package app.ui2;

import android.widget.ImageView;
import android.widget.TextView;

public final class ListItemHolder {
    public ImageView icon;
    public TextView title;
    public TextView subtitle;
}
