/*
 * Spinner adapter whose rows come from fixed layout resources rather than from the resource handed
 * to ArrayAdapter. The layoutId given to the constructor picks a branch in every override. Ids 0
 * and 1 give the dropdown's first row a separate layout with a rotated image, while all other ids
 * render every row alike. The closed spinner view, the item ids and the enabled state are the same
 * for every id.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public final class OptionSpinnerAdapter extends ArrayAdapter {
    /**
     * Branch selector passed in as layoutId. It is never inflated: the overrides below use fixed
     * layouts for every value.
     */
    public final int Id;
    public final Context Context;

    public OptionSpinnerAdapter(Context context, List data, int layoutId) {
        // The standard dropdown resource given to ArrayAdapter is never used, because getView and
        // getDropDownView inflate their own layouts.
        super(context, android.R.layout.simple_spinner_dropdown_item, data);
        this.Id = layoutId;
        this.Context = context;
    }

    /**
     * Dropdown rows are always inflated fresh and convertView is ignored, so no row keeps state
     * from an earlier item.
     */
    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        switch(this.Id){
            case 0:{
                LayoutInflater inflater = LayoutInflater.from(this.Context);
                // Ids 0 and 1 behave the same. The first row gets its own layout and text cast to
                // CharSequence with no null check. It also gets an image that animates to a 180
                // degree rotation over 200 ms each time the row is built.
                if (position == 0) {
                    convertView = inflater.inflate(2131558782, parent, false);
                    ((TextView)convertView.findViewById(2131363395)).setText((CharSequence)this.getItem(position));
                    ((ImageView)convertView.findViewById(2131361942)).setImageResource(2131231012);
                    convertView.findViewById(2131361942).animate().rotation(180.0F).setDuration(200L).start();
                } else {
                    convertView = inflater.inflate(2131558781, parent, false);
                    // A null item leaves the row showing the layout's default text.
                    if (this.getItem(position) != null) {
                        String item = (String)this.getItem(position);
                        ((TextView)convertView.findViewById(2131363395)).setText(item);
                    }
                }

                return convertView;
            }
            case 1:{
                LayoutInflater inflater = LayoutInflater.from(this.Context);
                if (position == 0) {
                    convertView = inflater.inflate(2131558782, parent, false);
                    ((TextView)convertView.findViewById(2131363395)).setText((CharSequence)this.getItem(position));
                    ((ImageView)convertView.findViewById(2131361942)).setImageResource(2131231012);
                    convertView.findViewById(2131361942).animate().rotation(180.0F).setDuration(200L).start();
                } else {
                    convertView = inflater.inflate(2131558781, parent, false);
                    if (this.getItem(position) != null) {
                        String item = (String)this.getItem(position);
                        ((TextView)convertView.findViewById(2131363395)).setText(item);
                    }
                }

                return convertView;
            }
            case 2:{
                LayoutInflater inflater = LayoutInflater.from(this.Context);
                // Every id other than 0 and 1 uses the plain row layout for all positions, the
                // first one included.
                convertView = inflater.inflate(2131558781, parent, false);
                if (this.getItem(position) != null) {
                    String item = (String)this.getItem(position);
                    ((TextView)convertView.findViewById(2131363395)).setText(item);
                }

                return convertView;
            }
            default:{
                LayoutInflater inflater = LayoutInflater.from(this.Context);
                convertView = inflater.inflate(2131558781, parent, false);
                if (this.getItem(position) != null) {
                    String item = (String)this.getItem(position);
                    ((TextView)convertView.findViewById(2131363395)).setText(item);
                }

                return convertView;
            }
        }
    }

    /**
     * Every id yields the position as the item id, so an id stays tied to an item only while the
     * list order is unchanged.
     */
    @Override
    public final long getItemId(int position) {
        switch(this.Id){
            case 0:{
                return (long)position;
            }
            case 1:{
                return (long)position;
            }
            case 2:{
                return (long)position;
            }
            default:{
                return (long)position;
            }
        }
    }

    /**
     * The closed spinner view is the same for every id: it reuses convertView when one is given
     * and otherwise inflates the plain row layout.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        switch(this.Id){
            case 0:{
                if (convertView == null) {
                    convertView = LayoutInflater.from(this.Context).inflate(2131558781, parent, false);
                }

                // Text and image are set only for non-null items, so a reused view whose new item
                // is null keeps the previous item's text. A non-String item fails the cast.
                if (this.getItem(position) != null) {
                    String item = (String)this.getItem(position);
                    ((TextView)convertView.findViewById(2131363395)).setText(item);
                    ((ImageView)convertView.findViewById(2131361942)).setImageResource(2131231012);
                }

                return convertView;
            }
            case 1:{
                if (convertView == null) {
                    convertView = LayoutInflater.from(this.Context).inflate(2131558781, parent, false);
                }

                if (this.getItem(position) != null) {
                    String item = (String)this.getItem(position);
                    ((TextView)convertView.findViewById(2131363395)).setText(item);
                    ((ImageView)convertView.findViewById(2131361942)).setImageResource(2131231012);
                }

                return convertView;
            }
            case 2:{
                if (convertView == null) {
                    convertView = LayoutInflater.from(this.Context).inflate(2131558781, parent, false);
                }

                if (this.getItem(position) != null) {
                    String item = (String)this.getItem(position);
                    ((TextView)convertView.findViewById(2131363395)).setText(item);
                    ((ImageView)convertView.findViewById(2131361942)).setImageResource(2131231012);
                }

                return convertView;
            }
            default:
            if (convertView == null) {
                convertView = LayoutInflater.from(this.Context).inflate(2131558781, parent, false);
            }

            if (this.getItem(position) != null) {
                String item = (String)this.getItem(position);
                ((TextView)convertView.findViewById(2131363395)).setText(item);
                ((ImageView)convertView.findViewById(2131361942)).setImageResource(2131231012);
            }

            return convertView;
        }
    }

    /**
     * Returns true for every id and position, so no row is ever disabled.
     */
    @Override
    public final boolean isEnabled(int position) {
        switch(this.Id){
            case 0:{
                return true;
            }
            case 1:{
                return true;
            }
            case 2:{
                return true;
            }
            default:{
                return true;
            }
        }
    }
}
