/*
 * Shows the details of one comic file. The factory methods put the comic, and optionally a file
 * header, into the fragment arguments. onCreate resolves that comic to the app's own record: from
 * the recent comics for serieId 0, otherwise from the library by id, and on recreation from the
 * library using the id saved by onSaveInstanceState. onViewCreated fills rows from ComicInfo
 * metadata, reading progress and file details, wires the action buttons, hides the library actions
 * when no library row matches the file's path and name, and starts background TaskThreads.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;
import br.com.telbetix.leitor_manga.views.widget.PredictiveFrameLayout;

import app.bookmark.LanguageTable;
import app.bookmark.SearchItem;
import app.callback.ActionCallback;
import comicinfo.ComicFieldParser;
import comicinfo.ComicInfo;
import app.database.ComicDatabase;
import app.download.UiTask;
import app.download2.ReaderUtils;
import app.download2.InsetsAdapter;
import app.comic.model.FileHeader;
import app.reader.ActionClickListener;
import app.reader.TaskThread;
import app.db.schema.DbContract;
import app.reader.menu.ImageTarget;
import app.imageloader.ThumbnailRequest;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.chip.Chip;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class ComicDetailFragment extends Fragment {
    /**
     * Bundle key under which onSaveInstanceState stores the comic id that onCreate reads back on
     * recreation.
     */
    public final String comicIdKey = "comic_id";
    public FragmentActivity hostActivity;
    /**
     * Stays null when the argument comic cannot be resolved, and onViewCreated then pops the back
     * stack.
     */
    public ComicBookData comicData;
    public boolean isReader;
    /**
     * Read from the arguments only on first creation. It supplies the folder and date rows when
     * the comic's file does not exist.
     */
    public FileHeader fileHeader;
    public View rootView;
    /**
     * Starts as an empty instance and is replaced only by a non-null parsed info, so the getters
     * in onViewCreated always have an object to call.
     */
    public ComicInfo comicInfo = new ComicInfo();
    public final ArrayList items = new ArrayList();
    public KuroReaderApp app;

    /**
     * Reader entry point: sets is_reader to true and passes no file header.
     */
    public static ComicDetailFragment newReaderInstance(ComicBookData cd) {
        ComicDetailFragment componentFragment = new ComicDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("comic_data", cd);
        args.putBoolean("is_reader", true);
        componentFragment.setArguments(args);
        return componentFragment;
    }

    /**
     * Entry point with a file header. It sets is_reader to false, so onViewCreated hides two
     * actions.
     */
    public static ComicDetailFragment newHeaderInstance(ComicBookData cd, FileHeader fh) {
        ComicDetailFragment componentFragment = new ComicDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("comic_data", cd);
        args.putParcelable("file_header", fh);
        args.putBoolean("is_reader", false);
        componentFragment.setArguments(args);
        return componentFragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = requireActivity();
        app = KuroReaderApp.getInstance();
        // The arguments bundle is read in both branches, and the recreation branch also reads the
        // saved instance state.
        Bundle bundle = getArguments();
        // Without arguments nothing is resolved, and comicData stays null.
        if (bundle != null) {
            isReader = bundle.getBoolean("is_reader");
            if (savedInstanceState == null) {
                if (bundle.getParcelable("comic_data") != null) {
                    ComicBookData cd = (ComicBookData) bundle.getParcelable("comic_data");
                    if (cd != null) {
                        if (cd.serieId == 0) {
                            // Loose files are looked up among the recent comics by path
                            KuroReaderApp application = KuroReaderApp.getInstance();
                            String path = cd.filepath;
                            comicData = null;
                            // The first recent entry with an equal filepath wins. If nothing
                            // matches, comicData stays null.
                            for (Object item : application.recentComics) {
                                ComicBookData c = (ComicBookData) item;
                                if (c.filepath.equals(path)) {
                                    comicData = c;
                                    break;
                                }
                            }
                        } else {
                            // Every serieId other than 0, including -1, is resolved through the
                            // library using the argument's id.
                            comicData = KuroReaderApp.getInstance().comicLibrary.getComic(cd.id);
                        }
                    }
                }
                // On recreation this branch is not reached, so fileHeader stays null.
                if (bundle.getParcelable("file_header") != null) {
                    fileHeader = (FileHeader) bundle.getParcelable("file_header");
                    return;
                }
                return;
            }
            // On recreation the comic is reloaded from the library by the saved id, whatever its
            // serieId.
            comicData = app.comicLibrary.getComic(savedInstanceState.getInt(comicIdKey));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131558526, container, false);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // comicData must be non-null here. The saved id is what onCreate uses to reload the comic.
        int i = comicData.id;
        outState.putInt(comicIdKey, i);
        outState.putBoolean("is_reader", isReader);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        String date;
        this.rootView = view;
        ComicBookData cd = comicData;
        if (cd != null) {
            String str = cd.xml;
            // When this check fails, comicInfo keeps its empty default, and the later getters
            // return that instance's values.
            if (str != null && !str.isEmpty() && comicData.info != null) {
                comicInfo = comicData.info;
                LinearLayout layout = (LinearLayout) rootView.findViewById(2131362203);
                addIconRow(2131951961, comicInfo.getSeries(), 0, layout);
                // -1 means no volume. A volume of 0 is also dropped, because addIconRow skips the
                // string "0".
                if (comicInfo.getVolume() != -1) {
                    addIconRow(2131951967, String.valueOf(comicInfo.getVolume()), 0, layout);
                }
                // The row appears when either part is known, and the missing part prints as "?".
                // For example, number "5" with count -1 is formatted with "5" and "?".
                if (comicInfo.getNumber() != null || comicInfo.getCount() != -1) {
                    String number = comicInfo.getNumber() != null ? comicInfo.getNumber() : "?";
                    String format = comicInfo.getCount() != -1 ? String.valueOf(comicInfo.getCount()) : "?";
                    addIconRow(2131951792, String.format(java.util.Locale.getDefault(), getResources().getString(2131951794), number, format), 0, layout);
                }
                addIconRow(2131951966, comicInfo.getTitle(), 0, layout);
                int year = comicInfo.getYear();
                int month = comicInfo.getMonth();
                int day = comicInfo.getDay();
                // The date falls back from day/month/year to month/year to year alone. Year 2004
                // with month 0 and day 7 matches none of the branches, so no date row is shown.
                if (year > 0 && month > 0 && day > 0) {
                    date = Utils.padNumber(day) + "/" + Utils.padNumber(month) + "/" + year;
                    addIconRow(2131952025, date, 0, layout);
                } else if (year > 0 && month > 0) {
                    date = Utils.padNumber(month) + "/" + year;
                    addIconRow(2131952026, date, 0, layout);
                } else if (year > 0 && day <= 0) {
                    addIconRow(2131952027, String.valueOf(year), 0, layout);
                }
                addIconRow(2131951938, comicInfo.getAlternateSeries(), 0, layout);
                addIconRow(2131951963, comicInfo.getStoryArc(), 0, layout);
                addIconRow(2131951962, comicInfo.getSeriesGroup(), 0, layout);
                addIconRow(2131951946, comicInfo.getFormat(), 0, layout);
                addIconRow(2131951959, comicInfo.getPublisher(), 0, layout);
                addIconRow(2131951948, comicInfo.getImprint(), 0, layout);
                if (comicInfo.getLanguageISO() != null) {
                    // Resolve the language code to its display name, if known
                    String languageISO = comicInfo.getLanguageISO();
                    SearchItem[] searchItemArr = LanguageTable.LANGUAGES;
                    int languageRes;
                    // Scans the first 140 table entries in order. With no match, languageRes stays
                    // 0 and the raw code is shown instead.
                    int i = 0;
                    while (true) {
                        if (i >= 140) {
                            languageRes = 0;
                            break;
                        }
                        SearchItem searchItem = searchItemArr[i];
                        if (searchItem.code.equals(languageISO)) {
                            languageRes = searchItem.stringResId;
                            break;
                        }
                        ++i;
                    }
                    addIconRow(2131951950, languageRes != 0 ? getResources().getString(languageRes) : comicInfo.getLanguageISO(), 0, layout);
                }
                int manga = comicInfo.getManga();
                // A manga value of 1 adds no row. Values 2 or 4 choose string 2131952332, and
                // every other value chooses 2131952331.
                if (manga != 1) {
                    int i2 = 2131952331;
                    if (manga == 2 || manga == 4) {
                        i2 = 2131952332;
                    }
                    addIconRow(2131951953, getResources().getString(i2), 0, layout);
                }
                // As with manga, a value of 1 leaves the row out.
                if (comicInfo.getAgeRating() != 1) {
                    addIconRow(2131951935, ComicFieldParser.formatAgeRating(comicInfo.getAgeRating()), 0, layout);
                }
                if (comicInfo.getBlackAndWhite() != 1) {
                    // A value of 2 chooses 2131952332; any other value except 1 chooses
                    // 2131952331.
                    addIconRow(2131951939, getResources().getString(comicInfo.getBlackAndWhite() != 2 ? 2131952331 : 2131952332), 0, layout);
                }
                addIconRow(2131951940, comicInfo.getCharacters(), 0, layout);
                addIconRow(2131951965, comicInfo.getTeams(), 0, layout);
                addIconRow(2131951952, comicInfo.getLocations(), 0, layout);
                addIconRow(2131951955, comicInfo.getNotes(), 0, layout);
                addIconRow(2131951960, comicInfo.getScanInformation(), 0, layout);
                addIconRow(2131951968, comicInfo.getWeb(), 0, layout);
            }
        }
        // Stops here when no comic was resolved, before anything below dereferences comicData.
        if (comicData == null) {
            hostActivity.getSupportFragmentManager().popBackStack();
            return;
        }
        loadCover();
        ((TextView) rootView.findViewById(2131362726)).setText(KuroReaderApp.getInstance().storageHelper.buildStyledTitle(hostActivity, comicData));
        // The comic's own year takes priority and ComicInfo's year is the fallback. With neither,
        // date is null and setTextIfPresent leaves the view untouched.
        int comicYear = comicData.year;
        if (comicYear > 0) {
            date = String.valueOf(comicYear);
        } else if (comicInfo == null || comicInfo.getYear() <= 0) {
            date = null;
        } else {
            date = String.valueOf(comicInfo.getYear());
        }
        setTextIfPresent(2131362225, date);
        if (comicInfo != null) {
            setTextIfPresent(2131362221, comicInfo.getSummary());
        }
        ComicInfo comicInfo = this.comicInfo;
        View view3 = this.rootView;
        int mangaVisibility;
        // 0 is View.VISIBLE and 4 is View.INVISIBLE, so the badge keeps its space in the layout
        // when hidden.
        if (comicInfo != null && (comicInfo.getManga() == 2 || comicInfo.getManga() == 4)) {
            mangaVisibility = 0;
        } else {
            mangaVisibility = 4;
        }
        view3.findViewById(2131362673).setVisibility(mangaVisibility);
        this.rootView.findViewById(2131363143).setOnClickListener(new ComicActionListener(this, 0));
        this.rootView.findViewById(2131362045).setOnClickListener(new ComicActionListener(this, 1));
        // An empty genre list adds no chips. Otherwise one chip is added per genre, in sorted
        // order.
        ArrayList genres = Utils.splitString(this.comicInfo.getGenre(), ',');
        if (!genres.isEmpty()) {
            Collections.sort(genres);
            FlexboxLayout layout2 = (FlexboxLayout) this.rootView.findViewById(2131362627);
            Iterator it = genres.iterator();
            while (it.hasNext()) {
                String str2 = (String) it.next();
                Chip chip = (Chip) LayoutInflater.from(getContext()).inflate(2131558789, (ViewGroup) layout2, false);
                chip.setText(str2);
                chip.setCloseIconVisible(false);
                // The margins set next are raw pixel values, not dp.
                layout2.addView(chip);
                ((ViewGroup.MarginLayoutParams) chip.getLayoutParams()).setMargins(10, 5, 10, 5);
            }
        }
        // Each credit row is added only when its value is non-empty, and adding one makes the
        // shared credits container visible.
        addLabeledRow(2131951969, this.comicInfo.getWriter(), (LinearLayout) this.rootView.findViewById(2131362190));
        addLabeledRow(2131951958, this.comicInfo.getPenciller(), (LinearLayout) this.rootView.findViewById(2131362190));
        addLabeledRow(2131951949, this.comicInfo.getInker(), (LinearLayout) this.rootView.findViewById(2131362190));
        addLabeledRow(2131951941, this.comicInfo.getColorist(), (LinearLayout) this.rootView.findViewById(2131362190));
        addLabeledRow(2131951951, this.comicInfo.getLetterer(), (LinearLayout) this.rootView.findViewById(2131362190));
        addLabeledRow(2131951943, this.comicInfo.getCoverArtist(), (LinearLayout) this.rootView.findViewById(2131362190));
        addLabeledRow(2131951945, this.comicInfo.getEditor(), (LinearLayout) this.rootView.findViewById(2131362190));
        this.rootView.findViewById(2131362672).setVisibility(this.comicData.isHD ? View.VISIBLE : View.GONE);
        // Page count and saved page go into separate views. For example, numPages 40 and savedPage
        // 10 show "/40" and "10", and the progress bar below is a quarter full.
        setTextIfPresent(2131362218, Utils.formatByteCount(this.comicData.fileSize));
        setTextIfPresent(2131362224, this.comicData.type.toUpperCase());
        setTextIfPresent(2131362223, "/" + this.comicData.numPages);
        setTextIfPresent(2131362198, String.valueOf(this.comicData.savedPage));
        ProgressBar progressBar = (ProgressBar) this.rootView.findViewById(2131362209);
        progressBar.setMax(this.comicData.numPages);
        progressBar.setProgress(this.comicData.savedPage);
        // A lastRead of 0 shows a fixed string. Otherwise the value is taken as seconds and
        // multiplied by 1000 for the milliseconds Date expects; the string round trip leaves the
        // number unchanged. Styles 3 and 2 are DateFormat.SHORT for the date and MEDIUM for the
        // time.
        if (this.comicData.lastRead == 0L) {
            date = getResources().getString(2131952034);
        } else {
            date = DateFormat.getDateTimeInstance(3, 2).format(new Date(Long.parseLong(String.valueOf(this.comicData.lastRead * 1000L))));
        }
        setTextIfPresent(2131362205, date);
        // Without ComicInfo credits, fall back to the stored author
        if (this.rootView.findViewById(2131362190).getVisibility() == View.GONE && this.comicData.author != null) {
            addLabeledRow(2131951969, this.comicData.author, (LinearLayout) this.rootView.findViewById(2131362190));
        }
        Spinner spinner = (Spinner) this.rootView.findViewById(2131363291);
        // Posting runs the task later on the UI thread, after onViewCreated has returned.
        spinner.post(new UiTask(this, 6, spinner));
        LinearLayout layout3 = (LinearLayout) this.rootView.findViewById(2131362191);
        // If the path exists but is not a regular file, the whole path is shown; for a file, its
        // parent is shown, so "/sdcard/Comics/a.cbz" gives "/sdcard/Comics". If the file does not
        // exist, the header's path supplies the folder.
        if (this.comicData.getFile().exists()) {
            if (!new File(this.comicData.filepath).isFile()) {
                date = this.comicData.filepath;
            } else {
                date = this.comicData.filepath.substring(0, this.comicData.filepath.lastIndexOf("/"));
            }
            addIconRow(2131952030, date, 2131231018, layout3);
        } else {
            FileHeader fileHeader = this.fileHeader;
            if (fileHeader != null) {
                addIconRow(2131952030, fileHeader.path.substring(0, fileHeader.path.lastIndexOf("/")), 2131231018, layout3);
            }
        }
        addIconRow(2131952029, this.comicData.FILENAME, 2131231005, layout3);
        // Any exception here only drops the modification-date row; every row above it has already
        // been added.
        try {
            if (this.comicData.getFile().exists()) {
                addIconRow(2131953094, DateFormat.getDateTimeInstance().format(Long.valueOf(this.comicData.getFile().lastModified())), 2131230967, layout3);
            } else {
                FileHeader fileHeader2 = this.fileHeader;
                if (fileHeader2 != null) {
                    addIconRow(2131953094, DateFormat.getDateTimeInstance().format(Long.valueOf(fileHeader2.dateInt)), 2131230967, layout3);
                }
            }
        } catch (Exception ignored) {
        }
        // serieId -1 shows no series row, and 0 passes null so addIconRow drops the row. Only
        // other ids show the compiled name.
        int serieId = this.comicData.serieId;
        if (serieId != -1) {
            String compiledName = serieId == 0 ? null : this.comicData.COMPILED_NAME;
            addIconRow(2131952040, compiledName, 2131230961, layout3);
        }
        if (this.rootView.findViewById(2131362871) != null) {
            this.rootView.findViewById(2131362871).setOnClickListener(new ComicActionListener(this, 2));
        }
        FragmentManager fragmentManager = this.hostActivity.getSupportFragmentManager();
        CircleButton favoriteButton = (CircleButton) this.rootView.findViewById(2131362056);
        // The icon and tooltip follow the comic's current favorite flag.
        favoriteButton.setIcon(this.comicData.favorite ? 2131231003 : 2131231004);
        favoriteButton.setTooltip(this.comicData.favorite ? 2131952039 : 2131952019);
        favoriteButton.setOnClickListener(new app.ui2.ActionClickListener(this, favoriteButton, fragmentManager, 3));
        this.rootView.findViewById(2131362041).setOnClickListener(new ComicActionListener(this, 3));
        this.rootView.findViewById(2131362081).setOnClickListener(new ActionClickListener(this, 25, fragmentManager));
        this.rootView.findViewById(2131362053).setOnClickListener(new ComicActionListener(this, 4));
        this.rootView.findViewById(2131362089).setOnClickListener(new ComicActionListener(this, 5));
        applyNavigationBarPadding();
        View rootView2 = this.rootView;
        if (rootView2 instanceof PredictiveFrameLayout) {
            ((PredictiveFrameLayout) rootView2).setDismissListener(new ActionCallback(26, this));
        }
        // In reader mode, a second background task starts only for comics whose serieId is not -1.
        // Otherwise two actions are hidden instead.
        if (this.isReader) {
            if (this.comicData.serieId != -1) {
                this.rootView.findViewById(2131362216).setVisibility(View.VISIBLE);
                new TaskThread(this, 6, view).start();
            }
        } else {
            this.rootView.findViewById(2131363143).setVisibility(View.GONE);
            this.rootView.findViewById(2131362081).setVisibility(View.GONE);
        }
        // Look the file up in the library; library actions are hidden when it is not there
        ComicDatabase comicDatabase = this.app.comicLibrary;
        // filepath and FILENAME are joined and then split again at the last "/". For example,
        // "/a/b" and "c.cbz" give path '/a/b' and filename 'c.cbz'. sqlEscapeString quotes each
        // value inside the selection.
        String comicPath = this.comicData.filepath + "/" + this.comicData.FILENAME;
        int comicId = -1;
        if (comicPath != null && !comicPath.isEmpty()) {
            int lastIndexOf = comicPath.lastIndexOf("/");
            String selection = "path= " + DatabaseUtils.sqlEscapeString(comicPath.substring(0, lastIndexOf))
                    + " AND filename= " + DatabaseUtils.sqlEscapeString(comicPath.substring(lastIndexOf + 1));
            // The limit "1" reads at most one row, and try-with-resources closes the cursor.
            try (Cursor cursor = ((SQLiteDatabase) comicDatabase.mainReadable).query("comic", DbContract.comicColumns, selection, null, null, null, null, "1")) {
                if (cursor.moveToFirst()) {
                    comicId = cursor.getInt(cursor.getColumnIndex("_id"));
                }
            }
        }
        // These hides run after the reader branch, so a missing library row hides the actions in
        // both modes.
        if (comicId == -1) {
            this.rootView.findViewById(2131363143).setVisibility(View.GONE);
            this.rootView.findViewById(2131362056).setVisibility(View.GONE);
            this.rootView.findViewById(2131362041).setVisibility(View.GONE);
            this.rootView.findViewById(2131362081).setVisibility(View.GONE);
            this.rootView.findViewById(2131362045).setVisibility(View.GONE);
            this.rootView.findViewById(2131363456).setVisibility(View.GONE);
        }
        new TaskThread(this).start();
    }

    /**
     * Adds a credit row with a fixed icon, t as the label string resource and label as the value
     * text. A null or empty value adds nothing and leaves the container's visibility unchanged.
     */
    public final void addLabeledRow(int t, String label, LinearLayout layout) {
        if (label == null || label.isEmpty()) {
            return;
        }
        layout.setVisibility(View.VISIBLE);
        LinearLayout row = (LinearLayout) View.inflate(getContext(), 2131558505, null);
        ((ImageView) row.findViewById(2131362320)).setImageResource(2131230954);
        ((TextView) row.findViewById(2131362321)).setText(getResources().getString(t));
        ((TextView) row.findViewById(2131362322)).setText(label);
        layout.addView(row);
    }

    /**
     * Adds a row with i as the label string resource and str as the value. It skips null and the
     * strings "0" and "null", which String.valueOf(0) or a concatenated null would produce. An
     * iconRes of 0 hides the icon, and the 2131951968 row also gets a click listener on its value.
     */
    public final void addIconRow(int i, String str, int iconRes, LinearLayout layout) {
        if (str == null) {
            return;
        }
        if (str.equals("0") || str.equals("null")) {
            return;
        }
        layout.setVisibility(View.VISIBLE);
        LinearLayout linearLayout = (LinearLayout) View.inflate(getContext(), 2131558505, null);
        if (iconRes != 0) {
            ((ImageView) linearLayout.findViewById(2131362320)).setImageResource(iconRes);
        } else {
            linearLayout.findViewById(2131362320).setVisibility(View.GONE);
        }
        ((TextView) linearLayout.findViewById(2131362321)).setText(getResources().getString(i));
        ((TextView) linearLayout.findViewById(2131362322)).setText(str);
        if (i == 2131951968) {
            linearLayout.findViewById(2131362322).setOnClickListener(new ActionClickListener(this, 26, str));
        }
        layout.addView(linearLayout);
    }

    /**
     * Requests the cover at 150 by 225 dp, converted to pixels, for the cover ImageView, and
     * starts it with startWorker.
     */
    public final void loadCover() {
        ThumbnailRequest req = PoolThumbnailRequest.defaultOptions();
        req.enabled = false;
        req.setComic(this.comicData);
        int tw = Utils.dpToPx(150);
        int th = Utils.dpToPx(225);
        req.width = tw;
        req.height = th;
        req.target = new ImageTarget((ImageView) rootView.findViewById(2131362194), 3);
        req.build().startWorker();
    }

    /**
     * Does nothing for a null value or an id that this layout does not contain. Otherwise the view
     * is made visible before its text is set.
     */
    public final void setTextIfPresent(int i, String str) {
        if (str == null || rootView.findViewById(i) == null) {
            return;
        }
        rootView.findViewById(i).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(i)).setText(str);
    }

    /**
     * Does nothing when the host activity lacks the container. The bottom bar's height is set
     * directly on its layout params.
     */
    public final void applyNavigationBarPadding() {
        ViewGroup viewGroup = (ViewGroup) hostActivity.findViewById(2131363338);
        if (viewGroup != null) {
            ReaderUtils.applyViewState(viewGroup, new InsetsAdapter(), null);
            View bottomBar = viewGroup.findViewById(2131362008);
            FragmentActivity activity = getActivity();
            Context context = hostActivity;
            // navigation_mode 2 is gesture navigation, which gets a taller bar
            int height = Utils.dpToPx(activity, (context == null || Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) != 2) ? 70 : 80);
            if (bottomBar != null) {
                bottomBar.getLayoutParams().height = height;
            }
        }
    }

    /**
     * Runs again on every configuration change, so the bar height follows the current navigation
     * mode.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyNavigationBarPadding();
    }
}
