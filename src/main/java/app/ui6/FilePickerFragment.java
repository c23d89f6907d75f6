/*
 * A wide picker dialog whose file list is seeded from restored state and whose panel opens and
 * closes with circular reveal animations. onViewCreated must run first: it stores rootView and
 * revealView, fills the adapter and attaches a PageFetcher to the child browser fragment. Clicks
 * routed through ClickDispatcher kind 0 call animateOutFromView, which makes the dialog
 * non-cancelable while the panel is shown. animateIn, also reached through closeBrowser, shrinks
 * the panel and makes the dialog cancelable again. Dismissing the dialog notifies
 * pickerAdapterHost when one is set.
 */
package app.ui6;

import android.animation.Animator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.telbetix.leitor_manga.filesystem.AdvancedFilePickerBrowser;
import br.com.telbetix.leitor_manga.flex_layout.DialogResultCallback;
import br.com.telbetix.leitor_manga.views.TipCardView;

import app.anim.ZoomEndListener;
import app.comic.model.FileListAdapter;
import app.comic.model.PickerBackDialog;
import app.comic.page.PageFetcher;
import app.ui3.BaseDialogFragment;

import java.util.ArrayList;

public class FilePickerFragment extends AdvancedPickerFragment {
    /**
     * Holds the restored entries copied in onViewCreated; the adapter is filled from this list.
     */
    public final ArrayList selectedFiles = new ArrayList();
    /**
     * Optional; it is told onFoldersChanged when the dialog is dismissed.
     */
    public DialogResultCallback pickerAdapterHost;
    /**
     * Set in onViewCreated. Both animations read its size and position, so calling them earlier
     * throws NullPointerException.
     */
    public View rootView;
    public FileListAdapter adapter;

    @Override
    public final boolean isWideLayout() {
        return true;
    }

    @Override
    public final void setupContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(2131558593, container, true);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        // Clips drawing to the view's outline, so its children follow the view's shape.
        view.setClipToOutline(true);
        view.findViewById(2131362330).setClipToOutline(true);
        // ClickDispatcher kind 0 calls animateOutFromView with the clicked view, centring the
        // reveal on it.
        this.rootView.findViewById(2131361906).setOnClickListener(new ClickDispatcher(0, this));
        ((TipCardView) view.findViewById(2131362976)).setOnActionButtonClickListener(new ClickDispatcher(0, this));
        ListView listView = (ListView) view.findViewById(2131363225);
        this.revealView = this.rootView.findViewById(2131362579);
        this.revealView.setClipToOutline(true);
        view.findViewById(2131362587).setClipToOutline(true);
        FileListAdapter adapter = new FileListAdapter(this, this.getContext(), 1);
        this.adapter = adapter;
        listView.setAdapter(adapter);
        // List rows get no item-click handling from the ListView.
        listView.setOnItemClickListener(null);
        ArrayList state = (ArrayList) new com.google.android.gms.internal.auth.n_2(19).b;
        // Only a non-empty state fills the list; the tip card is then hidden because entries
        // already exist.
        if (state != null && !state.isEmpty()) {
            ArrayList bucket = this.selectedFiles;
            bucket.addAll(state);
            this.adapter.addAll(bucket);
            this.rootView.findViewById(2131362976).setVisibility(View.GONE);
        }
        // The browser lives in the child fragment manager; if it is not found, no file source is
        // attached.
        this.picker = (AdvancedFilePickerBrowser) this.getChildFragmentManager().findFragmentById(2131362587);
        AdvancedFilePickerBrowser picker = this.picker;
        if (picker != null) {
            picker.fileSource = new PageFetcher(this);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new PickerBackDialog(this, this.requireContext(), this.getTheme(), 1);
    }

    // Collapses the reveal panel towards the centre of the root view
    public final void animateIn() {
        this.setCancelable(true);
        // Nothing animates if the panel is not attached, but setCancelable(true) has already been called.
        if (this.revealView.isAttachedToWindow()) {
            int width = this.rootView.getWidth();
            int height = this.rootView.getHeight();
            // This is the root view's diagonal, so a circle of this radius covers the view from
            // any centre inside it; for example, 300 by 400 pixels gives 500.
            float radius = (float) Math.sqrt((height * height) + (width * width));
            View view = this.revealView;
            int x = this.rootView.getLeft();
            int centerX = this.rootView.getWidth() / 2 + x;
            int y = this.rootView.getTop();
            // Shrinks from the full radius to 0 around the root view's centre, computed as its
            // left or top plus half its width or height.
            Animator animator = ViewAnimationUtils.createCircularReveal(view, centerX, this.rootView.getHeight() / 2 + y, radius, 0.0F);
            animator.addListener(new ZoomEndListener(15, this));
            // Checked again before starting: without a window token the animator is built but
            // never started.
            if (this.revealView.getWindowToken() != null) {
                try {
                    animator.start();
                } catch (Exception error) {
                    try {
                        this.revealView.setVisibility(View.GONE);
                    } catch (Exception error2) {
                        return;
                    }
                }
            }
        }
    }

    /** PickerBackDialog's name for animateIn: back at the browser's top closes it. */
    @Override
    public final void closeBrowser() {
        animateIn();
    }

    // Reveals the panel in a circle growing from the clicked view
    public final void animateOutFromView(View clickedView) {
        // The dialog stays non-cancelable while the panel is open; animateIn sets it back to true.
        this.setCancelable(false);
        int width = this.rootView.getWidth();
        int height = this.rootView.getHeight();
        float radius = (float) Math.sqrt((height * height) + (width * width));
        View revealView = this.revealView;
        int x = clickedView.getLeft();
        int centerX = clickedView.getWidth() / 2 + x;
        int y = clickedView.getTop();
        int centerY = clickedView.getHeight() / 2 + y;
        // Grows from 0 to the root diagonal around the clicked view's centre, measured in that
        // view's parent coordinates through getLeft and getTop.
        Animator animator = ViewAnimationUtils.createCircularReveal(revealView, centerX, centerY, 0.0F, radius);
        // Made visible before starting so the reveal is drawn; a detached panel still becomes
        // visible, just without animation.
        this.revealView.setVisibility(View.VISIBLE);
        if (this.revealView.getWindowToken() != null) {
            animator.start();
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the base dismissal handling; a null host skips the notification.
        DialogResultCallback callback = this.pickerAdapterHost;
        if (callback != null) {
            callback.onFoldersChanged();
        }
    }
}
