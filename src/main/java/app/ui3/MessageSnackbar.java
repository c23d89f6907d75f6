package app.ui3;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.download2.ReaderUtils;
import app.reader.ClickHandler;
import br.com.telbetix.leitor_manga.R;
import comicinfo.ComicFieldParser;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.ContentViewCallback;

/**
 * Snackbar with an info icon, a headline, optional body text, an
 * optional action button and a close button.
 */
public final class MessageSnackbar extends BaseTransientBottomBar<MessageSnackbar> {
    /**
     * One animation helper is shared by every snackbar built through make.
     */
    public static final ContentViewCallback ANIMATION_HELPER = new ContentViewCallback() {
        // The bar itself slides in and out; the content has no animation of its own.
        @Override
        public void animateContentIn(int delay, int duration) {
        }

        @Override
        public void animateContentOut(int delay, int duration) {
        }
    };

    public MessageSnackbar(ViewGroup container, View content,
            ContentViewCallback animationHelper) {
        super(container.getContext(), container, content, animationHelper);
        // Restyle the bar with the app's background, surface tint and elevation.
        SnackbarBaseLayout bar = view;
        bar.setBackgroundResource(R.drawable.shape_rounded_top);
        bar.setBackgroundTintList(
                ColorStateList.valueOf(
                        ReaderUtils.resolveThemeColor(container.getContext(),
                                R.attr.colorSurface)));
        // Padding is zeroed so the inflated content reaches the edges of the rounded bar.
        bar.setPadding(0, 0, 0, 0);
        bar.setElevation(8.0f);
    }

    /**
     * Builds a snackbar from resource ids. A messageId or detailMessageId of 0 hides that text,
     * and an actionLabelId of 0 or a null action hides the action button.
     */
    public static MessageSnackbar make(ViewGroup container,
            int messageId,
            int detailMessageId,
            int actionLabelId,
            ClickHandler action) {
        View layout = ComicFieldParser.inflate(container,
                R.layout.layout_material_snackbar, null, false);
        MessageSnackbar snackbar =
                new MessageSnackbar(container, layout, ANIMATION_HELPER);
        // The main message text.
        snackbar.setMessage(messageId);
        // Each optional view is looked up and type-checked, so a layout without one of them simply
        // skips that step.
        View bar = snackbar.view;
        // Info icon: on the icon view if there is one, else as the
        // headline's leading drawable.
        if (bar.findViewById(R.id.ivSnackbarIntentIcon) instanceof ImageView) {
            ((ImageView) bar.findViewById(R.id.ivSnackbarIntentIcon))
                    .setImageResource(R.drawable.ic_info_outline_grey_24dp);
        } else if (bar.findViewById(R.id.tvSnackbarHeadline) instanceof TextView) {
            ((TextView) bar.findViewById(R.id.tvSnackbarHeadline))
                    .setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_info_outline_grey_24dp,
                            0, 0, 0);
        }
        // Optional body text below the headline. Hidden when no
        // detail string is passed.
        if (bar.findViewById(R.id.tvSnackbarText) instanceof TextView) {
            View detailTv = bar.findViewById(R.id.tvSnackbarText);
            if (detailMessageId == 0) {
                // 8 is View.GONE, so the hidden text takes no space in the layout.
                detailTv.setVisibility(View.GONE);
            } else {
                ((TextView) detailTv).setText(detailMessageId);
            }
        }
        // Optional action button. Hidden when no label or handler is passed.
        if (bar.findViewById(R.id.bMaterialSnackbarActionButton)
                instanceof MaterialButton) {
            if (actionLabelId == 0 || action == null) {
                bar.findViewById(R.id.bMaterialSnackbarActionButton)
                        .setVisibility(View.GONE);
            } else {
                ((MaterialButton) bar.findViewById(R.id.bMaterialSnackbarActionButton))
                        .setText(actionLabelId);
                bar.findViewById(R.id.bMaterialSnackbarActionButton)
                        .setOnClickListener(action);
            }
        }
        // Close button dismisses the snackbar.
        layout.findViewById(R.id.bMaterialSnackbarCloseButton)
                .setOnClickListener(
                        new ActionClickListener(snackbar, 2));
        return snackbar;
    }

    /**
     * Sets the headline text. A messageId of 0 hides the headline and leaves its text untouched.
     */
    public final void setMessage(int messageId) {
        View layout = view;
        if (layout.findViewById(R.id.tvSnackbarHeadline) instanceof TextView) {
            if (messageId == 0) {
                layout.findViewById(R.id.tvSnackbarHeadline).setVisibility(View.GONE);
                return;
            }
            ((TextView) layout.findViewById(R.id.tvSnackbarHeadline))
                    .setText(messageId);
        }
    }
}
