/*
 * Shows a rounded popup of actions for a single comic: info, delete, add to collection, change
 * cover, duplicate, send, enter selection mode and toggle favorite. Each constructor inflates the
 * same layout, sizes the window from the measured content, and sends the seven action buttons to
 * onClick; the favorite button gets its own listener. The mode field records which of the two
 * series-detail fragments built the popup. onClick branches on mode: both branches open the same
 * dialogs and run the same share code, and differ only in how the info screen is shown and which
 * fragment type is cast to enter selection mode. showAsDropDown also branches on mode, placing a
 * mode-1 popup to the left of the x it is given.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import app.reader.ActionClickListener;
import app.dialogs.DialogUtils;
import androidx.core.content.res.ResourcesCompat;
import app.ui6.ComicBookListFragment;
import app.ui6.ComicPreviewDialog;
import app.ui6.ComicSelectionFragment;
import app.ui6.InfoDialog;
import app.ui3.BaseDialogFragment;
import app.ui3.BasePopupWindow;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;

import java.util.ArrayList;
import java.util.Collections;

public final class ComicActionsPopup extends BasePopupWindow implements View.OnClickListener {
    /**
     * The comic every action works on. Its favorite flag is read once, in the constructor.
     */
    public final ComicBookData comic;
    public final View contentView;
    public final FragmentActivity activity;
    /**
     * Typed as Fragment so both constructors can store their owner. onClick and showAsDropDown
     * cast it back according to mode, so mode and fragment must always match.
     */
    public final Fragment fragment;
    /**
     * 0 when built from SeriesDetailFragment and 1 when built from SeriesDetailFragment2. onClick
     * sends any non-zero value to its default branch, while showAsDropDown special-cases only 1.
     */
    public final int mode;

    public ComicActionsPopup(SeriesDetailFragment seriesDetailFragment, FragmentActivity activity, ComicBookData comicBookData) {
        super(activity);
        mode = 0;
        fragment = seriesDetailFragment;
        this.activity = activity;
        comic = comicBookData;
        // The layout is inflated with no parent, so its root layout params are not applied; the
        // popup sets its own width and height below.
        View view = View.inflate(activity, R.layout.dialog__comic_actions, null);
        contentView = view;
        view.setClipToOutline(true);
        // A focusable popup receives key input, so the back key can dismiss it.
        setFocusable(true);
        setBackgroundDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.bg__rounded_state, activity.getTheme()));
        setContentView(view);
        // -2 is WRAP_CONTENT, so the width follows the content.
        setWidth(-2);
        int dpToPx = Utils.dpToPx(activity, 12);
        // Measure spec mode 0 is UNSPECIFIED, so the view reports its natural size with no limit
        // from a parent. The window height is that size plus the value Utils.dpToPx gives for 12.
        // showAsDropDown later reuses the measured width.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        setHeight(view.getMeasuredHeight() + dpToPx);
        setElevation(4.0f);
        // Draws the popup over the anchor view instead of below it.
        setOverlapAnchor(true);
        // These are the actions that onClick handles. The loop bound of 7 matches the array
        // length, so adding an id means changing both.
        int[] iArr = {R.id.action_info, R.id.action_delete, R.id.action_add_collection, R.id.action_change_cover, R.id.action_duplicate, R.id.action_send, R.id.action_selection};
        int i = 0;
        while (i < 7) {
            view.findViewById(iArr[i]).setOnClickListener(this);
            i++;
        }
        CircleButton circleButton = (CircleButton) view.findViewById(R.id.action_favorite);
        // The favorite icon and tooltip show the state at the moment the popup is built; they are
        // not refreshed while it is open.
        boolean z = comic.favorite;
        circleButton.setIcon(z ? R.drawable.ic_baseline_favorite_24 : R.drawable.ic_baseline_favorite_border_24);
        circleButton.setTooltip(z ? R.string.remove_from_favorite : R.string.add_favorite);
        // Favorite clicks go through ActionClickListener with code 15 here (18 in the other
        // constructor), never through onClick.
        circleButton.setOnClickListener(new ActionClickListener(this, 15, circleButton));
    }

    /**
     * Same setup as the first constructor, but for a SeriesDetailFragment2 owner: mode is 1 and
     * the favorite listener code is 18.
     */
    public ComicActionsPopup(SeriesDetailFragment2 seriesDetailFragment2, FragmentActivity activity, ComicBookData comicBookData) {
        super(activity);
        mode = 1;
        fragment = seriesDetailFragment2;
        this.activity = activity;
        comic = comicBookData;
        View view = View.inflate(activity, R.layout.dialog__comic_actions, null);
        contentView = view;
        view.setClipToOutline(true);
        setFocusable(true);
        setBackgroundDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.bg__rounded_state, activity.getTheme()));
        setContentView(view);
        setWidth(-2);
        int dpToPx = Utils.dpToPx(activity, 12);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        setHeight(view.getMeasuredHeight() + dpToPx);
        setElevation(4.0f);
        setOverlapAnchor(true);
        int[] iArr = {R.id.action_info, R.id.action_delete, R.id.action_add_collection, R.id.action_change_cover, R.id.action_duplicate, R.id.action_send, R.id.action_selection};
        int i = 0;
        while (i < 7) {
            view.findViewById(iArr[i]).setOnClickListener(this);
            i++;
        }
        CircleButton circleButton = (CircleButton) view.findViewById(R.id.action_favorite);
        boolean z = comic.favorite;
        circleButton.setIcon(z ? R.drawable.ic_baseline_favorite_24 : R.drawable.ic_baseline_favorite_border_24);
        circleButton.setTooltip(z ? R.string.remove_from_favorite : R.string.add_favorite);
        circleButton.setOnClickListener(new ActionClickListener(this, 18, circleButton));
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                ComicBookData comic = this.comic;
                FragmentActivity activity = this.activity;
                // An id that matches no branch still reaches dismiss, so the popup closes after
                // any click it receives.
                int id2 = view.getId();

                if (id2 == R.id.action_info) {
                    FragmentManager manager = activity.getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction fragmentTransaction = manager.beginTransaction();
                    // The four animations are enter, exit, pop-enter and pop-exit. Popping the
                    // back stack therefore replays the same slide pair.
                    fragmentTransaction.setCustomAnimations(
                            R.anim.slide_in_right,
                            R.anim.slide_out_left,
                            R.anim.slide_in_right,
                            R.anim.slide_out_left
                    );
                    // The detail fragment is added on top of whatever detail_holder already holds,
                    // so the series view stays underneath.
                    fragmentTransaction.add(
                            R.id.detail_holder,
                            ComicDetailFragment.newReaderInstance(comic),
                            null
                    );
                    // Lets the back key pop the detail screen and return to the series.
                    fragmentTransaction.addToBackStack("ComicInfoFragment");
                    fragmentTransaction.commit();

                } else if (id2 == R.id.action_delete) {
                    // Delete reuses the batch-selection dialog with a one-item list. The immutable
                    // singletonList is copied into an ArrayList because the factory takes an
                    // ArrayList.
                    BaseDialogFragment deleteDialog = ComicSelectionFragment.newInstance(new ArrayList<>(Collections.singletonList(comic)));
                    FragmentManager manager = activity.getSupportFragmentManager();
                    deleteDialog.show(manager, "batch_delete");

                } else if (id2 == R.id.action_add_collection) {
                    BaseDialogFragment manageCollection = ComicBookListFragment.newInstance(comic);
                    FragmentManager manager = activity.getSupportFragmentManager();
                    manageCollection.show(manager, "manage_collection_dialog");
                } else if (id2 == R.id.action_change_cover) {
                    FragmentManager manager = activity.getSupportFragmentManager();
                    BaseDialogFragment newInstance = ComicPreviewDialog.newInstance(comic);
                    newInstance.show(manager, "cover_selector");
                } else if (id2 == R.id.action_duplicate) {
                    // The duplicate action only opens an info dialog, under the tag dialog_pro.
                    BaseDialogFragment proDialog = InfoDialog.newInstance();
                    FragmentManager manager = activity.getSupportFragmentManager();
                    proDialog.show(manager, "dialog_pro");
                } else if (id2 == R.id.action_send) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        Uri data;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            data = FileProvider.getUriForFile(
                                    activity,
                                    activity.getPackageName() + ".provider",
                                    comic.getFile()
                            );
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            // Read access is also granted directly to every package that can
                            // handle the intent. 65536 is PackageManager.MATCH_DEFAULT_ONLY, and
                            // mode 1 is FLAG_GRANT_READ_URI_PERMISSION.
                            for (ResolveInfo resolveInfo : activity.getPackageManager().queryIntentActivities(intent, 65536)) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                activity.getApplicationContext().grantUriPermission(packageName, data, 1);
                            }
                        } else {
                            data = Uri.fromFile(comic.getFile());
                        }

                        intent.putExtra(Intent.EXTRA_STREAM, data);
                        intent.setType("application/*");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // Reached when no app can take the share. Any other failure falls to the
                        // generic error below, for example the IllegalArgumentException
                        // FileProvider throws for a file outside its configured roots.
                        DialogUtils.show(
                                activity,
                                R.drawable.ic_baseline_error_24,
                                activity.getString(R.string.error),
                                activity.getString(R.string.no_file_transfer_app)
                        );
                    } catch (Exception e) {
                        DialogUtils.show(
                                activity,
                                R.drawable.ic_baseline_error_24,
                                activity.getString(R.string.error),
                                activity.getString(R.string.erro_desconhecido)
                        );
                    }
                } else if (id2 == R.id.action_selection) {
                    ((SeriesDetailFragment) fragment).setSelectionMode(true);
                }
                // Runs after every action, including a failed send. The dialogs and fragments that
                // were started belong to the activity, so closing the popup does not affect them.
                dismiss();
                return;
            }
            // Mode 1, or any other value, follows the same steps as mode 0 except for the info
            // screen and the fragment cast used for selection mode.
            default: {
                ComicBookData comic = this.comic;
                FragmentActivity activity = this.activity;
                int id2 = view.getId();

                if (id2 == R.id.action_info) {
                    FragmentManager manager = activity.getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction fragmentTransaction = manager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(
                            R.anim.slide_in_right,
                            R.anim.slide_out_left,
                            R.anim.slide_in_right,
                            R.anim.slide_out_left
                    );
                    // Unlike mode 0, this replaces what the activity's root content view holds
                    // instead of adding into detail_holder. The tag lets the fragment be found by
                    // name.
                    fragmentTransaction.replace(
                            android.R.id.content,
                            ComicDetailFragment.newReaderInstance(comic),
                            "ComicInfoFragment"
                    );
                    fragmentTransaction.addToBackStack("ComicInfoFragment");
                    fragmentTransaction.commit();
                } else if (id2 == R.id.action_delete) {
                    BaseDialogFragment deleteDialog = ComicSelectionFragment.newInstance(new ArrayList<>(Collections.singletonList(comic)));
                    FragmentManager manager = activity.getSupportFragmentManager();
                    deleteDialog.show(manager, "batch_delete");
                } else if (id2 == R.id.action_add_collection) {
                    BaseDialogFragment manageCollection = ComicBookListFragment.newInstance(comic);
                    FragmentManager manager = activity.getSupportFragmentManager();
                    manageCollection.show(manager, "manage_collection_dialog");
                } else if (id2 == R.id.action_change_cover) {
                    FragmentManager manager = activity.getSupportFragmentManager();
                    BaseDialogFragment newInstance = ComicPreviewDialog.newInstance(comic);
                    newInstance.show(manager, "cover_selector");
                } else if (id2 == R.id.action_duplicate) {
                    BaseDialogFragment proDialog = InfoDialog.newInstance();
                    FragmentManager manager = activity.getSupportFragmentManager();
                    proDialog.show(manager, "dialog_pro");
                } else if (id2 == R.id.action_send) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        Uri data;

                        // Same FileProvider versus file-URI choice as in mode 0.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            data = FileProvider.getUriForFile(
                                    activity,
                                    activity.getPackageName() + ".provider",
                                    comic.getFile()
                            );
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            for (ResolveInfo resolveInfo : activity.getPackageManager().queryIntentActivities(intent, 65536)) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                activity.getApplicationContext().grantUriPermission(packageName, data, 1);
                            }
                        } else {
                            data = Uri.fromFile(comic.getFile());
                        }

                        intent.putExtra(Intent.EXTRA_STREAM, data);
                        intent.setType("application/*");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        DialogUtils.show(
                                activity,
                                R.drawable.ic_baseline_error_24,
                                activity.getString(R.string.error),
                                activity.getString(R.string.no_file_transfer_app)
                        );
                    } catch (Exception e) {
                        DialogUtils.show(
                                activity,
                                R.drawable.ic_baseline_error_24,
                                activity.getString(R.string.error),
                                activity.getString(R.string.erro_desconhecido)
                        );
                    }
                } else if (id2 == R.id.action_selection) {
                    ((SeriesDetailFragment2) fragment).setSelectionMode(true);
                }
                // Closes the popup whatever the click did, as in mode 0.
                dismiss();
            }
        }
    }

    @Override
    public void showAsDropDown(View view, int i, int i2) {
        // For mode 1, i and i2 are treated as window coordinates, not anchor offsets. Gravity 0
        // measures from the top-left corner, and the popup is moved left by its measured width
        // plus 50 dp, so its right edge lands 50 dp left of i. Example: i = 800, width 300,
        // density 2 gives x = 800 − 300 − 100 = 400.
        switch (mode) {
            case 1: {
                float density = ((SeriesDetailFragment2) fragment).getResources().getDisplayMetrics().density;
                showAtLocation(view, 0, (i - contentView.getMeasuredWidth()) - ((int) (50.0f * density)), i2);
                return;
            }
            default:
                // Any other mode keeps the normal drop-down placed relative to the anchor.
                super.showAsDropDown(view, i, i2);
        }
    }
}
