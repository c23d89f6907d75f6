/*
 * Reader controls for the overlay menu, each bound to the ReaderFragment and one integer action.
 * Action 0 cycles the read theme, 1 the image fit mode, 2 the reading direction, and 3 opens the
 * table of contents. For actions 0 to 2, a click reads the current value from the app settings or
 * the reader, moves it to the next value in a fixed cycle and writes it back, then refreshes the
 * icon and subtitle and makes the reader redraw. updateFitIcon and updateIcon derive the shown
 * icon and subtitle from that same state, so they run both at construction and after each change.
 */
package app.reader.menu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.comic.ComicReader;
import app.model.TitleKey;
import app.smb.connect.MultiPurposeHelper;
import app.ui6.TableOfContentsFragment;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;
import br.com.telbetix.leitor_manga.utils.Utils;

import app.download.MultiCallback;

import imagefit.ImageFitMode;

import mapping.GridTypeMapper;

public final class ReaderMenuItem extends MenuItemView {

    public final int action;
    public final ReaderFragment reader;

    /**
     * Always builds the action-3 entry, the only one whose long press is handled in this class.
     */
    public ReaderMenuItem(ViewGroup root, ReaderFragment reader, MultiPurposeHelper helper) {
        super(root.getContext());
        this.action = 3;
        this.reader = reader;
        this.helper = helper;

        iconRes = 2131231122;
        titleRes = 2131953235;
    }

    /**
     * Any action other than 1 or 2 starts with the read-theme icon. updateIcon then branches on
     * the stored action: 0 shows the theme state and any other value the orientation state.
     */
    public ReaderMenuItem(LinearLayout root, ReaderFragment reader, int action
    ) {
        super(root.getContext());
        this.action = action;

        switch (action) {
            case 1:
                this.reader = reader;

                iconRes = R.drawable.ic_crop_free_24px;
                titleRes = R.string.id_menu_zoom;
                updateFitIcon(); // Aplica a lógica condicional imediatamente
                break;

            case 2:
                this.reader = reader;

                iconRes = R.drawable.ic_text_rotation_down_24px;
                titleRes = R.string.id_swipe_orientation;

                updateIcon(); // Lógica atual de orientação
                break;

            default:
                this.reader = reader;

                iconRes = R.drawable.ic_sunny_24px;
                titleRes = R.string.id_read_theme;

                updateIcon(); // Aplica a lógica condicional imediatamente
                break;
        }
    }

    /**
     * Maps the saved fit mode to an icon and subtitle. A mode outside the four listed keeps
     * whatever iconRes and subtitleRes already hold. Both are pushed to the view on every call.
     */
    public void updateFitIcon() {
        ImageFitMode modePrev = KuroReaderApp.getInstance().settings.getFitMode();

        // Centro dentro
        if (modePrev == ImageFitMode.CENTER_INSIDE) {
            iconRes = R.drawable.ic_crop_free_24px;
            subtitleRes = R.string.id_fit_screen_op1;
        }
        // Melhor ajuste
        else if (modePrev == ImageFitMode.FIT_AUTO) {
            iconRes = R.drawable.ic_auto_transmission_24px;
            subtitleRes = R.string.id_fit_screen_op3;
        }
        // Melhor ajuste p/ largura
        else if (modePrev == ImageFitMode.FIT_WIDTH) {
            iconRes = R.drawable.ic_fit_width_24px;
            subtitleRes = R.string.id_fit_screen_op4;
        }
        // Melhor ajuste p/ altura
        else if (modePrev == ImageFitMode.FIT_HEIGHT) {
            iconRes = R.drawable.ic_fit_height_24px;
            subtitleRes = R.string.id_fit_screen_op5;
        }

        setIcon(iconRes);
        setSubtitle(subtitleRes);
    }

    public void updateIcon() {
        switch (action) {
            case 0: {
                // Layout styles 1, 3 and 4 each have an icon and subtitle; any other style keeps
                // the current values.
                int bgRes = KuroReaderApp.getInstance().settings.getLayoutStyle();

                if (bgRes == 1) {
                    iconRes = R.drawable.ic_sunny_24px;
                    subtitleRes = R.string.id_bg_option_op3;

                } else if (bgRes == 3) {
                    iconRes = R.drawable.ic_colorize_24px;
                    subtitleRes = 2131952653;

                } else if (bgRes == 4) {
                    iconRes = R.drawable.ic_bedtime_24px;
                    subtitleRes = 2131952654;

                }
                setIcon(iconRes);
                setSubtitle(subtitleRes);
                break;
            }

            default: {
                // Lógica de orientação
                if (reader != null) {
                    if (reader.readingDirection == 1) {
                        iconRes = R.drawable.ic_text_rotation_down_24px;
                        subtitleRes = R.string.orientation_options_op2;
                    } else if (reader.readingDirection == 2) {
                        iconRes = R.drawable.ic_text_rotate_vertical_24px;
                        subtitleRes = R.string.orientation_options_op1;
                    } else if (reader.readingDirection == 3) {
                        iconRes = R.drawable.ic_smartphone_24px;
                        subtitleRes = R.string.orientation_options_op3;
                    } else if (reader.readingDirection == 4) {
                        iconRes = R.drawable.ic_page_av_22px;
                        subtitleRes = R.string.orientation_options_op4;
                    }
                }
                // The icon is set only when the icon view exists and iconRes is non-zero.
                // Directions outside 1 to 4, or a null reader, leave the earlier values.
                if (getIconView() != null && iconRes != 0)
                    getIconView().setImageResource(iconRes);
                setSubtitle(subtitleRes);
                break;
            }
        }
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                super.onClick(view);

                int bgStyle = KuroReaderApp.getInstance().settings.getLayoutStyle();

                // The layout style cycles 1 → 3 → 4 → 1. Any other stored value is written back
                // unchanged, and no page setup below matches it.
                if (bgStyle == 1) {
                    bgStyle = 3;
                } else if (bgStyle == 3) {
                    bgStyle = 4;
                } else if (bgStyle == 4) {
                    bgStyle = 1;
                }

                KuroReaderApp.getInstance().settings.setLayoutStyle(bgStyle);
                updateIcon();

                if (reader != null) {
                    if (reader.progressListener != null) {
                        reader.progressListener.onStateChanged(4);
                    }

                    final boolean isLandscapeMode = Utils.getOrientation(reader.getActivity()) == 2;
                    boolean isDouble = KuroReaderApp.getInstance().settings.isDoublePageEnabled();
                    // The result is false only when double pages are enabled in settings and the
                    // screen is not landscape. For example, enabled and portrait gives false,
                    // enabled and landscape gives true, and disabled gives true.
                    final boolean isDoublePage = !(isDouble && !isLandscapeMode);

                    // Style 1 always forces single pages. Styles 3 and 4 both use the computed
                    // value and differ only in the second setupPages argument.
                    if (bgStyle == 1) {
                        reader.isDoublePage = false;
                        reader.setupPages(false, false);
                    } else if (bgStyle == 3) {
                        reader.isDoublePage = isDoublePage;
                        reader.setupPages(isDoublePage, false);
                    } else if (bgStyle == 4) {
                        reader.isDoublePage = isDoublePage;
                        reader.setupPages(isDoublePage, true);
                    }
                }

                break;
            }

            case 1: {
                super.onClick(view);
                ImageFitMode prev = KuroReaderApp.getInstance().settings.getFitMode();
                // The fit mode cycles CENTER_INSIDE → FIT_AUTO → FIT_WIDTH → FIT_HEIGHT →
                // CENTER_INSIDE. Any other mode is left unchanged.
                if (prev == ImageFitMode.CENTER_INSIDE) {
                    KuroReaderApp.getInstance().settings.setImageFitMode(ImageFitMode.FIT_AUTO);
                } else if (prev == ImageFitMode.FIT_AUTO) {
                    KuroReaderApp.getInstance().settings.setImageFitMode(ImageFitMode.FIT_WIDTH);
                } else if (prev == ImageFitMode.FIT_WIDTH) {
                    KuroReaderApp.getInstance().settings.setImageFitMode(ImageFitMode.FIT_HEIGHT);
                } else if (prev == ImageFitMode.FIT_HEIGHT) {
                    KuroReaderApp.getInstance().settings.setImageFitMode(ImageFitMode.CENTER_INSIDE);
                }
                if (reader != null) {
                    if (reader.progressListener != null) {
                        reader.progressListener.onStateChanged(4);
                    }
                }
                updateFitIcon();
                if (reader != null) {
                    // Pages are rebound only when the pager exists and is visible; a hidden pager
                    // is not notified here.
                    if (reader.pager != null && reader.pager.getVisibility() == View.VISIBLE) {
                        if (reader.pageAdapter != null) {
                            reader.pageAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            }

            case 2: {
                super.onClick(view);

                if (reader != null) {
                    // indexOf turns the current direction into a position from 0 to 3, and each
                    // position sets the next direction: 2, 3, 4, 1. Moving to 4 or 1 also calls
                    // setupReaderView. A position outside 0 to 3 sets nothing but still gets the
                    // refresh below.
                    switch (GridTypeMapper.indexOf(
                            reader.readingDirection)) {
                        case 0: {
                            reader.setReadingDirection(2);
                            break;
                        }

                        case 1: {
                            reader.setReadingDirection(3);
                            break;
                        }

                        case 2: {
                            reader.setReadingDirection(4);
                            reader.setupReaderView();
                            break;
                        }

                        case 3: {
                            reader.setReadingDirection(1);
                            reader.setupReaderView();
                            break;
                        }
                    }

                    // A direction change reports state 3, while the theme and fit branches report
                    // 4.
                    if (reader.progressListener != null) {
                        reader.progressListener.onStateChanged(3);
                    }
                    reader.refreshReader();
                    reader.pageAdapter.notifyDataSetChanged();
                }

                updateIcon();
                break;
            }

            default: {
                super.onClick(view);
                openToc();
                break;
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        switch (action) {
            case 3: {
                openToc();
                super.onLongClick(view);
                return true;
            }
        }
        return super.onLongClick(view);
    }

    /**
     * Builds the table-of-contents dialog with the ReaderDialog style and an empty argument
     * bundle. It sets the reader's page source as controller, the current chapter as sorter, and a
     * MultiCallback built from 5 and this item as listener. The dialog is shown on the reader's
     * parent fragment manager, so reader must be non-null.
     */
    public void openToc() {
        TableOfContentsFragment fragment = new TableOfContentsFragment();
        fragment.setStyle(0, R.style.ReaderDialog);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        ComicReader pageSource = reader.pageSource;
        TitleKey sortKey = reader.getCurrentChapter();
        fragment.controller = pageSource;
        fragment.sorter = sortKey;
        fragment.listener = new MultiCallback(5, this);
        fragment.show(reader.getParentFragmentManager(), "toc_dialog");
    }
}
