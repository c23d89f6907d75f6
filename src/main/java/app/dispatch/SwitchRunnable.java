/*
 * Runs one of many small UI jobs, chosen by an integer kind fixed at construction. Each job casts
 * the target and payload to the exact types its kind expects. A caller that pairs a kind with the
 * wrong objects gets a ClassCastException when run() executes. The jobs cover several areas:
 * header and breadcrumb text for comic lists, list refreshes and removals, adapter width fields,
 * parsing a chosen backup file into restore options, error reporting for file loading, and layout
 * manager and adapter changes. Kind 24 installs a TaggedHandler wrapping this same runnable as the
 * breadcrumb listener, so a runnable can outlive its own run.
 */
package app.dispatch;

import app.ui2.ComicListAdapter;
import app.ui2.ComicListAdapter5;
import app.ui2.ComicListAdapter6;
import app.ui2.PagePreviewAdapter;
import app.dispatch2.TaggedHandler;
import breadcrumb.BreadcrumbData;
import breadcrumb.BreadcrumbItem;
import app.dialogs.DialogUtils;
import app.comic.ComicGroup;
import app.comic.ComicItem;
import app.reader.TaskThread;
import recycler.BaseAdapter;
import app.ui.RestoreBackupTask;

import br.com.telbetix.leitor_manga.BackupRestoreActivity;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.filesystem.breadcrumb.BreadcrumbLayoutView;
import br.com.telbetix.leitor_manga.flex_layout.ComicGridFragment;
import br.com.telbetix.leitor_manga.flex_layout.ComicListFragment;
import br.com.telbetix.leitor_manga.flex_layout.FileListLoadThread;
import br.com.telbetix.leitor_manga.flex_layout.FileManagerFlexFragment;
import br.com.telbetix.leitor_manga.flex_layout.LibraryFlexFragment;
import br.com.telbetix.leitor_manga.flex_layout.SeriesDetailFragment;
import br.com.telbetix.leitor_manga.flex_layout.SeriesDetailFragment2;
import br.com.telbetix.leitor_manga.utils.Utils;

import smb.ErrorCodeException;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class SwitchRunnable implements Runnable
{
    /**
     * Selects the branch in run(). It is final, so one instance always performs the same job each
     * time it runs.
     */
    public final int taskKind;
    /**
     * The object the job acts on, usually a fragment, adapter, activity or worker. Its expected
     * type depends on taskKind.
     */
    public final Object target;
    /**
     * Data for the job, such as text, a list, a URI, an exception or a layout manager. Unlike the
     * other two fields it is not final.
     */
    public Object payload;

    /**
     * Takes the arguments in the order payload, kind, target.
     */
    public SwitchRunnable(Object payload, int taskKind, Object target)
    {
        this.taskKind = taskKind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Takes target before payload, with the kind third. The fields end up set the same way as with
     * the other constructor.
     */
    public SwitchRunnable(Object target, Object payload, int taskKind, boolean ignored)
    {
        this.taskKind = taskKind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run()
    {
        // The cases are not in numeric order. Any kind without its own case, including 1 to 6,
        // falls through to default and is treated as a LibraryFlexFragment adapter change.
        switch(taskKind)
        {
            // Kind 7 hands the target to the payload consumer, so the consumer decides what
            // happens to it.
            case 7:
                ((Consumer)payload).accept(target);
                break;
            // Kind 25 writes the payload string into the series header name of a
            // ComicListFragment. It does nothing if the header is not inflated or lacks that view.
            case 25:
            {
                View headerView = ((ComicListFragment) target).headerView;
                if(headerView != null)
                {
                    TextView tv = (TextView) headerView.findViewById(R.id.serie_header_name);
                    if(tv != null)
                        tv.setText((String) payload);
                }
                break;
            }
            // Kind 24 builds the breadcrumb trail from the fragment's initial folder down to the
            // payload folder, then gives it to the header's breadcrumb view.
            case 24:
            {
                ComicListFragment fragment = (ComicListFragment) target;
                View headerView = fragment.headerView;
                if(headerView != null)
                {
                    BreadcrumbLayoutView view = (BreadcrumbLayoutView) headerView.findViewById(R.id.serie_breadcrumb_layout_view);
                    if(view != null)
                    {
                        view.setListener(new TaggedHandler(23, this));
                        BreadcrumbData base = new BreadcrumbData();
                        base.items = new ArrayList<>();

                        // Every trail starts with the initial folder, whose crumb path is its full
                        // path plus a trailing slash.
                        String path = fragment.initialFolder.path.concat("/");
                        ComicGroup initialFolder = fragment.initialFolder;
                        ComicGroup folder = (ComicGroup) payload;
                        // This compares references, not equality, so only the initial folder
                        // object itself yields a single-crumb trail.
                        if(folder == initialFolder)
                        {
                            BreadcrumbItem item = new BreadcrumbItem();
                            item.name = folder.name;
                            item.path = path;
                            item.iconRes = R.drawable.article_24;
                            base.items.add(item);
                        }
                        else
                        {
                            String folderPath = folder.path;
                            // Finds the first place the initial folder's name appears anywhere in
                            // the path text. If it is absent, the whole path is split instead.
                            int startIndex = folderPath.indexOf(initialFolder.name);
                            // Example: initial folder named Manga with path /sd/Manga, and payload
                            // path /sd/Manga/A/B. indexOf gives 4 and the substring is Manga/A/B.
                            // If the split yields Manga, A, B, the crumbs are Manga at /sd/Manga/,
                            // A at /sd/Manga/A/ and B at /sd/Manga/A/B/.
                            ArrayList<String> segments = Utils.splitString(startIndex != -1 ? folder.path.substring(startIndex) : folderPath, '/');
                            for(int i = 0; i < segments.size(); i++)
                            {
                                // The first segment is replaced by the initial folder's own name
                                // and path, whatever text the split produced there.
                                if(i == 0)
                                {
                                    BreadcrumbItem item = new BreadcrumbItem();
                                    item.name = fragment.initialFolder.name;
                                    item.path = path;
                                    item.iconRes = R.drawable.article_24;
                                    base.items.add(item);
                                }
                                else
                                {
                                    String segment = segments.get(i);
                                    // Empty segments, such as those from doubled slashes, get no
                                    // crumb of their own.
                                    if(!segment.isEmpty())
                                    {
                                        BreadcrumbItem bItem = new BreadcrumbItem();
                                        bItem.name = segment;
                                        StringBuilder str = new StringBuilder();
                                        // Rebuilds this crumb's path from the initial folder path
                                        // plus segments 1 to i, each followed by a slash.
                                        for(int j = 0; j <= i; j++)
                                        {
                                            str.append(j == 0 ? fragment.initialFolder.path : segments.get(j));
                                            str.append("/");
                                        }
                                        bItem.path = str.toString();
                                        base.items.add(bItem);
                                    }
                                }
                            }
                        }
                        // The last crumb, the current folder, is marked selected. The trail always
                        // holds at least one item here.
                        base.selectedIndex = base.items.size() - 1;
                        base.path = folder.path.concat("/");
                        view.setData(base);
                    }
                }
                break;
            }
            // Kind 23 receives a TaskThread whose target is a ComicListFragment. It installs the
            // payload list as the adapter's visible items and the fragment's full list as
            // pendingItems.
            case 23:
            {
                TaskThread task2 = (TaskThread) target;
                TextView titleView = (TextView) ((ComicListFragment) task2.target).rootView.findViewById(R.id.scan_title_text_view);
                ComicListFragment fragment = (ComicListFragment) task2.target;
                // The count in the title comes from allItems, not the payload. getQuantityString
                // picks the plural form for that count, and String.format then inserts the number
                // as text.
                titleView.setText(String.format(fragment.getResources().getQuantityString(R.plurals.comics, fragment.allItems.size()), "" + fragment.allItems.size()));
                ComicListAdapter adapter = fragment.adapter;
                ArrayList allItems = fragment.allItems;
                adapter.items = (ArrayList) payload;
                adapter.pendingItems = allItems;
                adapter.notifyDataSetChanged();
                // Re-attaches the adapter after notifying it, then refreshes the latest-comic area
                // with null.
                fragment.recyclerView.setAdapter(fragment.adapter);
                fragment.updateLatestComic(null);
                break;
            }
            // Kind 22 mirrors kind 25 for a ComicGridFragment header.
            case 22:
            {
                View headerView = ((ComicGridFragment)target).headerView;
                if(headerView != null)
                {
                    TextView tv = (TextView) headerView.findViewById(R.id.serie_header_name);
                    if(tv != null)
                        tv.setText((String) payload);
                }
                break;
            }
            // Kind 21 removes the payload comics from a ComicGridFragment's adapter one by one,
            // after first updating the details card with null.
            case 21:
            {
                ComicGridFragment fragment1 = (ComicGridFragment) target;
                fragment1.updateDetailsCard(null);
                ComicListAdapter adapter1 = fragment1.adapter;
                ArrayList<ComicBookData> list = (ArrayList<ComicBookData>) payload;
                adapter1.getClass();
                ArrayList<ComicItem> deletedItems = new ArrayList<>();
                try
                {
                    // items holds extra leading entries beyond pendingItems. A comic at index k in
                    // pendingItems therefore sits at k plus this offset in items. Example: 12
                    // items and 10 pending give an offset of 2, so pending index 3 is items index
                    // 5.
                    int filterOffset = adapter1.items.size() - adapter1.pendingItems.size();
                    for(ComicBookData comic : list)
                    {
                        // Looks the comic up by equality in pendingItems. Comics not found there
                        // are skipped.
                        int originalIndex = adapter1.pendingItems.indexOf(comic);
                        if(originalIndex != -1)
                        {
                            // Removing from both lists on each hit keeps their size difference,
                            // and so the offset computed before the loop, valid for the next
                            // comic.
                            adapter1.pendingItems.remove(comic);
                            int index = originalIndex + filterOffset;
                            deletedItems.add((ComicItem) adapter1.items.get(index));
                            adapter1.items.remove(index);
                            // Notifies each removal separately, so the RecyclerView updates just
                            // that row.
                            adapter1.notifyItemRemoved(index);
                        }
                    }
                }
                catch(Exception e)
                {
                    // Any failure stops the remaining removals. Comics already removed stay
                    // removed.
                    e.printStackTrace();
                }
                break;
            }
            // Kinds 20 and 19 do the same job for the two series detail fragments. They remove the
            // payload comics through the adapter, then rerun that fragment's continue update with
            // null.
            case 20:
            {
                SeriesDetailFragment2 fragment = (SeriesDetailFragment2) target;
                fragment.adapter.removeComics((ArrayList) payload);
                fragment.updateContinueButton(null);
                break;
            }
            case 19:
            {
                SeriesDetailFragment fragment = (SeriesDetailFragment) target;
                fragment.adapter.removeComics((ArrayList) payload);
                fragment.updateContinueCard(null);
                break;
            }
            // Kinds 15, 14 and 13 copy the payload RecyclerView's current width into an int field
            // of the target adapter. Before layout the width is 0.
            case 15:
                int value15 = ((RecyclerView)payload).getWidth();
                ((PagePreviewAdapter) target).lastPage = value15;
                break;
            case 14:
                int value14 = ((RecyclerView)payload).getWidth();
                ((ComicListAdapter6)target).sortMode = value14;
                break;
            case 13:
                int value13 = ((RecyclerView)payload).getWidth();
                ((ComicListAdapter5)target).position = value13;
                break;
            // Kind 12 parses the backup file at the payload URI and configures the restore options
            // from the sections it contains. The options panel stays hidden unless a usable root
            // element is found.
            case 12:
            {
                BackupRestoreActivity activity = (BackupRestoreActivity) target;
                activity.optionsView.setVisibility(View.GONE);
                Uri uri = (Uri) payload;
                // XML parsing...
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                Element element = null;
                try
                {
                    DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                    InputSource inputSource = new InputSource();
                    inputSource.setByteStream(activity.getContentResolver().openInputStream(uri));
                    // Takes the first KuroBackupData element anywhere in the document. item(0) is
                    // null when there is none, which leads to the invalid-backup alert below.
                    element = (Element) documentBuilder.parse(inputSource).getElementsByTagName("KuroBackupData").item(0);
                }
                catch(ParserConfigurationException | IOException | SAXException e)
                {
                    // An unreadable file is reported below as an invalid backup
                }
                // Stored on the activity. The rest of this case reads the root back through
                // activity.xmlElement.
                activity.xmlElement = element;
                Element root = activity.xmlElement;
                if(root == null)
                    DialogUtils.showAlert(activity, 2131231000, R.string.backup_invalid, 2131951703);
                else if(!root.getAttribute("version").isEmpty())
                {
                    // A non-numeric version makes parseInt throw NumberFormatException, which this
                    // method does not catch.
                    Integer.parseInt(root.getAttribute("version"));
                    activity.setViewText(R.id.version_text_view, activity.getAppDisplayName(root.getAttribute("origin")));
                    String appVersion = root.getAttribute("appVersion");
                    String appBuild = root.getAttribute("appBuild");
                    String date = root.getAttribute("date");
                    activity.setViewText(R.id.app_version_text_view, "v" + appVersion + " (" + appBuild + ")");
                    // A non-empty date is parsed as milliseconds since the epoch and formatted
                    // with a short date and medium time in the default locale. A missing date
                    // shows the unknown text.
                    activity.setViewText(R.id.date_text_view, date.isEmpty() ? activity.getString(R.string.unknown) : DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(new Date(Long.parseLong(date))));
                    // getElementsByTagName searches all descendants, not only direct children of
                    // the root.
                    NodeList preferencesList = activity.xmlElement.getElementsByTagName("PreferenceData");
                    NodeList databaseList = activity.xmlElement.getElementsByTagName("Database");
                    NodeList fileSystemAccountList = activity.xmlElement.getElementsByTagName("FileManagerData");
                    activity.optionsView.setVisibility(View.VISIBLE);
                    // Main options checkbox
                    if(preferencesList.getLength() == 0)
                    {
                        activity.extraCheckBox.setChecked(false);
                        activity.extraCheckBox.setEnabled(false);
                    }
                    else
                    {
                        activity.extraCheckBox.setChecked(true);
                        activity.extraCheckBox.setEnabled(true);
                    }
                    // Without a Database section, both database options are cleared and disabled,
                    // hasContent is false, and both summary lines are hidden.
                    if(databaseList.getLength() == 0)
                    {
                        activity.hasContent = false;
                        activity.secondaryCheckBox.setChecked(false);
                        activity.secondaryCheckBox.setEnabled(false);
                        activity.tertiaryCheckBox.setChecked(false);
                        activity.tertiaryCheckBox.setEnabled(false);
                        activity.findViewById(R.id.databaseSubOptions).setVisibility(View.GONE);
                        activity.findViewById(R.id.historySubOptions).setVisibility(View.GONE);
                    }
                    else
                    {
                        activity.secondaryCheckBox.setChecked(true);
                        activity.secondaryCheckBox.setEnabled(true);
                        activity.tertiaryCheckBox.setChecked(true);
                        activity.tertiaryCheckBox.setEnabled(true);
                        // Each list stays null when its section is missing. Only the first section
                        // of each kind is read.
                        NodeList comicItems = null,
                                authorItems = null,
                                bookmarkItems = null,
                                collectionItems = null,
                                historyItems = null;
                        Element databaseItem = (Element) databaseList.item(0);
                        NodeList section = databaseItem.getElementsByTagName("ComicData");
                        if(section.getLength() != 0)
                            comicItems = ((Element) section.item(0)).getElementsByTagName("ComicBookData");
                        section = databaseItem.getElementsByTagName("AuthorData");
                        if(section.getLength() != 0)
                            authorItems = ((Element) section.item(0)).getElementsByTagName("Author");
                        section = databaseItem.getElementsByTagName("BookmarkData");
                        if(section.getLength() != 0)
                            bookmarkItems = ((Element) section.item(0)).getElementsByTagName("Bookmark");
                        section = databaseItem.getElementsByTagName("Collections");
                        if(section.getLength() != 0)
                            collectionItems = ((Element) section.item(0)).getElementsByTagName("Collection");
                        section = databaseItem.getElementsByTagName("HistoryData");
                        if(section.getLength() != 0)
                            historyItems = ((Element) section.item(0)).getElementsByTagName("ComicBookData");
                        try
                        {
                            // Joins the non-zero counts with commas. Example: 5 comics and 2
                            // authors give the comics plural followed by ", " and the authors
                            // plural. The separator is added only when text already precedes it.
                            StringBuilder sb = new StringBuilder();
                            if(comicItems != null && comicItems.getLength() != 0)
                                sb.append(activity.getResources().getQuantityString(R.plurals.comics, comicItems.getLength(), comicItems.getLength()));
                            if(authorItems != null && authorItems.getLength() != 0)
                            {
                                if(sb.length() != 0)
                                    sb.append(", ");
                                sb.append(activity.getResources().getQuantityString(R.plurals.authors, authorItems.getLength(), authorItems.getLength()));
                            }
                            if(bookmarkItems != null && bookmarkItems.getLength() != 0)
                            {
                                if(sb.length() != 0)
                                    sb.append(", ");
                                sb.append(activity.getResources().getQuantityString(R.plurals.bookmarks, bookmarkItems.getLength(), bookmarkItems.getLength()));
                            }
                            if(collectionItems != null && collectionItems.getLength() != 0)
                            {
                                if(sb.length() != 0)
                                    sb.append(", ");
                                sb.append(activity.getResources().getQuantityString(R.plurals.entries, collectionItems.getLength(), collectionItems.getLength()));
                            }
                            // If every count is zero or missing, the database summary line is
                            // hidden instead of showing empty text.
                            if(sb.length() != 0)
                            {
                                activity.setViewText(R.id.databaseSubOptions, sb.toString());
                            }
                            else
                            {
                                activity.findViewById(R.id.databaseSubOptions).setVisibility(View.GONE);
                            }
                        }
                        catch(Exception e)
                        {
                        }
                        try
                        {
                            // hasContent becomes true only when history entries exist. In this
                            // branch it is otherwise left as it was.
                            if(historyItems != null && historyItems.getLength() != 0)
                            {
                                activity.hasContent = true;
                                activity.findViewById(R.id.historySubOptions).setVisibility(View.VISIBLE);
                                activity.setViewText(R.id.historySubOptions, activity.getResources().getQuantityString(R.plurals.comics, historyItems.getLength(), historyItems.getLength()));
                            }
                            else
                            {
                                activity.findViewById(R.id.historySubOptions).setVisibility(View.GONE);
                            }
                        }
                        catch(Exception e)
                        {
                        }
                    }
                    if(fileSystemAccountList.getLength() == 0)
                    {
                        activity.quaternaryCheckBox.setChecked(false);
                        activity.quaternaryCheckBox.setEnabled(false);
                        activity.findViewById(R.id.fileSystemSubOptions).setVisibility(View.GONE);
                    }
                    else
                    {
                        activity.quaternaryCheckBox.setChecked(true);
                        // The account option is enabled only while the database option is
                        // unchecked. A backup with a Database section has just checked that
                        // option, so the account option starts checked but disabled.
                        activity.quaternaryCheckBox.setEnabled(!activity.secondaryCheckBox.isChecked());
                        NodeList accountItems = ((Element) fileSystemAccountList.item(0)).getElementsByTagName("FileManagerAccount");
                        if(accountItems != null)
                        {
                            try
                            {
                                // With zero accounts the summary text is not set, and the line
                                // keeps whatever it showed before.
                                if(accountItems.getLength() != 0)
                                    activity.setViewText(R.id.fileSystemSubOptions, activity.getResources().getQuantityString(R.plurals.accounts, accountItems.getLength(), accountItems.getLength()));
                            }
                            catch(Exception e)
                            {
                            }
                        }
                    }
                    // Restoring is possible only if at least one of the three sections exists.
                    // Otherwise the button is disabled and the user is told the file is not a
                    // valid restore source.
                    if(preferencesList.getLength() == 0 && databaseList.getLength() == 0 && fileSystemAccountList.getLength() == 0)
                    {
                        activity.findViewById(R.id.restore_button).setEnabled(false);
                        DialogUtils.showAlert(activity, R.drawable.crying_dog_face_emoji_48px, R.string.invalid_restore_selected, 0);
                    }
                    else
                    {
                        activity.findViewById(R.id.restore_button).setEnabled(true);
                    }
                }
                break;
            }
            // Kind 11 shows the payload exception's message in an error dialog on the
            // RestoreBackupTask's activity. The message may be null.
            case 11:
            {
                Context activity = ((RestoreBackupTask)target).activity;
                DialogUtils.showError(activity, R.drawable.crying_dog_face_emoji_48px, activity.getString(R.string.error_encountered), ((Exception)payload).getMessage());
                break;
            }
            // Kind 26 reacts to a file-list load status carried in an ErrorCodeException payload.
            // Code 4 simply shows the content and ends loading, code 7 shows the empty view with
            // an error, and every other code shows an error dialog first.
            case 26:
            {
                ErrorCodeException status = (ErrorCodeException) payload;
                int code = status.code;
                FileListLoadThread loader = (FileListLoadThread) target;
                if(code == 4)
                {
                    loader.fragment.contentView.setVisibility(View.VISIBLE);
                    loader.fragment.setLoading(false);
                }
                else if(code == 7)
                {
                    loader.fragment.refreshLayout.setVisibility(View.GONE);
                    FileManagerFlexFragment fragment = loader.fragment;
                    fragment.emptyView.setVisibility(View.VISIBLE);
                    // Maps the load status code to a message resource
                    DialogUtils.showError(fragment.getContext(), R.drawable.crying_dog_face_emoji_48px, fragment.getString(ErrorCodeException.messageRes(code)), null);
                    fragment.setLoading(false);
                }
                else
                {
                    Context context = loader.fragment.getContext();
                    int messageId = ErrorCodeException.messageRes(code);
                    FileManagerFlexFragment fragment = loader.fragment;
                    DialogUtils.showError(context, R.drawable.crying_dog_face_emoji_48px, fragment.getString(messageId), null);
                    // Codes 12 and 13 keep the loader's retry action and show only the refresh
                    // layout, enabled and not refreshing. They return before setLoading(false) is
                    // called.
                    if(code == 12 || code == 13)
                    {
                        fragment.retryHolder.action = loader.retryAction;
                        fragment.refreshLayout.setVisibility(View.VISIBLE);
                        fragment.emptyView.setVisibility(View.GONE);
                        fragment.progressView.setVisibility(View.GONE);
                        fragment.contentView.setVisibility(View.GONE);
                        fragment.refreshLayout.setEnabled(true);
                        fragment.refreshLayout.setRefreshing(false);
                        return;
                    }
                    // Every other code switches to the error view. It hides the list, the toolbar
                    // child, the side panel and the other views, disables refreshing and clears
                    // the retry action.
                    fragment.errorView.setVisibility(View.VISIBLE);
                    fragment.refreshLayout.setVisibility(View.GONE);
                    fragment.listView.setVisibility(View.GONE);
                    fragment.toolbarView.findViewById(2131362344).setVisibility(View.GONE);
                    if(fragment.hasSidePanel())
                    {
                        View sidePanel = fragment.sidePanel;
                        if(sidePanel != null)
                            sidePanel.setVisibility(View.GONE);
                    }
                    fragment.emptyView.setVisibility(View.GONE);
                    fragment.progressView.setVisibility(View.GONE);
                    fragment.contentView.setVisibility(View.GONE);
                    fragment.refreshLayout.setEnabled(false);
                    fragment.refreshLayout.setRefreshing(false);
                    fragment.retryHolder.action = null;
                    fragment.setLoading(false);
                }
                break;
            }
            // Kind 27 brings the payload GridLayoutManager's span count in line with the
            // fragment's current display mode. It sets the count only when the two differ.
            case 27:
            {
                FileManagerFlexFragment fragment = (FileManagerFlexFragment) target;
                int spanCount = fragment.spanCountFor(fragment.displayMode);
                RecyclerView.LayoutManager layoutManager = (RecyclerView.LayoutManager) payload;
                if(spanCount != ((GridLayoutManager) layoutManager).getSpanCount())
                    ((GridLayoutManager) layoutManager).setSpanCount(fragment.spanCountFor(fragment.displayMode));
                break;
            }
            // Kind 28 sets the payload layout manager on the library RecyclerView. It skips this
            // when the RecyclerView is null.
            case 28:
            {
                RecyclerView recyclerView = ((LibraryFlexFragment) target).recyclerView;
                if(recyclerView != null)
                    recyclerView.setLayoutManager((RecyclerView.LayoutManager) payload);
                break;
            }
            // Default sets the payload adapter on the library RecyclerView, again only when that
            // RecyclerView exists.
            default:
            {
                RecyclerView recyclerView = ((LibraryFlexFragment) target).recyclerView;
                if(recyclerView != null)
                    recyclerView.setAdapter((BaseAdapter) payload);
                break;
            }
        }
    }
}
