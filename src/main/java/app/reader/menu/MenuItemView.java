/*
 * Base for menu entries drawn as a title, an optional subtitle and an icon, each given by a
 * resource id. Setters store the id and update the view if it exists. attach inflates the layout
 * into the item, applies the stored ids and adds the item to its parent, so setters may run before
 * or after attach. A toggled item flips between two titles and two icons on each toggle, and a
 * click dismisses the helper's dialog before toggling.
 */
package app.reader.menu;

import androidx.fragment.app.DialogFragment;
import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.ActionCallback;
import app.smb.connect.MultiPurposeHelper;
import app.view.ViewAttachHelper;

public abstract class MenuItemView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
    public int altIconRes;
    public int altIconRes2;
    public int altTitleRes;
    public boolean alternate;
    /**
     * Set to true only in the constructor, so the title and subtitle visibility depends on their
     * resource ids alone.
     */
    public final boolean enabled;
    public TextView subtitle;
    public int subtitleRes;
    public TextView title;
    public int titleRes;
    public int titleRes2;
    /**
     * When false, toggle does nothing.
     */
    public boolean toggled;
    public ImageView icon;
    public int iconRes;
    public MultiPurposeHelper helper;

    public MenuItemView(Context context) {
        super(context);
        this.enabled = true;
        this.titleRes = 0;
        this.subtitleRes = 0;
        this.iconRes = 0;
        this.toggled = false;
        this.alternate = false;
        this.altIconRes = 0;
        this.altIconRes2 = 0;
        this.altTitleRes = 0;
        this.titleRes2 = 0;
        new PointF();
    }

    // Inflates the item's layout, applies its current state and adds it to the configured parent.
    public static void attach(MenuItemConfig menuItemConfig, MenuItemView menuItemView) {
        // Style 0 picks one layout and any other value the second. Inflating with attachToRoot
        // true adds the layout to the item and returns the item itself, so the lookups below
        // search inside it. parent must be non-null, since its context is read before the later
        // null check.
        View view = LayoutInflater.from(menuItemConfig.parent.getContext()).inflate(menuItemConfig.style == 0 ? 2131558605 : 2131558606, menuItemView, true);
        if (view == null) {
            throw new RuntimeException("Could not inflate the menu item");
        }
        menuItemView.title = (TextView) view.findViewById(2131362901);
        menuItemView.subtitle = (TextView) view.findViewById(2131362899);
        menuItemView.icon = (ImageView) view.findViewById(2131362883);
        // Applies ids stored by setters that ran before attach, which had no views to update then.
        menuItemView.updateTitle();
        menuItemView.updateSubtitle();
        menuItemView.setIconInternal(menuItemView.iconRes);
        // For a toggled item this applies the first state and flips alternate. E.g. starting from
        // alternate false, attach shows titleRes2 and altIconRes2 and leaves alternate true; a
        // click then shows altTitleRes and altIconRes.
        menuItemView.toggle();
        menuItemView.setOnClickListener(menuItemView);
        menuItemView.setOnLongClickListener(menuItemView);
        ViewGroup parent = menuItemConfig.parent;
        if (parent != null) {
            parent.addView(menuItemView);
        }
    }

    private void setIconInternal(int i) {
        // With no view yet, or an id of 0, the icon is unchanged; setIcon still stores the id for
        // attach.
        if (this.icon == null || i == 0) {
            return;
        }
        this.icon.setImageResource(i);
    }

    public final void updateSubtitle() {
        TextView textView = this.subtitle;
        if (textView != null) {
            // The subtitle shows only when enabled is true and its id is nonzero.
            textView.setVisibility(this.enabled && this.subtitleRes != 0 ? View.VISIBLE : View.GONE);
            if (this.subtitleRes != 0) {
                TextView textView2 = this.title;
                if (textView2 != null) {
                    // With a subtitle present, the title becomes one marquee line; selection is
                    // needed for a marquee to scroll.
                    textView2.setSingleLine(true);
                    this.title.setLines(1);
                    this.title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    this.title.setSelected(true);
                }
                this.subtitle.setText(this.subtitleRes);
                this.subtitle.setSelected(true);
            }
        }
    }

    public final void updateTitle() {
        TextView textView = this.title;
        // A zero id leaves the title as inflated.
        if (textView == null || this.titleRes == 0) {
            return;
        }
        textView.setVisibility(this.enabled ? View.VISIBLE : View.GONE);
        this.title.setText(this.titleRes);
        this.title.setEllipsize(TextUtils.TruncateAt.END);
    }

    public final void toggle() {
        if (this.toggled) {
            TextView textView = this.title;
            // The title flips only when both title ids are set, and the icon only when both icon
            // ids are set; alternate flips regardless.
            if (textView != null && this.altTitleRes != 0 && this.titleRes2 != 0) {
                textView.setVisibility(this.enabled ? View.VISIBLE : View.GONE);
                this.title.setText(this.alternate ? this.altTitleRes : this.titleRes2);
            }
            int i = this.altIconRes;
            if (i != 0) {
                int i2 = this.altIconRes2;
                if (i2 != 0) {
                    setIconInternal(!this.alternate ? i2 : i);
                }
            }
            this.alternate = !this.alternate;
        }
    }

    public void setDimenSpec(MenuItemConfig menuItemConfig) {
    }

    public ImageView getIconView() {
        return this.icon;
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach to a window creates a new ViewAttachHelper for this view with an
        // ActionCallback of code 8.
        new ViewAttachHelper(this).callback = new ActionCallback(8, this);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        MultiPurposeHelper multiPurposeHelper = this.helper;
        // The host dialog is dismissed before the item toggles. Its value must be a DialogFragment
        // or the cast throws.
        if (multiPurposeHelper != null) {
            ((DialogFragment) multiPurposeHelper.value).dismiss();
        }
        toggle();
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        MultiPurposeHelper multiPurposeHelper = this.helper;
        if (multiPurposeHelper != null) {
            multiPurposeHelper.getClass();
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    public void setIcon(int i) {
        this.iconRes = i;
        setIconInternal(i);
    }

    public void setSubtitle(int i) {
        this.subtitleRes = i;
        updateSubtitle();
    }

    public void setTitle(int i) {
        this.titleRes = i;
        updateTitle();
    }
}
