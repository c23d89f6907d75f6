/*
 * Popup for a page that already has a bookmark. The constructor loads the matching bookmark row
 * and fills the bookmark_listitem layout with its date, note and page number. It also queues a
 * thumbnail of that page. The remove and edit buttons route back to the owning BookmarkAction,
 * which refreshes its icon after a delete or opens the full bookmark dialog. A new popup is built
 * on each tap, so the row id it keeps stays fixed for its lifetime.
 */
package app.viewer.actions;

import androidx.core.content.res.ResourcesCompat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;

import com.google.android.material.button.MaterialButton;

import app.database.ComicDatabase;

import java.text.DateFormat;
import java.util.Date;

import app.model.ReadPosition;

import app.ui3.BasePopupWindow;

import app.db.schema.DbContract;

import app.reader.menu.ImageTarget;

import app.imageloader.ThumbnailRequest;
import app.imageloader.ThumbnailRequestBuilder;

public final class BookmarkPopupWindow extends BasePopupWindow implements View.OnClickListener
{

    // Data members
    public final BookmarkAction viewer;
    /**
     * Database _id of the row the constructor found; the remove button deletes by this id.
     */
    public final int bookmarkId;




    public BookmarkPopupWindow(final BookmarkAction owner, final Context context, final ComicBookData comic, final ReaderFragment observer)
    {
        super(context);

        // Kept so onClick can call back into the action that opened this popup.
        viewer = owner;

        // Infla a view
        View view = View.inflate(context, R.layout.bookmark_listitem, null);

        // Seta-define propriedades basicas
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.popup_background, context.getTheme()));
        setContentView(view);

        // Define propriedades opcionais
        setElevation(14f);
        
        
        // Carrega o marcador da pagina atual
        ReadPosition pos = null;
        ComicDatabase library = KuroReaderApp.getInstance().comicLibrary;
        // Matches the saved page number or the page after it (double-page mode) and the comic id.
        // Rows are ordered by page number, and the query limit of "1" keeps only the first one.
        String selection = "(page_number= ? OR page_number= ?) AND comic_id= ?";
        // The arguments fill the placeholders in order: saved page, saved page + 1, then comic id.
        // Example: savedPage 7 of comic 42 matches page 7 or 8 of comic 42, and page 7 wins when
        // both exist because of the ordering.
        String[] selectionArgs = { String.valueOf(comic.savedPage), String.valueOf(comic.savedPage + 1), String.valueOf(comic.id) };
        // try-with-resources closes the cursor even if reading a column throws.
        try (Cursor cursor = ((SQLiteDatabase) library.bookmarksReadable).query("bookmarks", DbContract.pageNoteColumns, selection, selectionArgs, null, null, "page_number", "1"))
        {
            if (cursor.moveToFirst())
            {
                // The row is copied into ReadPosition fields: chapter holds _id, page the comic
                // id, updatedAt the date, volume the page number and label the note.
                pos = new ReadPosition();
                pos.chapter = cursor.getInt(cursor.getColumnIndex("_id"));
                pos.page = cursor.getInt(cursor.getColumnIndex("comic_id"));
                pos.updatedAt = cursor.getLong(cursor.getColumnIndex("date"));
                pos.volume = cursor.getInt(cursor.getColumnIndex("page_number"));
                pos.label = cursor.getString(cursor.getColumnIndex("page_notes"));
            }
        }

        bookmarkId = pos.chapter;

        // Select views
        TextView date = view.findViewById(R.id.bookmark_date_added_tv);
        TextView label = view.findViewById(R.id.bookmark_label_tv);
        TextView number = view.findViewById(R.id.bookmark_page_number_tv);
        ImageView cover = view.findViewById(R.id.bookmark_cover_iv);

        // The date column holds milliseconds as written by BookmarkAction, so it goes straight
        // into Date. It is shown with a short date and medium time in the default locale.
        date.setText(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(new Date(pos.updatedAt)));
        // A null note leaves the layout's own text in the label.
        if (pos.label != null) {
            label.setText(pos.label);
        }
        number.setText(String.valueOf(pos.volume));

        // Requisita a miniatura da pagina
        if (observer.pageSource != null) {
            // The thumbnail is 150dp wide and 1.5 times as tall. Example: at 2x density that is
            // 300 by 450 pixels. RGB_565 uses two bytes per pixel.
            int pad = Utils.dpToPx(context, 150);

            ThumbnailRequestBuilder builder = ThumbnailRequestBuilder.forReader(observer.pageSource);
            builder.poolSize = 1;
            builder.width = pad;
            builder.height = (int) (pad * 1.5);
            builder.config = Bitmap.Config.RGB_565;

            // The built request is wrapped by createOptions. It is enqueued only after the index,
            // source type and target are set below.
            ThumbnailRequest options = PoolThumbnailRequest.createOptions(builder.build());

            // The bookmarked page counts from 1, while the thumbnail page index counts from 0.
            options.index = pos.volume - 1;
            options.sourceType = 3;
            options.target = new ImageTarget(cover, 3);
            options.build().enqueue();
        }


        // Estabelece callbacks
        MaterialButton remove = view.findViewById(R.id.remove_bookmark_fab);
        MaterialButton edit = view.findViewById(R.id.edit_bookmark_fab);

        // The popup itself listens to both buttons and tells them apart by view id in onClick.
        remove.setOnClickListener(this);
        edit.setOnClickListener(this);
    }


    @Override
    public final void onClick(final View v)
    {
        int id = v.getId();
        // Remove deletes the row and dismisses before asking the action to refresh, so the
        // recomputed icon reflects the deletion.
        if (id == R.id.remove_bookmark_fab)
        {
            // Remove o marcador e fecha popup
            KuroReaderApp.getInstance().comicLibrary.deleteBookmark(bookmarkId);

            super.dismiss();
            
            viewer.updateBookmarkState(); // Atualiza o estado do icone
        }
        else if (id == R.id.edit_bookmark_fab)
        {
            // Mostra o dialogo para edicao
            super.dismiss();
            // The popup is dismissed first so it does not stay over the dialog.
            viewer.showBookmarkDialog();
        }
    }
}
