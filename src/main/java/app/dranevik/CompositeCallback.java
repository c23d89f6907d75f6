/*
 * Implements several unrelated callback interfaces over one delegate object, and each method casts
 * delegate to the type it works on. An activity result goes to ComicPreviewDialog, menu and popup
 * events to WindowMenuPanels and PopupMenuWindow, and a pager step through EventBus. File-list
 * taps go to AdvancedFilePickerBrowser, edge and spacing queries to a RecyclerView LayoutManager,
 * insets to SheetDialog, a hash cache to LruCache and byte reads to an InputStream. An instance
 * serves only the methods that match its delegate, and calling one that casts to another type
 * throws ClassCastException. The no-argument constructor supplies an LruCache for sha256Key.
 */
package app.dranevik;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;

import accessibility.PageCallback;

import app.comic.model.FileHeader;
import app.comic.model.ProviderCapability;
import app.comic.model.StorageProvider;
import app.ui2.CoverUpdateRunnable;
import app.ui2.ItemCallback;
import app.ui6.ComicPreviewDialog;

import br.com.telbetix.leitor_manga.filesystem.AdvancedFilePickerBrowser;
import br.com.telbetix.leitor_manga.utils.Utils;
import androidx.viewpager2.widget.ViewPager2;

import encoder.CacheKey;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import compat.ViewBoundsCallback;
import compat.WindowInsetsCompat;

import app.dialogs.DialogUtils;

import event.bus.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import menu.MenuBuilder;
import menu.MenuCallback;
import menu.MenuItemImpl;
import menu.PopupItem;
import menu.PopupMenuWindow;

import recycler.InsetsListener;
import recycler.ItemLayoutParams;

import sheet.SheetCallback;

import sheetdialog.InsetsHandler;
import sheetdialog.SheetDialog;

import util.HexCodec;
import util.LruCache;

import widget.NavCallback;
import widget.MenuItemHoverListener;

public class CompositeCallback implements MenuCallback, PageCallback, MenuItemHoverListener, NavCallback, ItemCallback, InsetsListener, androidx.activity.result.ActivityResultCallback, ViewBoundsCallback, SheetCallback {

    public final Object delegate;

    public CompositeCallback(Object delegate) {
        this.delegate = delegate;
    }

    /**
     * Builds its own LruCache, passing 1000, as the delegate that sha256Key expects.
     */
    public CompositeCallback() {
        this.delegate = new LruCache(1000);
    }

    @Override
    public void onItemLongClick(View view, FileHeader fileItem) {
    }

    @Override
    public void onActivityResult(Object obj) {
        Uri data;
        androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) obj;
        Intent intent = result.getData();
        // -1 is Activity.RESULT_OK, so cancelled or data-less results are ignored, as is a result
        // whose intent carries no Uri.
        if (intent != null && result.getResultCode() == -1) {
            data = intent.getData();
            ComicPreviewDialog dialog = (ComicPreviewDialog) this.delegate;
            if (data != null) {
                try {
                    // Progress is shown before the stream is read in full. On any exception it is
                    // hidden again and a message carrying the exception's text is shown.
                    dialog.showProgress(true);
                    byte[] cover = Utils.readAllBytes(dialog.requireContext().getContentResolver().openInputStream(data));
                    dialog.showPage(null, cover);
                    dialog.showProgress(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.showProgress(false);
                    dialog.showMessageWithAction(2131952215, e.getMessage(), null);
                }
            }
        }
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        MenuTab tab;
        // A submenu is any menu whose root differs from itself; in that case tabs are matched
        // against the root menu.
        boolean isSubMenu = false;
        MenuBuilder rootMenu = menu.getRootMenu();
        if (rootMenu != menu) {
            isSubMenu = true;
        }
        MenuBuilder targetMenu = isSubMenu ? rootMenu : menu;

        WindowMenuPanels fragment = (WindowMenuPanels) this.delegate;
        MenuTab[] tabs = fragment.menuTabs;
        int count = tabs != null ? tabs.length : 0;
        int i = 0;
        // Linear scan for the first tab whose menu is the target; a null tabs array counts as
        // empty, and no match leaves tab null so the method returns.
        while (true) {
            if (i >= count) {
                tab = null;
                break;
            }
            tab = tabs[i];
            if (tab != null && tab.menu == targetMenu) {
                break;
            }
            i++;
        }

        if (tab == null) {
            return;
        }

        // Closing a submenu puts the root menu back into the tab and keeps the tab visible;
        // closing a root menu passes allMenusAreClosing straight to setTabVisible.
        if (isSubMenu) {
            fragment.replaceTab(tab.id, tab, rootMenu);
            fragment.setTabVisible(tab, true);
        } else {
            fragment.setTabVisible(tab, allMenusAreClosing);
        }
    }

    @Override
    public boolean perform(View view) {
        // The target is one before the item shown by the view passed in, but it is set on the
        // pager held by EventBus: item 3 gives 2. Nothing moves when that pager has user input
        // disabled, yet true is returned either way.
        int target = ((ViewPager2) view).getCurrentItem() - 1;
        ViewPager2 pager = (ViewPager2) ((EventBus) this.delegate).target;
        if (pager.isUserInputEnabled()) {
            pager.setCurrentItem(target, true);
        }
        return true;
    }

    @Override
    public void schedulePending(MenuBuilder menu, MenuItemImpl item) {
        PopupMenuWindow popup = (PopupMenuWindow) this.delegate;
        // A null token removes every pending callback and message on the handler before the new
        // one is posted.
        popup.handler.removeCallbacksAndMessages((Object) null);
        ArrayList items = popup.items;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            if (menu == ((PopupItem) items.get(i)).menu) {
                int i2 = i + 1;
                // Finds the popup item for this menu and hands the following item, or null when it
                // is the last, to a CoverUpdateRunnable. The runnable is posted 200 ms later with
                // menu as its token, so cancelPending can remove it.
                PopupItem nextItem = i2 < items.size() ? (PopupItem) items.get(i2) : null;
                CoverUpdateRunnable r = new CoverUpdateRunnable(this, nextItem, item, menu, 2);
                long delay = SystemClock.uptimeMillis() + 200;
                popup.handler.postAtTime(r, menu, delay);
                return;
            }
        }
    }

    @Override
    public void onItemOptions(View listView, FileHeader fileItem, int position, int flags) {
        if (fileItem.isFolder) {
            AdvancedFilePickerBrowser browser = (AdvancedFilePickerBrowser) this.delegate;
            // The result of this check is not used.
            ((StorageProvider) browser.pickerController.source).getCapabilities().contains(ProviderCapability.FOLDER_OPTIONS);
        }
    }

    @Override
    public void onPageSelected(int hostIndex) {
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder menu) {
        // Only a root menu is forwarded, and only when the panels are ready and not locked and the
        // window has a callback; true is returned in every case.
        if (menu == menu.getRootMenu()) {
            WindowMenuPanels fragment = (WindowMenuPanels) this.delegate;
            if (fragment.menuReady) {
                Window.Callback callback = fragment.window.getCallback();
                if (callback != null && !fragment.menuLocked) {
                    callback.onMenuOpened(108, menu);
                }
            }
        }
        return true;
    }

    @Override
    public View getChildView(int hostIndex) {
        return ((androidx.recyclerview.widget.RecyclerView.LayoutManager) this.delegate).getChildAt(hostIndex);
    }

    @Override
    public void onPageScrollStateChanged(int hostIndex) {
    }

    @Override
    public int getRightEdge() {
        androidx.recyclerview.widget.RecyclerView.LayoutManager layout = (androidx.recyclerview.widget.RecyclerView.LayoutManager) this.delegate;
        // Usable right edge: width minus right padding, so width 1080 with padding 24 gives 1056.
        return layout.getWidth() - layout.getPaddingRight();
    }

    @Override
    public int getLeftEdge() {
        return ((androidx.recyclerview.widget.RecyclerView.LayoutManager) this.delegate).getPaddingLeft();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        // The previous handler is taken off behavior.extraCallbacks before being replaced, so only the handler
        // built from the latest insets stays registered. The contains check keeps it from being
        // added twice. The insets are returned unconsumed.
        SheetDialog sheetDialog = (SheetDialog) this.delegate;
        InsetsHandler insetsHandler = sheetDialog.insetsHandler;
        if (insetsHandler != null) {
            sheetDialog.behavior.extraCallbacks.remove(insetsHandler);
        }
        // The handler is built from the sheet's context and the new insets, then applied to the
        // dialog window at once.
        InsetsHandler insetsHandler2 = new InsetsHandler(sheetDialog.context, windowInsets);
        sheetDialog.insetsHandler = insetsHandler2;
        insetsHandler2.apply(sheetDialog.getWindow());
        BottomSheetBehavior behavior = sheetDialog.behavior;
        InsetsHandler inheritedInsetsHandlerForSubsequentUpdate = sheetDialog.insetsHandler;
        ArrayList arrayList = sheetDialog.behavior.extraCallbacks;
        if (!arrayList.contains(inheritedInsetsHandlerForSubsequentUpdate)) {
            arrayList.add(inheritedInsetsHandlerForSubsequentUpdate);
        }
        return windowInsets;
    }

    /**
     * Removes only callbacks posted with this menu as token, leaving other menus' pending work in
     * place.
     */
    @Override
    public void cancelPending(MenuBuilder menu, MenuItemImpl item) {
        ((PopupMenuWindow) this.delegate).handler.removeCallbacksAndMessages(menu);
    }

    /**
     * Right decorated edge plus the right margin: decorated right 500 and margin 8 give 508.
     */
    @Override
    public int getEndSpacing(View hostView) {
        ItemLayoutParams params = (ItemLayoutParams) hostView.getLayoutParams();
        return ((androidx.recyclerview.widget.RecyclerView.LayoutManager) this.delegate).getDecoratedRight(hostView) + params.rightMargin;
    }

    @Override
    public void onItemClick(View hostView, FileHeader fileItem) {
        AdvancedFilePickerBrowser browser;
        // Only folders react: a readable one is opened in the browser, otherwise a message dialog
        // is shown; taps on files do nothing.
        if (fileItem.isFolder) {
            browser = (AdvancedFilePickerBrowser) this.delegate;
            if ((fileItem.isReadable)) {
                browser.openLocation(fileItem);
                return;
            }
            DialogUtils.showMessage(browser.getContext(), 2131231015, browser.getContext().getString(2131952299), null);
        }
    }

    /**
     * Left decorated edge minus the left margin: decorated left 40 and margin 8 give 32.
     */
    @Override
    public int getStartSpacing(View hostView) {
        ItemLayoutParams params = (ItemLayoutParams) hostView.getLayoutParams();
        return ((androidx.recyclerview.widget.RecyclerView.LayoutManager) this.delegate).getDecoratedLeft(hostView) - params.leftMargin;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
    }

    public String sha256Key(CacheKey key) {
        String hash;
        LruCache cache = (LruCache) this.delegate;
        // The map is read and written under the cache's lock, but the digest is computed outside
        // it, so two threads missing the same key may both hash it and the later put stays. If the
        // digest fails, hash stays null, null is stored and null is returned.
        synchronized (cache) {
            hash = (String) ((LruCache) this.delegate).map.get(key);
        }
        if (hash == null) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                key.updateDigest(messageDigest);
                hash = HexCodec.encode(messageDigest.digest());
            } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            LruCache cache2 = (LruCache) this.delegate;
            synchronized (cache2) {
                ((LruCache) this.delegate).put(key, hash);
            }
        }
        return hash;
    }

    public int readUnsignedShort() throws IOException {
        InputStream inputStream = (InputStream) this.delegate;
        // Big-endian: bytes 0x12 then 0x34 give 0x1234. End of stream is not signalled; -1 from
        // both reads gives 0xFFFF.
        int ch1 = inputStream.read();
        int ch2 = inputStream.read();
        return (((ch1 << 8) & 0xFFFF) | (ch2 & 0xFF));
    }

    public long skipBytes(long bytesToSkip) throws IOException {
        // A negative count skips nothing and returns 0.
        if (bytesToSkip < 0) return 0;
        long remaining = bytesToSkip;
        while (remaining > 0) {
            InputStream inputStream = (InputStream) this.delegate;
            // skip may return 0 before the end, so a single read tells progress from end of
            // stream. The result is the number actually skipped, for example 6 when 10 are asked
            // and 6 remain.
            long skipped = inputStream.skip(remaining);
            if (skipped > 0) {
                remaining -= skipped;
            } else if (inputStream.read() != -1) {
                remaining--;
            } else {
                break;
            }
        }
        return bytesToSkip - remaining;
    }
}
