/*
 * Shows a full-screen drawer window over the host activity where the user changes how the library
 * and category lists look. It keeps a sample card preview in step with the stored settings and
 * pushes changes to the open list fragments. show() builds a fresh root view, adds it through the
 * WindowManager and then calls setupButtons(), which fills the drawer with the general or category
 * layout that displayMode selects. The update*Preview methods rebuild the preview inside
 * libraryView and then fill in sample content, so libraryView must be set before they run.
 * onOptionClicked() writes mode and grid-type choices through the shared PreferenceStore and
 * reloads the visible fragments, onPreferenceChanged() refreshes them for any non-null key, and
 * dismiss() removes the window once per show().
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dispatch2.DocumentFile;
import app.dispatch2.MultiModeHolder;
import app.download2.PreferenceChangeListener;
import app.download2.ReaderUtils;
import app.prefs.CategoryDisplayPrefs;
import app.prefs.LibraryCardPrefs;
import app.prefs2.PreferenceStore;
import app.reader.ApiCompat;
import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.comic.ComicBookData;
import br.com.telbetix.leitor_manga.utils.Utils;
import br.com.telbetix.leitor_manga.views.BadgeProgressView;
import br.com.telbetix.leitor_manga.views.CheckableOutlineIcon;
import br.com.telbetix.leitor_manga.views.CircularProgressView;
import br.com.telbetix.leitor_manga.views.widget.CircleButton;
import br.com.telbetix.leitor_manga.views.widget.RoundCoverImageView;
import mapping.GridTypeMapper;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.util.Arrays;
import java.util.List;

/**
 * Mostra um popup na tela para alterar a aparencia da biblioteca
 */
public final class LibraryCustomizationPopup {
    
    /**
     * Activity that owns the popup: its lifecycle receives the observer, its WindowManager adds
     * and removes the window, and its fragment manager is walked to find the lists to refresh.
     */
    public final FragmentActivity host;
    /**
     * Root of the drawer content that holds the preview container and the option buttons. Nothing
     * here assigns it, and updateDetailsPreview, updateBookPreview and onOptionClicked use it
     * without a null check, so it must be set before they run.
     */
    public View libraryView;
    /**
     * Window root, created anew on every show(); it is set to null only when dismiss() actually
     * removes it from the window.
     */
    public BackAwareFrameLayout popupView;
    /**
     * Guard for dismiss(): true once dismiss() has run and reset to false by show(), so repeated
     * dismiss() calls do nothing.
     */
    public boolean dismissed;
    /**
     * Selects which drawer is built and which fragments are refreshed: 0 and 2 use the general
     * drawer and 1 the category drawer. In onPreferenceChanged, 0 and 1 refresh the library
     * fragment and 2 refreshes the series and comic list fragments.
     */
    public int displayMode = 0;
    /**
     * Settings keys for list mode, grid type and relative or fixed column sizes, covering both the
     * main book list and the category lists.
     */
    public final String[] preferenceKeys = {
        "main_book_list_mode",
        "category_list_mode",
        "main_book_list_grid_type",
        "use_relative_column_size",
        "library_def_grid_display_size",
        "portrait_column_size",
        "landscape_column_size",
        "lib_cat_use_relative_column_size",
        "library_cat_grid_display_size",
        "lib_cat_landscape_column_size",
        "lib_cat_portrait_column_size"
    };

    /**
     * Shared application settings store: onOptionClicked writes the mode and grid-type choices
     * through it and reads the grid type back from its underlying SharedPreferences.
     */
    public final PreferenceStore preferences = KuroReaderApp.getInstance().settings;

    public final PreferenceChangeListener callback = new PreferenceChangeListener(
        6,
        this
    );

    /**
     * Only stores the activity and drawer mode; nothing appears on screen until show() is called.
     */
    public LibraryCustomizationPopup(FragmentActivity host, int displayMode) {
        this.host = host;
        this.displayMode = displayMode;
        // Registers a LibraryPopupLifecycleObserver bound to this popup with
        // the host.
        host.getLifecycle().addObserver(
            new LibraryPopupLifecycleObserver(this)
        );
    }

    /**
     * Fills the drawer of the current popupView. It clears old content, wires the close button and
     * the container's touch listener, inflates the layout for displayMode, sets the title and then
     * shows or hides the restore and more buttons. If the drawer id is not found, nothing is wired
     * at all. It needs popupView to already hold the inflated dialog_library_drawer, which show()
     * does before calling it.
     */
    public final void setupButtons() {
        // Remove o conteudo atual da gaveta
        FrameLayout drawer = popupView.findViewById(R.id.lay_lib_drawer_content);
        if (drawer != null) {
            // Clearing first keeps a repeated call from stacking a second layout on top of the old
            // one.
            drawer.removeAllViews();

            popupView.findViewById(R.id.btn_lib_close_settings).setOnClickListener(
                new PopupClickListener(this, 0)
            );
            popupView.findViewById(R.id.lay_lib_drawer_container).setOnTouchListener(
                new BlockTouchListener()
            );

            // Infla a visualizacao e atualiza o titulo
            TextView title = popupView.findViewById(R.id.txt_lib_drawer_title);
            // Modes 0 and 2 share the general layout and mode 1 uses the category one; any other
            // value leaves the drawer empty and the title unchanged. Each layout is inflated
            // through a new PreferenceStore bound to the host, with a callback object that holds
            // this popup and the drawer.
            switch (displayMode) {
                // Configuracoes gerais
                case 0:
                case 2:
                    DocumentFile onGeneralInflated = new DocumentFile(this, 11, drawer);
                    new PreferenceStore(host, 9).inflate(
                        R.layout.dialog_library_drawer_general,
                        drawer,
                        onGeneralInflated
                    );
                    title.setText(R.string.acr_view_settings);
                    break;
                // Categorias
                case 1:
                    MultiModeHolder onCategoryInflated = new MultiModeHolder(this, 11, drawer);
                    new PreferenceStore(host, 9).inflate(
                        R.layout.dialog_library_drawer_category,
                        drawer,
                        onCategoryInflated
                    );
                    title.setText(R.string.pref_category_library);
                    break;
            }

            // Botoes comuns
            MaterialButton restore = popupView.findViewById(R.id.btn_library_restore);
            // Restore is hidden in the general modes 0 and 2, while More is hidden only in mode 1.
            // So mode 1 shows only Restore, modes 0 and 2 show only More, and any other value
            // shows both.
            restore.setVisibility((displayMode == 0 || displayMode == 2) ?
                View.GONE : View.VISIBLE
            );
            restore.setOnClickListener(
                new PopupClickListener(this, 1)
            );
            MaterialButton more = popupView.findViewById(R.id.btn_library_more);
            more.setVisibility(displayMode == 1 ? View.GONE : View.VISIBLE);
            more.setOnClickListener(
                new PopupClickListener(this, 2)
            );
        }
    }

    /**
     * Never reuses the previous root: a popup that is still attached is dismissed first, then a
     * new view is inflated and added as a dimmed, translucent, full-screen application dialog
     * window.
     */
    public final void show() {
        if (
            popupView != null && popupView.getParent() != null
        ) {
            dismiss();
        }
        // Reset after the dismiss above so that the new window can be dismissed later.
        dismissed = false;

        Context context = host;
        // Cria o popup sempre que ele for invocado
        popupView = new BackAwareFrameLayout(this, context);
        popupView.setOnApplyWindowInsetsListener(
            new NoOpInsetsListener()
        );
        popupView.setFitsSystemWindows(true);
        LayoutInflater.from(context).inflate(
            R.layout.dialog_library_drawer,
            popupView
        );

        // Define os parametros do layout
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.setTitle(LibraryCustomizationPopup.class.getSimpleName());
        params.packageName = context.getPackageName();
        // An application dialog window sized MATCH_PARENT on both axes, so the dim and the drawer
        // cover the whole screen area the window gets.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = R.style.ThemeOverlay_Reader_LibPopupAnim;
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window go to the windows behind it, and
        // FLAG_WATCH_OUTSIDE_TOUCH still reports them here as ACTION_OUTSIDE. FLAG_DIM_BEHIND with
        // dimAmount 0.4 darkens what lies behind on the 0 (no dim) to 1 (fully dark) scale.
        params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.4f;

        // Exibe o popup na tela
        WindowManager manager = (WindowManager) context.getSystemService(
            Context.WINDOW_SERVICE
        );
        // If no WindowManager is returned, nothing is shown and the buttons are not wired, even
        // though dismissed has already been cleared above.
        if (manager != null) {
            manager.addView(popupView, params);
            // Configura o comportamento dos botoes e infla a visualizacao de acordo com a tela
            setupButtons();
        }
    }

    /**
     * Acts once per show(). The flag is set even when the view is not attached; in that case
     * popupView is kept and later calls return at once. Removal goes through the host's
     * WindowManager, the same context show() used to add the view.
     */
    public final void dismiss() {
        if (!dismissed) {
            dismissed = true;
            if (popupView != null && popupView.getParent() != null) {
                WindowManager manager = (WindowManager) host.getSystemService(
                    Context.WINDOW_SERVICE
                );
                manager.removeView(popupView);
                // Clearing the reference makes show() skip its own dismiss step next time.
                popupView = null;
            }
        }
    }

    /*
     * Atualiza o preview da tela de configuracoes de acordo com as opcoes
     * definidas
     */
    public final void updateMainPreview() {
        // Rebuilds the sample card from scratch on each call. The preview container is emptied, a
        // layout is chosen from the main list mode (1 grid, 2 expanded list, 3 simple list), and
        // updateDetailsPreview then fills it. Any other mode leaves the container empty and skips
        // the details; if libraryView or the container is missing, nothing changes.
        PreferenceStore prefs = preferences;
        // Pega as configuracoes definidas e muda a visualizacao de acordo com elas
        int viewMode = PreferenceStore.getMainBookListMode();
        LayoutInflater inflater = LayoutInflater.from(host);
        View resultView = null;
        if (libraryView != null) {
            ViewGroup result = libraryView.findViewById(R.id.lay_lib_preview_result);
            if (result != null && result.getChildCount() != 0) {
                // Faz a remocao de todos os elementos da visualizacao atual
                result.removeAllViews();
            }

            if (result != null) {
                // Verifica o tipo de layout requisitado e infla a nova visualizacao
                if (viewMode == 1) {
                    // Read straight from SharedPreferences with 0 as default, so an unset value
                    // shows the first grid style; a value other than 0 or 1 inflates nothing, and
                    // the details step is skipped.
                    int gridType = ((SharedPreferences) prefs.prefs).getInt(
                        "main_book_list_grid_type",
                        0
                    );
                    // Configura qual digno sera exibido
                    if (gridType == 0) {
                        resultView = inflater.inflate(
                            R.layout.item_comic_grid_item_view1,
                            result,
                            false
                        );
                    }
                    if (gridType == 1) {
                        resultView = inflater.inflate(
                            R.layout.item_comic_grid_item_view2,
                            result,
                            false
                        );
                    }
                    // Inflating with attachToRoot false returns the item without a parent. It is
                    // therefore added here with a fixed width of 130 dp and the container's full
                    // height.
                    if (resultView != null) {
                        // Aplica o tamanho da celula para ficar o mesmo que no RecyclerView
                        result.addView(resultView, Utils.dpToPx(host, 130), ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                }

                // With attachToRoot true, LayoutInflater returns the container itself rather than
                // the new item. For modes 2 and 3, resultView is therefore the container, and the
                // clip and clickable settings below apply to it.
                if (viewMode == 2) {
                    resultView = inflater.inflate(
                        R.layout.item_comic_expanded_grid_item,
                        result,
                        true
                    );
                }

                if (viewMode == 3) {
                    resultView = inflater.inflate(
                        R.layout.item_comic_list_item,
                        result,
                        true
                    );
                }

                // A null resultView here means no layout matched. The same null check then stops
                // the details update below.
                if (resultView != null) {
                    // Utiliza o proprio toque da view para gerar o efeito visual
                    resultView.setClipToOutline(true);
                    resultView.setClickable(true);
                }
            }
        }

        // Atualiza os detalhes exibidos no preview
        if (resultView != null) {
            updateDetailsPreview();
        }
    }

    /*
     * Atualiza o preview dos detalhes do capitulo
     */
    public final void updateDetailsPreview() {
        // Fills the sample card with placeholder text and icons and shows or hides each part from
        // a fresh LibraryCardPrefs snapshot. Each lookup may return null when the inflated layout
        // lacks that id, so only the parts present are touched. libraryView must be set, and the
        // background styling reads the container's first child, which updateMainPreview guarantees
        // by calling this only after a card is added.
        ViewGroup result = libraryView.findViewById(R.id.lay_lib_preview_result);
        if (result != null) {
            RoundCoverImageView cover = result.findViewById(R.id.img_grid_item1);
            TextView title = result.findViewById(R.id.txt_simple_chapter_title);
            TextView name = result.findViewById(R.id.txt_simple_series_name);
            TextView plusName = result.findViewById(R.id.txt_expanded_plus_series_name);
            TextView synopsis = result.findViewById(R.id.txt_expanded_series_synopsis);
            TextView simpleRating = result.findViewById(R.id.txt_simple_rating);
            TextView expandedRating = result.findViewById(R.id.txt_expanded_rating);
            TextView ongoing = result.findViewById(R.id.txt_series_ongoing);
            BadgeProgressView ongoingChapters = result.findViewById(R.id.txt_series_ongoing_chapters);
            TextView expandedFormat = result.findViewById(R.id.txt_expanded_rating_separator);
            LinearProgressIndicator progressIndicator = result.findViewById(R.id.progress_uploading);
            
            // viewMode picks which per-layout switch rules the title, name, series and format
            // parts; where no switch applies, the part stays visible. Example: viewMode 3 with
            // simpleShowAuthor false hides the series name, while the title stays visible because
            // only grid mode (1) has a title switch.
            LibraryCardPrefs prefs = new LibraryCardPrefs(false);
            Context context = host;
            
            // Capa
            if (cover != null) {
                // A stack icon tinted with the theme's colorOnSurface stands in for a real cover
                // image.
                cover.setImageResource(R.drawable.ic_book_stack);
                ColorStateList tintList = ColorStateList.valueOf(
                    ReaderUtils.resolveThemeColor(context, R.attr.colorOnSurface)
                );
                cover.setImageTintList(tintList);
            }
            // Titulo do capitulo
            if (title != null) {
                title.setText(R.string.preview_chapter_title);
                boolean visible = (prefs.viewMode == 1) ?
                    prefs.gridShowTitle  : true;
                title.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            // Nome da serie
            if (name != null) {
                name.setText("Sample Series");
                boolean visible = (prefs.viewMode == 2) ?
                    prefs.expandedShowAuthor : (
                        (prefs.viewMode == 3) ?
                        prefs.simpleShowAuthor : true
                    );
                name.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            // Nome alternativo da serie
            if (plusName != null) {
                plusName.setText("Sample Series - PLUS");
                boolean visible = (prefs.viewMode == 2) ?
                    prefs.expandedShowSeries : (
                        (prefs.viewMode == 3) ?
                        prefs.simpleShowSeries : true
                    );
                plusName.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            // Sinopse da serie
            if (synopsis != null) {
                synopsis.setText("Synopsis: Lorem ipsum dolor sit amet, consectetur adipiscing elit. Etiam eget ligula eu lectus lobortis condimentum. Aliquam nonummy auctor massa. Pellentesque habitant morbi tristique senectus et netus et malesuada fames ac turpis egestas. Nulla at risus. Quisque purus magna, auctor et, sagittis ac, posuere eu, lectus. Nam mattis, felis ut adipiscing.");
                boolean visible = (prefs.viewMode == 2) ?
                    prefs.expandedShowSynopsis : true;
                synopsis.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            // Classificacao simples (somente numero)
            if (simpleRating != null) {
                // Both rating parts follow showProgressText, so the "30" and the "/100" always
                // appear or disappear together.
                simpleRating.setText("30");
                simpleRating.setVisibility(prefs.showProgressText() ?
                    View.VISIBLE : View.GONE
                );
            }
            // Classificacao detalhada (adiciona nota maxima)
            if (expandedRating != null) {
                expandedRating.setText("/100");
                expandedRating.setVisibility(prefs.showProgressText() ?
                    View.VISIBLE : View.GONE
                );
            }
            // Marcador como em curso
            if (ongoing != null) {
                // The ongoing marker is hidden in the preview whatever the settings are.
                ongoing.setVisibility(View.GONE);
            }
            // Numero de capitulos em curso
            if (ongoingChapters != null) {
                // The badge gets a default-constructed ComicBookData as its status, and its
                // visibility follows showBadge.
                ongoingChapters.setStatus(new ComicBookData());
                ongoingChapters.setVisibility(prefs.showBadge() ?
                    View.VISIBLE : View.GONE
                );
            }
            // Texto com o nome do formato da srie cbz, rar, zip
            if (expandedFormat != null) {
                expandedFormat.setText("cbz");
                boolean visible = (prefs.viewMode == 2) ?
                    prefs.expandedShowFormat : (
                        (prefs.viewMode == 3) ?
                        prefs.simpleShowFormat : true
                    );
                expandedFormat.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            // Progresso baseado em quantidade de paginas
            if (progressIndicator != null) {
                // A max of 100 makes the value a percentage. Before API 24 (N) the bar is set to
                // 30, matching the "30" rating text; from N on, ApiCompat sets the progress.
                progressIndicator.setMax(100);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ApiCompat.showDefaultProgress(progressIndicator);
                }
                else {
                    progressIndicator.setProgress(30);
                }
                progressIndicator.setVisibility(prefs.showProgress() ?
                    View.VISIBLE : View.GONE
                );
            }

            // Escolhe o background de acordo com as outras preferencias
            if (prefs.viewMode == 1
                && prefs.gridType == 1) {
                if (prefs.solidBorder()) {
                    result.getChildAt(0).setBackgroundResource(R.drawable.shape_comic_card_information_background_top);
                }
                else {
                    result.getChildAt(0).setBackgroundResource(R.drawable.shape_comic_card_rounded_background);
                }
                if (prefs.solidBackground()) {
                    result.getChildAt(0).setBackgroundTintList(
                        ColorStateList.valueOf(
                            ReaderUtils.resolveThemeColor(context, R.attr.colorSurfaceVariant)
                        )
                    );
                }
                else {
                    result.getChildAt(0).setBackgroundTintList(null);
                }
            }
            // The expanded list gets the same styling; here child 0 is the card that inflate
            // attached to the container.
            if (prefs.viewMode == 2) {
                if (prefs.solidBorder()) {
                    result.getChildAt(0).setBackgroundResource(R.drawable.shape_comic_card_information_background_top);
                }
                else {
                    result.getChildAt(0).setBackgroundResource(R.drawable.shape_comic_card_rounded_background);
                }
                if (prefs.solidBackground()) {
                    result.getChildAt(0).setBackgroundTintList(
                        ColorStateList.valueOf(
                            ReaderUtils.resolveThemeColor(context, R.attr.colorSurfaceVariant)
                        )
                    );
                }
                else {
                    result.getChildAt(0).setBackgroundTintList(null);
                }
            }
        }
    }

    public final void updateBookPreview() {
        // Category counterpart of updateDetailsPreview. It fills the category sample with a
        // placeholder cover, three stack icons, a title, progress and an unread badge, using a
        // fresh CategoryDisplayPrefs snapshot. It has the same preconditions: libraryView must be
        // set, and the container must have a first child for the background styling.
        ViewGroup group = libraryView.findViewById(R.id.lay_lib_preview_result);
        if (group != null) {
            ImageView imageCover = (ImageView) group.findViewById(R.id.img_simple_category_cover);
            ImageView imageItem1 = (ImageView) group.findViewById(R.id.img_grid_item1);
            ImageView imageItem2 = (ImageView) group.findViewById(R.id.img_grid_item2);
            ImageView imageItem3 = (ImageView) group.findViewById(R.id.img_grid_item3);
            TextView textTitle = (TextView) group.findViewById(R.id.txt_simple_category_title);
            CircularProgressView progressView = (CircularProgressView) group.findViewById(R.id.progress_circular_category);
            TextView textUnread = (TextView) group.findViewById(R.id.txt_simple_category_unread_badge_text);

            CategoryDisplayPrefs prefs = new CategoryDisplayPrefs(false);
            Context context = host;

            // Capa
            if (imageCover != null) {
                // The cover uses the placeholder tinted with colorPrimary, and its visibility
                // follows showName, the same switch as the title below.
                imageCover.setImageResource(R.drawable.placeholder);
                imageCover.setImageTintList(
                    ColorStateList.valueOf(
                        ReaderUtils.resolveThemeColor(context, R.attr.colorPrimary)
                    )
                );
                imageCover.setVisibility(prefs.showName() ?
                    View.VISIBLE : View.GONE
                );
            }
            if (imageItem1 != null) {
                // The three grid slots show the same tinted stack icon as the book preview cover.
                imageItem1.setImageResource(R.drawable.ic_book_stack);
                imageItem1.setImageTintList(
                    ColorStateList.valueOf(
                        ReaderUtils.resolveThemeColor(context, R.attr.colorOnSurface)
                    )
                );
            }
            if (imageItem2 != null) {
                imageItem2.setImageResource(R.drawable.ic_book_stack);
                imageItem2.setImageTintList(
                    ColorStateList.valueOf(
                        ReaderUtils.resolveThemeColor(context, R.attr.colorOnSurface)
                    )
                );
            }
            if (imageItem3 != null) {
                imageItem3.setImageResource(R.drawable.ic_book_stack);
                imageItem3.setImageTintList(
                    ColorStateList.valueOf(
                        ReaderUtils.resolveThemeColor(context, R.attr.colorOnSurface)
                    )
                );
            }
            // Titulo
            if (textTitle != null) {
                textTitle.setText(R.string.preview_chapter_title);
                textTitle.setVisibility(prefs.showName() ?
                    View.VISIBLE : View.GONE
                );
            }
            // Progresso em porcentagem
            if (progressView != null) {
                progressView.setVisibility(prefs.showProgress() ?
                    View.VISIBLE : View.GONE
                );
            }

            // Mudanca dos backgrounds na celula de acordo com o tipo de layout e
            // configuracoes
            if (prefs.viewMode == 1) {
                if (prefs.solidBorder()) {
                    group.getChildAt(0).setBackgroundResource(R.drawable.shape_comic_card_information_background_top);
                }
                else {
                    group.getChildAt(0).setBackgroundResource(R.drawable.shape_comic_card_rounded_background);
                }
                if (prefs.solidBackground()) {
                    group.getChildAt(0).setBackgroundTintList(
                        ColorStateList.valueOf(
                            ReaderUtils.resolveThemeColor(context, R.attr.colorSurfaceVariant)
                        )
                    );
                }
                else {
                    group.getChildAt(0).setBackgroundTintList(null);
                }
                // The compact layout passes the string "+5" as the format argument, while the
                // other layouts pass the number 5. In both cases the quantity 5 selects the plural
                // form.
                if (textUnread != null) {
                    textUnread.setText(context.getResources().getQuantityString(
                        R.plurals.preview_unread_badge,
                        5,
                        "+5"
                    ));
                }
            }
            if (prefs.viewMode == 2) {
                if (prefs.solidBorder()) {
                    group.getChildAt(0).setBackgroundResource(R.drawable.shape_comic_card_information_background_top);
                }
                else {
                    group.getChildAt(0).setBackgroundResource(R.drawable.shape_comic_card_rounded_background);
                }
                if (prefs.solidBackground()) {
                    group.getChildAt(0).setBackgroundTintList(
                        ColorStateList.valueOf(
                            ReaderUtils.resolveThemeColor(context, R.attr.colorSurfaceVariant)
                        )
                    );
                }
                else {
                    group.getChildAt(0).setBackgroundTintList(null);
                }
                if (textUnread != null) {
                    textUnread.setText(context.getResources().getQuantityString(
                        R.plurals.preview_unread_badge,
                        5,
                        5
                    ));
                }
            }
            // The simple list only gets the unread text; its background is left as inflated.
            if (prefs.viewMode == 3) {
                if (textUnread != null) {
                    textUnread.setText(context.getResources().getQuantityString(
                        R.plurals.preview_unread_badge,
                        5,
                        5
                    ));
                }
            }
            // Visibilidade do badge de livros nao lidos
            if (textUnread != null) {
                // Visibility is set after the text for every view mode, from showCount.
                textUnread.setVisibility(prefs.showCount() ?
                    View.VISIBLE : View.GONE
                );
            }
        }
    }

    /**
     * Rebuilds the category sample the same way updateMainPreview does, but from the category list
     * mode. Mode 1 is the compact layout at 130 dp wide, mode 2 the wide one at 3 × 100 dp = 300
     * dp wide, and mode 3 the full list item inflated straight into the container. Other modes
     * leave the container empty and skip updateBookPreview.
     */
    public final void updateCategoryPreview() {
        // Pega as configuracoes definidas e muda a visualizacao de acordo com elas
        int viewMode = PreferenceStore.getCategoryListMode();
        LayoutInflater inflater = LayoutInflater.from(host);
        View resultView = null;
        if (libraryView != null) {
            ViewGroup result = libraryView.findViewById(R.id.lay_lib_preview_result);
            if (result != null && result.getChildCount() != 0) {
                // Faz a remocao de todos os elementos da visualizacao atual
                result.removeAllViews();
            }

            if (result != null) {
                // Verifica o tipo de layout requisitado e infla a nova visualizacao
                if (viewMode == 1) {
                    resultView = inflater.inflate(
                        R.layout.item_category_list_compact,
                        result,
                        false
                    );
                    if (resultView != null) {
                        result.addView(resultView, Utils.dpToPx(host, 130), ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                }
                if (viewMode == 2) {
                    resultView = inflater.inflate(
                        R.layout.item_category_list_wide,
                        result,
                        false
                    );
                    result.addView(resultView, Utils.dpToPx(host, 100) * 3, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                if (viewMode == 3) {
                    resultView = inflater.inflate(
                        R.layout.item_category_list,
                        result,
                        true
                    );
                }

                if (resultView != null) {
                    // Utiliza o proprio toque da view para gerar o efeito visual
                    resultView.setClipToOutline(true);
                    resultView.setClickable(true);
                }
            }
        }

        // Atualiza os detalhes exibidos no preview
        if (resultView != null) {
            updateBookPreview();
        }
    }

    /*
     * Fica escutando quando o usuario clica em alguma opcao nos botoes para atualizar
     * as opcoes configuradas
     */
    public final void onOptionClicked(View view) {
        // Handles clicks on the list-mode and grid-type buttons. It saves the choice, unchecks the
        // sibling buttons, updates which settings sections show and rebuilds the preview. It then
        // reloads every open library or list fragment and finally checks the clicked button.
        // Clicking the option that is already active returns early, so neither the fragments nor
        // the button state change. The clicked view must be a CheckableOutlineIcon because of the
        // cast at the end.
        boolean updateComplete = Arrays.asList(
            R.id.btn_lib_mode_grid,
            R.id.btn_lib_mode_expanded_list,
            R.id.btn_lib_mode_list
        ).contains(view.getId());
        PreferenceStore prefs = preferences;
        if (updateComplete) {
            // For the reselect checks, stored modes 1, 2 and 3 count as grid, expanded list and
            // simple list.
            int oldMode = PreferenceStore.getMainBookListMode();
            if (oldMode == 1
                && view.getId() == R.id.btn_lib_mode_grid
            ) {
                return;
            }
            if (oldMode == 2
                && view.getId() == R.id.btn_lib_mode_expanded_list
            ) {
                return;
            }
            if (oldMode == 3
                && view.getId() == R.id.btn_lib_mode_list
            ) {
                return;
            }
            int[] buttons = {
                R.id.btn_lib_mode_grid,
                R.id.btn_lib_mode_expanded_list,
                R.id.btn_lib_mode_list
            };
            // Only the clicked button's index goes to setInt with the mode key. Every other button
            // is looked up and unchecked, so all three must exist in libraryView.
            for (int i = 0; i < buttons.length; i++) {
                int button = buttons[i];
                // Atualiza a opcao sendo interagida
                if (view.getId() == button) {
                    prefs.setInt(i, "main_book_list_mode");
                }
                else {
                    CheckableOutlineIcon b = (CheckableOutlineIcon) libraryView
                        .findViewById(button);
                    // Desativa todos outros botoes
                    b.setChecked(false);
                }
            }

            // The mode is read back after the write, so the sections and the preview change only
            // when the stored value actually moved.
            int newMode = PreferenceStore.getMainBookListMode();
            if (oldMode != newMode) {
                // O tipo de selecao do grid deve ser visivel quando for grade
                libraryView.findViewById(R.id.lay_lib_def_grid_type_selection)
                    .setVisibility(newMode == 1 ?
                        View.VISIBLE : View.GONE
                    );
                libraryView.findViewById(R.id.lay_lib_def_expanded_list_settings)
                    .setVisibility(newMode == 2 ?
                        View.VISIBLE : View.GONE
                    );
                libraryView.findViewById(R.id.lay_lib_def_simple_list_settings)
                    .setVisibility(newMode == 3 ?
                        View.VISIBLE : View.GONE
                    );
                updateMainPreview();
            }
        }

        // Altera o tipo de itens exibidos no grid
        if (Arrays.asList(
                R.id.btn_lib_grid_type_1,
                R.id.btn_lib_grid_type_2
        ).contains(view.getId())) {
            // For the reselect check, grid type 0 matches the first button and 1 matches the
            // second.
            int oldType = ((SharedPreferences) prefs.prefs).getInt(
                "main_book_list_grid_type",
                0
            );
            if (oldType == 0 && view.getId() == R.id.btn_lib_grid_type_1) {
                return;
            }
            if (oldType == 1 && view.getId() == R.id.btn_lib_grid_type_2) {
                return;
            }

            // Altera as visualizacoes de acordo com as opcoes
            libraryView.findViewById(R.id.labels_simple_grid_chapter_settings)
                .setVisibility(view.getId() == R.id.btn_lib_grid_type_2 ?
                    View.VISIBLE : View.GONE
                );
            libraryView.findViewById(R.id.labels_simple_grid_settings)
                .setVisibility(view.getId() == R.id.btn_lib_grid_type_2 ?
                    View.VISIBLE : View.GONE
                );

            int[] buttons = {
                R.id.btn_lib_grid_type_1,
                R.id.btn_lib_grid_type_2
            };
            // The clicked grid button's index (0 or 1) goes to setInt with the grid type key
            // before updateMainPreview runs, which reads that key to choose the card layout.
            for (int i = 0; i < buttons.length; i++) {
                int button = buttons[i];
                // Atualiza a opcao sendo interagida
                if (view.getId() == button) {
                    prefs.setInt(
                        i,
                        "main_book_list_grid_type"
                    );
                }
                else {
                    CheckableOutlineIcon b = (CheckableOutlineIcon) libraryView
                        .findViewById(button);
                    // Desativa todos outros botoes
                    b.setChecked(false);
                }
            }

            // Invoca o metodo de atualizacao para atualizar a visualizacao
            updateMainPreview();
        }

        // Notifica que houve uma alteracao nos dados
        FragmentActivity activity = host;
        // Runs for every click that did not return early, including ids outside both button
        // groups.
        if (activity != null) {
            List<Fragment> fragments = activity.getSupportFragmentManager()
                .getFragments();
            // LibraryFlexFragment only reloads its content. Each list fragment copies the stored
            // mode into its own field and picks its mode button icon from GridTypeMapper.mapMode
            // (0 expanded list, 1 simple list, 2 grid; other values keep the icon). It posts a
            // span update when its list uses a GridLayoutManager, then reloads the adapter
            // settings and sets the adapter again.
            for (Fragment fragment : fragments) {
                if (fragment instanceof LibraryFlexFragment) {
                    LibraryFlexFragment hostFragment = (LibraryFlexFragment) fragment;
                    hostFragment.reloadContent();
                }
                else if (fragment instanceof SeriesDetailFragment) {
                    SeriesDetailFragment hostFragment = (SeriesDetailFragment) fragment;
                    hostFragment.columnSetting = PreferenceStore.getMainBookListMode();
                    CircleButton button = (CircleButton) hostFragment.rootView.findViewById(
                        R.id.optBtnMode
                    );
                    int target = GridTypeMapper.mapMode(
                        hostFragment.columnSetting
                    );
                    switch (target) {
                        case 0:
                            button.setIcon(R.drawable.ic_view_mode_expanded_list);
                            break;
                        case 1:
                            button.setIcon(R.drawable.ic_view_mode_simple_list);
                            break;
                        case 2:
                            button.setIcon(R.drawable.ic_view_mode_grid);
                            break;
                    }

                    RecyclerView.LayoutManager manager = hostFragment.recyclerView
                        .getLayoutManager();
                    if (manager instanceof GridLayoutManager) {
                        RecyclerView listView = hostFragment.recyclerView;
                        GridLayoutManager layoutManager = (GridLayoutManager) manager;
                        int column = hostFragment.computeColumnCount(
                            hostFragment.columnSetting,
                            -1
                        );
                        // Posting runs the span change on a later turn of the UI thread's message
                        // queue. The column count comes from computeColumnCount with the new mode
                        // and -1.
                        listView.post(new GridSpanRunnable(listView, layoutManager, column, 0));
                    }
                    // Forca a recriacao das celulas a partir do zero e nao reutiliza as celulas antigas
                    hostFragment.adapter.actionState.loadSettings(false);
                    hostFragment.recyclerView.setAdapter(hostFragment.adapter);
                }
                else if (fragment instanceof ComicGridFragment) {
                    ComicGridFragment hostFragment = (ComicGridFragment) fragment;
                    hostFragment.columnMode = PreferenceStore.getMainBookListMode();
                    CircleButton button = (CircleButton) hostFragment.rootView.findViewById(
                        R.id.optBtnMode
                    );
                    int target = GridTypeMapper.mapMode(
                        hostFragment.columnMode
                    );
                    switch (target) {
                        case 0:
                            button.setIcon(R.drawable.ic_view_mode_expanded_list);
                            break;
                        case 1:
                            button.setIcon(R.drawable.ic_view_mode_simple_list);
                            break;
                        case 2:
                            button.setIcon(R.drawable.ic_view_mode_grid);
                            break;
                    }

                    RecyclerView.LayoutManager manager = hostFragment.comicList
                        .getLayoutManager();
                    if (manager instanceof GridLayoutManager) {
                        RecyclerView listView = hostFragment.comicList;
                        GridLayoutManager layoutManager = (GridLayoutManager) manager;
                        int column = hostFragment.computeColumnCount(
                            hostFragment.columnMode,
                            -1
                        );
                        listView.post(new GridSpanRunnable(listView, layoutManager, column, 2));
                    }
                    hostFragment.adapter.prefs.loadSettings(false);
                    hostFragment.comicList.setAdapter(hostFragment.adapter);
                }
                else if (fragment instanceof SeriesDetailFragment2) {
                    SeriesDetailFragment2 hostFragment = (SeriesDetailFragment2) fragment;
                    hostFragment.viewMode = PreferenceStore.getMainBookListMode();
                    CircleButton button = (CircleButton) hostFragment.rootView.findViewById(
                        R.id.optBtnMode
                    );
                    int target = GridTypeMapper.mapMode(
                        hostFragment.viewMode
                    );
                    switch (target) {
                        case 0:
                            button.setIcon(R.drawable.ic_view_mode_expanded_list);
                            break;
                        case 1:
                            button.setIcon(R.drawable.ic_view_mode_simple_list);
                            break;
                        case 2:
                            button.setIcon(R.drawable.ic_view_mode_grid);
                            break;
                    }

                    RecyclerView.LayoutManager manager = hostFragment.recyclerView
                        .getLayoutManager();
                    if (manager instanceof GridLayoutManager) {
                        RecyclerView listView = hostFragment.recyclerView;
                        GridLayoutManager layoutManager = (GridLayoutManager) manager;
                        int column = hostFragment.calculateColumnCount(
                            hostFragment.viewMode,
                            -1
                        );
                        listView.post(new GridSpanRunnable(listView, layoutManager, column, 1));
                    }
                    hostFragment.adapter.actionState.loadSettings(false);
                    hostFragment.recyclerView.setAdapter(hostFragment.adapter);
                }
                else if (fragment instanceof ComicListFragment) {
                    ComicListFragment hostFragment = (ComicListFragment) fragment;
                    hostFragment.columnMode = PreferenceStore.getMainBookListMode();
                    CircleButton button = (CircleButton) hostFragment.rootView.findViewById(
                        R.id.optBtnMode
                    );
                    int target = GridTypeMapper.mapMode(
                        hostFragment.columnMode
                    );
                    switch (target) {
                        case 0:
                            button.setIcon(R.drawable.ic_view_mode_expanded_list);
                            break;
                        case 1:
                            button.setIcon(R.drawable.ic_view_mode_simple_list);
                            break;
                        case 2:
                            button.setIcon(R.drawable.ic_view_mode_grid);
                            break;
                    }

                    RecyclerView.LayoutManager manager = hostFragment.recyclerView
                        .getLayoutManager();
                    if (manager instanceof GridLayoutManager) {
                        RecyclerView listView = hostFragment.recyclerView;
                        GridLayoutManager layoutManager = (GridLayoutManager) manager;
                        int column = hostFragment.computeColumnCount(
                            hostFragment.columnMode,
                            -1
                        );
                        listView.post(new GridSpanRunnable(listView, layoutManager, column, 3));
                    }
                    hostFragment.adapter.prefs.loadSettings(false);
                    hostFragment.recyclerView.setAdapter(hostFragment.adapter);
                }
            }
        }
        // Marca apenas a opcao clicada para ativado
        ((CheckableOutlineIcon) view).setChecked(true);
    }

    /**
     * Refreshes the open lists after a setting changes. Any non-null key triggers the same
     * refresh, and a null key does nothing. Modes 0 and 1 redraw the visible items of
     * LibraryFlexFragment, mode 2 calls notifyDataSetChanged on the adapter of each series or
     * comic list fragment, and other modes do nothing. Unlike onOptionClicked, it leaves layout
     * managers, column counts and mode icons as they are.
     */
    public final void onPreferenceChanged(String key) {
        if (key == null) {
            return;
        }
        FragmentActivity context = host;
        if (displayMode == 0) {
            List<Fragment> fragments = context.getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof LibraryFlexFragment) {
                    LibraryFlexFragment flexFragment = (LibraryFlexFragment) fragment;
                    flexFragment.refreshVisibleItems();
                }
            }
        }
        else if (displayMode == 2) {
            List<Fragment> fragments = context.getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof SeriesDetailFragment) {
                    SeriesDetailFragment hostFragment = (SeriesDetailFragment) fragment;
                    hostFragment.adapter.notifyDataSetChanged();
                }
                else if (fragment instanceof SeriesDetailFragment2) {
                    SeriesDetailFragment2 hostFragment = (SeriesDetailFragment2) fragment;
                    hostFragment.adapter.notifyDataSetChanged();
                }
                else if (fragment instanceof ComicGridFragment) {
                    ComicGridFragment hostFragment = (ComicGridFragment) fragment;
                    hostFragment.adapter.notifyDataSetChanged();
                }
                else if (fragment instanceof ComicListFragment) {
                    ComicListFragment hostFragment = (ComicListFragment) fragment;
                    hostFragment.adapter.notifyDataSetChanged();
                }
            }
        }
        else if (displayMode == 1) {
            List<Fragment> fragments = context.getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof LibraryFlexFragment) {
                    LibraryFlexFragment hostFragment = (LibraryFlexFragment) fragment;
                    hostFragment.refreshVisibleItems();
                }
            }
        }
    }


}
