/*
 * Shows a rounded popup menu of comic actions and turns each click into a fragment transaction, a
 * dialog or a share intent. Three constructors set mode and fill host and payload. Mode 1 holds a
 * ComicGridFragment and one comic, mode 2 a ComicListFragment and one comic, and mode 0 the
 * activity of a VolumeGroupAdapter plus a list of comics. onClick reads mode to cast host and
 * payload back, so the pairing set by the constructor must match. showAsDropDown places mode 0 at
 * a window position and leaves the other modes to the normal drop-down.
 */
package app.ui2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.ComicDetailFragment;
import br.com.telbetix.leitor_manga.flex_layout.ComicGridFragment;
import br.com.telbetix.leitor_manga.flex_layout.ComicListFragment;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;

import app.ui3.BaseDialogFragment;
import app.ui3.BasePopupWindow;
import app.ui6.ComicBookListFragment;
import app.ui6.ComicPreviewDialog;
import app.ui6.ComicSelectionDialog;
import app.ui6.ComicSelectionFragment;
import app.ui6.InfoDialog;
import app.ui6.RadioChoiceDialog;
import app.reader.ActionClickListener;
import app.dialogs.DialogUtils;
import app.comic.ComicItem;
import app.comic.CoverEntry;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Handles clicks on its own menu rows; in modes 1 and 2 the favorite button uses an
 * ActionClickListener instead.
 */
public final class ComicMenuPopup extends BasePopupWindow implements View.OnClickListener {

    /**
     * 0 for a series batch menu, 1 for a grid comic, 2 for a list comic; set once at construction.
     */
    public final int mode;

    /**
     * host is the fragment or activity that carries out the action. payload is one ComicBookData
     * in modes 1 and 2, or an ArrayList of them in mode 0.
     */
    public final Object host, payload;

    /**
     * Inflated content, measured in the constructors to size the popup and read in showAsDropDown
     * to offset it.
     */
    public final View menuView;


    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Mode 2 is handled by default, so any mode other than 0 or 1 is treated as a list popup.
        switch (this.mode) {
            case 1:
                final ComicMenuPopup popup = this;

                // These casts hold only for popups built by the grid constructor.
                ComicGridFragment fragment = (ComicGridFragment) popup.host;
                ComicBookData comic = (ComicBookData) popup.payload;

                if (id == R.id.info_menuitem) {
                    // The detail fragment is added over R.id.reader_fragment without replacing
                    // what is there. The same slide-fade pair is used for entering and popping,
                    // and the back stack entry lets back remove it.
                    FragmentTransaction transaction = fragment.activity.getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_fade_in, R.anim.slide_fade_out, R.anim.slide_fade_in, R.anim.slide_fade_out);

                    transaction.add(R.id.reader_fragment, ComicDetailFragment.newReaderInstance(comic));
                    transaction.addToBackStack("ComicInfoFragment");
                    transaction.commit();
                } else if (id == R.id.reset_progress_menuitem) {
                    // Wraps the one comic in a one-element ArrayList and shows the fragment on
                    // this fragment's child manager.
                    ComicSelectionFragment newInstance = ComicSelectionFragment.newInstance(new ArrayList<>(Collections.singletonList(comic)));
                    FragmentManager supportFragmentManager = fragment.getChildFragmentManager();
                    String tag = "batch_delete";
                    newInstance.show2(supportFragmentManager, tag);
                } else if (id == R.id.edit_collection_menuitem) {
                    ComicBookListFragment newInstance2 = ComicBookListFragment.newInstance(comic);
                    FragmentManager supportFragmentManager2 = fragment.activity.getSupportFragmentManager();
                    String tag2 = "manage_collection_dialog";
                    newInstance2.show2(supportFragmentManager2, tag2);
                } else if (id == R.id.modify_cover_menuitem) {
                    ComicPreviewDialog newInstance3 = ComicPreviewDialog.newInstance(comic);
                    // Uses the manager the fragment itself belongs to, while the collection dialog
                    // above uses the activity's manager.
                    FragmentManager childFragmentManager = fragment.getFragmentManager();
                    String tag3 = "cover_selector";
                    newInstance3.show2(childFragmentManager, tag3);
                } else if (id == R.id.share_menuitem) {
                    // ActivityNotFoundException is caught before Exception because it is a
                    // subclass. Any other failure, such as getUriForFile rejecting a file outside
                    // the provider's paths, shows the no-comic message.
                    try {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        Uri uri;

                        // From Android 7.0 a file Uri must not leave the app, so a content Uri is
                        // built from the FileProvider whose authority is the package name plus
                        // .provider.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(fragment.activity,
                                    fragment.activity.getPackageName() + ".provider", comic.getFile());
                            share.setType("application/*");
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // Read access is granted to each package whose activity can take a
                            // send intent of this type, before the intent is started.
                            for (ResolveInfo resolveInfo : fragment.activity.getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY)) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                fragment.activity.getApplicationContext().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                        } else {
                            // Older versions share the file path directly as a file Uri.
                            uri = Uri.fromFile(comic.getFile());
                        }

                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        share.setType("application/*");
                        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Fragment.startActivity with no options Bundle.
                        fragment.startActivity(share, null);
                    } catch (ActivityNotFoundException a) {
                        DialogUtils.showDialog(fragment.activity, R.drawable.ic_error_outline_black_24dp, fragment.activity.getString(R.string.information_title), fragment.activity.getString(R.string.no_prog_found_msg));
                    } catch (Exception e) {
                        DialogUtils.showDialog(fragment.activity, R.drawable.ic_error_outline_black_24dp, fragment.activity.getString(R.string.information_title), fragment.activity.getString(R.string.no_comic_selected_msg));
                    }
                } else if (id == R.id.remove_menuitem) {
                    InfoDialog newInstance4 = InfoDialog.newInstance();
                    FragmentManager supportFragmentManager3 = fragment.activity.getSupportFragmentManager();
                    String tag4 = "dialog_pro";
                    newInstance4.show2(supportFragmentManager3, tag4);
                } else if (id == R.id.multiple_selection_menuitem) {
                    // Puts the grid into multi-select; the popup is still dismissed below.
                    fragment.setSelectionMode(true);
                }
                // Reached after any id, matched or not, unless a call in a branch throws.
                super.dismiss();
                break;
            case 0:
                // Unchecked cast; in mode 0 the payload is the comic list passed to the series
                // constructor.
                ArrayList<ComicBookData> comics = (ArrayList<ComicBookData>) this.payload;
                FragmentActivity fragmentActivity = (FragmentActivity) this.host;
                // Each batch action opens a dialog on the activity's manager with the whole list.
                if (id == R.id.edit_set_status_menuitem) {
                    BaseDialogFragment newInstance5 = RadioChoiceDialog.newInstance(comics);
                    FragmentManager supportFragmentManager4 = fragmentActivity.getSupportFragmentManager();
                    String tag5 = "batch_set_status";
                    newInstance5.show2(supportFragmentManager4, tag5);
                } else if (id == R.id.edit_collection_menuitem) {
                    BaseDialogFragment newInstance6 = ComicSelectionDialog.newInstance(comics, false, null);
                    FragmentManager supportFragmentManager5 = fragmentActivity.getSupportFragmentManager();
                    String tag6 = "batch_collection";
                    newInstance6.show2(supportFragmentManager5, tag6);
                } else if (id == R.id.delete_comics_menuitem) {
                    BaseDialogFragment newInstance7 = ComicSelectionFragment.newInstance(comics);
                    FragmentManager supportFragmentManager6 = fragmentActivity.getSupportFragmentManager();
                    String tag7 = "delete_comics";
                    newInstance7.show2(supportFragmentManager6, tag7);
                }
                // Ids with no branch here only dismiss the popup.
                super.dismiss();
                break;
            default:
                final ComicMenuPopup popup2 = this;
                // These casts hold only for popups built by the list constructor.
                ComicListFragment listFragment = (ComicListFragment) popup2.host;
                ComicBookData listComic = (ComicBookData) popup2.payload;

                if (id == R.id.info_menuitem) {
                    FragmentTransaction transaction = listFragment.activity.getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_fade_in, R.anim.slide_fade_out, R.anim.slide_fade_in, R.anim.slide_fade_out);

                    // Unlike the grid case, this replaces whatever is in the activity's content
                    // container and tags the fragment ComicInfoFragment, so it can also be found
                    // by tag.
                    transaction.replace(android.R.id.content, ComicDetailFragment.newReaderInstance(listComic), "ComicInfoFragment");
                    transaction.addToBackStack("ComicInfoFragment");
                    transaction.commit();
                } else if (id == R.id.reset_progress_menuitem) {
                    // Same reset flow as the grid case, on the list fragment's child manager.
                    ComicSelectionFragment newInstance = ComicSelectionFragment.newInstance(new ArrayList<>(Collections.singletonList(listComic)));
                    FragmentManager childFragmentManager = listFragment.getChildFragmentManager();
                    String tag = "batch_delete";
                    newInstance.show2(childFragmentManager, tag);
                } else if (id == R.id.edit_collection_menuitem) {
                    ComicBookListFragment newInstance2 = ComicBookListFragment.newInstance(listComic);
                    FragmentManager supportFragmentManager = listFragment.activity.getSupportFragmentManager();
                    String tag2 = "manage_collection_dialog";
                    newInstance2.show2(supportFragmentManager, tag2);
                } else if (id == R.id.modify_cover_menuitem) {
                    ComicPreviewDialog newInstance3 = ComicPreviewDialog.newInstance(listComic);
                    FragmentManager supportFragmentManager2 = listFragment.getFragmentManager();
                    String tag3 = "cover_selector";
                    newInstance3.show2(supportFragmentManager2, tag3);
                } else if (id == R.id.share_menuitem) {
                    // Same share flow as the grid case, using the list fragment's activity.
                    try {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        Uri uri;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(listFragment.activity,
                                    listFragment.activity.getPackageName() + ".provider", listComic.getFile());
                            share.setType("application/*");
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            for (ResolveInfo resolveInfo : listFragment.activity.getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY)) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                listFragment.activity.getApplicationContext().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                        } else {
                            uri = Uri.fromFile(listComic.getFile());
                        }

                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        share.setType("application/*");
                        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        listFragment.startActivity(share, null);
                    } catch (ActivityNotFoundException a) {
                        DialogUtils.showDialog(listFragment.activity, R.drawable.ic_error_outline_black_24dp, listFragment.activity.getString(R.string.information_title), listFragment.activity.getString(R.string.no_prog_found_msg));
                    } catch (Exception e) {
                        DialogUtils.showDialog(listFragment.activity, R.drawable.ic_error_outline_black_24dp, listFragment.activity.getString(R.string.information_title), listFragment.activity.getString(R.string.no_comic_selected_msg));
                    }
                } else if (id == R.id.remove_menuitem) {
                    InfoDialog newInstance4 = InfoDialog.newInstance();
                    FragmentManager supportFragmentManager3 = listFragment.activity.getSupportFragmentManager();
                    String tag4 = "dialog_pro";
                    newInstance4.show2(supportFragmentManager3, tag4);
                } else if (id == R.id.multiple_selection_menuitem) {
                    // Puts the list into multi-select before the popup is dismissed.
                    listFragment.setSelectionMode(true);
                }
                super.dismiss();
                break;
        }
    }

    /**
     * The item must be a CoverEntry, whose comic becomes the payload. The favorite icon and
     * tooltip show data.favorite as it is when the popup is built.
     */
    public ComicMenuPopup(ComicGridFragment fragment, Context context, ComicItem item) {
        super(context);
        this.mode = 1;
        this.host = fragment;
        this.payload = ((CoverEntry) item).comic;
        this.menuView = View.inflate(context, R.layout.layout_manga_card_menu, null);
        this.menuView.setClipToOutline(true);
        setFocusable(true);
        setBackgroundDrawable(ResourcesCompat.getDrawable(fragment.getResources(), R.drawable.menu_round_drawable_background, fragment.activity.getTheme()));
        setContentView(this.menuView);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT.
        setWidth(-2);
        int dpi = Utils.dpToPx(context, 12);
        // makeMeasureSpec(0, 0) is an UNSPECIFIED spec, so the menu is measured at its natural
        // size. The height then gets 12dp more: 600px measured at density 2.0 gives 624.
        this.menuView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        setHeight(this.menuView.getMeasuredHeight() + dpi);
        setElevation(4.0f);
        // The drop-down is placed over the anchor instead of below it.
        setOverlapAnchor(true);
        // All seven action rows route to onClick; the favorite button is wired separately below.
        for (int i : new int[]{R.id.info_menuitem, R.id.reset_progress_menuitem, R.id.edit_collection_menuitem, R.id.modify_cover_menuitem, R.id.remove_menuitem, R.id.share_menuitem, R.id.multiple_selection_menuitem}) {
            this.menuView.findViewById(i).setOnClickListener(this);
        }
        CircleButton button = (CircleButton) this.menuView.findViewById(R.id.favorite_menuitem);
        ComicBookData data = (ComicBookData) this.payload;
        button.setIcon(data.favorite ? R.drawable.ic_favorite_black_24dp : R.drawable.ic_favorite_border_black_24dp);
        button.setTooltip(data.favorite ? R.string.favorite_remove_menuitem : R.string.favorite_add_menuitem);
        // The grid popup passes 21; the list constructor passes 24 for the same button.
        button.setOnClickListener(new ActionClickListener(this, 21, button));
    }

    /**
     * Same setup as the grid constructor, except mode 2 and action code 24.
     */
    public ComicMenuPopup(ComicListFragment fragment, Context context, ComicItem item) {
        super(context);
        this.mode = 2;
        this.host = fragment;
        this.payload = ((CoverEntry) item).comic;
        this.menuView = View.inflate(context, R.layout.layout_manga_card_menu, null);
        this.menuView.setClipToOutline(true);
        setFocusable(true);
        setBackgroundDrawable(ResourcesCompat.getDrawable(fragment.getResources(), R.drawable.menu_round_drawable_background, fragment.activity.getTheme()));
        setContentView(this.menuView);
        setWidth(-2);
        int dpi = Utils.dpToPx(context, 12);
        this.menuView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        setHeight(this.menuView.getMeasuredHeight() + dpi);
        setElevation(4.0f);
        setOverlapAnchor(true);
        for (int i : new int[]{R.id.info_menuitem, R.id.reset_progress_menuitem, R.id.edit_collection_menuitem, R.id.modify_cover_menuitem, R.id.remove_menuitem, R.id.share_menuitem, R.id.multiple_selection_menuitem}) {
            this.menuView.findViewById(i).setOnClickListener(this);
        }
        CircleButton button = (CircleButton) this.menuView.findViewById(R.id.favorite_menuitem);
        ComicBookData data = (ComicBookData) this.payload;
        button.setIcon(data.favorite ? R.drawable.ic_favorite_black_24dp : R.drawable.ic_favorite_border_black_24dp);
        button.setTooltip(data.favorite ? R.string.favorite_remove_menuitem : R.string.favorite_add_menuitem);
        button.setOnClickListener(new ActionClickListener(this, 24, button));
    }

    /**
     * adapter.activity must be a FragmentActivity or the cast throws ClassCastException. This
     * popup has no single comic, so there is no favorite wiring.
     */
    public ComicMenuPopup(VolumeGroupAdapter adapter, String seriesTitle, ArrayList<ComicBookData> comics) {
        super(adapter.activity);
        this.mode = 0;
        this.host = (FragmentActivity) adapter.activity;
        this.payload = comics;
        this.menuView = View.inflate((Context) this.host, R.layout.layout_series_menu, null);
        this.menuView.setClipToOutline(true);
        setFocusable(true);
        setBackgroundDrawable(ResourcesCompat.getDrawable(((Context) this.host).getResources(), R.drawable.menu_round_drawable_background, ((Context) this.host).getTheme()));
        setContentView(this.menuView);
        setWidth(-2);
        int dpi = Utils.dpToPx((Context) this.host, 12);
        final TextView title = (TextView) this.menuView.findViewById(R.id.comic_actionbar_title);
        // With no series title, the title row is removed from the layout.
        if (seriesTitle != null) {
            title.setText(seriesTitle);
        } else {
            title.setVisibility(View.GONE);
        }
        final TextView editItem = (TextView) this.menuView.findViewById(R.id.edit_menuitem);
        editItem.setText(R.string.menu_item_edit);
        // The reading status, favorite and edit rows are hidden before measuring, so these GONE
        // views add nothing to the height.
        this.menuView.findViewById(R.id.reading_status_menuitem).setVisibility(View.GONE);
        this.menuView.findViewById(R.id.favorite_button).setVisibility(View.GONE);
        editItem.setVisibility(View.GONE);
        this.menuView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        setHeight(this.menuView.getMeasuredHeight() + dpi);
        setElevation(4.0f);
        setOverlapAnchor(true);

        // In mode 0, onClick acts on the status, collection and delete ids; a click on
        // edit_menuitem only dismisses.
        for (int i : new int[]{R.id.edit_menuitem, R.id.edit_set_status_menuitem, R.id.edit_collection_menuitem, R.id.delete_comics_menuitem}) {
            this.menuView.findViewById(i).setOnClickListener(this);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Only mode 0 bypasses the anchor-relative drop-down.
        switch (this.mode) {
            case 0:
                // Show the menu to the left of the anchor
                float offset = anchor.getResources().getDisplayMetrics().density * 50.0f;
                // getWidth() returns the value given to setWidth, -2 here, so the measured width
                // of the menu is used: at density 2.0 x = xoff - width - 100.
                showAtLocation(anchor, 0, (xoff - this.menuView.getMeasuredWidth()) - (int) offset, yoff);
                // showAtLocation with gravity 0 treats the x and y values as window coordinates,
                // and the anchor only supplies the window.
                return;
            default:
                // Modes 1 and 2 use the standard drop-down, which covers the anchor because the
                // constructors called setOverlapAnchor(true).
                super.showAsDropDown(anchor, xoff, yoff);
                return;
        }
    }
}
