/*
 * Defines the "mini_status_enabled" switch preference and a dialog that edits the mini status bar
 * options while showing a live sample of the bar. The preference only sets its key, default, title
 * and click listener and registers preferenceListener on attach. MiniStatusBarDialog reads each
 * option from a PreferenceStore in onViewCreated, sets its control and the sample views, and
 * attaches listeners that get the dialog or its views. Order matters: the sliders are loaded
 * before the checkbox loop reads them, and the main switch pass at the end overrides the enabled
 * state the checkboxes set.
 */
package br.com.telbetix.leitor_manga.views.preferences;

import folders.LibraryDialogPreferenceListener;

import app.download2.PreferenceChangeListener;
import app.download2.ReaderUtils;
import app.prefs2.PreferenceStore;
import app.ui3.BaseDialogFragment;
import app.ui4.CheckedChangeDispatcher;
import app.ui4.MiniStatusBarRadioListener;
import app.ui4.SwitchClickListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.utils.Utils;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;

import androidx.preference.PreferenceManager;

public class MiniStatusBarPreference extends SwitchAdvancedPreference {
    public final PreferenceChangeListener preferenceListener;
    public MiniStatusBarPreference(Context context) { this(context, null); }
    public MiniStatusBarPreference(Context context, AttributeSet ops) { this(context, ops, 2130969603); }
    public MiniStatusBarPreference(Context context, AttributeSet ops, int defStyleAttr) { this(context, ops, defStyleAttr, defStyleAttr); }
    public MiniStatusBarPreference(Context context, AttributeSet ops, int defStyleAttr, int defstyleResId) {
        super(context, ops, defStyleAttr, defstyleResId);
        // Key, default false and title are set after the super constructor, so these values
        // replace any given in XML attributes.
        setKey("mini_status_enabled");
        this.setIconSpaceReserved(false);
        this.setDefaultValue(false);
        this.setTitle(2131952975);
        this.setOnPreferenceClickListener(new LibraryDialogPreferenceListener(context, 3));
        // The same instance is registered on attach and returned by settingsListener.
        this.preferenceListener = new PreferenceChangeListener(5, this);
    }
    @Override
    public final void onAttachedToHierarchy(PreferenceManager preferenceManager) {
        super.onAttachedToHierarchy(preferenceManager);
        SharedPreferences prefs = preferenceManager.getSharedPreferences();
        if (prefs != null) {
            prefs.registerOnSharedPreferenceChangeListener(this.preferenceListener);
        }
    }

    @Override
    public final SharedPreferences.OnSharedPreferenceChangeListener settingsListener() {
        return this.preferenceListener;
    }

    public static class MiniStatusBarDialog extends BaseDialogFragment {
        /**
         * One listener instance is shared by all eight option checkboxes.
         */
        public final MiniStatusCheckboxListener checkedListener;

        public View rootView;
        public PreferenceStore settings;

        public ImageView batteryIcon;
        public TextView batteryText;
        public TextView clockText;
        public TextView chapterNameText;
        public TextView pageCountText;
        public TextView pagesPercentText;

        public Slider paddingSlider;
        public Slider transparencySlider;

        public CheckBox paddingCheckBox;
        public CheckBox transparencyCheckBox;

        public MiniStatusBarDialog() {
            this.checkedListener = new MiniStatusCheckboxListener(this);
        }

        @Override
        public final void onViewCreated(View view, Bundle savedState) {
            super.onViewCreated(view, savedState);

            this.rootView = view;
            // Every read below goes through this store; its prefs field is cast to
            // SharedPreferences for the plain int reads.
            this.settings = new PreferenceStore(getContext(), 2);

            // The sample bar gets fixed placeholder text so the dialog can preview size and
            // visibility without a real chapter.
            View statusBar = rootView.findViewById(R.id.mini_status_bar_layout);
            this.batteryIcon = statusBar.findViewById(R.id.battery_icon);
            this.batteryText = statusBar.findViewById(R.id.battery_text);
            this.batteryText.setText("100%");
            this.clockText = statusBar.findViewById(R.id.clock_text);
            this.clockText.setText("12:00");
            this.chapterNameText = statusBar.findViewById(R.id.chapter_name_text);
            this.chapterNameText.setText(2131952977);
            this.pageCountText = statusBar.findViewById(R.id.page_count_text);
            this.pagesPercentText = statusBar.findViewById(R.id.current_pages_text);
            this.pagesPercentText.setText("25%");
            // Sets the sample page text from the two page options; the checkbox loop calls it
            // again later.
            this.updatePageCountText();

            this.paddingCheckBox = rootView.findViewById(R.id.mini_status_bar_padding_checkbox);
            this.paddingSlider = rootView.findViewById(R.id.mini_status_bar_padding_seekbar);
            this.transparencyCheckBox = rootView.findViewById(R.id.mini_status_bar_transparency_checkbox);
            this.transparencySlider = rootView.findViewById(R.id.mini_status_bar_transparency_seekbar);

            RadioGroup positionRadioGroup = (RadioGroup) view.findViewById(R.id.mini_status_position_radio_group);
            positionRadioGroup.setOnCheckedChangeListener(new MiniStatusBarRadioListener(this, 0));

            Slider paddingSlider = this.paddingSlider;
            PreferenceStore store = this.settings;
            // The slider's layout value is the fallback when nothing is stored under the padding
            // key.
            int preferenceKey = (int) paddingSlider.getValue();
            SharedPreferences prefs = (SharedPreferences) store.prefs;
            paddingSlider.setValue(prefs.getInt("mini_status_enable_padding_seekbar_spacing", preferenceKey));
            this.paddingSlider.setLabelFormatter(new PixelLabelFormatter(this));
            // Listeners are added after the stored value is set, so loading it doesn't fire them.
            this.paddingSlider.addOnChangeListener(new StatusBarPaddingListener(this, statusBar));

            Slider paddingBase = this.paddingSlider;
            PaddingSliderListener paddingTouch = new PaddingSliderListener(this);
            paddingBase.addOnSliderTouchListener(paddingTouch);

            Slider transparencySlider = this.transparencySlider;
            PreferenceStore store2 = this.settings;
            int transparencyKey = (int) transparencySlider.getValue();
            SharedPreferences prefs2 = (SharedPreferences) store2.prefs;
            // Same pattern as padding: the slider's layout value is the fallback for the stored
            // transparency.
            transparencySlider.setValue(prefs2.getInt("mini_status_transparency_value", transparencyKey));
            this.transparencySlider.setLabelFormatter(new OpacityLabelFormatter());

            // The theme color is resolved here for the preview listener; the checkbox loop
            // resolves it again for the initial background.
            int colorSecondary = ReaderUtils.resolveThemeColor(getContext(), 2130970029);
            this.transparencySlider.addOnChangeListener(
                    new OpacityPreviewListener(statusBar, colorSecondary));
            Slider transparencyBase = this.transparencySlider;
            OpacitySliderListener transparencyTouch = new OpacitySliderListener(this);
            transparencyBase.addOnSliderTouchListener(transparencyTouch);

            SharedPreferences prefs3 = (SharedPreferences) this.settings.prefs;
            int currentPosition = prefs3.getInt("mini_status_position", 2);
            // Only 1 selects top; the default 2 and any other value select bottom. The position
            // listener is already attached, so this check can fire it.
            positionRadioGroup.check(currentPosition == 1 ? R.id.mini_status_position_top_radio : R.id.mini_status_position_bottom_radio);
            RadioGroup sizeRadioGroup = (RadioGroup) this.rootView.findViewById(R.id.mini_status_size_radio_group);
            sizeRadioGroup.setOnCheckedChangeListener(new MiniStatusBarRadioListener(this, 1));

            SharedPreferences prefs4 = (SharedPreferences) this.settings.prefs;
            int currentSize = prefs4.getInt("mini_status_font_size", 11);
            // Sizes 11 to 15 map to the five size radios; any other stored value checks none,
            // though the sample text below still uses it as its size.
            switch (currentSize) {
                case 11: sizeRadioGroup.check(R.id.mini_status_size_small_radio); break;
                case 12: sizeRadioGroup.check(R.id.mini_status_size_medium_small_radio); break;
                case 13: sizeRadioGroup.check(R.id.mini_status_size_medium_large_radio); break;
                case 14: sizeRadioGroup.check(R.id.mini_status_size_large_radio); break;
                case 15: sizeRadioGroup.check(R.id.mini_status_size_extra_large_radio); break;
            }

            // The one-argument setTextSize takes scaled pixels (sp), so 11 means 11sp.
            float textSize = (float) currentSize;
            this.batteryText.setTextSize(textSize);
            this.clockText.setTextSize(textSize);
            this.chapterNameText.setTextSize(textSize);
            this.pageCountText.setTextSize(textSize);
            this.pagesPercentText.setTextSize(textSize);

            int[] checkboxIds = {
                    R.id.mini_status_bar_battery_checkbox,
                    R.id.mini_status_bar_clock_checkbox,
                    R.id.mini_status_bar_chapter_name_checkbox,
                    R.id.mini_status_bar_current_page_checkbox,
                    R.id.mini_status_bar_total_pages_checkbox,
                    R.id.mini_status_bar_pages_percent_checkbox,
                    R.id.mini_status_bar_padding_checkbox,
                    R.id.mini_status_bar_transparency_checkbox
            };

            // Each checkbox gets the shared listener before its stored state is applied, so
            // setChecked can fire it when the stored value differs from the layout's state.
            for (int i = 0; i < 8; i++) {
                int checkboxId = checkboxIds[i];
                CheckBox checkbox = (CheckBox) this.rootView.findViewById(checkboxId);
                checkbox.setOnCheckedChangeListener(this.checkedListener);
                boolean checked = false;

                if (checkboxId == R.id.mini_status_bar_battery_checkbox) {
                    checked = this.settings.getBoolean2("mini_status_show_battery", true);
                    ImageView batteryIcon = this.batteryIcon;
                    if (checked) {
                        batteryIcon.setVisibility(View.VISIBLE);
                        this.batteryText.setVisibility(View.VISIBLE);
                    } else {
                        batteryIcon.setVisibility(View.GONE);
                        this.batteryText.setVisibility(View.GONE);
                    }
                } else if (checkboxId == R.id.mini_status_bar_clock_checkbox) {
                    checked = this.settings.getBoolean2("mini_status_show_clock", true);
                    if (checked) {
                        this.clockText.setVisibility(View.VISIBLE);
                    } else {
                        this.clockText.setVisibility(View.GONE);
                    }
                } else if (checkboxId == R.id.mini_status_bar_chapter_name_checkbox) {
                    checked = this.settings.getBoolean2("mini_status_show_chapter_name", true);
                    if (checked) {
                        this.chapterNameText.setVisibility(View.VISIBLE);
                    } else {
                        // The chapter name uses INVISIBLE rather than GONE, so it keeps its space
                        // in the sample bar while the other parts collapse.
                        this.chapterNameText.setVisibility(View.INVISIBLE);
                    }
                } else if (checkboxId == R.id.mini_status_bar_current_page_checkbox
                        || checkboxId == R.id.mini_status_bar_total_pages_checkbox) {
                    // Both page checkboxes drive one text view, so its text is rebuilt from both
                    // stored flags instead of being shown or hidden directly.
                    checked = this.settings.getBoolean2(checkboxId == R.id.mini_status_bar_current_page_checkbox
                            ? "mini_status_show_current_page" : "mini_status_show_total_pages", true);
                    this.updatePageCountText();
                } else if (checkboxId == R.id.mini_status_bar_pages_percent_checkbox) {
                    checked = this.settings.getBoolean2("mini_status_show_pages_percent", true);
                    if (checked) {
                        this.pagesPercentText.setVisibility(View.VISIBLE);
                    } else {
                        this.pagesPercentText.setVisibility(View.GONE);
                    }
                } else if (checkboxId == R.id.mini_status_bar_padding_checkbox) {
                    checked = this.settings.getBoolean2("mini_status_enable_padding_seekbar", false);
                    this.paddingSlider.setEnabled(checked);
                    int padding = 0;
                    if (checked) {
                        // The slider value is in dp and converted to pixels, then applied left and
                        // right only; with the option off both sides get 0.
                        padding = Utils.dpToPx(getContext(), (int) this.paddingSlider.getValue());
                    }
                    this.rootView.findViewById(R.id.mini_status_bar_layout).setPadding(padding, 0, padding, 0);
                } else if (checkboxId == R.id.mini_status_bar_transparency_checkbox) {
                    checked = this.settings.getBoolean2("mini_status_enable_transparency", false);
                    this.transparencySlider.setEnabled(checked);
                    // An unchecked transparency option counts as 100, which keeps the plain theme
                    // color with no alpha string.
                    float transparency = checked ? this.transparencySlider.getValue() : 100.0f;
                    int backgroundColor = ReaderUtils.resolveThemeColor(getContext(), 2130970029);
                    if (transparency == 100.0f) {
                        this.rootView.findViewById(R.id.mini_status_bar_layout).setBackgroundColor(backgroundColor);
                    } else {
                        // Any other value builds a color string from the theme color and the
                        // slider value, which Color.parseColor turns back into an int.
                        this.rootView.findViewById(R.id.mini_status_bar_layout).setBackgroundColor(Color.parseColor(ReaderUtils.toHexColorWithAlpha(backgroundColor, (int) transparency)));
                    }
                } else {
                    checked = true;
                }
                ((CheckBox) this.rootView.findViewById(checkboxId)).setChecked(checked);
            }

            // The whole switch row forwards taps to the switch through SwitchClickListener.
            MaterialSwitch statusSwitch = (MaterialSwitch) rootView.findViewById(R.id.show_mini_status_bar_switch);
            ((LinearLayout) rootView.findViewById(R.id.switch_container))
                    .setOnClickListener(new SwitchClickListener(statusSwitch, 1));

            // Views that follow the main switch's enabled state.
            int[] viewIds =   new int[]{
                    R.id.mini_status_bar_battery_checkbox,
                    R.id.mini_status_bar_clock_checkbox,
                    R.id.mini_status_bar_chapter_name_checkbox,
                    R.id.mini_status_bar_current_page_checkbox,
                    R.id.mini_status_bar_total_pages_checkbox,
                    R.id.mini_status_bar_pages_percent_checkbox,
                    R.id.mini_status_bar_transparency_checkbox,
                    R.id.mini_status_bar_transparency_seekbar,
                    R.id.mini_status_position_top_radio,
                    R.id.mini_status_position_bottom_radio,
                    R.id.mini_status_size_small_radio,
                    R.id.mini_status_size_medium_small_radio,
                    R.id.mini_status_size_medium_large_radio,
                    R.id.mini_status_size_large_radio,
                    R.id.mini_status_size_extra_large_radio,
                    R.id.mini_status_bar_padding_checkbox,
                    R.id.mini_status_bar_padding_seekbar
            };
            // The dispatcher receives the dialog and the same 17 ids the loop below enables, and
            // is attached before setChecked so that call can fire it.
            statusSwitch.setOnCheckedChangeListener(new CheckedChangeDispatcher(this, 0, viewIds));

            boolean statusEnabled = this.settings.getBoolean2("mini_status_enabled", false);
            statusSwitch.setChecked(statusEnabled);

            // The bound 17 matches the length of viewIds; adding an id means changing both.
            for (int i = 0; i < 17; i++) {
                this.rootView.findViewById(viewIds[i]).setEnabled(statusEnabled);
                this.rootView.findViewById(viewIds[i]).setClickable(statusEnabled);
            }

            // The loop above enabled both sliders by the main switch alone; these lines add back
            // the checkbox condition, so a slider works only when the switch and its own checkbox
            // are both on.
            this.paddingSlider.setEnabled(statusEnabled && this.paddingCheckBox.isChecked());
            this.transparencySlider.setEnabled(statusEnabled && this.transparencyCheckBox.isChecked());
        }

        @Override
        public final void setupContent(LayoutInflater inflater, ViewGroup container) {
            // Inflates straight into the container with attachToRoot true.
            inflater.inflate(2131558599, container, true);
        }

        @Override
        public final boolean isWideLayout() { return true; }

        /**
         * Builds the sample page text from the two stored flags: both on give "50/200", only
         * current "50", only total "200", and neither hides the view.
         */
        public final void updatePageCountText() {
            boolean showCurrentPage = this.settings.getBoolean2("mini_status_show_current_page", true);
            boolean showTotalPages = this.settings.getBoolean2("mini_status_show_total_pages", true);

            // Returning early leaves the previous text in place while the view is hidden.
            if (!showCurrentPage && !showTotalPages) {
                this.pageCountText.setVisibility(View.GONE);
                return;
            }
            this.pageCountText.setVisibility(View.VISIBLE);

            if (showCurrentPage && showTotalPages) {
                this.pageCountText.setText("50/200");
            } else if (showCurrentPage) {
                this.pageCountText.setText("50");
            } else if (showTotalPages) {
                this.pageCountText.setText("200");
            }
        }
    }
}
