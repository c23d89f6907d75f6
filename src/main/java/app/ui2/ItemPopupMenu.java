/*
 * Shows a popup of actions for one row of either a CategoryAdapter (a ChapterEntry) or a
 * ComicListAdapter2 (a Series). Each constructor records its case in variant, and onClick casts
 * item and owner back by that value. Both constructors build the same layout, measure it to fix
 * the popup height, and hide the mark-all and favorite entries when the number or id is 0. The
 * favorite entry flips the flag, re-sorts the owner's list, notifies the move or change and writes
 * the flag to the database. The status, collection and delete entries open dialogs over the shared
 * selection, and any click dismisses the popup.
 */
package app.ui2;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.database.ComicDatabase;
import app.download2.NaturalOrderComparator;
import app.model.ChapterEntry;
import app.model.Series;
import app.ui3.BasePopupWindow;
import app.ui6.ComicSelectionDialog;
import app.ui6.ComicSelectionFragment;
import app.ui6.RadioChoiceDialog;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

public final class ItemPopupMenu extends BasePopupWindow implements android.view.View.OnClickListener {
    /**
     * Holds 0 for the category case and 1 for the series case. onClick casts item and owner by
     * this value, so the three fields must agree.
     */
    public final int variant;
    public final FragmentActivity context;
    public final RecyclerView.Adapter owner;
    /**
     * Passed unchanged to the status, collection and delete dialogs; this class never reads it
     * itself.
     */
    public final ArrayList selection;
    public final Comparable item;
    public final View contentView;

    // CategoryAdapter variant constructor
    public ItemPopupMenu(CategoryAdapter adapter, ChapterEntry chapter, ArrayList selection) {
        super(adapter.activity);
        this.variant = 0;
        this.context = (FragmentActivity) adapter.activity;
        this.owner = adapter;
        this.item = chapter;
        this.selection = selection;

        this.contentView = View.inflate(this.context, R.layout.item_popup_menu, null);
        // Clips the content to its outline so it follows the background's shape.
        this.contentView.setClipToOutline(true);
        // Made focusable so the popup takes input focus while it is shown.
        this.setFocusable(true);

        TextView subtitleView = this.contentView.findViewById(R.id.listviewsubtitle);
        if (chapter.title != null) {
            subtitleView.setText(chapter.title);
        } else {
            subtitleView.setVisibility(View.GONE);
        }

        TextView favoriteText = this.contentView.findViewById(R.id.favourite_textview);
        favoriteText.setCompoundDrawablesWithIntrinsicBounds(
                chapter.favorite ? R.drawable.ic_favorite_selected_24px : R.drawable.ic_star_border_24px, 0, 0, 0);
        favoriteText.setText(chapter.favorite ? R.string.remove_from_favorites_list : R.string.add_to_favorites_list);

        // Number 0 marks the entry without a volume. Its subtitle becomes no_volume, and the
        // mark-all and favorite entries are hidden, so no favorite toggle is offered for it.
        if (chapter.number == 0) {
            subtitleView.setText(R.string.no_volume);
            this.contentView.findViewById(R.id.mark_all_read_textview).setVisibility(View.GONE);
            this.contentView.findViewById(R.id.mark_all_unread_textview).setVisibility(View.GONE);
            favoriteText.setVisibility(View.GONE);
        }

        this.setBackgroundDrawable(ResourcesCompat.getDrawable(
                this.context.getResources(), R.drawable.bg_item_popup_new, this.context.getTheme()));
        this.setContentView(this.contentView);
        // -2 is WRAP_CONTENT, so the width follows the content.
        this.setWidth(-2);

        // The height is the content's natural, unconstrained height plus 12 dp. For example, a
        // measured 300 px plus 12 dp of 24 px at density 2 gives 324 px.
        int offset = Utils.dpToPx(this.context, 12);
        this.contentView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        this.setHeight(this.contentView.getMeasuredHeight() + offset);
        this.setElevation(4.0F);
        // The popup overlaps its anchor rather than sitting below it.
        this.setOverlapAnchor(true);

        // Only these four entries get this listener; the mark-all entries get none here.
        int[] ids = {R.id.favourite_textview, R.id.set_set_status_textview, R.id.add_to_collection_textview, R.id.delete_comics_textview};
        for (int id : ids) {
            this.contentView.findViewById(id).setOnClickListener(this);
        }
    }

    // ComicListAdapter2 variant constructor
    public ItemPopupMenu(ComicListAdapter2 adapter, Series series, ArrayList selection) {
        // Builds the popup the same way as the category constructor, keyed on series.name and
        // series.id instead of title and number.
        super(adapter.activity);
        this.variant = 1;
        this.context = (FragmentActivity) adapter.activity;
        this.owner = adapter;
        this.item = series;
        this.selection = selection;

        this.contentView = View.inflate(this.context, R.layout.item_popup_menu, null);
        this.contentView.setClipToOutline(true);
        this.setFocusable(true);

        TextView subtitleView = this.contentView.findViewById(R.id.listviewsubtitle);
        if (series.name != null) {
            subtitleView.setText(series.name);
        } else {
            subtitleView.setVisibility(View.GONE);
        }

        TextView favoriteText = this.contentView.findViewById(R.id.favourite_textview);
        favoriteText.setCompoundDrawablesWithIntrinsicBounds(
                series.favorite ? R.drawable.ic_favorite_selected_24px : R.drawable.ic_star_border_24px, 0, 0, 0);
        favoriteText.setText(series.favorite ? R.string.remove_from_favorites_list : R.string.add_to_favorites_list);

        if (series.id == 0) {
            subtitleView.setText(R.string.no_volume);
            this.contentView.findViewById(R.id.mark_all_read_textview).setVisibility(View.GONE);
            this.contentView.findViewById(R.id.mark_all_unread_textview).setVisibility(View.GONE);
            favoriteText.setVisibility(View.GONE);
        }

        this.setBackgroundDrawable(ResourcesCompat.getDrawable(
                this.context.getResources(), R.drawable.bg_item_popup_new, this.context.getTheme()));
        this.setContentView(this.contentView);
        this.setWidth(-2);

        int offset = Utils.dpToPx(this.context, 12);
        this.contentView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        this.setHeight(this.contentView.getMeasuredHeight() + offset);
        this.setElevation(4.0F);
        this.setOverlapAnchor(true);

        int[] ids = {R.id.favourite_textview, R.id.set_set_status_textview, R.id.add_to_collection_textview, R.id.delete_comics_textview};
        for (int id : ids) {
            this.contentView.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int x, int y) {
        // The popup opens to the left of x, with its right edge 50 dp short of x. For example, x
        // 800, a width of 300 and density 2 give a left edge at 400. The width comes from the
        // measure done in the constructor.
        int paddingDp = 50;
        float density = anchor.getResources().getDisplayMetrics().density;
        int offsetX = (int) (paddingDp * density);
        // Gravity 0 is NO_GRAVITY, so x and y are placed from the window's top-left rather than
        // relative to the anchor.
        this.showAtLocation(anchor, 0, x - this.contentView.getMeasuredWidth() - offsetX, y);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.favourite_textview) {
            if (this.variant == 1) {
                Series series = (Series) this.item;
                // Flipped in memory first, because both the sort below and the database row use
                // the new value.
                series.favorite = !series.favorite;

                ComicListAdapter2 adapter = (ComicListAdapter2) this.owner;
                // The position is taken before and after sorting. A moved item is reported as a
                // removal plus an insertion so the list animates it to its new place; otherwise it
                // is reported as a change so its star redraws.
                int prevPos = adapter.items.indexOf(series);
                NaturalOrderComparator.sort(adapter.items);
                // The reverse is applied after every sort, keeping the categories_reverse_sorting
                // order the list was shown in.
                if (KuroReaderApp.getInstance().settings.getBoolean("categories_reverse_sorting", false)
                        && !adapter.items.isEmpty()) {
                    Collections.reverse(adapter.items);
                }
                int newPos = adapter.items.indexOf(series);
                if (prevPos != newPos) {
                    adapter.notifyItemRemoved(prevPos);
                    adapter.notifyItemRangeInserted(newPos, 1);
                } else {
                    adapter.notifyItemChanged(prevPos);
                }

                ComicDatabase db = KuroReaderApp.getInstance().comicLibrary;
                // The whole row is rewritten from the in-memory series, with last_read set to the
                // current time in seconds and the boolean stored as 1 or 0.
                String where = "_id=" + series.id;
                ContentValues cv = new ContentValues();
                cv.put("name", series.name);
                cv.put("name_fixed", series.fixedName);
                cv.put("cover", series.cover);
                cv.put("last_read", System.currentTimeMillis() / 1000L);
                cv.put("readingDirection", series.readingDirection);
                cv.put("favorite", series.favorite);
                ((SQLiteDatabase) db.mainWritable).update("serie", cv, where, null);
            } else {
                ChapterEntry chapter = (ChapterEntry) this.item;
                chapter.favorite = !chapter.favorite;

                CategoryAdapter adapter = (CategoryAdapter) this.owner;
                int prevPos = adapter.visibleCategories.indexOf(chapter);
                NaturalOrderComparator.sort(adapter.visibleCategories);
                if (KuroReaderApp.getInstance().settings.getBoolean("categories_reverse_sorting", false)
                        && !adapter.visibleCategories.isEmpty()) {
                    Collections.reverse(adapter.visibleCategories);
                }
                int newPos = adapter.visibleCategories.indexOf(chapter);
                if (prevPos != newPos) {
                    adapter.notifyItemRemoved(prevPos);
                    adapter.notifyItemRangeInserted(newPos, 1);
                } else {
                    adapter.notifyItemChanged(prevPos);
                }

                ComicDatabase db = KuroReaderApp.getInstance().comicLibrary;
                // Unlike the series branch, this write is guarded. A failure is printed and
                // swallowed, and the in-memory flag and list order stay toggled.
                try {
                    // The row key is chapter.number, the same value that is 0 for the entry with
                    // no volume.
                    String where = "_id=" + chapter.number;
                    ContentValues cv = new ContentValues();
                    cv.put("favorite", chapter.favorite);
                    ((SQLiteDatabase) db.mainWritable).update("author", cv, where, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (id == R.id.set_set_status_textview) {
            // Each dialog gets the selection and its own fragment tag on the support fragment
            // manager.
            RadioChoiceDialog.newInstance(this.selection).show2(this.context.getSupportFragmentManager(), "batch_set_status");
        } else if (id == R.id.add_to_collection_textview) {
            ComicSelectionDialog.newInstance(this.selection, false, null)
                    .show2(this.context.getSupportFragmentManager(), "batch_collection");
        } else if (id == R.id.delete_comics_textview) {
            ComicSelectionFragment.newInstance(this.selection).show2(this.context.getSupportFragmentManager(), "delete_comics");
        }

        // Runs after any click, including one that opens a dialog.
        super.dismiss();
    }
}
