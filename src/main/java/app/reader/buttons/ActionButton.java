/*
 * Wraps one circular toolbar action for the reader. Subclasses supply an ActionOptions config and
 * the click behaviour, and the base class builds the button lazily, places it in a container and
 * wires its listeners. attachTo is the entry point. It installs an ActionClickListener and an
 * ActionLongClickListener with type 0, which first check whether the action is pro-only and
 * otherwise call back into onClick or handleLongClick. It then runs the onAttached hook.
 */
package app.reader.buttons;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;

public abstract class ActionButton {
    public boolean clickable = true;
    public CircleButton button;
    public final Context context;
    public Fragment fragment;

    public ActionButton(Context ctx, Boolean clickable) {
        this.clickable = clickable;
        this.context = ctx;
    }

    /**
     * Built once and cached in button. The 46 dp square size, icon, tooltip and tag all come from
     * getConfig, and the tag is the config id.
     */
    public CircleButton getButton() {
        if (button == null) {
            button = new CircleButton(resolveContext(), null);
            int size = Utils.dpToPx(resolveContext(), 46);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(size, size);
            button.setLayoutParams(layoutParams);
            button.setIcon(getConfig().iconRes);
            button.setTooltip(getConfig().titleRes);
            button.setTag(getConfig().id);
        }
        return button;
    }

    /**
     * Once a fragment is set, its context wins, so views are created against it rather than
     * against the constructor context.
     */
    public final Context resolveContext() {
        return fragment != null ? fragment.getContext() : context;
    }

    public final boolean isAttached() {
        return button != null && button.getParent() != null;
    }

    public final void attachTo(ViewGroup viewGroup) {
        CircleButton button = getButton();

        // Removing the view and nulling the field means the getButton calls below build a fresh
        // view instead of reusing the removed one.
        if (button.getParent() != null) {
            ((ViewGroup) button.getParent()).removeView(button);
            this.button = null;
        }

        // Library-only actions stay hidden for comics outside the library
        if (getConfig().libraryOnly && fragment != null && !(fragment instanceof ReaderFragment ? ((ReaderFragment) fragment).isLibraryComic : ((app.reader.ReaderFragment) fragment).hasComicData)) {
            // Returning here leaves the button unattached, with no listeners, no parent and no
            // onAttached call.
            return;
        }

        if (clickable) {
            getButton().setOnClickListener(new ActionClickListener(0, this));
        }

        if (clickable && getConfig().hasLongClick) {
            getButton().setOnLongClickListener(new ActionLongClickListener(0, this));
        }

        if (viewGroup != null) {
            viewGroup.addView(getButton());
        }

        onAttached();
    }

    public abstract ActionOptions getConfig();

    public abstract boolean handleLongClick();

    public abstract void onClick(View v);

    public void onAttached() {
    }

    public void onStateChanged(int state) {
    }

    public void onDetached() {
    }
}
