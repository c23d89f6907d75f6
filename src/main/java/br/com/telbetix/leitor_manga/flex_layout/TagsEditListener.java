/*
 * Drives the inline tag editor of a comic's detail screen. Mode 0 toggles the editor: opening
 * fills the input from the holder's payload, while closing validates the tags, updates the label,
 * and saves the tags with a new last-read time to the comic table and the app's copy. Mode 1
 * closes the editor without saving and restores the label from the payload.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import app.database.ComicDatabase;
import app.reader.TaskThread;

public final class TagsEditListener implements View.OnClickListener {

    /**
     * Set to 0 by the first constructor and 1 by the second; the two constructors differ only in
     * parameter order.
     */
    public final int mode;
    public final TaskThread holder;
    public final ImageView toggleButton;
    public final AppCompatEditText tagsInput;
    public final TextView tagsLabel;
    public final ImageView toggleIcon;

    public TagsEditListener(TaskThread holder, ImageView toggleButton, AppCompatEditText tagsInput, TextView tagsLabel, ImageView toggleIcon) {
        this.mode = 0;
        this.holder = holder;
        this.toggleButton = toggleButton;
        this.tagsInput = tagsInput;
        this.tagsLabel = tagsLabel;
        this.toggleIcon = toggleIcon;
    }

    public TagsEditListener(TaskThread holder, ImageView toggleButton, TextView tagsLabel, ImageView toggleIcon, AppCompatEditText tagsInput) {
        this.mode = 1;
        this.holder = holder;
        this.toggleButton = toggleButton;
        this.tagsLabel = tagsLabel;
        this.toggleIcon = toggleIcon;
        this.tagsInput = tagsInput;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                // A visible toggle button means the editor is open, so this click saves.
                if (toggleButton.getVisibility() == View.VISIBLE) {
                    String tagstr = tagsInput.getText().toString().trim();
                    ComicDetailFragment fragment = (ComicDetailFragment) holder.target;
                    if (tagstr != null && tagstr.length() != 0) {
                        // Every space-separated tag must start with a single '#'
                        for (String tag : tagstr.split(" ")) {
                            // The split is on single spaces, so '#a #b' passes. '#a#b', 'a' and
                            // '#a  #b' all fail; in the last one the double space yields an empty
                            // token.
                            if (!tag.startsWith("#") || tag.substring(1).contains("#")) {
                                tagsInput.setError(fragment.getString(R.string.tag_error_message));
                                return;
                            }
                        }
                    }
                    // payload keeps the trimmed text. The label shows it and reopening the
                    // editor restores it, matching the stored tags.
                    holder.payload = tagsInput.getEditableText().toString().trim();
                    toggleButton.setVisibility(View.GONE);
                    // payload must already hold a String, and an empty one shows the no-tags text.
                    if (((String) holder.payload).length() == 0) {
                        tagsLabel.setText(R.string.no_tags);
                    } else {
                        tagsLabel.setText((String) holder.payload);
                    }
                    tagsInput.setVisibility(View.GONE);
                    toggleIcon.setImageResource(R.drawable.baseline_edit_24);
                    // Read again from the input, which still holds the validated text, and stamped
                    // in epoch seconds.
                    fragment.comicData.tags = tagsInput.getText().toString().trim();
                    fragment.comicData.lastRead = System.currentTimeMillis() / 1000;

                    ComicDatabase database = KuroReaderApp.getInstance().comicLibrary;
                    ComicBookData comic = fragment.comicData;
                    ContentValues values = new ContentValues();
                    values.put("tags", comic.tags);
                    values.put("last_read", comic.lastRead);

                    // Only the tags and last_read columns of the row with this comic's id change,
                    // and the app's copy is updated after the database write.
                    String whereClause = "_id=" + comic.id;
                    ((SQLiteDatabase) database.mainWritable).update("comic", values, whereClause, null);
                    KuroReaderApp.getInstance().updateComic(fragment.comicData);
                } else {
                    // Opening clears any earlier validation error and reloads the saved text,
                    // discarding whatever was typed before a cancel.
                    tagsInput.setError(null);
                    toggleButton.setVisibility(View.VISIBLE);
                    tagsLabel.setText("");
                    tagsInput.setText((String) holder.payload);
                    tagsInput.setVisibility(View.VISIBLE);
                    toggleIcon.setImageResource(R.drawable.baseline_clear_24);
                }
                return;
            default:
                // Mode 1 hides the editor and shows the saved payload, and nothing typed is
                // stored.
                toggleButton.setVisibility(View.GONE);
                if (((String) holder.payload).length() == 0) {
                    tagsLabel.setText(R.string.no_tags);
                } else {
                    tagsLabel.setText((String) holder.payload);
                }
                toggleIcon.setImageResource(R.drawable.baseline_edit_24);
                tagsInput.setVisibility(View.GONE);
            return;
        }
    }
}
