/*
 * Binds a card that sums up a collection of comic books, with CategoryDisplayPrefs choosing the
 * layout and which parts show. inflateGrid and inflateList pick layouts by viewMode, and the
 * constructor looks up the title, icon, count, cover and progress views. The bind methods fill
 * those views from plain values or from the list of books, and each one returns early when its
 * view is missing from the chosen layout. The three thumbnail request fields start null.
 */
package app.comic.holder;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.views.CircularProgressView;
import br.com.telbetix.leitor_manga.views.widget.CoverImageView;

import app.prefs.CategoryDisplayPrefs;
import app.download2.ReaderUtils;
import status.ComicStatusHelper;
import comicinfo.ComicFieldParser;

import java.util.ArrayList;

import recycler.ItemViewHolder;

// ─── MangaCardHolder  ───────────────────────────────────────────────────────
public final class MangaCardHolder extends ItemViewHolder {

    public final View             root;
    public final ImageView        icon;
    public final TextView         titleView;
    public final TextView         countView;
    public final CircularProgressView progressView;
    public final CoverImageView   coverView;
    public final CoverImageView   backCoverView;
    public final CoverImageView   frontCoverView;

    public final LinearLayout     progressLayout;

    public PoolThumbnailRequest   coverRequest;
    public PoolThumbnailRequest   backRequest;
    public PoolThumbnailRequest   frontRequest;

    /**
     * Read on every bind, so each bind uses its current settings.
     */
    public final CategoryDisplayPrefs prefs;

    public MangaCardHolder(@NonNull View itemView, @NonNull CategoryDisplayPrefs prefs) {
        super(itemView);
        this.root              = itemView;
        this.root.setClipToOutline(true);
        this.root.setFocusable(true);
        this.prefs         = prefs;
        // Lookups return null when the chosen layout lacks an id; the bind methods guard against
        // this.
        this.icon          = itemView.findViewById(2131363326);
        this.titleView     = itemView.findViewById(2131362137);
        this.countView     = itemView.findViewById(2131362135);
        this.coverView     = itemView.findViewById(2131362194);
        this.backCoverView = itemView.findViewById(2131362196);
        this.frontCoverView = itemView.findViewById(2131362197);
        this.progressLayout = itemView.findViewById(2131362181);
        this.progressView   = itemView.findViewById(2131363025);
    }

    // layout inflater helpers
    public static View inflateGrid(ViewGroup parent, CategoryDisplayPrefs p) {
        // viewMode 3 uses the same layout as in inflateList, and any unknown mode falls back to
        // the viewMode 1 layout.
        if (p.viewMode == 1)
            return ComicFieldParser.inflate(parent, 2131558471, parent, false);
        if (p.viewMode == 2)
            return ComicFieldParser.inflate(parent, 2131558469, parent, false);
        if (p.viewMode == 3)
            return ComicFieldParser.inflate(parent, 2131558472, parent, false);
        return ComicFieldParser.inflate(parent, 2131558471, parent, false);
    }

    /**
     * This mirrors inflateGrid with list layouts for viewMode 1 and 2, and it shares the viewMode
     * 3 layout.
     */
    public static View inflateList(ViewGroup parent, CategoryDisplayPrefs p) {
        if (p.viewMode == 1)
            return ComicFieldParser.inflate(parent, 2131558470, parent, false);
        if (p.viewMode == 2)
            return ComicFieldParser.inflate(parent, 2131558468, parent, false);
        if (p.viewMode == 3)
            return ComicFieldParser.inflate(parent, 2131558472, parent, false);
        return ComicFieldParser.inflate(parent, 2131558470, parent, false);
    }

    // ── Bind helpers  ───────────────────────

    public void bindTitle(String text) {
        if (titleView == null) return;
        titleView.setVisibility(prefs.showName() ? View.VISIBLE : View.GONE);
        if (!prefs.showName()) return;
        // Unlike the book card, the title here stays on one line in both branches; they differ
        // only in marquee versus end ellipsis.
        if (prefs.scrollLongTitle) {
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleView.setMaxLines(1); titleView.setSingleLine(true);
            titleView.setMarqueeRepeatLimit(-1); titleView.setSelected(true);
        } else {
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setSingleLine(true); titleView.setMaxLines(1);
            titleView.setSelected(false);
        }
        titleView.setText(text);
    }

    public void bindIcon(int iconRes) {
        if (icon == null) return;
        // The icon follows the name switch, not a switch of its own.
        icon.setVisibility(prefs.showName() ? View.VISIBLE : View.GONE);
        if (prefs.showName()) icon.setImageResource(iconRes);
    }

    public void bindCount(int total) {
        if (countView == null) return;
        countView.setVisibility(prefs.showCount() ? View.VISIBLE : View.GONE);
        if (!prefs.showCount()) return;
        int mode = prefs.viewMode;
        // viewMode 2 counts only the books beyond the first three: a total of 5 gives more = 2,
        // shown with a "+" prefix through formatCount, and a total of 3 or less hides the view.
        // The plural form is picked by the same number that is displayed.
        if (mode == 2) {
            // mostrar "+N" nos covers
            if (total > 3) {
                int more = total - 3;
                countView.setText(countView.getResources()
                        .getQuantityString(2131820546, more,
                                ComicStatusHelper.formatCount(more, "+")));
            } else {
                countView.setVisibility(View.GONE);
            }
        } else if (mode == 3) {
            // viewMode 3 shows the total even when it is 0.
            countView.setText(countView.getResources()
                    .getQuantityString(2131820546, total, total));
        } else if (mode == 1) {
            // viewMode 1 hides the view for an empty collection.
            if (total == 0) { countView.setVisibility(View.GONE); return; }
            countView.setText(countView.getResources()
                    .getQuantityString(2131820546, total, total));
        }
    }

    public void bindProgress(ArrayList<ComicBookData> books) {
        if (progressView == null) return;
        // An empty list hides the view just as the progress switch does.
        progressView.setVisibility(prefs.showProgress() && !books.isEmpty()
                ? View.VISIBLE : View.GONE);
        if (!prefs.showProgress() || books.isEmpty()) return;
        float total = 0, read = 0;
        // Pages are summed over all books before dividing, so longer books weigh more: 25 of 100
        // and 50 of 50 give 75 / 150 = 0.5, not 0.625, the mean of the two ratios. A total of zero
        // pages sets progress to 0 instead of dividing.
        for (ComicBookData b : books) { total += b.numPages; read += b.savedPage; }
        if (total != 0) progressView.setProgressRatio(read / total);
        else progressView.setProgress(0);
    }

    public void applyBackground() {
        // Only viewMode 1 and 2 get a card background, and viewMode 3 keeps the inflated one.
        // Passing null to the tint list removes a tint set by an earlier call.
        if (prefs.viewMode == 1) {
            if (prefs.solidBorder()) root.setBackgroundResource(2131231259);
            else root.setBackgroundResource(2131231261);
            if (prefs.solidBackground())
                root.setBackgroundTintList(ColorStateList.valueOf(
                        ReaderUtils.resolveThemeColor(root.getContext(), 2130969777)));
            else root.setBackgroundTintList(null);
        }
        if (prefs.viewMode == 2) {
            if (prefs.solidBorder()) root.setBackgroundResource(2131231259);
            else root.setBackgroundResource(2131231261);
            if (prefs.solidBackground())
                root.setBackgroundTintList(ColorStateList.valueOf(
                        ReaderUtils.resolveThemeColor(root.getContext(), 2130969777)));
            else root.setBackgroundTintList(null);
        }
    }
}
