/*
 * Fills menu list rows from MenuItem2 objects. It inflates a row only when no recycled view is
 * given, and caches the row's child views in a ListItemHolder stored as the view's tag, so reused
 * rows skip the view lookups.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.List;

public final class MenuItemAdapter extends ArrayAdapter {
    /**
     * getView reads these three fields: context must be an Activity, layoutResId names the row
     * layout, and items must hold MenuItem2 objects.
     */
    public Context context;
    public int layoutResId;
    public ArrayList items;

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Context ctx = this.context;
        ListItemHolder holder = null;

        if (convertView == null) {
            LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
            convertView = inflater.inflate(layoutResId, parent, false);
            holder = new ListItemHolder();
            holder.icon = (ImageView) convertView.findViewById(2131362744);
            holder.title = (TextView) convertView.findViewById(2131362747);
            holder.subtitle = (TextView) convertView.findViewById(2131362748);
            convertView.setTag(holder);
        } else {
            holder = (ListItemHolder) convertView.getTag();
        }

        // Every bind rewrites the title, subtitle and icon, so a reused row shows no text or icon
        // from its previous item.
        MenuItem2 item = (MenuItem2) items.get(position);
        holder.title.setText(item.title);
        holder.subtitle.setText(item.subtitle);
        Resources resources = ctx.getResources();
        Resources.Theme theme = ctx.getTheme();
        // The drawable is resolved against the context's theme, so theme attributes inside it
        // apply.
        holder.icon.setImageDrawable(ResourcesCompat.getDrawable(resources, item.iconResId, theme));

        return convertView;
    }

    public MenuItemAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
    }
}
