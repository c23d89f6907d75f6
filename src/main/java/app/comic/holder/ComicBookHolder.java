/*
 * Binds one comic book's data to a library card whose layout and visible fields depend on the
 * LibraryCardPrefs passed in. inflateLayout picks the card layout from viewMode and gridType, and
 * the constructor looks up the card's views. The bind methods then fill each view from a
 * ComicBookData, hiding any view that the prefs switch off or that has no text. refreshHeader,
 * refreshContent and refreshFooter group those binds, and animateProgress is the alternative to
 * bindProgress that passes the progress update to a ViewPostThread. Each bind method returns early
 * when its view is missing from the chosen layout.
 */
package app.comic.holder;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.views.BadgeProgressView;

import app.prefs.LibraryCardPrefs;
import app.download2.ReaderUtils;
import app.ui2.ViewPostThread;
import comicinfo.ComicFieldParser;

import recycler.ItemViewHolder;

// ─── ComicBookHolder ─────────────────────────────────────────────────────────
public final class ComicBookHolder extends ItemViewHolder {
    public final View              root;
    public final ImageView         coverView;
    public final TextView          titleView;
    public final TextView          seriesView;
    public final TextView          alternateNameView;
    public final TextView          authorView;
    public final ProgressBar       progressBar;
    public final ImageView         iconView;
    public final TextView          pageCountView;
    public final TextView          pageTotalView;
    public final TextView          volumeView;
    public final TextView          extraView;
    public final BadgeProgressView badgeView;
    public final View              dividerView;
    /**
     * Every bind reads this object instead of a copy, so each bind reflects the field values it
     * holds at that moment.
     */
    public final LibraryCardPrefs  config;

    /**
     * Not final and starts null; it is the only field the constructor leaves unassigned.
     */
    public PoolThumbnailRequest thumbnailRequest;

    public ComicBookHolder(@NonNull View itemView, @NonNull LibraryCardPrefs config) {
        super(itemView);
        this.root       = itemView;
        // Clipping to the outline keeps the cover and other children inside the root's background
        // shape, and focusability lets the card take focus for key or D-pad navigation.
        this.root.setClipToOutline(true);
        this.root.setFocusable(true);
        this.config     = config;
        // Any lookup can yield null because inflateLayout chooses among several layouts; the bind
        // methods check for that before touching a view.
        this.coverView  = itemView.findViewById(2131362194);
        this.titleView  = itemView.findViewById(2131362222);
        this.seriesView = itemView.findViewById(2131362189);
        this.alternateNameView = itemView.findViewById(2131362217);
        this.authorView = itemView.findViewById(2131362221);
        itemView.findViewById(2131362208);
        this.progressBar = itemView.findViewById(2131362210);
        this.badgeView  = itemView.findViewById(2131363150);
        this.dividerView = itemView.findViewById(2131362154);
        this.iconView = itemView.findViewById(2131362155);
        this.volumeView= itemView.findViewById(2131362201);
        this.pageCountView = itemView.findViewById(2131362198);
        this.pageTotalView = itemView.findViewById(2131362223);
        this.extraView  = itemView.findViewById(2131362647);
    }

    /**
     * viewMode 1 picks one of two layouts by gridType, while viewMode 2 and 3 each have their own.
     * Anything else falls through to the gridType 0 layout, including viewMode 1 with a gridType
     * other than 0 or 1; for example, viewMode 1 with gridType 2 returns the default layout.
     */
    public static View inflateLayout(ViewGroup parent, LibraryCardPrefs prefs) {
        int mode = prefs.viewMode;
        if (mode == 1) {
            if (prefs.gridType == 0)
                return ComicFieldParser.inflate(parent, 2131558477, parent, false);
            if (prefs.gridType == 1)
                return ComicFieldParser.inflate(parent, 2131558476, parent, false);
        }
        if (mode == 2)
            return ComicFieldParser.inflate(parent, 2131558479, parent, false);
        if (mode == 3)
            return ComicFieldParser.inflate(parent, 2131558480, parent, false);
        return ComicFieldParser.inflate(parent, 2131558477, parent, false);
    }


    // ── bind helpers ────────────────────────────────────────────────────────

    public void bindFilename(ComicBookData data) {
        if (titleView == null) return;
        // Only viewMode 1 lets gridShowTitle hide the title, and every other mode shows it. The
        // next line repeats the same test so that a hidden title skips the rest of the setup.
        titleView.setVisibility(config.viewMode == 1 ? (config.gridShowTitle ? View.VISIBLE : View.GONE) : View.VISIBLE);
        if (!(config.viewMode == 1 ? config.gridShowTitle : true)) return;
        // Marquee scrolling needs a single line and the selected state; a repeat limit of -1 makes
        // the marquee repeat without end.
        if (config.scrollLongTitle) {
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleView.setMaxLines(1); titleView.setSingleLine(true);
            titleView.setMarqueeRepeatLimit(-1); titleView.setSelected(true);
        } else {
            // Without scrolling, the line cap depends on the mode: 3 lines for viewMode 1, 2 for
            // viewMode 2 and 1 otherwise, each ending in an ellipsis.
            int lines = (config.viewMode == 1) ? 3 : (config.viewMode == 2) ? 2 : 1;
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setSingleLine(false); titleView.setMaxLines(lines);
            titleView.setSelected(false);
        }
        // título: adaptativo ou nome do arquivo sem extensão
        CharSequence raw;
        if (config.adaptiveFilename) {
            // The plain title is used only for viewMode 1 with gridType 0; every other case gets
            // the styled title, built with the view's context.
            if (config.viewMode == 1 && config.gridType == 0)
                raw = KuroReaderApp.getInstance().storageHelper.buildPlainTitle(data);
            else
                raw = KuroReaderApp.getInstance().storageHelper.buildStyledTitle(root.getContext(), data);
        } else {
            String name = data.FILENAME;
            raw = name;
            // lastIndexOf strips only the last extension: "Vol.01.cbz" becomes "Vol.01", a name
            // with no dot stays whole, and ".cbz" becomes an empty title.
            int dot = name.lastIndexOf('.');
            if (dot != -1) raw = name.substring(0, dot);
        }
        titleView.setText(raw);
    }

    public void bindAlternateName(ComicBookData data) {
        if (alternateNameView == null) return;
        boolean show = true;
        // Only viewMode 2 and 3 have switches for this view; other modes always allow it. A
        // non-blank series from the comic info wins over COMPILED_NAME and is trimmed, so "
        // Bleach " shows "Bleach".
        if (config.viewMode == 2) show = config.expandedShowSeries;
        else if (config.viewMode == 3)     show = config.simpleShowSeries;
        String text = data.COMPILED_NAME;
        if (data.info != null && data.info.getSeries() != null && !data.info.getSeries().trim().isEmpty())
            text = data.info.getSeries().trim();
        // Setting GONE when the view is off or there is no text means a reused holder never keeps
        // showing an older book's name.
        if (!show || text == null || text.isEmpty()) { alternateNameView.setVisibility(View.GONE); return; }
        alternateNameView.setVisibility(View.VISIBLE);
        alternateNameView.setText(text);
    }

    public void bindSeries(ComicBookData data) {
        if (seriesView == null) return;
        boolean show = true;
        // This view gets the book's authors and tags, controlled by the author switches of
        // viewMode 2 and 3.
        if (config.viewMode == 2) show = config.expandedShowAuthor;
        else if (config.viewMode == 3)     show = config.simpleShowAuthor;
        String text = !show ? null : data.getAuthorsAndTags();
        if (text == null || text.isEmpty()) { seriesView.setVisibility(View.GONE); return; }
        seriesView.setVisibility(View.VISIBLE);
        seriesView.setText(text);
    }

    public void bindAuthor(ComicBookData data) { // summary
        if (authorView == null) return;
        boolean show = true;
        // This view shows the comic info's summary. Only viewMode 2 has a switch for it, and a
        // book with no comic info or an empty summary hides it.
        if(config.viewMode == 2) show = config.expandedShowSynopsis;
        String text = data.info != null ? data.info.getSummary() : null;
        if (!show || text == null || text.isEmpty()) { authorView.setVisibility(View.GONE); return; }
        authorView.setVisibility(View.VISIBLE);
        authorView.setText(text);
    }

    public void bindVolume(ComicBookData data) {
        if (volumeView == null) return;
        boolean show = true;
        // Shows data.type, controlled by the format switches of viewMode 2 and 3.
        if (config.viewMode == 2) show = config.expandedShowFormat;
        else if (config.viewMode == 3)     show = config.simpleShowFormat;
        String text = data.type;
        if (!show || text == null || text.isEmpty()) { volumeView.setVisibility(View.GONE); return; }
        volumeView.setVisibility(View.VISIBLE);
        volumeView.setText(text);
    }


    public void animateProgress(ComicBookData data) {
        if (progressBar == null) return;
        progressBar.setVisibility(config.showProgress() ? View.VISIBLE : View.GONE);
        // Only the bar's visibility is set here. The value is left to ViewPostThread, which is not
        // started when progress is off or the book has zero pages.
        if (!config.showProgress() || data.numPages == 0) return;
        new ViewPostThread(this, data, 2).start();
    }

    public void bindProgress(ComicBookData data) {
        if (progressBar == null) return;
        progressBar.setVisibility(config.showProgress() ? View.VISIBLE : View.GONE);
        // The percentage is integer and truncated: savedPage 37 of numPages 120 gives 3700 / 120 =
        // 30. The zero-pages check avoids dividing by zero and leaves the bar at its previous
        // value.
        if (config.showProgress() && data.numPages != 0)
            progressBar.setProgress((data.savedPage * 100 / data.numPages));
    }

    public void bindPageCount(ComicBookData data) {
        if (pageTotalView == null || pageCountView == null) return;
        // Both views share the showProgressText switch; savedPage 12 and numPages 80 show "12" and
        // "/80".
        boolean show = config.showProgressText();
        pageCountView.setVisibility(show ? View.VISIBLE : View.GONE);
        pageTotalView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            pageCountView.setText(String.valueOf(data.savedPage));
            pageTotalView.setText("/" + data.numPages);
        }
    }

    public void bindBadge(ComicBookData data) {
        if (badgeView == null) return;
        // When the badge is off it is only hidden, and setStatus is not called.
        if (config.showBadge()) {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setStatus(data);
        } else badgeView.setVisibility(View.GONE);
    }

    public void applyBackground() {
        // Only viewMode 1 with gridType 1, and viewMode 2, get a card background; other layouts
        // keep the inflated one. solidBorder picks one of two drawables and solidBackground tints
        // it with a theme color, while passing null removes any tint from an earlier bind.
        if (config.viewMode == 1 && config.gridType == 1) {
            if (config.solidBorder()) root.setBackgroundResource(2131231259);
            else root.setBackgroundResource(2131231261);
            if (config.solidBackground())
                root.setBackgroundTintList(ColorStateList.valueOf(
                        ReaderUtils.resolveThemeColor(root.getContext(), 2130969777)));
            else root.setBackgroundTintList(null);
        }
        if (config.viewMode == 2) {
            if (config.solidBorder()) root.setBackgroundResource(2131231259);
            else root.setBackgroundResource(2131231261);
            if (config.solidBackground())
                root.setBackgroundTintList(ColorStateList.valueOf(
                        ReaderUtils.resolveThemeColor(root.getContext(), 2130969777)));
            else root.setBackgroundTintList(null);
        }
    }

    /** Header: title, series and other name. */
    public void refreshHeader(ComicBookData data) {
        // The three binds touch separate views and read only config and data, so their order does
        // not change the result.
        bindFilename(data);
        bindSeries(data);
        bindAlternateName(data);
    }

    /** Content: author, volume and page count. */
    public void refreshContent(ComicBookData data) {
        bindAuthor(data);
        bindVolume(data);
        bindPageCount(data);
    }

    /** Footer: badge and progress. */
    public void refreshFooter(ComicBookData data) {
        // This uses bindProgress, which sets the value directly, not animateProgress.
        bindBadge(data);
        bindProgress(data);
    }
}
