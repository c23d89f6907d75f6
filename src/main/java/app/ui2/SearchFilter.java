/*
 * Filters lists for several adapters, with the mode set at construction choosing both the adapter
 * type and the matching rule. performFiltering runs on the Filter's worker thread and builds a
 * FilterResults from the owner adapter's full data. publishResults then runs on the UI thread,
 * writes that result into the same owner's displayed data and refreshes it. Modes 0 to 6 and the
 * default match titles, names, paths, ids or string labels, while mode 7 hands the query to a
 * CursorAdapter and swaps its cursor. owner must hold an adapter of the type the mode expects, or
 * the casts throw ClassCastException.
 */
package app.ui2;

import android.database.Cursor;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;
import app.bookmark.ParcelRecord;
import app.bookmark.SearchItem;
import androidx.cursoradapter.widget.CursorAdapter;
import app.comic.ComicGroup;
import app.comic.FileEntry;
import app.model.ChapterEntry;
import app.model.Series;
import app.ui6.MangaSearchAdapter;

import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.CollectionListAdapter;
import br.com.telbetix.leitor_manga.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SearchFilter extends Filter {
   /**
    * Selects both the filtering rule and the type owner is cast to: 7 routes to CursorAdapter, and
    * any value outside 0 to 7 routes to MangaSearchAdapter.
    */
   public final int mode;
   /**
    * The no-argument constructor leaves this null, so it has to be assigned before filtering or
    * convertResultToString runs.
    */
   public Object owner;

   /**
    * Fixes mode 7, the cursor mode, without an owner.
    */
   public SearchFilter() {
      this.mode = 7;
   }

   /**
    * Only mode 7 turns a result into text, through the CursorAdapter's convertToString for that
    * row's cursor; other modes use Filter's default.
    */
   @Override
   public CharSequence convertResultToString(Object result) {
      switch(this.mode) {
      case 7:
         return ((CursorAdapter)this.owner).convertToString((Cursor)result);
      default:
         return super.convertResultToString(result);
      }
   }

   /**
    * Receives the results of performFiltering for the same mode. Modes 0, 2, 5, 6 and the default
    * replace the adapter's list reference with the result, so after an empty query the displayed
    * field and the source field point to the same list.
    */
   @Override
   public final void publishResults(CharSequence query, Filter.FilterResults results) {
      switch(this.mode) {
      case 0:
         ArrayList collections = (ArrayList)results.values;
         CollectionListAdapter collectionAdapter = (CollectionListAdapter)this.owner;
         collectionAdapter.collections = collections;
         collectionAdapter.notifyDataSetChanged();
         return;
      case 1:
         ArrayList comics = (ArrayList)results.values;
         ComicListAdapter6 comicAdapter = (ComicListAdapter6)this.owner;
         comicAdapter.items = comics;
         comicAdapter.notifyDataSetChanged();
         return;
      case 2:
         ArrayList categories = (ArrayList)results.values;
         CategoryAdapter categoryAdapter = (CategoryAdapter)this.owner;
         categoryAdapter.visibleCategories = categories;
         categoryAdapter.notifyDataSetChanged();
         return;
      // Folder and cover modes built new lists in performFiltering, which are copied into the
      // adapter's lists here before the refresh.
      case 3:
         FolderAdapter folderAdapter = (FolderAdapter)this.owner;
         folderAdapter.folders.clear();
         folderAdapter.folders.addAll((ArrayList)results.values);
         folderAdapter.notifyDataSetChanged();
         return;
      case 4:
         CoverAdapter coverAdapter = (CoverAdapter)this.owner;
         coverAdapter.visibleItems.clear();
         coverAdapter.visibleItems.addAll((ArrayList)results.values);
         coverAdapter.notifyDataSetChanged();
         return;
      case 5:
         ArrayList items = (ArrayList)results.values;
         ComicListAdapter2 listAdapter = (ComicListAdapter2)this.owner;
         listAdapter.displayedItems = items;
         listAdapter.notifyDataSetChanged();
         return;
      case 6:
         ArrayList groupIds = (ArrayList)results.values;
         VolumeGroupAdapter groupAdapter = (VolumeGroupAdapter)this.owner;
         groupAdapter.groupIds = groupIds;
         groupAdapter.notifyDataSetChanged();
         return;
      case 7:
         CursorAdapter cursorAdapter = (CursorAdapter)this.owner;
         Cursor current = cursorAdapter.getCursor();
         Object values = results.values;
         // changeCursor also closes the cursor it replaces, so handing back the current cursor
         // would close the one being shown.
         if (values != null && values != current) {
            cursorAdapter.changeCursor((Cursor)values);
         }
         return;
      // Any mode outside 0 to 7 lands here and expects a MangaSearchAdapter owner.
      default:
         List found = (List)results.values;
         MangaSearchAdapter searchAdapter = (MangaSearchAdapter)this.owner;
         searchAdapter.items = found;
         searchAdapter.notifyDataSetChanged();
      }
   }

   /**
    * Runs on the worker thread; it only reads owner data and builds new lists, leaving the
    * displayed lists to publishResults. Every mode except 7 calls query.toString() directly and
    * throws on a null query.
    */
   @Override
   public final Filter.FilterResults performFiltering(CharSequence query) {
      switch(this.mode) {
      case 0: {
         String text = query.toString();
         ArrayList matches = new ArrayList();
         boolean empty = text.isEmpty();
         CollectionListAdapter adapter = (CollectionListAdapter)this.owner;
         // Case-insensitive substring match on ParcelRecord.title; an empty query returns
         // origCollections itself rather than a copy.
         if (empty) {
            matches = adapter.origCollections;
         } else {
            for (ParcelRecord record : (ArrayList<ParcelRecord>)adapter.origCollections) {
               if (record.title.toLowerCase().contains(text.toLowerCase())) {
                  matches.add(record);
               }
            }
         }
         Filter.FilterResults results = new Filter.FilterResults();
         results.count = matches.size();
         results.values = matches;
         return results;
      }
      case 1: {
         // The query is lowercased and trimmed before parsing, so a query of only spaces counts as
         // empty and returns the full filterLibraryBooks() list.
         char[] chars = query.toString().toLowerCase().trim().toCharArray();
         ArrayList matches = new ArrayList();
         if (chars.length == 0) {
            matches = ComicListAdapter6.filterLibraryBooks();
         } else {
            try {
               // Words starting with '#' are tags, everything else is matched against the name
               StringBuilder nameBuilder = new StringBuilder();
               ArrayList<String> tags = new ArrayList<>();
               StringBuilder tagBuilder = new StringBuilder();
               boolean inTag = false;
               // For "naruto #act #sh" the loop yields the name "naruto " (trimmed below to
               // "naruto") and the tags ["#act", "#sh"]. The '#' stays in each tag, a space ends a
               // tag, and spaces outside tags go into the name.
               for (char c : chars) {
                  if (c == '#') {
                     tagBuilder.append(c);
                     inTag = true;
                  } else if (c != ' ' && inTag) {
                     tagBuilder.append(c);
                  } else if (c == ' ' && inTag) {
                     tags.add(tagBuilder.toString());
                     tagBuilder.setLength(0);
                     inTag = false;
                  } else {
                     nameBuilder.append(c);
                  }
               }
               // A tag that runs to the end of the query has no closing space, so it is added
               // here.
               if (tagBuilder.length() > 0) {
                  tags.add(tagBuilder.toString());
               }
               String name = nameBuilder.toString().trim();
               for (Object item : ComicListAdapter6.filterLibraryBooks()) {
                  ComicBookData data = (ComicBookData)item;
                  // When tags are requested, comics whose tags field is null or empty are dropped
                  // before the name check.
                  if (!tags.isEmpty()) {
                     String comicTags = data.tags;
                     if (comicTags == null || comicTags.isEmpty()) {
                        continue;
                     }
                  }
                  // The test uses the untrimmed builder's length, so a name made only of spaces,
                  // as in "#x  #y", passes every comic because contains("") is true.
                  if (nameBuilder.length() != 0 && !data.COMPILED_NAME.toLowerCase().contains(name)) {
                     continue;
                  }
                  if (!tags.isEmpty() && data.tags != null) {
                     // Comic tags are split on single spaces and compared case-sensitively with
                     // the lowercased query tags.
                     ArrayList<String> comicTags = Utils.splitString(data.tags, ' ');
                     ComicListAdapter6 adapter = (ComicListAdapter6)this.owner;
                     // found counts the query tags that have at least one matching comic tag. With
                     // prefixMatch, "#ac" matches the comic tag "#action", and with matchAny the
                     // first prefix hit ends the whole scan.
                     int found = 0;
                     tagLoop:
                     for (String tag : tags) {
                        for (String comicTag : comicTags) {
                           if (adapter.prefixMatch) {
                              if (comicTag.startsWith(tag)) {
                                 found++;
                                 if (adapter.matchAny) {
                                    break tagLoop;
                                 }
                                 break;
                              }
                           } else if (comicTag.equals(tag)) {
                              found++;
                              break;
                           }
                        }
                     }
                     // Either any tag or every tag has to match
                     if (found == 0 || (!adapter.matchAny && found != tags.size())) {
                        continue;
                     }
                  }
                  matches.add(data);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
         Filter.FilterResults results = new Filter.FilterResults();
         results.count = matches.size();
         results.values = matches;
         return results;
      }
      case 2: {
         String text = query.toString();
         ArrayList matches = new ArrayList();
         boolean empty = text.isEmpty();
         CategoryAdapter adapter = (CategoryAdapter)this.owner;
         // Case-insensitive title match over ChapterEntry items; an empty query returns categories
         // itself.
         if (empty) {
            matches = adapter.categories;
         } else {
            String lowerText = text.toLowerCase();
            for (ChapterEntry entry : (ArrayList<ChapterEntry>)adapter.categories) {
               if (entry.title.toLowerCase().contains(lowerText)) {
                  matches.add(entry);
               }
            }
         }
         Filter.FilterResults results = new Filter.FilterResults();
         results.count = matches.size();
         results.values = matches;
         return results;
      }
      case 3: {
         String text = query.toString();
         ArrayList paths = new ArrayList();
         FolderAdapter adapter = (FolderAdapter)this.owner;
         // Folder groups are built into a new list on this worker thread. The returned value is
         // that list, and publishResults copies it into adapter.folders.
         boolean empty = text.isEmpty();
         ArrayList folders = new ArrayList();
         ComicComparator comparator;
         // Each distinct filepath becomes one FileEntry named after the text after its last '/',
         // and getComicsInFolder supplies its comics; paths stops a repeated filepath from adding
         // a second entry. A path with no '/' gives lastIndexOf -1, so the whole path is the name.
         if (empty) {
            for (ComicBookData data : adapter.comics) {
               if (!paths.contains(data.filepath)) {
                  String path = data.filepath;
                  folders.add(new FileEntry(path.substring(path.lastIndexOf("/") + 1), adapter.getComicsInFolder(data.filepath)));
                  paths.add(data.filepath);
               }
            }
            comparator = new ComicComparator(0);
         } else {
            for (ComicBookData data : adapter.comics) {
               if (!paths.contains(data.filepath)) {
                  String path = data.filepath;
                  // Case-sensitive match against the folder name only: the folder "MangaOne"
                  // matches "Manga" but not "manga".
                  if (path.substring(path.lastIndexOf("/") + 1).contains(text)) {
                     folders.add(new FileEntry(path.substring(path.lastIndexOf("/") + 1), adapter.getComicsInFolder(data.filepath)));
                     paths.add(data.filepath);
                  }
               }
            }
            comparator = new ComicComparator(1);
         }
         // The empty and non-empty branches sort with different ComicComparator settings, 0 and 1.
         Collections.sort(folders, comparator);
         Filter.FilterResults results = new Filter.FilterResults();
         // paths gains one element per folder added, so this equals folders.size().
         results.count = paths.size();
         results.values = folders;
         return results;
      }
      case 4: {
         String text = query.toString();
         ArrayList paths = new ArrayList();
         CoverAdapter adapter = (CoverAdapter)this.owner;
         // The visible groups are collected here and copied into visibleItems in publishResults.
         // Matching is case-sensitive against the full path.
         ArrayList visible = new ArrayList();
         if (text.isEmpty()) {
            for (ComicGroup entry : (ArrayList<ComicGroup>)adapter.allGroups) {
               visible.add(entry);
               paths.add(entry.path);
            }
         } else {
            for (ComicGroup entry : (ArrayList<ComicGroup>)adapter.allGroups) {
               if (entry.path.contains(text)) {
                  visible.add(entry);
                  paths.add(entry.path);
               }
            }
         }
         Filter.FilterResults results = new Filter.FilterResults();
         // visible and paths grow together, so the count equals visible.size().
         results.count = paths.size();
         results.values = visible;
         return results;
      }
      case 5: {
         String text = query.toString();
         ArrayList matches = new ArrayList();
         boolean empty = text.isEmpty();
         ComicListAdapter2 adapter = (ComicListAdapter2)this.owner;
         if (empty) {
            matches = adapter.items;
         } else {
            for (Series series : adapter.items) {
               // Case-insensitive name match that also drops series whose id is 0, which appear
               // only when the query is empty.
               if (series.name.toLowerCase().contains(text.toLowerCase()) && series.id != 0) {
                  matches.add(series);
               }
            }
         }
         Filter.FilterResults results = new Filter.FilterResults();
         results.count = matches.size();
         results.values = matches;
         return results;
      }
      case 6: {
         String text = query.toString();
         ArrayList matches = new ArrayList();
         boolean empty = text.isEmpty();
         VolumeGroupAdapter adapter = (VolumeGroupAdapter)this.owner;
         if (empty) {
            matches = adapter.groups;
         } else {
            for (Integer groupId : (ArrayList<Integer>)adapter.groups) {
               // Ids are matched as decimal text, so the query "1" matches 1, 12, 21 and 100.
               if (String.valueOf(groupId).contains(text)) {
                  matches.add(groupId);
               }
            }
         }
         Filter.FilterResults results = new Filter.FilterResults();
         results.count = matches.size();
         results.values = matches;
         return results;
      }
      case 7: {
         CursorAdapter adapter = (CursorAdapter)this.owner;
         String text;
         // Only this mode accepts a null query, which it replaces with an empty string.
         if (query == null) {
            text = "";
         } else {
            text = query.toString();
         }
         // The suggestions adapter queries only while its search view and window are shown, and
         // loads the rows on this background thread. Otherwise the result is null and
         // publishResults keeps the old cursor.
         Cursor cursor = adapter.runQueryOnBackgroundThread(text);
         Filter.FilterResults results = new Filter.FilterResults();
         // A null cursor publishes count 0 and null values.
         if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
         } else {
            results.count = 0;
            results.values = null;
         }
         return results;
      }
      default: {
         String text = query.toString();
         ArrayList matches = new ArrayList();
         List filtered = matches;
         boolean empty = text.isEmpty();
         MangaSearchAdapter adapter = (MangaSearchAdapter)this.owner;
         if (empty) {
            // An empty query publishes allItems itself; otherwise matches is published, and count
            // follows whichever list was chosen.
            filtered = adapter.allItems;
         } else {
            for (SearchItem item : (List<SearchItem>)adapter.allItems) {
               int id = item.id;
               // item.id is resolved as a string resource through the fragment, so matching is a
               // case-insensitive substring test on the text for the current locale.
               if (adapter.fragment.getString(id).toLowerCase().contains(text.toLowerCase())) {
                  matches.add(item);
               }
            }
         }
         Filter.FilterResults results = new Filter.FilterResults();
         results.count = filtered.size();
         results.values = filtered;
         return results;
      }
      }
   }

   /**
    * Sets mode and owner together, so filtering can start straight away.
    */
   public SearchFilter(RecyclerView.Adapter adapter, int mode) {
      this.mode = mode;
      this.owner = adapter;
   }
}
