/*
 * Handles every button in the collection edit dialog, with the action code given at construction
 * choosing the behavior. Codes 0 and 2 show and hide the form panel, and 1 and 4 do the same for
 * the options panel. Code 3 validates the form, copies it into the fragment's shared collection
 * record and updates that record's database row. Any other code deletes the collection row and its
 * book links. Save and delete both close the dialog, show a result message and, when the path
 * completes, broadcast a library update so the book list can refresh.
 */
package app.ui6;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;

import broadcast.BroadcastQueue;

import app.bookmark.ParcelRecord;
import app.database.ComicDatabase;
import app.dialogs.DialogUtils;
import app.library.LibraryAction;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;

public final class CollectionButtonListener implements View.OnClickListener {
    public final int action;
    public final CollectionEditFragment fragment;

    public CollectionButtonListener(CollectionEditFragment collectionEditFragment, int i) {
        this.action = i;
        this.fragment = collectionEditFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CollectionEditFragment collectionEditFragment = this.fragment;
        switch (this.action) {
            case 0:
                collectionEditFragment.formPanel.setVisibility(View.VISIBLE);
                return;
            case 1:
                collectionEditFragment.optionsPanel.setVisibility(View.VISIBLE);
                return;
            case 2:
                collectionEditFragment.formPanel.setVisibility(View.GONE);
                return;
            case 3:
                // Save first makes the form panel visible, so a validation error set below lands
                // on a shown field.
                collectionEditFragment.formPanel.setVisibility(View.VISIBLE);
                // A name that is blank after trimming skips everything below and reaches the name
                // error at the end of this case.
                if (!TextUtils.isEmpty(collectionEditFragment.nameLayout.getEditText().getText().toString().trim())) {
                    String trim = collectionEditFragment.tagFilterLayout.getEditText().getText().toString().trim();
                    // An empty tag filter skips the check. Otherwise the text is split on single
                    // spaces, and every piece must start with '#'. "#a #b" passes, while "#a b"
                    // fails on "b". Two spaces in a row give an empty piece, which also fails.
                    if (trim != null && trim.length() != 0) {
                        for (String str : trim.split(" ")) {
                            if (!str.startsWith("#")) {
                                collectionEditFragment.tagFilterLayout.setError(collectionEditFragment.getString(R.string.collection_edit_tag_error));
                                return;
                            }
                        }
                    }
                    // The dialog is dismissed before the database write, so it closes whether or
                    // not the update succeeds. The fields are still read afterwards through the
                    // layouts the fragment holds.
                    collectionEditFragment.dismiss();
                    // The trimmed inputs overwrite the record in place. The description goes into
                    // author and the tag filter into link, matching how the fragment filled these
                    // fields.
                    collectionEditFragment.collection.title = collectionEditFragment.nameLayout.getEditText().getText().toString().trim();
                    collectionEditFragment.collection.author = collectionEditFragment.descriptionLayout.getEditText().getText().toString().trim();
                    collectionEditFragment.collection.link = collectionEditFragment.tagFilterLayout.getEditText().getText().toString().trim();
                    ComicDatabase comicDatabase = KuroReaderApp.getInstance().comicLibrary;
                    ParcelRecord parcelRecord = collectionEditFragment.collection;
                    comicDatabase.getClass();
                    try {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("name", parcelRecord.title);
                        // Description and tag filter are added only when non-null. An empty string
                        // is still written, which clears the column.
                        String str2 = parcelRecord.author;
                        if (str2 != null) {
                            contentValues.put("description", str2);
                        }
                        String str3 = parcelRecord.link;
                        if (str3 != null) {
                            contentValues.put("tag_filter", str3);
                        }
                        ((SQLiteDatabase) comicDatabase.mainWritable).update("collection", contentValues, "_id=" + parcelRecord.index, null);
                    } catch (Exception e) {
                        // Any exception while building or running the update shows the failure
                        // message and returns before the broadcast.
                        e.printStackTrace();
                        DialogUtils.showMessage(collectionEditFragment.getContext(), R.drawable.ic_error, collectionEditFragment.getString(R.string.collection_edit_fail), null);
                        return;
                    }
                    DialogUtils.showMessage(collectionEditFragment.getContext(), R.drawable.ic_complete, collectionEditFragment.getString(R.string.collection_edit_success), null);
                    // Receivers of this action get UPDATE_BOOK_LIST under the
                    // LibraryManagerService extra, sent through BroadcastQueue.
                    Intent intent = new Intent("br.com.telbetix.leitor_manga.ACTION_LIBRARY");
                    intent.putExtra("LibraryManagerService", LibraryAction.UPDATE_BOOK_LIST);
                    BroadcastQueue.getInstance(collectionEditFragment.getContext()).sendBroadcast(intent);
                    return;
                }
                collectionEditFragment.nameLayout.setError(collectionEditFragment.getString(R.string.collection_add_name_error));
                return;
            case 4:
                collectionEditFragment.optionsPanel.setVisibility(View.GONE);
                return;
            default:
                collectionEditFragment.getClass();
                // The delete path removes the collection row by its index, then every
                // collection_books row linked to it. Success is judged only by the first delete.
                ComicDatabase comicDatabase2 = KuroReaderApp.getInstance().comicLibrary;
                ParcelRecord parcelRecord2 = collectionEditFragment.collection;
                comicDatabase2.getClass();
                int delete = ((SQLiteDatabase) comicDatabase2.mainWritable).delete("collection", "_id=" + parcelRecord2.index, null);
                ((SQLiteDatabase) comicDatabase2.mainWritable).delete("collection_books", "collection_id=" + parcelRecord2.index, null);
                // Any count other than 1, such as 0 when the row was already gone, reports
                // failure. Even then, the dialog still closes and the update is still broadcast.
                if (delete == 1) {
                    DialogUtils.showMessage(collectionEditFragment.getContext(), R.drawable.ic_complete, collectionEditFragment.getString(R.string.collection_delete_success), null);
                } else {
                    DialogUtils.showMessage(collectionEditFragment.getContext(), R.drawable.ic_error, collectionEditFragment.getString(R.string.collection_delete_fail), null);
                }
                collectionEditFragment.dismiss();
                Intent intent2 = new Intent("br.com.telbetix.leitor_manga.ACTION_LIBRARY");
                intent2.putExtra("LibraryManagerService", LibraryAction.UPDATE_BOOK_LIST);
                BroadcastQueue.getInstance(collectionEditFragment.getContext()).sendBroadcast(intent2);
                return;
        }
    }
}
