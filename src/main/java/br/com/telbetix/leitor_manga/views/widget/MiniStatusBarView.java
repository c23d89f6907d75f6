/*
 * Thin reader status bar showing battery, clock, chapter name, page count and reading percentage,
 * configured from the app's shared settings. loadPreferences caches the enable and show flags, and
 * applyPreferences turns them and further settings into visibility, gravity, background alpha,
 * font size and padding, so applyPreferences must run after loadPreferences to see new values. The
 * reader supplies content through setChapterName and updatePageInfo. A battery-change receiver and
 * a clock task are started once from applyPreferences and released or reset when the view leaves
 * the window.
 */
package br.com.telbetix.leitor_manga.views.widget;

import app.ui.BackgroundTask;
import app.net.connectivity.ConnectivityReceiver;
import app.cloudsync.SyncWorker;
import app.download2.ReaderUtils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.utils.Utils;

public class MiniStatusBarView extends FrameLayout {
    public final View rootView;
    public final ImageView batteryIcon;
    public final TextView batteryText;
    public final TextView clockText;
    public final TextView chapterNameText;
    public final TextView pageText;
    public final TextView percentText;
    public final int hideDelay = 2000;

    public boolean showCurrentPage = true;
    public boolean enabled;
    public boolean showCurrentPageFlag = true;
    public boolean showTotalPages = true;
    public boolean showBattery = true;
    public boolean showClock = true;

    /**
     * Registered for battery-change broadcasts. Null while unregistered, which lets
     * applyPreferences register it only once and onDetachedFromWindow unregister only what was
     * registered.
     */
    public ConnectivityReceiver batteryReceiver;
    public SyncWorker syncWorker;
    // Set by the reader's touch handler when a touch fades the bar in; applyPreferences (also run
    // when the auto-hide timer expires) clears it, so the next touch fades the bar in again.
    public boolean shown;

    public MiniStatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = LayoutInflater.from(context).inflate(R.layout.view_minimal_status_bar, this, true);

        batteryIcon = rootView.findViewById(R.id.msb_battery_icon);
        batteryText = rootView.findViewById(R.id.msb_battery_text);
        clockText = rootView.findViewById(R.id.msb_clock);
        chapterNameText = rootView.findViewById(R.id.msb_chapter_name);
        pageText = rootView.findViewById(R.id.msb_page_count);
        percentText = rootView.findViewById(R.id.msb_percent);

        // Flags must be loaded first, since applyPreferences reads enabled and the show flags.
        loadPreferences();
        applyPreferences(); // inicializa tudo corretamente
    }

    /**
     * Does nothing when the view is null. Null text becomes empty, and any exception from setText
     * is swallowed, so callers need no checks.
     */
    public static void setTextSafely(TextView tv, String text) {
        if(tv == null) return;
        try {
            tv.setText(text != null ? text : "");
        } catch (Exception ignored) {}
    }

    // aceita pageLabel e currentPage/totalPages numérico para porcentagem
    public final void updatePageInfo(String pageLabel, int currentPage, int totalPages) {
        try {
            // Page text follows the cached flags: label 12 with 40 pages gives 12/40, 12, or 40.
            // With both flags off the old text is left unchanged.
            if (this.showCurrentPageFlag && this.showTotalPages) {
                setTextSafely(pageText, pageLabel + "/" + totalPages);
            } else if (this.showCurrentPageFlag) {
                setTextSafely(pageText, pageLabel);
            } else if (this.showTotalPages) {
                setTextSafely(pageText, String.valueOf(totalPages));
            }

            // Zero for either value leaves the old percentage in place and avoids dividing by
            // zero. Integer division truncates: page 45 of 180 gives 4500 / 180 = 25%, and page 1
            // of 3 gives 33%.
            if (currentPage != 0 && totalPages != 0) {
                int percent = currentPage * 100 / totalPages;
                setTextSafely(percentText, percent + "%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops a second clock task from being started. It is reset on detach, so a reattached bar
     * starts the clock again.
     */
    public transient boolean clockStarted = false;

    public final void applyPreferences() {
        shown = false;
        if (enabled) {
            setVisibility(VISIBLE);
            try {
                // Layout params may not exist yet, as during construction, or may not be
                // FrameLayout params. The catch then skips gravity and transparency, and
                // onAttachedToWindow applies them again.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.getLayoutParams();
                // Position 1 puts the bar at the top. Any other value, including the default 2,
                // puts it at the bottom.
                lp.gravity = (((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("mini_status_position", 2) == 1) ? Gravity.TOP : Gravity.BOTTOM;
                if (KuroReaderApp.getInstance().settings.getBoolean("mini_status_enable_transparency", false)) {
                    // The stored transparency value and the theme's surface color are combined
                    // into a hex color with alpha. With transparency off, the background is not
                    // touched here.
                    float transparency = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("mini_status_transparency_value", 100);
                    int backgroundColor = ReaderUtils.resolveThemeColor(getContext(), R.attr.colorSurface);
                    setBackgroundColor(Color.parseColor(ReaderUtils.toHexColorWithAlpha(backgroundColor, (int) transparency)));
                }
            } catch (Exception ignored){}

            int fontSize = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("mini_status_font_size", 11);
            batteryText.setTextSize(fontSize);
            clockText.setTextSize(fontSize);
            chapterNameText.setTextSize(fontSize);
            pageText.setTextSize(fontSize);
            percentText.setTextSize(fontSize);

            if (showBattery) {
                batteryIcon.setVisibility(VISIBLE);
                batteryText.setVisibility(VISIBLE);
                // Registers only once. The receiver stays registered if the battery is later
                // hidden and is released only in onDetachedFromWindow.
                if (batteryReceiver == null) {
                    batteryReceiver = new ConnectivityReceiver(5, this);
                    IntentFilter ifl = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                    getContext().registerReceiver(batteryReceiver, ifl);
                }
            } else {
                batteryIcon.setVisibility(GONE);
                batteryText.setVisibility(GONE);
            }

            if (showClock) {
                clockText.setVisibility(VISIBLE);
                    // iniciar relógio mesmo se deferido
                    if (!clockStarted) {
                        clockStarted = true;
                        new BackgroundTask(7, this).start();
                    }
            } else {
                clockText.setVisibility(GONE);
            }

            // A hidden chapter name uses INVISIBLE rather than GONE, so it keeps its space in the
            // layout while the other items collapse.
            if (KuroReaderApp.getInstance().settings.getBoolean("mini_status_show_chapter_name", true)) {
                chapterNameText.setVisibility(VISIBLE);
            } else {
                chapterNameText.setVisibility(INVISIBLE);
            }

            // Reads the settings directly rather than the cached flags, so visibility follows the
            // stored values even before loadPreferences runs again.
            if (KuroReaderApp.getInstance().settings.getBoolean("mini_status_show_current_page", true) || KuroReaderApp.getInstance().settings.getBoolean("mini_status_show_total_pages", true)) {
                pageText.setVisibility(VISIBLE);
            } else {
                pageText.setVisibility(GONE);
            }

            if (KuroReaderApp.getInstance().settings.getBoolean("mini_status_show_pages_percent", true)) {
                percentText.setVisibility(VISIBLE);
            } else {
                percentText.setVisibility(GONE);
            }

            if (KuroReaderApp.getInstance().settings.getBoolean("mini_status_enable_padding_seekbar", false)) {
                // The spacing is stored in dp, default 20, and converted to pixels for left and
                // right padding only. Turning the option off resets all padding to zero.
                int spacing = Utils.dpToPx(
                        getContext(),
                        ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt(
                                "mini_status_enable_padding_seekbar_spacing", 20
                        )
                );

                rootView.setPadding(spacing, 0, spacing, 0);
            } else {
                rootView.setPadding(0, 0, 0, 0);
            }

        } else {
            setVisibility(GONE);
        }
    }

    /** Re-reads the settings after the quick settings close (refreshTheme then shows them). */
    public final void setInfoLabelsText() {
        loadPreferences();
    }

    public final void refreshTheme() {
        applyPreferences();
    }

    /**
     * Every cached flag defaults to true except enabled, which defaults to false.
     */
    public final void loadPreferences() {
        enabled = KuroReaderApp.getInstance().settings.getBoolean("mini_status_enabled", false);
        showCurrentPageFlag = KuroReaderApp.getInstance().settings.getBoolean("mini_status_show_current_page", true);
        showTotalPages = KuroReaderApp.getInstance().settings.getBoolean("mini_status_show_total_pages", true);
        showBattery = KuroReaderApp.getInstance().settings.getBoolean("mini_status_show_battery", true);
        showClock = KuroReaderApp.getInstance().settings.getBoolean("mini_status_show_clock", true);
    }

    /**
     * Only stores the flag without calling View.setEnabled. It takes effect on the next
     * applyPreferences, and loadPreferences overwrites it from settings.
     */
    @Override
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setEnabledAutoHide(boolean enabled) {}
    public void setChapterName(String title) {
        setTextSafely(chapterNameText, title);
    }

    @Override
    public final void onAttachedToWindow() {
        // Repeats the gravity and background step of applyPreferences now that the parent has
        // assigned layout params. Failures are only logged.
        try {
            if (enabled) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.getLayoutParams();
                lp.gravity = (((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("mini_status_position", 2) == 1) ? Gravity.TOP : Gravity.BOTTOM;
                if (KuroReaderApp.getInstance().settings.getBoolean("mini_status_enable_transparency", false)) {
                    float transparency = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("mini_status_transparency_value", 100);
                    int backgroundColor = ReaderUtils.resolveThemeColor(getContext(), R.attr.colorSurface);
                    setBackgroundColor(Color.parseColor(ReaderUtils.toHexColorWithAlpha(backgroundColor, (int) transparency)));
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        super.onAttachedToWindow();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Clears the reference after unregistering so a later applyPreferences registers a new
        // receiver.
        if (batteryReceiver != null) {
            getContext().unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
        clockStarted = false;
        super.onDetachedFromWindow();
    }

}
