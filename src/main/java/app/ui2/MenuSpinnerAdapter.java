/*
 * Adapts three kinds of data to list rows, chosen by constructor, with every overridden method
 * switching on kind. For kinds 0 and 1, getCount adds one header slot, getOption and getEntry
 * shift positions down by one, isEnabled disables the header and getItemId returns the position.
 * The drop-down header is an inflated row whose click sends a Back key press to the parent's root
 * view and whose arrow icon turns half a circle. Kind 2 leaves row layout to ArrayAdapter and only
 * marks rows checked on the list view from the state array.
 */
package app.ui2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import option.ReadingFilter;
import app.sort.ReadingState;
import app.download2.ReaderUtils;

/**
 * kind 0 lists ReadingFilter values and kind 1 lists ReadingState values, each after a header row at
 * position 0. kind 2 is a dialog multi-choice list: context holds the list view, not a Context,
 * and data holds the check state.
 */
public final class MenuSpinnerAdapter extends ArrayAdapter {
    /**
     * Set once by the constructor and read by every override to choose its branch.
     */
    public final int kind;
    public final Object context;
    public final Object data;

    public MenuSpinnerAdapter(Context context, ReadingFilter[] options) {
        super(context, android.R.layout.simple_spinner_item);
        this.kind = 0;
        this.context = context;
        this.data = options;
    }

    public MenuSpinnerAdapter(Context context, ReadingState[] entries) {
        super(context, android.R.layout.simple_spinner_dropdown_item);
        this.kind = 1;
        this.context = context;
        this.data = entries;
    }

    /**
     * Position 0 is the header and maps to null; position 3 returns options[2].
     */
    public final ReadingFilter getOption(int position) {
        return position == 0 ? null : ((ReadingFilter[]) data)[position - 1];
    }

    /**
     * Same shift for entries: position 1 gives entries[0].
     */
    public final ReadingState getEntry(int position) {
        return position == 0 ? null : ((ReadingState[]) data)[position - 1];
    }

    @Override
    public final int getCount() {
        switch (kind) {
            case 0: {
                // One more than the array for the header: three filters give a count of 4.
                return ((ReadingFilter[]) data).length + 1;
            }
            case 1: {
                return ((ReadingState[]) data).length + 1;
            }
            default: {
                // Kind 2 counts the labels passed to ArrayAdapter.
                return super.getCount();
            }
        }
    }

    @Override
    public final View getDropDownView(int position, View view, ViewGroup parent) {
        switch (kind) {
            case 0: {
                Context context = (Context) this.context;
                // The header is inflated fresh on every call instead of reusing the given view, so
                // it always gets a new listener and a restarted rotation.
                if (position == 0) {
                    view = LayoutInflater.from(context).inflate(2131558782, parent, false);
                    // Clicking the header sends a Back press to the parent's root view through
                    // BackKeyClickListener.
                    view.setOnClickListener(new BackKeyClickListener(parent, 0));
                    ((TextView) view.findViewById(2131363395)).setText(2131952367);
                    ((ImageView) view.findViewById(2131361942)).setImageResource(2131231012);
                    // Turns the arrow 180 degrees over 200 ms.
                    view.findViewById(2131361942).animate().rotation(180.0F).setDuration(200L).start();
                } else {
                    view = LayoutInflater.from(context).inflate(2131558783, parent, false);
                    if (getOption(position) != null) {
                        ReadingFilter option = getOption(position);
                        ((TextView) view.findViewById(2131363395)).setText(option.label);
                        ((ImageView) view.findViewById(2131363391)).setImageDrawable(null);
                        int color;
                        // Ordinals 1 to 4 each map to a fixed color resource; ordinal 0 and any
                        // higher ordinal use the color from the theme attribute.
                        switch (option.ordinal()) {
                            case 1: {
                                color = context.getResources().getColor(2131100463, null);
                                break;
                            }
                            case 2: {
                                color = context.getResources().getColor(2131100464, null);
                                break;
                            }
                            case 3: {
                                color = context.getResources().getColor(2131100465, null);
                                break;
                            }
                            case 4: {
                                color = context.getResources().getColor(2131100462, null);
                                break;
                            }
                            default: {
                                color = ReaderUtils.resolveThemeColor(context, 2130968858);
                                break;
                            }
                        }
                        // With the drawable cleared above, only this background tint shows the
                        // filter's color.
                        view.findViewById(2131363391).setBackgroundTintList(ColorStateList.valueOf(color));
                    }
                }
                return view;
            }
            case 1: {
                Context context = (Context) this.context;
                if (position == 0) {
                    view = LayoutInflater.from(context).inflate(2131558782, parent, false);
                    // Mode 1 is passed, but BackKeyClickListener sends the same Back press for any
                    // mode.
                    view.setOnClickListener(new BackKeyClickListener(parent, 1));
                    ((TextView) view.findViewById(2131363395)).setText(2131952364);
                    ((ImageView) view.findViewById(2131361942)).setImageResource(2131231012);
                    view.findViewById(2131361942).animate().rotation(180.0F).setDuration(200L).start();
                } else {
                    // Entry rows use their own layout and set only the label, with no color.
                    view = LayoutInflater.from(context).inflate(2131558781, parent, false);
                    if (getEntry(position) != null) {
                        ReadingState entry = getEntry(position);
                        ((TextView) view.findViewById(2131363395)).setText(entry.label);
                    }
                }
                return view;
            }
            default: {
                return super.getDropDownView(position, view, parent);
            }
        }
    }

    @Override
    public final Object getItem(int position) {
        switch (kind) {
            case 0: {
                return getOption(position);
            }
            case 1: {
                return getEntry(position);
            }
            default: {
                return super.getItem(position);
            }
        }
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, header included.
        switch (kind) {
            case 0: case 1: {
                return position;
            }
            default: {
                return super.getItemId(position);
            }
        }
    }

    @Override
    public final View getView(int position, View view,  ViewGroup parent) {
        switch (kind) {
            case 0: {
                Context context = (Context) this.context;
                // Unlike the drop-down, the closed spinner view reuses the given view and inflates
                // only when there is none.
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(2131558783, parent, false);
                }
                // At position 0 the option is null and the row comes back unfilled.
                if (getOption(position) != null) {
                    ReadingFilter option = getOption(position);
                    ((TextView) view.findViewById(2131363395)).setText(option.label);
                    ((ImageView) view.findViewById(2131361942)).setImageResource(2131231012);
                    int color;
                    // Same ordinal-to-color table as the drop-down rows.
                    switch (option.ordinal()) {
                        case 1: {
                            color = context.getResources().getColor(2131100463);
                            break;
                        }
                        case 2: {
                            color = context.getResources().getColor(2131100464);
                            break;
                        }
                        case 3: {
                            color = context.getResources().getColor(2131100465);
                            break;
                        }
                        case 4: {
                            color = context.getResources().getColor(2131100462);
                            break;
                        }
                        default: {
                            color = ReaderUtils.resolveThemeColor(context, 2130968858);
                            break;
                        }
                    }
                    view.findViewById(2131363391).setBackgroundTintList(ColorStateList.valueOf(color));
                }
                return view;
            }
            case 1: {
                if (view == null) {
                    view = LayoutInflater.from((Context) this.context).inflate(2131558781, parent, false);
                }
                // Entries show their label and the arrow icon; position 0 leaves the row as
                // inflated or reused.
                if (getEntry(position) != null) {
                    ReadingState entry = getEntry(position);
                    ((TextView) view.findViewById(2131363395)).setText(entry.label);
                    ((ImageView) view.findViewById(2131361942)).setImageResource(2131231012);
                }
                return view;
            }
            default: {
                // ArrayAdapter builds the row with the label in android.R.id.text1 of the given
                // layout.
                view = super.getView(position, view, parent);
                // A null state array skips checking; otherwise it needs one flag per label or
                // indexing throws. Only true flags are applied, so this never unchecks a row.
                if (((boolean[]) data) != null &&  ((boolean[]) data)[position]) {
                    ((ListView) this.context).setItemChecked(position, true);
                }
                return view;
            }
        }
    }

    @Override
    public final boolean isEnabled(int position) {
        switch (kind) {
            case 0: case 1: {
                // The header row cannot be selected; every other row can.
                return position != 0;
            }
            default: {
                return super.isEnabled(position);
            }
        }
    }

    /**
     * Labels come from mOnCheckedItems, state holds one checked flag per label, and the list view
     * is kept in the context field for getView to mark.
     */
    public MenuSpinnerAdapter(boolean[] state, ContextThemeWrapper context, int resource, CharSequence[] mOnCheckedItems, ListView recycleListView) {
        super(context, resource, android.R.id.text1, mOnCheckedItems);
        this.kind = 2;
        this.data = state;
        this.context = recycleListView;
    }
}
