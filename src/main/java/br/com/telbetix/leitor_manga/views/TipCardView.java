/*
 * A vertical card, inflated from a layout resource, that shows an icon, a title, a message and an
 * action button. Initial content comes from styled attributes, and updateViews copies the current
 * fields into the views. For the title, message and button text, a resource id wins over a string,
 * and a view with neither is hidden; the icon shows only when its id is nonzero. setTitle and
 * setMessage store and then refresh, while setIcon only stores, so a new icon appears at the next
 * updateViews call.
 */
package br.com.telbetix.leitor_manga.views;

import app.ui.AttrIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import br.com.telbetix.leitor_manga.utils.Utils;

import com.google.android.material.button.MaterialButton;

public class TipCardView extends LinearLayoutCompat {

    public final ImageView iconView;
    public final TextView titleView;
    public final TextView messageView;
    public final MaterialButton actionButton;

    public int iconResId;
    public int titleResId;
    public int messageResId;
    public String titleText;
    public String messageText;

    public int actionIconResId;
    /**
     * Final and read only from attributes, so the button's string label can't change after
     * construction. No method here sets actionTextResId, so it stays 0 unless a caller assigns the
     * public field.
     */
    public final String actionText;
    public int actionTextResId;


    public TipCardView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        setOrientation(VERTICAL);

        LayoutInflater.from(context).inflate(2131558543, this);

        iconView = findViewById(2131363506);
        titleView = findViewById(2131363508);
        messageView = findViewById(2131363507);
        actionButton = findViewById(2131363505);

        // Without XML attributes, the values come from a fixed style resource instead.
        TypedArray a = attrs != null
                ? context.obtainStyledAttributes(attrs, AttrIds.tipCardView)
                : context.obtainStyledAttributes(2132017477, AttrIds.tipCardView);

        int defaultPadding = Utils.dpToPx(getContext(), 15);

        a.getDimensionPixelSize(0, defaultPadding);

        iconResId = a.getResourceId(4, 0);
        titleText = a.getString(6);
        messageText = a.getString(5);
        a.getBoolean(3, false);
        actionText = a.getString(2);
        actionIconResId = a.getResourceId(1, 0);

        // Called after all reads, so it relies only on fields; it runs before actionClickListener
        // has been assigned, so that listener is null here.
        updateViews();

        a.recycle();
    }

    /**
     * Updates in a fixed order: icon, title, message, button. An exception in the icon, title or
     * message step returns early and skips the steps after it, while one in the button step is
     * swallowed.
     */
    public final void updateViews() {
        if (iconView != null) {
            try {
                if (iconResId != 0) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(iconResId);
                } else {
                    iconView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Stop updating once a view fails
                return;
            }
        }

        if (titleView != null) {
            try {
                // Example: with titleResId set, the resource text shows; with titleResId 0 and
                // titleText null, the title is hidden. setTitle(0) falls back to any titleText
                // read from XML.
                if (titleResId != 0) {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(titleResId);
                } else if (titleText != null){
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(titleText);
                } else {
                    titleView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                return;
            }
        }

        if (messageView != null) {
            try {
                if (messageResId != 0) {
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(messageResId);
                } else if (messageText != null){
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(messageText);
                } else {
                    messageView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                return;
            }
        }

        if (actionButton != null) {
            try {
                // Reattached on every update, so a listener assigned to the public field takes
                // effect at the next refresh.
                actionButton.setOnClickListener(actionClickListener);
                if (actionTextResId != 0) {
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText(actionTextResId);
                } else {
                    if (actionText != null ) {
                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.setText(actionText);
                    } else {
                        actionButton.setVisibility(View.GONE);
                        // Returning here skips setIconResource, so a hidden button keeps whatever
                        // icon it had.
                        return;
                    }
                }
                actionButton.setIconResource(actionIconResId);
            } catch (Exception e) {
                // Failures while updating the button are ignored
            }
        }
    }

    public OnClickListener actionClickListener;

    public void setMessage(int resId) {
        messageResId = resId;
        updateViews();
    }

    public void setMessage(String text) {
        messageText = text;
        updateViews();
    }

    public void setTitle(int resId) {
        titleResId = resId;
        updateViews();
    }

    public void setTitle(String text) {
        titleText = text;
        updateViews();
    }

    public int getIcon() {
        return iconResId;
    }

    /**
     * Returns only the resource id; a message set as a string is read with getMessageStr.
     */
    public int getMessage() {
        return messageResId;
    }

    public String getMessageStr() {
        return messageText;
    }

    public int getTitle() {
        return titleResId;
    }

    public String getTitleStr() {
        return titleText;
    }

    /**
     * Only stores the id; the icon view changes at the next updateViews, for example one triggered
     * by setTitle or setMessage.
     */
    public void setIcon(int resId) {
        iconResId = resId;
    }

    public void setIsDismissible(boolean bol) {
        updateViews();
    }

    /**
     * Stored in the field so later updateViews calls reapply it, and also set on the button
     * immediately.
     */
    public void setOnActionButtonClickListener(OnClickListener listener) {
        this.actionClickListener = listener;
        if (actionButton != null) {
            actionButton.setOnClickListener(listener);
        }
    }
}
