/*
 * List adapter over path strings of excluded comics, owned by ExcludedComicsDialog. Each row shows
 * a path's file name and parent folder, plus a restore button tagged with the row position. A
 * click removes that path from the dialog's list, from the excluded_comics table, and from this
 * adapter, in that order. When the dialog's list is left empty, its empty view is shown.
 */
package app.ui6;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.database.ComicDatabase;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;

import java.io.File;

public final class ExcludedComicsAdapter extends ArrayAdapter implements View.OnClickListener {
    public final ExcludedComicsDialog excludedComicsDialog;

    public ExcludedComicsAdapter(ExcludedComicsDialog dialog, Context context) {
        super(context, 0);
        this.excludedComicsDialog = dialog;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused when convertView is given, so the listener and position tag are set
        // again every time to point at the current item.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.list_item_excluded_comic, null);
        }
        String item = (String) getItem(position);
        ImageView button = (ImageView) convertView.findViewById(R.id.ivRestore);
        button.setOnClickListener(this);
        button.setTag(Integer.valueOf(position));
        if (item != null) {
            ((TextView) convertView.findViewById(R.id.tvTitle)).setText(new File(item).getName());
            ((TextView) convertView.findViewById(R.id.tvPath)).setText(new File(item).getParent());
        }
        return convertView;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.ivRestore) {
            // Restores the comic: drops it from the excluded list and from the database
            this.excludedComicsDialog.comics.remove(getItem(((Integer) view.getTag()).intValue()));
            ComicDatabase database = KuroReaderApp.getInstance().comicLibrary;
            // The item is read again before the adapter removal below, because removing it would
            // shift later positions.
            String str = (String) getItem((Integer) view.getTag());
            // The path is escaped and quoted by sqlEscapeString before it becomes the WHERE
            // clause, so quotes in file names cannot break the SQL.
            str = "name= " + DatabaseUtils.sqlEscapeString(str);
            ((SQLiteDatabase) database.mainWritable).delete("excluded_comics", str, null);
            ArrayAdapter adapter = this.excludedComicsDialog.adapter;
            adapter.remove((String) adapter.getItem((Integer) view.getTag()));
            this.excludedComicsDialog.adapter.notifyDataSetChanged();
            // Emptiness is judged from the dialog's list, which has just lost the same entry as
            // the adapter.
            if (this.excludedComicsDialog.comics.size() == 0) {
                this.excludedComicsDialog.rootView.findViewById(R.id.vsEmptyList).setVisibility(View.VISIBLE);
            }
        }
    }
}
