/*
 * Holds the views of one library entry and fills them from a ComicBookData according to a
 * LibraryDisplayPrefs. The constructor's viewMode argument decides which views are looked up. Each
 * bind method does nothing when its view is null, so binding a view the layout lacks is harmless.
 * Visibility choices read options.viewMode at bind time: modes 1, 2 and 3 have their own show
 * flags, and other modes mostly fall back to showing. bindProgress is the only method that starts
 * background work, through a TaskThread.
 */
package app.comic.holder;

import recycler.ItemViewHolder;

import app.reader.TaskThread;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.download2.ReaderUtils;
import app.prefs.LibraryDisplayPrefs;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.views.BadgeProgressView;
import br.com.telbetix.leitor_manga.views.widget.CoverImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class ComicItemHolder extends ItemViewHolder {
    public final View rootView;
    public TextView titleView;
    public TextView countView;
    public CoverImageView firstCover;
    public CoverImageView secondCover;
    public CoverImageView thirdCover;
    public ProgressBar progressBar;
    public ImageView overlayIcon;

    public ImageView coverView;
    public View readStatusView;
    public ImageView statusIcon;
    public BadgeProgressView badgeView;

    public TextView groupView;
    public TextView authorView;
    public TextView nameView;
    public TextView dateView;
    public TextView totalPagesView;
    public TextView currentPageView;
    public TextView extraView;

    /**
     * Read on every bind rather than copied into fields, so changes made to this object show up at
     * the next bind.
     */
    public final LibraryDisplayPrefs options;
    // Thumbnail request manager
    public PoolThumbnailRequest thumbnailRequest;
    /**
     * These request slots are assigned by calling code; the constructor leaves all of them null.
     */
    public PoolThumbnailRequest pageThumbRequest;
    public PoolThumbnailRequest coverThumbRequest;
    public PoolThumbnailRequest previewRequest;

    /**
     * viewMode 1 looks up the detailed row views, and viewMode 0 looks up the title, count and
     * three-cover stack. Any other value leaves every view null. The bind methods read
     * options.viewMode, not this argument.
     */
    public ComicItemHolder(View view, int viewMode, LibraryDisplayPrefs options) {
        super(view);
        rootView = view;
        // Clips content to the row's outline so children follow the background's shape.
        rootView.setClipToOutline(true);

        // Makes the row focusable so keyboard or D-pad navigation can land on it.
        rootView.setFocusable(true);
        this.options = options;

        if (viewMode == 1) {
            titleView = (TextView) view.findViewById(R.id.text_title);
            // Looked up but not kept
            TextView synopsisView = (TextView) view.findViewById(R.id.text_synopsis);
            coverView = (ImageView) view.findViewById(R.id.image_thumb);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            badgeView = (BadgeProgressView) view.findViewById(R.id.badge_progress);
            readStatusView = view.findViewById(R.id.view_status);
            statusIcon = (ImageView) view.findViewById(R.id.icon_status);
            groupView = (TextView) view.findViewById(R.id.text_group);
            authorView = (TextView) view.findViewById(R.id.text_author);
            nameView = (TextView) view.findViewById(R.id.text_series);
            dateView = (TextView) view.findViewById(R.id.text_date);
            totalPagesView = (TextView) view.findViewById(R.id.text_page_total);
            currentPageView = (TextView) view.findViewById(R.id.text_page_current);
            extraView = (TextView) view.findViewById(2131362647);
        }
        // Mode 0 never sets progressBar, badgeView, coverView or the detail text views, so the
        // matching bind methods do nothing for these holders.
        if (viewMode == 0) {
            // Title
            titleView = (TextView) view.findViewById(2131362137);
            countView = (TextView) view.findViewById(R.id.text_count);

            firstCover = (CoverImageView) view.findViewById(R.id.image_thumb);
            secondCover = (CoverImageView) view.findViewById(R.id.image_thumb_2);
            thirdCover = (CoverImageView) view.findViewById(R.id.image_thumb_3);
            LinearLayout coverLayout = (LinearLayout) view.findViewById(R.id.layout_cover);

            // Overlay
            overlayIcon = (ImageView) view.findViewById(R.id.icon_overlay);
        }
    }

    /**
     * Shows the badge and hands it the comic when the current mode's badge flag is set, or hides
     * it with GONE so it takes no space. Modes other than 1, 2 and 3 always show it.
     */
    public final void bindBadge(ComicBookData comic) {
        BadgeProgressView badge = badgeView;
        if (badge != null) {
            final boolean showBadge;
            if (options.viewMode == 1) showBadge = options.gridShowBadge;
            else if (options.viewMode == 2) showBadge = options.expandedShowBadge;
            else if (options.viewMode == 3) showBadge = options.simpleShowBadge;
            else showBadge = true;
            if (showBadge) {
                badge.setVisibility(View.VISIBLE);
                badge.setStatus(comic);
            } else {
                badge.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills groupView with the summary from the comic's info. Mode 2 follows expandedShowSynopsis,
     * and every other mode allows it. A missing info or a null or empty summary hides the view.
     */
    public final void bindGroup(ComicBookData comic) {
        TextView textView = groupView;
        if (textView != null) {
            final boolean shouldShowGroup = (options.viewMode == 2) ? options.expandedShowSynopsis : true;
            if (shouldShowGroup && comic.info != null && comic.info.getSummary() != null) {
                String groupValue = comic.info.getSummary();
                if (groupValue != null && !groupValue.isEmpty()) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(groupValue);
                } else {
                    textView.setVisibility(View.GONE);
                }
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies options.showTitle() to visibility, then sets the line behaviour and the text only
     * when the title is shown.
     */
    public final void bindTitle(ComicBookData comic) {
        TextView textView = titleView;
        if (textView != null) {
            textView.setVisibility(options.showTitle() ? View.VISIBLE : View.GONE);
            if (options.showTitle()) {
                // Scrolling mode uses a single-line marquee that repeats without limit (-1).
                // setSelected(true) is needed because a TextView only runs its marquee while
                // selected or focused.
                if (options.scrollLongTitle) {
                    textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    textView.setMaxLines(1);
                    textView.setSingleLine(true);
                    textView.setMarqueeRepeatLimit(-1);
                    textView.setSelected(true);
                } else {
                    // Wrapping mode ends with an ellipsis: mode 1 allows up to 3 lines, mode 2 up
                    // to 2, and any other mode 1.
                    int maxLines = 1;
                    if (options.viewMode == 1) maxLines = 3;
                    if (options.viewMode == 2) maxLines = 2;

                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setSingleLine(false);
                    textView.setMaxLines(maxLines);
                    // Clears selection so a marquee left over from an earlier bind of this
                    // recycled holder stops.
                    textView.setSelected(false);
                }

                CharSequence finalTitle;
                // Adaptive titles come from the storage helper. Mode 1 with grid type 0 gets a
                // plain string; every other case gets a styled one built with the view's context.
                if (options.adaptiveFilename) {
                    if (options.viewMode == 1 && options.gridType == 0) {
                        finalTitle = KuroReaderApp.getInstance().storageHelper.buildPlainTitle(comic);
                    } else {
                        finalTitle = KuroReaderApp.getInstance().storageHelper.buildStyledTitle(rootView.getContext(), comic);
                    }
                } else {
                    // Otherwise the filename loses everything from its last dot, so "Vol 01.cbz"
                    // becomes "Vol 01". A name without a dot is kept whole, and a name such as
                    // ".cbz" yields an empty title.
                    String fileName = comic.FILENAME;
                    finalTitle = fileName;
                    final int extensionPosition = fileName.lastIndexOf('.');
                    if (extensionPosition != -1) {
                        finalTitle = fileName.substring(0, extensionPosition);
                    }
                }
                textView.setText(finalTitle);
            }
        }
    }

    /**
     * Puts arbitrary text in the title under the same showTitle rule as bindTitle. Line and
     * marquee settings stay as the last bindTitle left them.
     */
    public final void setTitleText(String text) {
        TextView textView = titleView;
        if (textView != null) {
            textView.setVisibility(options.showTitle() ? View.VISIBLE : View.GONE);
            if (options.showTitle()) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(text);
            }
        }
    }

    /**
     * Sets the card background and tint only for mode 1 with grid type 1, and for mode 2; other
     * modes keep whatever background the view has. Inside each branch viewMode is already fixed,
     * so the first reads the grid flags and the second the expanded ones.
     */
    public final void applyBackground() {
        if (options.viewMode == 1 && options.gridType == 1) {
            // Borda e Fundo
            boolean solidBorder = (options.viewMode == 1) ? options.gridSolidBorder :
                (options.viewMode == 2) ? options.expandedSolidBorder :
                true;
            // A solid border uses background_card; otherwise background_card_solid_separate is
            // used.
            if (solidBorder) {
                rootView.setBackgroundResource(R.drawable.background_card);
            } else {
                rootView.setBackgroundResource(R.drawable.background_card_solid_separate);
            }

            boolean solidBg = (options.viewMode == 1) ? options.gridSolidBackground :
                (options.viewMode == 2) ? options.expandedSolidBackground :
                true;

            // A solid background tints the drawable with the theme's card color. A null tint list
            // removes any earlier tint from a recycled holder.
            if (solidBg) {
                rootView.setBackgroundTintList(ColorStateList.valueOf(ReaderUtils.resolveThemeColor(rootView.getContext(), R.attr.background_card_solid_color)));
            } else {
                rootView.setBackgroundTintList(null);
            }
        }
        if (options.viewMode == 2) {
            // Borda e Fundo
            boolean solidBorder = (options.viewMode == 1) ? options.gridSolidBorder :
                (options.viewMode == 2) ? options.expandedSolidBorder :
                true;
            if (solidBorder) {
                rootView.setBackgroundResource(R.drawable.background_card);
            } else {
                rootView.setBackgroundResource(R.drawable.background_card_solid_separate);
            }

            boolean solidBg = (options.viewMode == 1) ? options.gridSolidBackground :
                (options.viewMode == 2) ? options.expandedSolidBackground :
                true;

            if (solidBg) {
                rootView.setBackgroundTintList(ColorStateList.valueOf(ReaderUtils.resolveThemeColor(rootView.getContext(), R.attr.background_card_solid_color)));
            } else {
                rootView.setBackgroundTintList(null);
            }
        }
    }

    /**
     * Shows the text from getAuthorsAndTags(). Modes 2 and 3 use their own flags, and every other
     * mode, including 1, allows it. Null or empty text hides the view.
     */
    public final void bindAuthor(ComicBookData comic) {
        TextView textView = authorView;
        if (textView != null) {
            final boolean shouldDisplayAuthor;
            if (options.viewMode == 2) {
                shouldDisplayAuthor = options.expandedShowAuthor;
            } else if (options.viewMode == 3) {
                shouldDisplayAuthor = options.simpleShowAuthor;
            } else {
                shouldDisplayAuthor = true;
            }
            if (shouldDisplayAuthor) {
                String value = comic.getAuthorsAndTags();
                if (value != null && !value.isEmpty()) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(value);
                } else {
                    textView.setVisibility(View.GONE);
                }
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a localized item count, or hides the view for 0. fileCount is passed twice: once to
     * choose the plural form and once as the format argument. For example, 3 picks the form for 3
     * and fills in "3".
     */
    public final void bindCount(int fileCount) {
        TextView textView = countView;
        if (textView != null) {
            if (fileCount == 0) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(textView.getResources().getQuantityString(R.plurals.text_plural_item, fileCount, fileCount));
            }
        }
    }

    /**
     * Fills dateView with comic.type, gated by the format flags of modes 2 and 3 and always
     * allowed otherwise. A null or empty type hides the view.
     */
    public final void bindDate(ComicBookData comic) {
        TextView textView = dateView;
        if (textView != null) {
            final boolean shouldShowDate;
            if (options.viewMode == 2) {
                shouldShowDate = options.expandedShowFormat;
            } else if (options.viewMode == 3) {
                shouldShowDate = options.simpleShowFormat;
            } else {
                shouldShowDate = true;
            }
            String value = comic.type;
            if (shouldShowDate && value != null && !value.isEmpty()) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(value);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows or hides the bar per the current mode's progress flag. This method never sets the
     * bar's value itself.
     */
    public final void bindProgress(ComicBookData comic) {
        View bar = progressBar;
        if (bar != null) {
            final boolean showProgress;
            if (options.viewMode == 1) showProgress = options.gridShowProgress;
            else if (options.viewMode == 2) showProgress = options.expandedShowProgress;
            else if (options.viewMode == 3) showProgress = options.simpleShowProgress;
            else showProgress = true;
            bar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
            // A comic with zero pages starts no thread. Every other qualifying bind starts a new
            // TaskThread with this holder and the comic, including rebinds of the same holder.
            if (showProgress && comic.numPages != 0) {
                TaskThread task = new TaskThread(this, 10, comic);
                task.start();
            }
        }
    }

    /**
     * Acts only when both page views exist. For example, savedPage 12 and numPages 40 show "12"
     * and "/40".
     */
    public final void bindPageNumbers(ComicBookData comic) {
        TextView textTotalPages = totalPagesView;
        TextView textCurrentPage = currentPageView;
        if (textTotalPages != null && textCurrentPage != null) {
            final boolean shouldShowPageNumbers;
            if (options.viewMode == 2) {
                shouldShowPageNumbers = options.expandedShowProgressText;
            } else if (options.viewMode == 3) {
                shouldShowPageNumbers = options.simpleShowProgressText;
            } else {
                shouldShowPageNumbers = true;
            }
            if (shouldShowPageNumbers) {
                textCurrentPage.setVisibility(View.VISIBLE);
                textTotalPages.setVisibility(View.VISIBLE);
                textCurrentPage.setText(String.valueOf(comic.savedPage));
                textTotalPages.setText(new String("/").concat(String.valueOf(comic.numPages)));
            } else {
                textCurrentPage.setVisibility(View.GONE);
                textTotalPages.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Prefers the trimmed series from the comic's info over COMPILED_NAME, so a series of "  One
     * Piece " shows "One Piece". A blank or missing series falls back to COMPILED_NAME, untrimmed,
     * and an empty result hides the view.
     */
    public final void bindName(ComicBookData comic) {
        TextView textView = nameView;
        if (textView != null) {
            final boolean shouldShowName = (options.viewMode == 2) ? options.expandedShowSeries : (options.viewMode == 3) ? options.simpleShowSeries : true;
            if (shouldShowName) {
                final String finalTitle;
                finalTitle = comic.COMPILED_NAME;
                String value = finalTitle;
                if (comic.info != null && comic.info.getSeries() != null && !comic.info.getSeries().trim().isEmpty()) {
                    value = comic.info.getSeries().trim();
                }
                if (value != null && !value.isEmpty()) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(value);
                } else {
                    textView.setVisibility(View.GONE);
                }
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }
}
