/*
 * Full-screen overlay menu for the reader. It shows a styled title for the comic, three reader
 * controls and a RecyclerView over the reader's page source, and it blurs the activity behind it.
 * The blur is created in onAttach on the activity's decor view, either right away if that view is
 * shown or later through preDrawListener. onDismiss fades the overlay out. Callers set comic,
 * readerFragment and showFavorites before showing. show adds the fragment under a fixed tag and
 * skips the add when one is already present.
 */
package app.reader.menu;

import app.download2.InsetsHelper;
import app.download2.ReaderUtils;
import app.download2.TitleFormatter;
import app.pager.DispatchRunnable;
import app.reader.ViewLayoutListener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.comic.model.FileHeader;

import recycler.BaseAdapter;

import app.blur.BlurOverlayView;
import app.blur.BlurParams;
import compat.WindowHelper;

import listeners.PreDrawDispatcher;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;
import br.com.telbetix.leitor_manga.utils.Utils;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;

public class ReaderMenuDialog extends DialogFragment {

    public FileHeader menuItem;
    public ComicBookData comic;
    /**
     * Picks whether onViewCreated reads the app's currentList or its pendingComics.
     */
    public boolean showFavorites;
    /**
     * Stays null until addBlurOverlay runs with a context; onDismiss checks it before fading.
     */
    public BlurOverlayView blurOverlay;
    public ViewGroup decorView; // Para adicionar o overlay

    /**
     * Must be set before the view is created, because the control items and the adapter both take
     * their data from it.
     */
    public ReaderFragment readerFragment;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.dialog_fab_options, container, false);
        return viewRoot;
    }

    @Override
    public final void onStart() {
        Dialog dialog = getDialog();

        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Remove o dim do sistema
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }

        // The dim is cleared before super.onStart on every start, in addition to the clear in
        // onCreateDialog.
        super.onStart();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        ReaderUtils.applyViewState(view, null, InsetsHelper.create());

        ((ViewGroup) view).setClipToPadding(false);

        // Configura o Dialog para preencher a tela
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {

                // LARGURA: Preenche a tela inteira
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                // ALTURA: Preenche a tela inteira
                int height = ViewGroup.LayoutParams.MATCH_PARENT;

                window.setLayout(width, height);

                // Gravity CENTER centraliza o conteúdo
                window.setGravity(Gravity.CENTER);

                KuroReaderApp.getInstance().settings.setupDialog(dialog);
            }
        }

        TextView txtTitle = view.findViewById(R.id.txtTitle);
        Context context = txtTitle.getContext();
        TitleFormatter formatter = new TitleFormatter(context);
        txtTitle.setText(formatter.buildStyledTitle(txtTitle.getContext(), comic));

        FlexboxLayout flexLayout = view.findViewById(R.id.action_flex_layout);
        flexLayout.removeAllViews();

        // A new listener is registered on each onViewCreated call. It receives this dialog, the
        // flex layout and the value 1.
        flexLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewLayoutListener(this, flexLayout, 1));

        LinearLayout actionsContainer = view.findViewById(R.id.actionsContainer);
        actionsContainer.removeAllViews();
        // One config, with style 0 and the actions container as parent, is shared by all three
        // items attached below.
        MenuItemConfig itemConfig = new MenuItemConfig();
        itemConfig.style = 0;
        itemConfig.parent = actionsContainer;

        // Items are attached in this order: fit mode (action 1), reading orientation (action 2),
        // then read theme (action 0).
        ReaderMenuItem next = new ReaderMenuItem(actionsContainer, readerFragment, 1);
        MenuItemView.attach(itemConfig, next);
        ReaderMenuItem prev = new ReaderMenuItem(actionsContainer, readerFragment, 2);
        MenuItemView.attach(itemConfig, prev);

        ReaderMenuItem swipe = new ReaderMenuItem(actionsContainer, readerFragment, 0);
        MenuItemView.attach(itemConfig, swipe);

        checkFlexLayout(view);

        RecyclerView recycler = view.findViewById(R.id.recycler_actions);
        recycler.setHasFixedSize(true);
        getContext();
        // Orientation 1 is LinearLayoutManager.VERTICAL, and the list is not reversed.
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), 1, false);
        recycler.setLayoutManager(llm);

        ArrayList<?> items = new ArrayList<>();
        if (showFavorites) {
            items = KuroReaderApp.getInstance().currentList;
        } else {
            items = KuroReaderApp.getInstance().pendingComics;
        }

        Context ctx = view.getContext();
        // The adapter is built from readerFragment.pageSource, so readerFragment must be non-null
        // here.
        BaseAdapter adapter = new ComicAdapter(
                readerFragment.pageSource, ctx);
        // Stable ids require the adapter to return the same id for the same item across data
        // changes.
        adapter.setHasStableIds(true);
        recycler.setAdapter(adapter);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Window flags are applied here, before the dialog is shown. Translucent system bars with
        // transparent colors let the content and the blur show beneath the status and navigation
        // bars.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Window window = dialog.getWindow();
        if (window != null) {
            // Configurações de Borda-a-Borda
            // Permite desenhar o fundo das barras do sistema
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Barras de status e de navegação translúcidas
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            // Definir cores transparentes (para que o conteúdo seja visível atrás)
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);

            // Remover flag de escurecer
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            window.setWindowAnimations(R.style.FabTransitionAnimation);

            // Verifica se estamos no Android 10 (API 29) ou superior
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                WindowHelper.applyFlags(window);
            }
        }

        return dialog;
    }

    @Override
    public final void show(FragmentManager manager, String tag) {
        // This replaces the stock show. The tag argument is ignored, and a second call while a
        // fragment tagged readerMenuOverlayDialog exists adds nothing.
        if (manager.findFragmentByTag("readerMenuOverlayDialog") == null) {
            try {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, "readerMenuOverlayDialog");
                // commitAllowingStateLoss lets the add go through even after state is saved. Any
                // IllegalStateException is printed and swallowed, which leaves the menu unshown.
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a full-size clickable blur view and adds it to the decor view, so it covers the
     * activity and takes touches meant for it. Without a context nothing is built. With a null
     * decorView the overlay is created but never added.
     */
    public final void addBlurOverlay() {
        if (getContext() != null) {
            blurOverlay = new BlurOverlayView(getContext());

            blurOverlay.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            blurOverlay.setClickable(true);

            // Alpha 68 is applied to the theme's surface color to tint the blur in both branches
            // below.
            int alpha = 68;

            if (decorView != null) {
                Drawable backgroundWindow = decorView.getBackground();
                // When the decor has a background it is handed to the blur as its background.
                // Otherwise only the radius and the surface-color tint are set.
                if (backgroundWindow != null) {
                    // In both branches the blur radius is 15; only this branch also hands over the
                    // decor background.
                    BlurParams blurSettings = blurOverlay.setupWith(decorView);
                    blurSettings.radius = 15f;
                    blurSettings.background = backgroundWindow;
                    blurSettings.setOverlayColor(ReaderUtils.withAlpha(
                            ReaderUtils.resolveThemeColor(getContext(), R.attr.config_themeColorSurface), alpha));
                } else {
                    BlurParams blurSettings = blurOverlay.setupWith(decorView);
                    blurSettings.radius = 15f;
                    blurSettings.setOverlayColor(ReaderUtils.withAlpha(
                            ReaderUtils.resolveThemeColor(getContext(), R.attr.config_themeColorSurface), alpha));
                }
                decorView.addView(blurOverlay);
            }
        }
    }

    public final void checkFlexLayout(View view) {
        try {
            FlexboxLayout flexLayout = view.findViewById(R.id.action_flex_layout);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * After a configuration change this re-runs the flex lookup on the current view and lets the
     * app settings refresh this dialog.
     */
    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // getView() can be null here. The lookup then throws inside the try, and the message is
        // shown as a toast.
        checkFlexLayout(getView());
        KuroReaderApp.getInstance().settings.refreshDialog(this);
    }

    @Override
    public final void onDismiss(@NonNull final DialogInterface dialog) {
        // The fade to alpha 0 receives DispatchRunnable(5, this) as its completion action. Any
        // exception from the fade is printed so that dismissal still goes through.
        if (blurOverlay != null) {
            try {
                // Animação de fade-out do overlay
                Utils.fadeView(blurOverlay, 0f, new DispatchRunnable(5, this));
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
        super.onDismiss(dialog);
    }

    /**
     * A single instance is kept so that onDestroyView removes the same object onAttach may have
     * registered; removal needs the identical listener.
     */
    public final PreDrawDispatcher preDrawListener = new PreDrawDispatcher(2, this);

    @Override
    public final void onDestroyView() {
        // Relies on decorView having been set in onAttach, which only happens for an Activity
        // host.
        decorView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        super.onDestroyView();
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // Only an Activity host sets decorView; other contexts get no overlay.
            decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            // 1. VERIFICAÇÃO CRUCIAL: A View já está visível?
            if (decorView.isShown()) {
                // Se sim, adiciona imediatamente.
                addBlurOverlay();
                // addBlurOverlay leaves blurOverlay null when there is no context, so the fade-in
                // from 0 to 1 is guarded.
                if (blurOverlay != null) {
                    blurOverlay.setAlpha(0f);
                    Utils.fadeView(blurOverlay, 1f, null);
                }
            } else {
                // 2. FALLBACK: Se não, espere pelo primeiro quadro visível.
                decorView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            }
        }
    }

}
