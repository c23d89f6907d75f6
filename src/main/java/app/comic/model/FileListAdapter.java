/*
 * Adapter with two row layouts picked by mode. Mode 0 shows FileHeader folder rows for the
 * FilePickerFragment; any other mode shows PageInfo rows whose host is an AdvancedPickerFragment.
 * Views passed back by the list are reused instead of being inflated again.
 */
package app.comic.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.telbetix.leitor_manga.utils.Utils;

import mapping.GridTypeMapper;
import app.reader2.PageInfo;
import status.ComicStatusHelper;
import app.ui.reader.ReaderClickListener;
import app.ui3.BaseDialogFragment;
import app.ui5.ClickDispatcher;
import app.ui6.AdvancedPickerFragment;

public final class FileListAdapter extends ArrayAdapter {
    /**
     * Chooses the row layout and item type: 0 for folder rows, anything else for PageInfo rows.
     */
    public final int mode;
    /**
     * Owning dialog fragment; its concrete type depends on mode and is cast where needed.
     */
    public final BaseDialogFragment host;

    public FileListAdapter(BaseDialogFragment host, Context context, int mode) {
        super(context, 0);
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        BaseDialogFragment host = this.host;
        switch (this.mode) {
            case 0:
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(2131558577, viewGroup, false);
                }
                FileHeader item = (FileHeader) getItem(position);
                ((ImageView) view.findViewById(2131362581)).setImageResource(item != null && item.isReadable ? 2131231018 : 2131231015);
                ((TextView) view.findViewById(2131362207)).setText(item.filename);
                // Only readable entries get click handlers. Unreadable rows drop the click
                // listeners a recycled view may still carry.
                if (item.isReadable) {
                    // The long-click listener toggles this row's checked state in the picker's
                    // list by this position.
                    view.setOnClickListener(new ReaderClickListener(position, this, item));
                    view.setOnLongClickListener(new ItemLongClickListener(position, this, item));
                } else {
                    view.setOnClickListener(null);
                    view.setOnLongClickListener(null);
                }
                return view;
            default:
                if (view == null) {
                    view = View.inflate(getContext(), 2131558623, null);
                }
                PageInfo item2 = (PageInfo) getItem(position);
                if (item2 != null) {
                    ImageView imageView = (ImageView) view.findViewById(2131362590);
                    // The icon reflects the entry's enabled flag.
                    imageView.setImageResource(item2.enabled ? 2131231133 : 2131231134);
                    TextView textView = (TextView) view.findViewById(2131362515);
                    // The storage kind of the entry's start value decides the label: ordinal 0
                    // gets the plain string, ordinal 5 gets the same string with " (SAF)"
                    // appended, and other ordinals leave the text as it was.
                    int e = GridTypeMapper.ordinalOf(ComicStatusHelper.typeOf(item2.start));
                    if (e != 0) {
                        if (e == 5) {
                            textView.setText(((AdvancedPickerFragment) host).getString(2131952640).concat(" (SAF)"));
                        }
                    } else {
                        textView.setText(2131952640);
                    }
                    // The icon and the second button each get a ClickDispatcher with its own
                    // action code, 10 and 11, carrying this item.
                    imageView.setOnClickListener(new ClickDispatcher(imageView, 10, item2));
                    ((ImageView) view.findViewById(2131362081)).setOnClickListener(new ClickDispatcher(this, 11, item2));
                    ((TextView) view.findViewById(2131362207)).setText(Utils.getFileName(item2.path));
                    ((TextView) view.findViewById(2131362621)).setText(Utils.getParentPath(item2.path));
                }
                return view;
        }
    }
}
