/*
 * Performs one of three view-thread steps, chosen by kind. Kind 0 fills a ComicListAdapter card
 * for a group with cover thumbnails of its child comics and a plural count label; BackgroundTask
 * posts it once the children are loaded off the main thread. Kind 1 passes two arguments and an
 * EventPoster to a Dispatcher's target. Other kinds close a popup item's menu while the delegate's
 * closeImmediately flag is set, then open the clicked item's submenu.
 */
package app.ui2;

import android.content.res.Resources;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.comic.holder.ComicItemHolder;
import app.reader.menu.ImageTarget;
import app.dranevik.CompositeCallback;
import status.ComicStatusHelper;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.views.widget.CoverImageView;
import app.comic.ComicGroup;
import dispatch.Dispatcher;
import event.bus.EventPoster;
import menu.PopupItem;
import menu.PopupMenuWindow;
import androidx.appcompat.view.menu.MenuBuilder;
import app.imageloader.ThumbnailPool;
import app.imageloader.ThumbnailRequest;
import app.imageloader.ThumbnailRequestBuilder;

import java.util.ArrayList;

public final class CoverUpdateRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object group;
    public final Object holder;
    public final Object items;

    public CoverUpdateRunnable(Object owner, Object group, Object holder, Object items, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.group = group;
        this.holder = holder;
        this.items = items;
    }

    @Override
    public final void run() {
        Object group = this.group;
        Object holder = this.holder;
        Object owner = this.owner;
        Object items = this.items;
        switch (kind) {
            case 0: {
                int count = ((ComicGroup) group).count;
                ComicListAdapter adapter = (ComicListAdapter) owner;
                int viewMode = adapter.prefs.viewMode;
                ThumbnailPool pool = adapter.thumbnailPool;
                ArrayList children = (ArrayList) items;
                ComicItemHolder itemHolder = (ComicItemHolder) holder;
                TextView view;
                String quantityString;
                // Modes 1 and 3 show one cover plus a label with the group's full count. Mode 2
                // shows up to three covers and adds a label only beyond three children. Any other
                // mode returns without touching the card.
                if (viewMode == 1 || viewMode == 3) {
                    itemHolder.firstCover.setImageBitmap(null);
                    // With no children, the count label is hidden and the generic comic icon
                    // stands in for a cover.
                    if (children.isEmpty()) {
                        itemHolder.countView.setVisibility(View.GONE);
                        itemHolder.firstCover.setImageResource(R.drawable.ic_comic);
                    } else {
                        itemHolder.countView.setVisibility(View.VISIBLE);
                        ThumbnailRequest firstBuilder = PoolThumbnailRequest.createOptions(pool);
                        firstBuilder.setComic((ComicBookData) children.get(0));
                        CoverImageView coverView = itemHolder.firstCover;
                        firstBuilder.target = new ImageTarget(coverView, 2);
                        itemHolder.pageThumbRequest = firstBuilder.build();
                        // The built request is kept on the holder so it can be found and cancelled
                        // when the card is reused.
                        itemHolder.pageThumbRequest.enqueue();
                    }
                    view = itemHolder.countView;
                    // The count both chooses the plural form and is formatted into it.
                    quantityString = adapter.activity.getResources().getQuantityString(R.plurals.folder_name, count,
                            Integer.valueOf(count));
                } else if (viewMode == 2) {
                    itemHolder.countView.setVisibility(View.GONE);
                    itemHolder.firstCover.setImageBitmap(null);
                    // In mode 2 the count label starts hidden and is shown again only when more
                    // than three children exist.
                    if (children.isEmpty()) {
                        itemHolder.firstCover.setImageResource(R.drawable.ic_comic);
                    }

                    if (!children.isEmpty()) {
                        ThumbnailRequest firstBuilder = PoolThumbnailRequest.createOptions(pool);
                        firstBuilder.setComic((ComicBookData) children.get(0));
                        CoverImageView firstCover = itemHolder.firstCover;
                        firstBuilder.target = new ImageTarget(firstCover, 2);
                        itemHolder.pageThumbRequest = firstBuilder.build();
                        itemHolder.pageThumbRequest.enqueue();
                    }

                    // The second and third stacked covers are hidden rather than gone when
                    // missing, so the stack's layout does not shift.
                    if (children.size() >= 2) {
                        itemHolder.secondCover.setImageBitmap(null);
                        itemHolder.secondCover.setVisibility(View.VISIBLE);
                        ThumbnailRequest secondBuilder = PoolThumbnailRequest.createOptions(pool);
                        secondBuilder.setComic((ComicBookData) children.get(1));
                        CoverImageView secondCover = itemHolder.secondCover;
                        secondBuilder.target = new ImageTarget(secondCover, 2);
                        itemHolder.previewRequest = secondBuilder.build();
                        itemHolder.previewRequest.enqueue();
                    } else {
                        itemHolder.secondCover.setVisibility(View.INVISIBLE);
                    }

                    if (children.size() >= 3) {
                        itemHolder.thirdCover.setImageBitmap(null);
                        itemHolder.thirdCover.setVisibility(View.VISIBLE);
                        ThumbnailRequest thirdBuilder = PoolThumbnailRequest.createOptions(pool);
                        thirdBuilder.setComic((ComicBookData) children.get(2));
                        CoverImageView thirdCover = itemHolder.thirdCover;
                        thirdBuilder.target = new ImageTarget(thirdCover, 2);
                        itemHolder.thumbnailRequest = thirdBuilder.build();
                        itemHolder.thumbnailRequest.enqueue();
                    } else {
                        itemHolder.thirdCover.setVisibility(View.INVISIBLE);
                    }

                    // Three or fewer children fit in the stack, so the label stays hidden and its
                    // text is left unchanged.
                    if (children.size() <= 3) {
                        return;
                    }

                    itemHolder.countView.setVisibility(View.VISIBLE);
                    view = itemHolder.countView;
                    Resources resources = adapter.activity.getResources();
                    // The label counts the comics past the three shown, using the group's count
                    // rather than children.size(). E.g. a count of 7 gives 4, formatted with a
                    // plus sign by ComicStatusHelper.
                    int remaining = count - 3;
                    quantityString = resources.getQuantityString(R.plurals.folder_name, remaining,
                            ComicStatusHelper.format(remaining, "+"));
                } else {
                    return;
                }
                view.setText(quantityString);
                return;
            }
            case 1: {
                Dispatcher dispatcher = (Dispatcher) owner;
                dispatcher.target.deliver(group, holder, (EventPoster) items);
                return;
            }
            default: {
                PopupItem popupItem = (PopupItem) group;
                // A null popupItem skips the close. The flag is set only around close(false) and
                // reset right after, so it affects just this one close.
                if (popupItem != null) {
                    CompositeCallback callback = (CompositeCallback) owner;
                    ((PopupMenuWindow) callback.delegate).closeImmediately = true;
                    popupItem.menu.close(false);
                    ((PopupMenuWindow) callback.delegate).closeImmediately = false;
                }
                MenuItem menuItem = (MenuItem) holder;
                // Disabled items and items without a submenu are ignored. Otherwise the submenu is
                // opened through the MenuBuilder with flag 4.
                if (menuItem.isEnabled() && menuItem.hasSubMenu()) {
                    MenuBuilder submenuPopup = (MenuBuilder) items;
                    submenuPopup.performItemAction(menuItem, null, 4);
                    return;
                }
                return;
            }
        }
    }
}
