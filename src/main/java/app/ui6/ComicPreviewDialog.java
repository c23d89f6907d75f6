/*
 * Shows a preview of one comic in a wide dialog. The comic comes from the "comic" argument or from
 * saved state, and four buttons are wired to ReaderClickListener with codes 0 to 3. The helper
 * methods toggle a progress layout, fill a message panel through posted runnables, or show a page
 * image in a zoomable view with a circular reveal. pickerLauncher sends activity results to
 * CompositeCallback, and dismiss also closes the ComicReader held in pendingTask.
 */
package app.ui6;

import android.animation.Animator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContracts;
import android.content.Intent;
import androidx.activity.result.ActivityResultLauncher;

import app.comic.ComicReader;
import app.dranevik.CompositeCallback;
import app.download.ViewVisibilityListener;
import app.ui2.BackgroundTask;
import app.ui2.PagePreviewAdapter;
import app.ui3.BaseDialogFragment;
import app.ui5.ClickDispatcher;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.DeferredViewUpdate;
import br.com.telbetix.leitor_manga.views.reader.PinchImageView;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import callbacks.ViewCallback;
import imagefit.ImageFitMode;
import tiles.TileDrawable;

public class ComicPreviewDialog extends BaseDialogFragment {
    /**
     * Restored in onCreate and saved under "comic"; stays null if neither saved state nor
     * arguments hold one.
     */
    public ComicBookData comic;

    /**
     * Registered as a field initializer, because registerForActivityResult must be called before
     * the fragment is created.
     */
    public final ActivityResultLauncher<Intent> pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CompositeCallback(this));
    public PagePreviewAdapter pageLoader;
    /**
     * Replaced by a new TileDrawable on every showPage call; its scaleTable callback binds it to
     * the page's PinchImageView.
     */
    public TileDrawable zoomController;

    /**
     * These views are assigned in onViewCreated, so the helper methods below work only once the
     * view exists.
     */
    public View rootView;
    public View contentArea;
    public View pageArea;
    public View actionArea;
    public View errorArea;
    public LinearProgressIndicator progressBar;
    public TextView titleText;


    /**
     * Toggles targetView with a circular reveal. A GONE view is measured and grows from radius 0
     * to its diagonal, while any other view shrinks from its diagonal to 0. The circle is centred
     * on sourceView, or on the target itself when sourceView is null. A ViewVisibilityListener is
     * attached with 7 when opening and with View.GONE when closing.
     */
    public static void revealView(final View targetView, View sourceView) {
        int startX;
        int startY;
        float startRadius;
        Animator revealAnimation;
        if (targetView.getVisibility() == View.GONE) {
            try {
                // A GONE view has no laid-out size, so an UNSPECIFIED measure supplies its natural
                // size; if measuring fails, the previous measured size is used.
                targetView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            } catch (Exception ignored) {
            }
            int finalWidth = targetView.getMeasuredWidth();
            int finalHeight = targetView.getMeasuredHeight();
            if (sourceView != null) {
                startX = sourceView.getLeft() + sourceView.getWidth() / 2;
                startY = sourceView.getTop() + sourceView.getHeight() / 2;
            } else {
                startX = targetView.getLeft() + targetView.getWidth() / 2;
                startY = targetView.getTop() + targetView.getHeight() / 2;
            }
            // Worked example: a 300 by 400 view gives sqrt(90000 + 160000) = 500, enough to cover
            // the whole view from any centre inside it.
            startRadius = (float) Math.sqrt(finalHeight * finalHeight + finalWidth * finalWidth);

            revealAnimation = ViewAnimationUtils.createCircularReveal(targetView, startX, startY, 0.0F, startRadius);
            revealAnimation.addListener(new ViewVisibilityListener(targetView, 7));
        } else {
            // A view that is already shown uses its current laid-out size instead of a new
            // measure.
            int finalWidth = targetView.getWidth();
            int finalHeight = targetView.getHeight();
            if (sourceView != null) {
                startX = sourceView.getLeft() + sourceView.getWidth() / 2;
                startY = sourceView.getTop() + sourceView.getHeight() / 2;
            } else {
                startX = targetView.getLeft() + targetView.getWidth() / 2;
                startY = targetView.getTop() + targetView.getHeight() / 2;
            }
            startRadius = (float) Math.sqrt(finalHeight * finalHeight + finalWidth * finalWidth);

            revealAnimation = ViewAnimationUtils.createCircularReveal(targetView, startX, startY, startRadius, 0.0F);
            revealAnimation.addListener(new ViewVisibilityListener(targetView, View.GONE));
        }
        revealAnimation.start();
    }

    /**
     * Puts the comic in the arguments under "comic" and applies the dialog style; arguments are
     * kept when the fragment is recreated.
     */
    public static ComicPreviewDialog newInstance(ComicBookData comic) {
        ComicPreviewDialog dialog = new ComicPreviewDialog();
        dialog.setStyle(0, 2132017479);

        Bundle bundle = new Bundle();
        bundle.putParcelable("comic", comic);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is read first and the arguments second, so when both hold a comic the
        // arguments win.
        if (savedInstanceState != null) {
            if (savedInstanceState.getParcelable("comic") != null) {
                comic = savedInstanceState.getParcelable("comic");
            }
        }
        if (getArguments() != null) {
            if (getArguments().getParcelable("comic") != null) {
                comic = getArguments().getParcelable("comic");
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // A null comic is not written, so onCreate then depends only on the arguments.
        if (comic != null) {
            outState.putParcelable("comic", comic);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public final boolean isWideLayout() {
        return true;
    }

    @Override
    public final void setupContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(2131558552, container, true);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // Clipping to the outline keeps child views, including the revealed page area, within the
        // root's shape.
        view.setClipToOutline(true);
        contentArea = view.findViewById(2131362466);
        pageArea = view.findViewById(2131362689);
        actionArea = view.findViewById(2131363049);
        errorArea = view.findViewById(2131363350);
        progressBar = view.findViewById(2131363349);
        titleText = view.findViewById(2131362812);
        // The four buttons share one listener class; the code from 0 to 3 selects what
        // ReaderClickListener does.
        view.findViewById(2131362996).setOnClickListener(new ReaderClickListener(this, 0));
        view.findViewById(2131363348).setOnClickListener(new ReaderClickListener(this, 1));
        view.findViewById(2131362995).setOnClickListener(new ReaderClickListener(this, 2));
        rootView.<CircleButton>findViewById(2131362168).setOnClickListener(new ReaderClickListener(this, 3));
    }

    @Override
    public final void dismiss() {
        // The dialog closes first and any open ComicReader is closed after it; a failure on close
        // is only printed, so dismissal still completes.
        super.dismiss();
        if (pendingTask != null) {
            try {
                pendingTask.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // ------------------------------------------------------------------------
    // Shared UI methods
    // ------------------------------------------------------------------------

    public final void showProgress(boolean show) {
        // The layout is looked up on each call, and the change is queued with View.post so that it
        // runs on the UI thread.
        View progressLayout = rootView.findViewById(2131362807);
        progressLayout.post(new DeferredViewUpdate(progressLayout, show, 2));
    }

    /**
     * Reveals the page area from sourceView and resets the zoom view to auto-fit outside reader
     * mode. It then binds a new TileDrawable through ViewCallback code 15 and hands bytes to
     * BackgroundTask kind 2. Both buttons are rebound on every call, so they act on the latest
     * bytes; the dispatcher for the open button receives the delete button.
     */
    public final void showPage(View sourceView, byte[] bytes) {
        revealView(pageArea, sourceView);
        final PinchImageView pinchImageView = rootView.findViewById(2131362143);
        pinchImageView.setInReader(false);
        pinchImageView.reset();
        pinchImageView.setImageFitMode(ImageFitMode.FIT_AUTO);
        zoomController = new TileDrawable();
        zoomController.scaleTable = new ViewCallback(pinchImageView, 15, this);
        BackgroundTask loadTask = new BackgroundTask(this, bytes, pinchImageView, 2);
        loadTask.start();

        final MaterialButton btnOpen = rootView.findViewById(2131362120);
        final MaterialButton btnDelete = rootView.findViewById(2131362264);
        btnOpen.setOnClickListener(new ClickDispatcher(this, 12, btnDelete));
        btnDelete.setOnClickListener(new ClickDispatcher(this, 13, bytes));
    }

    /**
     * Hides the progress layout, then posts a MessageRunnable that fills the title, description
     * and button from resource ids and the given listener on the UI thread.
     */
    public final void showMessage(int title, int desc, View.OnClickListener button) {
        showProgress(false);
        contentArea.post(new MessageRunnable(this, contentArea.<TextView>findViewById(2131362469), title, contentArea.<TextView>findViewById(2131362467), desc, contentArea.<MaterialButton>findViewById(2131362465), button));
    }

    /**
     * Works like showMessage, but the description is a ready-made string, and ErrorMessageRunnable
     * hooks the button to an ActionAreaRevealListener.
     */
    public final void showMessageWithAction(int title, String desc, ActionAreaRevealListener closeButton) {
        showProgress(false);
        contentArea.post(new ErrorMessageRunnable(this, contentArea.<TextView>findViewById(2131362469), title, contentArea.<TextView>findViewById(2131362467), desc, contentArea.<MaterialButton>findViewById(2131362465), closeButton));
    }


    /**
     * dismiss closes this reader when it is non-null; null means there is nothing to close.
     */
    public ComicReader pendingTask = null;
    public boolean animated = true;



    /** Closes the preview once its "set as cover" job is over. */
    public final void closePreview() {
        // This goes through the overridden dismiss, so pendingTask is closed as well.
        dismiss();
    }
}
