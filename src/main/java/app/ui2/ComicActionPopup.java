/*
 * Turns a long press or a mouse button press on a library comic item into a full-window popup. The
 * popup shows an enlarged cover, an info grid and action buttons over a blurred copy of the
 * activity. onTouch on the anchor item posts two PopupDelayedAction runnables on the adapter's
 * handler: one shows the pressed state, and the long-press one calls show(). show() adds a
 * BackKeyFrameLayout window and wires its buttons back to onClick. It also attaches
 * ComicPopupLayoutListener and PopupLongPressListener, which call dismiss. dismiss either animates
 * the cover back onto the anchor or removes the window at once, and it always fades the blur out.
 */
package app.ui2;

import android.view.InputDevice;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.ComicDetailFragment;
import br.com.telbetix.leitor_manga.flex_layout.LibraryFlexFragment;
import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;
import app.anim.ZoomEndListener;
import app.blur.BlurOverlayView;
import app.blur.BlurParams;
import status.ComicStatusHelper;
import app.dialogs.DialogUtils;
import app.download2.ReaderUtils;
import app.common.PreDrawListener;
import app.reader.menu.ImageTarget;
import app.comic.ComicReaderFactory;
import app.imageloader.ThumbnailRequest;
import app.ui3.BaseDialogFragment;
import app.ui6.ComicBookListFragment;
import app.ui6.ComicPreviewDialog;
import app.ui6.ComicSelectionFragment;
import app.ui6.InfoDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ComicActionPopup implements View.OnTouchListener, View.OnGenericMotionListener, View.OnClickListener {
    /**
     * host and hostRef are the same adapter; all methods here read hostRef for the activity,
     * handler and settings.
     */
    public final ComicListAdapter6 host;
    public final View anchorView;
    public final ComicBookData comicBook;
    /**
     * Both timeouts are read once per popup and later used as postDelayed delays in onTouch.
     */
    public final int longPressTimeout;
    public final int tapTimeout;

    /**
     * The button fields are looked up again on every show() and are also the targets of the
     * closing animation in dismiss.
     */
    public CircleButton favoriteButton;

    public CircleButton infoButton;

    public CircleButton deleteButton;

    /**
     * inflate with a non-null root attaches the layout and returns the root, so this is the
     * BackKeyFrameLayout itself. Its parent is non-null only while the window manager holds it,
     * which is what show and dismiss test.
     */
    public ViewGroup popupView;

    public final ComicListAdapter6 hostRef;

    /**
     * Set by pressAction when the pressed state was drawn, so the up and cancel branches only
     * clear a pressed state that was actually set.
     */
    public boolean pressedShown;

    /**
     * Set by longPressAction; on finger up it suppresses the normal click, so a long press never
     * also opens the item.
     */
    public boolean longPressed;

    /**
     * Stops repeated info taps from pushing ComicDetailFragment more than once per show().
     */
    public boolean infoOpened;

    /**
     * Down position in view coordinates, used by pressAction as the drawable hotspot.
     */
    public float downX;
    public float downY;

    /**
     * Mode 0: after longPressTimeout it marks the long press and calls show().
     */
    public final PopupDelayedAction longPressAction = new PopupDelayedAction(this, 0);

    /**
     * Mode 1: after tapTimeout it draws the pressed state at downX, downY.
     */
    public final PopupDelayedAction pressAction = new PopupDelayedAction(this, 1);

    /**
     * The anchor's bounds in its parent's coordinates, captured on finger down so moves can be
     * tested against them.
     */
    public Rect touchBounds;

    /**
     * Blur layer added to decorView; PopupDelayedAction mode 2 removes it after the fade-out.
     */
    public BlurOverlayView blurOverlay;

    public ViewGroup decorView;
    /**
     * Makes dismiss idempotent for the window removal; show() resets it.
     */
    public boolean dismissed;
    /**
     * Registered in show() when the decor view is not yet shown, instead of blurring at once.
     */
    public final PreDrawListener preDrawListener = new PreDrawListener(3, this);
    public TextView manageCollectionButton;

    public TextView changeCoverButton;

    public TextView createProButton;

    public TextView shareButton;

    public ComicActionPopup(ComicListAdapter6 adapter, View view, ComicBookData book) {
        hostRef = adapter;
        host = adapter;
        longPressed = false;
        pressedShown = false;
        anchorView = view;
        comicBook = book;
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        tapTimeout = ViewConfiguration.getTapTimeout();
    }

    /**
     * animate picks between the 500 ms zoom back onto the anchor (back key, outside tap) and an
     * instant removal (button clicks).
     */
    public final void dismiss(boolean animate) {
        if (!dismissed) {
            dismissed = true;
            ViewGroup popup = popupView;
            // Skips removal when the popup was never attached or has already been removed.
            if (popup != null && popup.getParent() != null) {
                if (animate) {
                    ImageView fullThumbnail = popupView.findViewById(R.id.fullThumbnail);
                    View infoGrid = popupView.findViewById(R.id.infoGrid);
                    View anchorThumbnail = anchorView.findViewById(R.id.fullThumbnail);

                    // Coordenadas para o destino da animação (onde a capa original está)
                    int[] targetLoc = new int[2];
                    anchorThumbnail.getLocationOnScreen(targetLoc);

                    // Coordenadas atuais da capa no Popup
                    int[] currentLoc = new int[2];
                    fullThumbnail.getLocationOnScreen(currentLoc);

                    // The "start" values are the anchor thumbnail's screen position and size,
                    // which are the animation's destination.
                    float startX = targetLoc[0];
                    float startY = targetLoc[1];
                    float startWidth = anchorThumbnail.getWidth();
                    float startHeight = anchorThumbnail.getHeight();

                    float currentX = currentLoc[0];
                    float currentY = currentLoc[1];
                    float currentWidth = fullThumbnail.getWidth();
                    float currentHeight = fullThumbnail.getHeight();

                    // Values are spread evenly over 500 ms. The delete button shrinks in the first
                    // 125 ms, info in 125–250 ms and favorite in 250–375 ms. The info grid
                    // collapses in 0–250 ms, the cover slides during 250–500 ms, and it scales
                    // only in the last third. If the anchor is 100 px wide and the popup cover is
                    // 300 px, scaleX ends at 100/300 ≈ 0.33.
                    AnimatorSet animSet = new AnimatorSet();

                    // Pivots at the top-left keep that corner fixed while scaling, so translating
                    // by the screen-position difference lands the cover exactly on the anchor.
                    infoGrid.setPivotY(0);
                    fullThumbnail.setPivotY(0);
                    fullThumbnail.setPivotX(0);

                    animSet.playTogether(
                            ObjectAnimator.ofFloat(fullThumbnail, "scaleX", 1, 1, 1, startWidth / currentWidth),
                            ObjectAnimator.ofFloat(fullThumbnail, "scaleY", 1, 1, 1, startHeight / currentHeight),
                            ObjectAnimator.ofFloat(infoGrid, "scaleY", 1, 0, 0),
                            ObjectAnimator.ofFloat(favoriteButton, "scaleY", 1, 1, 1, 0, 0),
                            ObjectAnimator.ofFloat(favoriteButton, "scaleX", 1, 1, 1, 0, 0),
                            ObjectAnimator.ofFloat(infoButton, "scaleY", 1, 1, 0, 0, 0),
                            ObjectAnimator.ofFloat(infoButton, "scaleX", 1, 1, 0, 0, 0),
                            ObjectAnimator.ofFloat(deleteButton, "scaleY", 1, 0, 0, 0, 0),
                            ObjectAnimator.ofFloat(deleteButton, "scaleX", 1, 0, 0, 0, 0),
                            ObjectAnimator.ofFloat(fullThumbnail, "translationX", 0, 0, startX - currentX),
                            ObjectAnimator.ofFloat(fullThumbnail, "translationY", 0, 0, startY - currentY)
                    );

                    // The animated path does not remove the window itself; this listener receives
                    // the end of the animation.
                    animSet.addListener(new ZoomEndListener(11, this));
                    animSet.setDuration(500);
                    animSet.start();
                } else {
                    // Instant removal clears popupView, so a later show() treats the popup as
                    // hidden.
                    WindowManager wm = (WindowManager) hostRef.activity.getSystemService(Context.WINDOW_SERVICE);
                    wm.removeView(popupView);
                    popupView = null;
                }
            }
        }
        // Runs on every dismiss call, even a repeated one. It fades the blur to alpha 0, and then
        // mode 2 detaches it from decorView.
        if (blurOverlay != null) {
            try {
                Utils.fadeView(blurOverlay, 0, new PopupDelayedAction(this, 2));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a full-size blur of decorView using radius 10 and a theme color at alpha 160 of 255.
     * It reuses the decor's background drawable when there is one.
     */
    public final void showBlurOverlay() {
        ComicListAdapter6 adapter = hostRef;
        if (adapter.activity == null) return;

        Activity activity = adapter.activity;
        BlurOverlayView blurView = new BlurOverlayView(activity);
        blurOverlay = blurView;
        blurView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        // Being clickable, the overlay consumes taps so the activity views beneath it do not
        // receive them.
        blurOverlay.setClickable(true);

        // The overlay is created even when decorView is null, but it is only added to a view tree
        // here.
        if (decorView != null) {
            Drawable background = decorView.getBackground();
            if (background != null) {
                BlurParams c = blurOverlay.setupWith(decorView);
                c.radius = 10f;
                c.background = background;
                c.setOverlayColor(ReaderUtils.withAlpha(ReaderUtils.resolveThemeColor(activity, 2130969005), 160));
            } else {
                BlurParams c = blurOverlay.setupWith(decorView);
                c.radius = 10f;
                c.setOverlayColor(ReaderUtils.withAlpha(ReaderUtils.resolveThemeColor(activity, 2130969005), 160));
            }
            decorView.addView(blurOverlay);
        }
    }

    /**
     * Rebuilds the popup window from scratch on every call, so stale views from an earlier show
     * are never reused.
     */
    public final void show() {
        ViewGroup popup = this.popupView;
        boolean isHidden = popup == null || popup.getParent() == null;
        // An attached popup is first closed with the animation; its fields are then overwritten by
        // the new inflation.
        if (!isHidden) {
            dismiss(true);
        }

        // Clearing dismissed lets the next dismiss remove this new window.
        infoOpened = false;
        dismissed = false;
        ComicListAdapter6 adapter = hostRef;
        Activity activity = adapter.activity;

        // Container com suporte a botão voltar e toque externo
        BackKeyFrameLayout container = new BackKeyFrameLayout(this, activity, 0);
        // The container sends back to dismiss(true) through mode 0, and its mode-0 touch listener
        // dismisses on a tap that stays within the scaled touch slop.
        ViewConfiguration configuration = ViewConfiguration.get(container.getContext());
        container.setOnTouchListener(new PopupLongPressListener(
                configuration.getScaledTouchSlop(), 0, this));

        // Inflar layout popup
        popupView = (ViewGroup) LayoutInflater.from(activity).inflate(2131558713, container);

        // Configurar botões
        CircleButton circleButton = popupView.findViewById(R.id.favoriteButton);
        favoriteButton = circleButton;
        // Icon and tooltip follow the current favorite flag; the favorite click toggles the flag
        // and then closes the popup, so the next show picks up the change.
        circleButton.setIcon(comicBook.favorite ? 2131231003 : 2131231004);
        favoriteButton.setTooltip(comicBook.favorite ? 2131952039 : 2131952019);

        infoButton = this.popupView.findViewById(R.id.btnInfo);
        deleteButton = this.popupView.findViewById(R.id.btnDelete);
        deleteButton = this.popupView.findViewById(R.id.btnDelete);

        manageCollectionButton = this.popupView.findViewById(R.id.btnManageCollection);
        changeCoverButton = this.popupView.findViewById(R.id.btnChangeCover);
        createProButton = this.popupView.findViewById(R.id.btnCreatePro);
        shareButton = this.popupView.findViewById(R.id.btnShareComic);
        TextView search = this.popupView.findViewById(R.id.btnSearchComic);

        // Every action button shares onClick, which branches on the view id.
        for (View v : new View[]{favoriteButton, infoButton, deleteButton, manageCollectionButton,
                changeCoverButton, createProButton, shareButton, search}) {
            v.setOnClickListener(this);
        }

        final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        windowParams.setTitle(ComicActionPopup.class.getSimpleName());
        windowParams.packageName = activity.getPackageName();
        // An attached-dialog window sized MATCH_PARENT (-1) on both axes, so the container covers
        // the whole activity and receives taps outside the popup content.
        windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        windowParams.width = -1;
        windowParams.height = -1;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = 2132018116;
        // Not touch-modal plus watch-outside lets touches outside the window go to the windows
        // behind, while this window is still told about them.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        if (activity instanceof Activity) {
            decorView = (ViewGroup) activity.getWindow().getDecorView();
            // Blurring needs a laid-out decor view; when it is visible the blur starts at alpha 0
            // and fades to 1.
            if (decorView.isShown()) {
                showBlurOverlay();
                if (blurOverlay != null) {
                    blurOverlay.setAlpha(0);
                    Utils.fadeView(blurOverlay, 1, null);
                }
            } else {
                decorView.getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
            }
        }

        // Reflows the constraints whenever the container's bounds change, for example on rotation.
        container.addOnLayoutChangeListener(new ComicPopupLayoutListener(this, container));

        final ImageView popupThumb = popupView.findViewById(R.id.fullThumbnail);
        final View popupInfo = popupView.findViewById(R.id.infoGrid);

        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager the container is never added, so popupView keeps a null parent
        // and the popup counts as hidden.
        if (windowManager == null) return;

        windowManager.addView(container, windowParams);

        // Receives the popup cover, the anchor cover and the info grid on each global layout of
        // the popup cover.
        View anchorThumb = anchorView.findViewById(R.id.fullThumbnail);
        popupThumb.getViewTreeObserver().addOnGlobalLayoutListener(
                new PopupPositionListener(this, popupThumb, anchorThumb, popupInfo)
        );

        // Carregamento da capa
        ThumbnailRequest request = PoolThumbnailRequest.defaultOptions();
        // Requests the cover at 150 × 225 dp (a 2:3 shape) into the popup's fullThumbnail.
        request.enabled = false;
        request.setComic(comicBook);
        int targetWidth = Utils.dpToPx(150);
        int targetHeight = Utils.dpToPx(225);
        request.width = targetWidth;
        request.height = targetHeight;
        request.target = new ImageTarget((ImageView) popupView.findViewById(R.id.fullThumbnail), 3);
        request.build().startWorker();

        // The file path row stays hidden unless the comic header has a path and the layout
        // contains the row.
        String correctPath = ComicReaderFactory.headerOf(comicBook).path;
        if (correctPath != null && popupView.findViewById(R.id.tvFilePath) != null) {
            popupView.findViewById(R.id.tvFilePath).setVisibility(View.VISIBLE);
            TextView pathTv = popupView.findViewById(R.id.tvFilePath);
            pathTv.setText(correctPath);
        }
    }

    /**
     * Each branch starts its action, and then the popup closes without animation.
     */
    @Override
    public final void onClick(final View v) {
        int id = v.getId();
        ComicBookData comic = comicBook;
        ComicListAdapter6 adapter = hostRef;

        if (id == R.id.favoriteButton) {
            // Alterna favorito
            comic.favorite = !comic.favorite;
            // Stores the time in epoch seconds alongside the favorite toggle before persisting
            // both.
            comic.lastRead = System.currentTimeMillis() / 1000;

            KuroReaderApp.getInstance().comicLibrary.updateComicFavorite(comic);
            KuroReaderApp.getInstance().updateComic(comic);

        } else if (id == R.id.btnInfo) {
            // ABRIR INFO
            if (!infoOpened) {
                // This branch requires the host activity to be a FragmentActivity and replaces the
                // whole content area with the detail fragment.
                infoOpened = true;
                FragmentManager fragmentManager = ((FragmentActivity) adapter.activity).getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(2130772005, 2130772006, 2130772005, 2130772006);
                transaction.setReorderingAllowed(true);
                // Added to the back stack under the same tag, so back returns to the library.
                transaction.replace(android.R.id.content, ComicDetailFragment.newReaderInstance(comic),
                        "ComicInfoFragment");
                transaction.addToBackStack("ComicInfoFragment");
                transaction.commit();
            }
        } else if (id == R.id.btnDelete) {
            // DELETAR
            if (adapter.activity instanceof FragmentActivity) {
                FragmentManager fragmentManager = ((FragmentActivity) adapter.activity).getSupportFragmentManager();
                // The delete dialog takes a mutable list with just this comic.
                BaseDialogFragment dialog = ComicSelectionFragment.newInstance(new ArrayList<>(Collections.singletonList(comic)));
                dialog.show(fragmentManager, "batch_delete");
            }

        } else if (id == R.id.btnManageCollection) {
            // GERENCIAR COLEÇÃO
            if (adapter.activity instanceof FragmentActivity) {
                FragmentManager fragmentManager = ((FragmentActivity) adapter.activity).getSupportFragmentManager();
                BaseDialogFragment dialog = ComicBookListFragment.newInstance(comic);
                dialog.show(fragmentManager, "manage_collection_dialog");
            }

        } else if (id == R.id.btnChangeCover) {
            // ALTERAR CAPA
            if (adapter.activity instanceof FragmentActivity) {
                FragmentManager fragmentManager = ((FragmentActivity) adapter.activity).getSupportFragmentManager();
                BaseDialogFragment dialog = ComicPreviewDialog.newInstance(comic);
                dialog.show(fragmentManager, "cover_selector");
            }

        } else if (id == R.id.btnCreatePro) {
            // DIÁLOGO PRO (InfoDialog)
            if (adapter.activity instanceof FragmentActivity) {
                FragmentManager fragmentManager = ((FragmentActivity) adapter.activity).getSupportFragmentManager();
                BaseDialogFragment dialog = InfoDialog.newInstance();
                dialog.show(fragmentManager, "dialog_pro");
            }
        } else if (id == R.id.btnSearchComic) {
            // BUSCAR
            ((LibraryFlexFragment) adapter.settings.value)
                    .setSearchMode(true);

        } else if (id == R.id.btnShareComic) {
            // COMPARTILHAR
            int msgRes = 0;

            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                Uri uri;

                // Below API 24 a plain file URI is shared; from 24 on a content URI from
                // FileProvider is used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    uri = Uri.fromFile(comic.getFile());
                } else {
                    // The authority is the package name plus ".provider" and must match the
                    // FileProvider declared for the app.
                    uri = FileProvider.getUriForFile(adapter.activity,
                            adapter.activity.getPackageName() + ".provider",
                            comic.getFile());

                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    List<ResolveInfo> resInfoList = adapter.activity.getPackageManager()
                            .queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

                    Context appContext = adapter.activity;
                    // Grants read access on the URI to each package that resolves the intent, in
                    // addition to the intent flag.
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        appContext.getApplicationContext().grantUriPermission(packageName, uri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }

                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("application/*");
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                adapter.activity.startActivity(shareIntent);

            } catch (ActivityNotFoundException e) {
                // No receiving activity and any other failure show different messages; msgRes
                // stays 0 on success.
                msgRes = 2131953083;
            } catch (Exception e2) {
                msgRes = 2131953084;
            }
            // The error dialog shares the title resource and only the message text differs.
            if (msgRes != 0) {
                Context context = adapter.activity;
                String title = context.getString(2131953082);
                DialogUtils.showMessage(context, 2131231135,
                        title, adapter.activity.getString(msgRes));
            }
        }
        // Every click, including an unknown id, ends by removing the window instantly.
        dismiss(false);
    }

    /**
     * Handles mouse button presses on the anchor: value 2 from getActionButton opens the popup at
     * once, and value 1 performs a normal click. Everything else is left unconsumed.
     */
    @Override
    public final boolean onGenericMotion(View view, MotionEvent motionEvent) {
        if (motionEvent.isFromSource(InputDevice.SOURCE_MOUSE) && motionEvent.getAction() == MotionEvent.ACTION_BUTTON_PRESS) {
            if (ComicStatusHelper.getActionButton(motionEvent) == 2) {
                show();
                return true;
            }
            if (ComicStatusHelper.getActionButton(motionEvent) == 1) {
                view.performClick();
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Events from this source return false unconsumed, so they get no long-press timers.
        if (motionEvent.isFromSource(8194)) {
            return false;
        }

        int action = motionEvent.getActionMasked();
        ComicListAdapter6 adapter = hostRef;

        // Action codes 0, 1 and 2 are the down, up and move cases the branches handle; 3 clears
        // the pressed state, and any other code is consumed with no effect.
        if (action != 0) {
            if (action != 1) {
                if (action != 2) {
                    // Here the pressed state is cleared and the pending press runnable dropped;
                    // the long press is dropped after the branches.
                    if (action == 3) {
                        if (pressedShown) {
                            view.setPressed(false);
                        }
                        adapter.handler.removeCallbacks(pressAction);
                    } else {
                        return true;
                    }
                } else {
                    // Verifica se o movimento saiu da área do toque
                    float y = motionEvent.getY();
                    float x = motionEvent.getX();
                    float y2 = motionEvent.getY();
                    // The pointer is moved into parent coordinates before the test. A view at left
                    // 40, top 200 with an event at (10, 300) tests (50, 500), which lies outside
                    // when the view bottom is 450, so the long press is cancelled.
                    if (this.touchBounds != null
                            && !this.touchBounds.contains(
                            (int) (view.getLeft() + motionEvent.getX()),
                            (int) (view.getTop() + motionEvent.getY()))) {
                        adapter.handler.removeCallbacks(this.longPressAction);
                    }
                    // Moves are not consumed, so a parent list can still scroll.
                    return false;
                }
            } else {
                // AÇÃO DE SOLTAR (Finalizando o toque)
                if (pressedShown) {
                    view.setPressed(false);
                }
                // Suppose the timeouts are 100 and 500 ms and the finger lifts at 300 ms. The
                // pressed state has been shown but longPressed is false, so the click is performed
                // and the long press is then removed.
                adapter.handler.removeCallbacks(pressAction);
                if (!longPressed) {
                    // Se não foi Long Press, executa o clique normal
                    view.performClick();
                }
            }
            // Remove o gatilho do Long Press se o usuário soltar antes do tempo
            adapter.handler.removeCallbacks(longPressAction);
            return true;
        } else {
            // AÇÃO DE TOQUE (Finger Down)
            pressedShown = false;
            // Both flags reset so a new gesture starts clean, and both runnables are posted from
            // this down time.
            longPressed = false;

            // Agenda o efeito visual de toque
            adapter.handler.postDelayed(pressAction, tapTimeout);
            // Prepara o Long Press (Abrir Popup) após o tempo padrão
            adapter.handler.postDelayed(longPressAction, longPressTimeout);

            this.downX = motionEvent.getX();
            this.downY = motionEvent.getY();
            // Parent coordinates, matching the left/top offset added in the move branch.
            this.touchBounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            return true;
        }
    }
}
