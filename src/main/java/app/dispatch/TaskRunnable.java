/*
 * Runs one small action picked by an integer kind on the object passed in as target, mostly UI
 * updates on activities, fragments and image targets. run checks kind in a single switch, casts
 * target to the type that case expects and returns after that one case, so each caller must pair
 * kind and target to match or a ClassCastException follows. Some cases reach through a field of
 * the target (host, target, c, activity) to the object they act on. Kinds with no case of their
 * own (4, 11–13, 16–20, 24, 29 and up, and negatives) go to default, which treats target as an
 * AnimationQueue.
 */
package app.dispatch;

import android.animation.Animator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.anim.ZoomEndListener;
import app.callback.Callback;
import app.cloudsync.SyncWorker;
import app.database.ComicDatabase;
import app.db.schema.DbContract;
import app.download.DownloadTask;
import app.download2.IdleTimerTask;
import app.download2.NaturalOrderComparator;
import app.pager.DispatchRunnable;
import app.reader.TaskThread;
import app.reader.menu.ImageTarget;
import app.smb.connect.MultiPurposeHelper;
import mapping.GridTypeMapper;
import app.ui.AppAuthenticationCallback;
import app.ui2.ComicListAdapter3;
import app.ui2.ThumbnailTarget2;
import app.ui5.AnimationQueue;

import br.com.telbetix.leitor_manga.ComicEditorNewActivity;
import br.com.telbetix.leitor_manga.FlexMainActivity;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.PermissionManagerActivity;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.ComicDetailFragment;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;
import br.com.telbetix.leitor_manga.flex_layout.TagsEditListener;
import br.com.telbetix.leitor_manga.modular_reader2.ModularReaderActivity;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;
import br.com.telbetix.leitor_manga.views.widget.CoverImageView;

import comicinfo.ComicFieldParser;

import androidx.core.app.ActivityCompat;


import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run; it is final and set only by the constructor, so one instance
     * always performs the same action.
     */
    public final int kind;
    /**
     * Typed as Object because each kind needs a different runtime class; the cast happens inside
     * run, not here.
     */
    public final Object target;

    /**
     * Stores both values without checking them; a kind paired with the wrong target type only
     * fails when run executes.
     */
    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                final Activity activity = (Activity) target;
                // An activity that is already finishing is left alone, so a screen being closed is
                // not rebuilt.
                if (activity.isFinishing()) return;
                // The library recreates it: recreate() from API 28, and on older levels through the
                // activity thread so the window does not flash.
                ActivityCompat.recreate(activity);
                return;
            }

            case 1:
                ((ModularReaderActivity) ((DownloadTask) target).host).tvProgress.setText(R.string.loading_text);
                return;

            case 2:
                final Callback callback = (Callback) target;
                // A null target is accepted for this kind and ignored; otherwise onResult is
                // called with null as the result.
                if (callback == null) {
                    return;
                }
                callback.onResult(null);
                return;

            case 3:
                androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment) target;
                // When the view is null the task does nothing, so no animation starts.
                if (fragment.getView() != null) {
                    final ConstraintLayout layout = (ConstraintLayout) fragment.getView().findViewById(R.id.readerActivityLayout);
                    final CircleButton button = (CircleButton) fragment.getView().findViewById(R.id.readerActivityButton1);
                    int width = layout.getWidth();
                    int height = layout.getHeight();
                    // left holds the width squared, not a coordinate; it feeds the diagonal below.
                    int left = width * width;
                    // The radius is the layout's diagonal, so the circle covers every corner. For
                    // 1080×1920: 1080² = 1,166,400, 1920² = 3,686,400, sum 4,852,800, root about
                    // 2202.9. The squares are summed as int and fit while each side is below 32768
                    // pixels.
                    float radius2 = (float) Math.sqrt(height * height + left);
                    // The centre comes from the button's left/top plus half its size, e.g. left 40
                    // and width 120 give x = 100.
                    int x = button.getLeft() + (button.getWidth() / 2);
                    int y = button.getTop() + (button.getHeight() / 2);
                    // Animating from the full radius down to 0 makes a shrinking circle that
                    // closes onto the button; it lasts 500 ms.
                    Animator anim = ViewAnimationUtils.createCircularReveal(layout, x, y, radius2, 0);
                    anim.setDuration(500);
                    // The listener is attached before start so it is registered when the animation
                    // ends.
                    anim.addListener(new ZoomEndListener(5, layout));
                    anim.start();
                }
                return;

            case 5:
                SyncWorker syncWorker = (SyncWorker) target;
                // A fresh IdleTimerTask built from the worker's current interval and repeating
                // values replaces wakeState, so later code on the worker sees the new task.
                syncWorker.wakeState = new IdleTimerTask(syncWorker, syncWorker.interval, syncWorker.repeating);
                // The new task is run directly on the current thread, not posted or scheduled.
                syncWorker.wakeState.run();
                return;

            case 6:
                ((ComicEditorNewActivity) target).hideSaveOverlay();
                return;

            case 7:
                ((FlexMainActivity) ((DispatchRunnable) target).target).checkAppAuthentication();
                return;

            case 8:
                ((AppAuthenticationCallback) target).activity.reload();
                return;

            case 9:
                PermissionManagerActivity permissionActivity = (PermissionManagerActivity) target;
                // The flag is saved before the result is set and the activity finishes, so the
                // choice is recorded before the screen closes.
                KuroReaderApp.getInstance().settings.putBoolean("storage_mode_defined", true);
                // -1 is Activity.RESULT_OK, which the caller receives when this activity finishes.
                permissionActivity.setResult(-1);
                permissionActivity.finish();
                return;

            case 10:
                ViewerActivity viewer = (ViewerActivity) ((DownloadTask) target).host;
                // Progress bar and footer are made visible, the footer text is cleared to empty
                // and the subtitle shows the loading string.
                viewer.progressBar.setVisibility(View.VISIBLE);
                viewer.footerView.setVisibility(View.VISIBLE);
                viewer.footerView.setText("");
                viewer.subtitleView.setText(R.string.loading_text);
                return;

            case 14:
            case 15:
                ((ImageView)((View) ((ThumbnailTarget2) target).c)).setImageResource(R.drawable.ic_aoijx_cover);
                return;

            case 21: {
                // Builds the strip of other comics in the same series: load them from the
                // database, drop those whose file is gone, sort naturally, show them in a
                // horizontal list and keep the full ordered series in the fragment's items.
                ComicDetailFragment readerFragment = (ComicDetailFragment) ((TaskThread) this.target).target;
                // A serieId of 0 means the comic has no series; nothing is loaded and no view
                // changes.
                if (readerFragment.comicData.serieId != 0) {
                    ArrayList<ComicBookData> matchingChapters = new ArrayList<>();

                    {
                        ComicBookData data2 = readerFragment.comicData;
                        ComicDatabase comicDb = readerFragment.app.database;
                        ArrayList<ComicBookData> comics = new ArrayList<>();

                        // The selection picks rows with the same serie but a different _id, so the
                        // open comic is never in this list; the _id ascending order is later
                        // replaced by a natural sort.
                        Cursor c = ((SQLiteDatabase) comicDb.mainReadable).query("comic", DbContract.comicColumns,
                                "serie=" + data2.serieId + " AND _id!=" + data2.id, null, null, null, "_id ASC");
                        // With no matching rows moveToFirst is false, comics stays empty and the
                        // cursor is still closed below.
                        if (c.moveToFirst()) {
                            // Column indexes are looked up once per query instead of once per row.
                            int colType = c.getColumnIndex("type");
                            int colFilepath = c.getColumnIndex("path");
                            int colFilename = c.getColumnIndex("filename");
                            int colId = c.getColumnIndex("_id");
                            int colName = c.getColumnIndex("name");
                            int colAuthor = c.getColumnIndex("author");
                            int colAuthorId = c.getColumnIndex("author_id");
                            int colCover = c.getColumnIndex("cover");
                            int colCoverPage = c.getColumnIndex("cover_page");
                            int colFavorite = c.getColumnIndex("favorite");
                            int colUri = c.getColumnIndex("uri");
                            int colSource = c.getColumnIndex("source");
                            int colNumPages = c.getColumnIndex("num_pages");
                            int colSavedPage = c.getColumnIndex("saved_page");
                            int colMaxSavedPage = c.getColumnIndex("max_saved_page");
                            int colSerieId = c.getColumnIndex("serie");
                            int colReadingDirection = c.getColumnIndex("readingDirection");
                            int colAddDate = c.getColumnIndex("add_date");
                            int colLastModified = c.getColumnIndex("file_date");
                            int colLastRead = c.getColumnIndex("last_read");
                            int colFileSize = c.getColumnIndex("filesize");
                            int colYear = c.getColumnIndex("year");
                            int colChapter = c.getColumnIndex("chapter");
                            int colVolume = c.getColumnIndex("volume");
                            int colIsHD = c.getColumnIndex("is_hd");
                            int colTags = c.getColumnIndex("tags");
                            int colCfXml = c.getColumnIndex("cf_xml");
                            int colCfSerie = c.getColumnIndex("cf_serie");
                            int colCfVolume = c.getColumnIndex("cf_volume");
                            int colCfVolumeNumber = c.getColumnIndex("cf_volumeNumber");
                            int colCfVolumeCount = c.getColumnIndex("cf_volumeCount");
                            int colCfTitle = c.getColumnIndex("cf_title");
                            int colCfReleaseDay = c.getColumnIndex("cf_releaseDay");
                            int colCfReleaseMonth = c.getColumnIndex("cf_releaseMonth");
                            int colCfReleaseYear = c.getColumnIndex("cf_releaseYear");
                            int colCfStoryline = c.getColumnIndex("cf_storyline");
                            int colCfAlternateNumber = c.getColumnIndex("cf_alternateNumber");
                            int colCfMaxNumber = c.getColumnIndex("cf_maxNumber");
                            int colCfStoryArc = c.getColumnIndex("cf_storyArc");
                            int colCfSerieGroup = c.getColumnIndex("cf_serieGroup");
                            int colCfAuthor = c.getColumnIndex("cf_author");
                            int colCfPenciller = c.getColumnIndex("cf_penciller");
                            int colCfInker = c.getColumnIndex("cf_inker");
                            int colCfColorist = c.getColumnIndex("cf_colorist");
                            int colCfLetterer = c.getColumnIndex("cf_letterer");
                            int colCfCoverArtist = c.getColumnIndex("cf_coverArtist");
                            int colCfEditor = c.getColumnIndex("cf_editor");
                            int colCfFormat = c.getColumnIndex("cf_format");
                            int colCfPublisher = c.getColumnIndex("cf_publisher");
                            int colCfImprint = c.getColumnIndex("cf_imprint");
                            int colCfRating = c.getColumnIndex("cf_rating");
                            int colCfManga = c.getColumnIndex("cf_manga");
                            int colCfLang = c.getColumnIndex("cf_lang");
                            int colCfBlackAndWhite = c.getColumnIndex("cf_blackAndWhite");
                            int colCfGenre = c.getColumnIndex("cf_genre");
                            int colCfSummary = c.getColumnIndex("cf_summary");
                            int colCfNotes = c.getColumnIndex("cf_notes");
                            int colCfCharacters = c.getColumnIndex("cf_characters");
                            int colCfMcOrTeam = c.getColumnIndex("cf_mc_or_team");
                            int colCfTeams = c.getColumnIndex("cf_teams");
                            int colCfLocales = c.getColumnIndex("cf_locales");
                            int colCfCommunityRating = c.getColumnIndex("cf_communityRating");
                            int colCfReview = c.getColumnIndex("cf_review");
                            int colCfScanInfo = c.getColumnIndex("cf_scanInfo");
                            int colCfWeb = c.getColumnIndex("cf_web");
                            do {
                                ComicBookData item = new ComicBookData();
                                item.id = c.getInt(colId);
                                item.COMPILED_NAME = c.getString(colName);
                                item.author = c.getString(colAuthor);
                                item.authorId = c.getInt(colAuthorId);
                                item.cover = c.getString(colCover);
                                item.coverPage = c.getInt(colCoverPage);
                                String favorite = c.getString(colFavorite);
                                // Only text starting with 't' counts as favorite, e.g. "true" or
                                // "t"; null, empty or "false" give false.
                                item.favorite = favorite != null && !favorite.isEmpty() && favorite.charAt(0) == 't';
                                item.filepath = c.getString(colFilepath);
                                item.uri = c.getString(colUri);
                                item.fileSource = c.getInt(colSource);
                                item.FILENAME = c.getString(colFilename);
                                item.numPages = c.getInt(colNumPages);
                                item.savedPage = c.getInt(colSavedPage);
                                item.maxPage = c.getInt(colMaxSavedPage);
                                item.serieId = c.getInt(colSerieId);
                                item.readingDirection = c.getInt(colReadingDirection);
                                item.type = c.getString(colType);
                                item.addDate = c.getLong(colAddDate);
                                item.lastModified = c.getLong(colLastModified);
                                item.lastRead = c.getLong(colLastRead);
                                item.fileSize = c.getLong(colFileSize);
                                item.year = c.getInt(colYear);
                                item.CHAPTER = c.getString(colChapter);
                                item.VOLUME = c.getString(colVolume);
                                String isHD = c.getString(colIsHD);
                                // Only the exact text "1" marks the comic HD; values such as
                                // "true" give false.
                                item.isHD = isHD.equals("1");
                                item.tags = c.getString(colTags);
                                item.xml = c.getString(colCfXml);
                                // ComicInfo fields are copied only when cf_xml holds text;
                                // otherwise item.info keeps whatever ComicBookData gives it at
                                // construction.
                                if (item.xml != null && !item.xml.isEmpty()) {
                                    item.info.series = c.getString(colCfSerie);
                                    item.info.volume = c.getInt(colCfVolume);
                                    item.info.number = c.getString(colCfVolumeNumber);
                                    item.info.count = c.getInt(colCfVolumeCount);
                                    item.info.title = c.getString(colCfTitle);
                                    item.info.day = c.getInt(colCfReleaseDay);
                                    item.info.month = c.getInt(colCfReleaseMonth);
                                    item.info.year = c.getInt(colCfReleaseYear);
                                    item.info.alternateSeries = c.getString(colCfStoryline);
                                    item.info.alternateNumber = c.getString(colCfAlternateNumber);
                                    item.info.alternateCount = c.getInt(colCfMaxNumber);
                                    item.info.storyArc = c.getString(colCfStoryArc);
                                    item.info.seriesGroup = c.getString(colCfSerieGroup);
                                    item.info.writer = c.getString(colCfAuthor);
                                    item.info.penciller = c.getString(colCfPenciller);
                                    item.info.inker = c.getString(colCfInker);
                                    item.info.colorist = c.getString(colCfColorist);
                                    item.info.letterer = c.getString(colCfLetterer);
                                    item.info.coverArtist = c.getString(colCfCoverArtist);
                                    item.info.editor = c.getString(colCfEditor);
                                    item.info.format = c.getString(colCfFormat);
                                    item.info.publisher = c.getString(colCfPublisher);
                                    item.info.imprint = c.getString(colCfImprint);
                                    // Age rating, manga and black-and-white are stored as text and
                                    // turned into typed values by ComicFieldParser.
                                    item.info.ageRating = ComicFieldParser.parseAgeRating(c.getString(colCfRating));
                                    item.info.manga = ComicFieldParser.parseManga(c.getString(colCfManga));
                                    item.info.languageISO = c.getString(colCfLang);
                                    item.info.blackAndWhite = ComicFieldParser.parseBlackAndWhite(c.getString(colCfBlackAndWhite));
                                    item.info.genre = c.getString(colCfGenre);
                                    item.info.summary = c.getString(colCfSummary);
                                    item.info.notes = c.getString(colCfNotes);
                                    item.info.characters = c.getString(colCfCharacters);
                                    item.info.mainCharacterOrTeam = c.getString(colCfMcOrTeam);
                                    item.info.teams = c.getString(colCfTeams);
                                    item.info.locations = c.getString(colCfLocales);
                                    item.info.communityRating = c.getInt(colCfCommunityRating);
                                    item.info.review = c.getString(colCfReview);
                                    item.info.scanInformation = c.getString(colCfScanInfo);
                                    item.info.web = c.getString(colCfWeb);
                                }
                                comics.add(item);
                            } while (c.moveToNext());
                        }
                        // Closed once after reading, on both the empty and non-empty paths.
                        c.close();

                        // The list built from the query replaces the empty one created above.
                        matchingChapters = comics;
                    }
                    // Removing through the iterator drops entries while walking the list without a
                    // ConcurrentModificationException.
                    Iterator<ComicBookData> iterator = matchingChapters.iterator();
                    while (iterator.hasNext()) {
                        ComicBookData data2 = iterator.next();
                        // A chapter whose file no longer exists is left out of the strip and of
                        // items.
                        if (!data2.getFile().exists()) {
                            iterator.remove();
                        }
                    }
                    if (matchingChapters.isEmpty()) {
                        // With no other chapters on disk only the chapters divider is hidden; the
                        // list and items are not touched.
                        readerFragment.rootView.findViewById(R.id.divider_chapters).setVisibility(View.GONE);
                    } else {
                        // Sorts the list the adapter will show, so chapters appear in natural
                        // order (e.g. 2 before 10).
                        NaturalOrderComparator.sort(matchingChapters);
                        String serieName = readerFragment.app.database.getSerie(readerFragment.comicData.serieId).name;
                        // With no stored series name, the name of the comic file's parent folder
                        // is used, e.g. a file in folder "Series A" gives "Series A".
                        if (serieName == null || serieName.isEmpty()) {
                            serieName = "";
                            // Any exception while resolving the file or its parent leaves the name
                            // empty rather than stopping the task.
                            try {
                                readerFragment.comicData.getFile();
                                serieName = readerFragment.comicData.getFile().getParentFile().getName();
                            } catch (Exception ignored) {
                            }
                            if (serieName == null) {
                                serieName = "";
                            }
                        }

                        // The label counts only the other chapters, e.g. "Series A (+3)" when
                        // three remain after the file check.
                        readerFragment.setTextIfPresent(R.id.serie_text_series, GridTypeMapper.builderOf(serieName, " (+")
                                .append(matchingChapters.size())
                                .append(")").toString());
                        // The description divider is hidden when the series list is shown.
                        readerFragment.rootView.findViewById(R.id.divider_description_2).setVisibility(View.GONE);
                        RecyclerView series = (RecyclerView) readerFragment.rootView.findViewById(R.id.recyclerView_series);
                        series.setVisibility(View.VISIBLE);
                        series.setHasFixedSize(false);
                        // The layout manager scrolls horizontally and is not reversed.
                        series.setLayoutManager(new LinearLayoutManager(readerFragment.getContext(), RecyclerView.HORIZONTAL, false));
                        androidx.fragment.app.FragmentActivity childManager = readerFragment.getActivity();
                        ComicListAdapter3 adapter = new ComicListAdapter3(matchingChapters, childManager);
                        ArrayList<ComicBookData> compareList = (ArrayList<ComicBookData>) matchingChapters.clone();
                        compareList.add(readerFragment.comicData);
                        NaturalOrderComparator.sort(compareList);
                        // The adapter's host is set before setAdapter, so it is in place when the
                        // list is attached.
                        adapter.host = new MultiPurposeHelper(25, readerFragment);
                        series.setAdapter(adapter);
                        // items is rebuilt from the other chapters plus the open comic and sorted
                        // naturally, so it holds the whole series in reading order.
                        readerFragment.items.clear();
                        readerFragment.items.addAll(matchingChapters);
                        readerFragment.items.add(readerFragment.comicData);
                        NaturalOrderComparator.sort(readerFragment.items);
                    }
                    return;
                }
                return;
            }

            case 22: {
                TaskThread onBackToolbar2 = (TaskThread) target;
                ComicDetailFragment readerFragment = (ComicDetailFragment) onBackToolbar2.target;
                // All four views must exist in the fragment's root view; the casts fail otherwise.
                ImageView reviewBtn = (ImageView) readerFragment.rootView.findViewById(R.id.reviewBtn);
                ImageView saveMemoBtn = (ImageView) readerFragment.rootView.findViewById(R.id.saveMemoBtn);
                TextView tagsLabel = (TextView) readerFragment.rootView.findViewById(R.id.tagsLabel);
                AppCompatEditText input = (AppCompatEditText) readerFragment.rootView.findViewById(R.id.newMemo);

                // Both buttons get a TagsEditListener over the same views, passed in a different
                // order for each button.
                reviewBtn.setOnClickListener(new TagsEditListener(onBackToolbar2, saveMemoBtn, input, tagsLabel, reviewBtn));
                saveMemoBtn.setOnClickListener(new TagsEditListener(onBackToolbar2, saveMemoBtn, tagsLabel, reviewBtn, input));
                // The payload must be a String; an empty one shows the add-to-filter prompt
                // instead of the tags.
                String tags2 = (String) onBackToolbar2.payload;
                if (tags2.length() != 0) {
                    tagsLabel.setText((String) onBackToolbar2.payload);
                } else {
                    tagsLabel.setText(R.string.add_to_filter);
                }
                return;
            }

            case 23:
                ReaderFragment readerFragment2 = (ReaderFragment) ((SyncWorker) target).target;
                // The SyncWorker's target must be a ReaderFragment; its UI is toggled with true.
                readerFragment2.toggleUi(true);
                return;

            case 25:
                ((ImageView) ((View) ((ImageTarget) target).c)).setImageResource(R.drawable.ic_aoijx_cover);
                return;

            case 26:
                ((ImageView) ((View) ((ImageTarget) target).c)).setImageResource(R.drawable.ic_aoijx_cover);
                return;

            case 27:
                ((ImageView) ((View) ((ImageTarget) target).c)).setImageResource(R.drawable.ic_aoijx_cover);
                return;

            case 28:
                ((CoverImageView) target).startProgress();
                return;

            default:
                ((AnimationQueue) target).runNext();
                return;
        }
    }
}
