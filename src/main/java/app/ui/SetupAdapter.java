/*
 * RecyclerView adapter whose behaviour is chosen by kind, fixed by the constructor used: the pages
 * of the first-run setup, a list of files for storage-access migration, or a checkable list of
 * records from a comic selection dialog. getItemCount, onCreateViewHolder and onBindViewHolder
 * each switch on kind, with kind 2 handled by their default branches. Setup pages wire their
 * buttons to SetupClickListener and their language list to LanguageItemClickListener, both of
 * which reach back through host to the activity.
 */
package app.ui;

import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.ParcelRecord;
import app.comic.holder.ChapterHolder;
import app.comic.holder.CheckableHolder;
import app.reader.actions.SafMigrationClickListener;
import app.reader2.PageInfo;
import app.ui2.MenuItem2;
import app.ui2.MenuItemAdapter;
import app.ui6.ComicSelectionDialog;
import app.ui6.ToggleClickListener;

import br.com.telbetix.leitor_manga.FirstSetupActivity;
import br.com.telbetix.leitor_manga.activities.SAFMigrationAndroid11Activity;
import br.com.telbetix.leitor_manga.utils.Utils;

import comicinfo.ComicFieldParser;
import app.documents.DocumentFileUtils;
import listeners.CheckedChangeListener;
import recycler.BaseAdapter;
import recycler.ItemViewHolder;

import java.util.ArrayList;

public final class SetupAdapter extends BaseAdapter {

    // 0: first setup pages, 1: SAF migration list, 2: comic selection list
    public final int kind;
    /**
     * The activity or dialog that created the adapter; listeners cast it back to the concrete type
     * for their kind.
     */
    public final Object host;
    /**
     * int[] of page layouts for kind 0, ArrayList otherwise; getItemCount and the bind code cast
     * it accordingly.
     */
    public Object items;

    /**
     * Leaves items unset; for this kind getItemCount calls size() on it, so the list must be
     * assigned before the adapter is queried.
     */
    public SetupAdapter(SAFMigrationAndroid11Activity sAFMigrationAndroid11Activity) {
        super();
        this.kind = 1;
        this.host = sAFMigrationAndroid11Activity;
    }

    public SetupAdapter(FirstSetupActivity firstSetupActivity) {
        super();
        this.kind = 0;
        this.host = firstSetupActivity;
        // Four page layouts, so the setup shows four pages; the page index selects which buttons
        // are wired in onBindViewHolder.
        this.items = new int[]{2131558804, 2131558802, 2131558803, 2131558801};
    }

    public SetupAdapter(ComicSelectionDialog comicSelectionDialog, ArrayList arrayList) {
        super();
        this.kind = 2;
        this.host = comicSelectionDialog;
        this.items = arrayList;
    }

    private final void attachRecyclerView(RecyclerView recyclerView) {
    }

    @Override // recycler.BaseAdapter
    public final int getItemCount() {
        switch (this.kind) {
            case 0:
                // Kind 0 counts the page layouts, 4 here.
                return ((int[]) this.items).length;
            case 1:
                return ((ArrayList) this.items).size();
            default:
                return ((ArrayList) this.items).size();
        }
    }

    @Override // recycler.BaseAdapter
    public long getItemId(int i) {
        switch (this.kind) {
            case 0:
                // Positions double as item ids for setup pages and selection rows; kind 1 defers
                // to the base class.
                return i;
            case 2:
                return i;
            default:
                return super.getItemId(i);
        }
    }

    @Override // recycler.BaseAdapter
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        int i = this.kind;
    }

    @Override // recycler.BaseAdapter
    public final void onBindViewHolder(ItemViewHolder itemViewHolder, int i) {
        ContainerViewHolder containerViewHolder;
        switch (this.kind) {
            case 0:
                containerViewHolder = (ContainerViewHolder) itemViewHolder;
                // Holders are reused across pages, so the previous page's views are removed before
                // inflating; without this a recycled container would show two pages stacked.
                containerViewHolder.container.removeAllViews();
                FirstSetupActivity firstSetupActivity = (FirstSetupActivity) this.host;
                // With a non-null root, LayoutInflater.inflate attaches the layout to the
                // container and returns the container itself, so the findViewById calls below
                // search the whole page.
                View inflate = LayoutInflater.from(firstSetupActivity).inflate(((int[]) this.items)[i], containerViewHolder.container);
                // Page 0 maps its three buttons to actions 0, 1 and 2: next page, backup restore
                // and finishing setup.
                if (i == 0) {
                    inflate.findViewById(2131363387).setOnClickListener(new SetupClickListener(this, 0));
                    inflate.findViewById(2131363182).setOnClickListener(new SetupClickListener(this, 1));
                    inflate.findViewById(2131363331).setOnClickListener(new SetupClickListener(this, 2));
                } else if (i == 1) {
                    ListView listView = (ListView) inflate.findViewById(2131362746);
                    // Titles, subtitles and descriptions come from three parallel string arrays
                    // and icons from a typed array, all indexed by the same position; the loop
                    // runs to the first array's length, so the others must be at least that long.
                    String[] stringArray = firstSetupActivity.getResources().getStringArray(2130903070);
                    String[] stringArray2 = firstSetupActivity.getResources().getStringArray(2130903071);
                    String[] stringArray3 = firstSetupActivity.getResources().getStringArray(2130903072);
                    TypedArray obtainTypedArray = firstSetupActivity.getResources().obtainTypedArray(2130903069);
                    ArrayList arrayList = new ArrayList();
                    for (int i2 = 0; i2 < stringArray.length; i2++) {
                        MenuItem2 menuItem2 = new MenuItem2();
                        menuItem2.title = stringArray[i2];
                        menuItem2.subtitle = stringArray2[i2];
                        menuItem2.description = stringArray3[i2];
                        menuItem2.iconResId = obtainTypedArray.getResourceId(i2, 0);
                        arrayList.add(menuItem2);
                    }
                    // The TypedArray is recycled only after every icon id has been copied out.
                    obtainTypedArray.recycle();
                    MenuItemAdapter menuItemAdapter = new MenuItemAdapter(firstSetupActivity, 2131558621, arrayList);
                    menuItemAdapter.layoutResId = 2131558621;
                    menuItemAdapter.context = firstSetupActivity;
                    menuItemAdapter.items = arrayList;
                    listView.setAdapter(menuItemAdapter);
                    // The click listener gets the same adapter so it can read the clicked item's
                    // description.
                    listView.setOnItemClickListener(new LanguageItemClickListener(this, menuItemAdapter));
                } else if (i == 2) {
                    // Page 2: action 3 opens the file picker, and a checkbox in the layout is
                    // hidden.
                    inflate.findViewById(2131361909).setOnClickListener(new SetupClickListener(this, 3));
                    ((CheckBox) inflate.findViewById(2131362606)).setVisibility(View.GONE);
                } else if (i == 3) {
                    // Page 3: actions 4 (library update dialog) and 5 (finishing setup).
                    inflate.findViewById(2131363386).setOnClickListener(new SetupClickListener(this, 4));
                    inflate.findViewById(2131362733).setOnClickListener(new SetupClickListener(this, 5));
                }
                // Not every page layout has these views, so each is null-checked before getting
                // the back (6) and next (7) actions.
                if (inflate.findViewById(2131363108) != null) {
                    inflate.findViewById(2131363108).setOnClickListener(new SetupClickListener(this, 6));
                }
                if (inflate.findViewById(2131362966) != null) {
                    inflate.findViewById(2131362966).setOnClickListener(new SetupClickListener(this, 7));
                    return;
                }
                return;
            case 1:
                ChapterHolder chapterHolder = (ChapterHolder) itemViewHolder;
                // Looks up the row by the holder's position rather than the bind argument.
                PageInfo pageInfo = (PageInfo) ((ArrayList) this.items).get(chapterHolder.getPosition());
                if (pageInfo != null) {
                    // Rows whose path lacks access get a highlight colour and a click action; rows
                    // with access are reset.
                    boolean hasPersistedAccess = DocumentFileUtils.hasAccess(pageInfo.path);
                    chapterHolder.secondIcon.setVisibility(View.GONE);
                    chapterHolder.firstIcon.setOnClickListener(new SafMigrationClickListener(this, pageInfo, 0));
                    chapterHolder.firstText.setText(Utils.getFileName(pageInfo.path));
                    chapterHolder.secondText.setText(Utils.getParentPath(pageInfo.path));
                    if (!hasPersistedAccess) {
                        chapterHolder.container.setBackgroundColor(-48060);
                        chapterHolder.container.setOnClickListener(new SafMigrationClickListener(this, pageInfo, 1));
                        return;
                    } else {
                        // Clearing the colour and the listener matters because holders are
                        // recycled; otherwise a row would keep the highlight and click action of a
                        // path it showed before.
                        chapterHolder.container.setBackgroundColor(0);
                        chapterHolder.container.setOnClickListener(null);
                        return;
                    }
                }
                return;
            default:
                CheckableHolder checkableHolder = (CheckableHolder) itemViewHolder;
                ParcelRecord parcelRecord = (ParcelRecord) ((ArrayList) this.items).get(i);
                checkableHolder.root.setClipToOutline(true);
                checkableHolder.nameView.setText(parcelRecord.title);
                String str = parcelRecord.author;
                TextView textView = checkableHolder.detailView;
                // The author line collapses when null or empty, so rows without an author take
                // less height.
                if (str != null && str.length() != 0) {
                    textView.setText(parcelRecord.author);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                }
                String str2 = parcelRecord.link;
                if (str2 != null && str2.length() != 0) {
                    checkableHolder.sizeView.setText(parcelRecord.link);
                } else {
                    // Set explicitly to empty so a recycled row does not keep a previous record's
                    // link.
                    checkableHolder.sizeView.setText("");
                }
                // Both listeners are attached on every bind, replacing those from the row's
                // previous record.
                checkableHolder.root.setOnClickListener(new ToggleClickListener(checkableHolder, 0));
                checkableHolder.root.setOnCheckItemChangeListener(new CheckedChangeListener(this, parcelRecord, checkableHolder, 2));
                return;
        }
    }

    @Override // recycler.BaseAdapter
    public final ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (this.kind) {
            case 0:
                // The page container is the layout's root view cast to ViewGroup, so that layout's
                // root must be a ViewGroup.
                View inflateLayout = ComicFieldParser.inflateLayout(viewGroup, 2131558800, viewGroup, false);
                ContainerViewHolder containerViewHolder = new ContainerViewHolder(inflateLayout);
                containerViewHolder.container = (ViewGroup) inflateLayout;
                return containerViewHolder;
            case 1:
                View inflateLayout2 = ComicFieldParser.inflateLayout(viewGroup, 2131558623, viewGroup, false);
                // View references are looked up once here so binding only sets text, colour,
                // visibility and listeners.
                ChapterHolder chapterHolder = new ChapterHolder(inflateLayout2);
                chapterHolder.container = inflateLayout2;
                chapterHolder.firstIcon = (ImageView) inflateLayout2.findViewById(2131362081);
                chapterHolder.secondIcon = (ImageView) inflateLayout2.findViewById(2131362590);
                chapterHolder.firstText = (TextView) inflateLayout2.findViewById(2131362207);
                chapterHolder.secondText = (TextView) inflateLayout2.findViewById(2131362621);
                return chapterHolder;
            default:
                return new CheckableHolder(ComicFieldParser.inflateLayout(viewGroup, 2131558547, viewGroup, false));
        }
    }

    @Override // recycler.BaseAdapter
    public void onViewRecycled(ItemViewHolder itemViewHolder) {
        ContainerViewHolder containerViewHolder;
        switch (this.kind) {
            case 0:
                containerViewHolder = (ContainerViewHolder) itemViewHolder;
                return;
            default:
                return;
        }
    }
}
