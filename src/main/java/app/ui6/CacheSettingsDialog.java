/*
 * One dialog class that shows one of five settings screens, chosen by the type field. Type 0 is
 * cache on/off, 1 the cache limiter, 2 the cache location, 3 the rendering mode, and any other
 * value thumbnail color depth. The type comes from the constructor, which copies it into the
 * arguments so that onCreate can restore it when the fragment is recreated. setupContent inflates
 * the matching layout. onViewCreated reads the current values from the app settings, shows them,
 * and attaches listeners that write changes back. Each screen looks up its widgets by id and skips
 * setup when its main group is missing.
 */
package app.ui6;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.comic.model.FileHeader;
import app.download2.ReaderUtils;
import app.download2.StorageEntry;
import listener.SettingsValueListener;
import app.prefs2.PreferenceStore;
import app.saveimage.OptionCheckListener;
import app.text.MaxValueFilter;
import app.ui3.BaseDialogFragment;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.views.widget.CheckableViewGroup;
import br.com.telbetix.leitor_manga.views.widget.CheckboxRoundView;
import br.com.telbetix.leitor_manga.views.widget.FolderSelectorView;

import java.io.File;
import java.util.Locale;

public final class CacheSettingsDialog extends BaseDialogFragment {
    // Selects which settings dialog this instance shows
    public int type;

    /** Used when the system recreates the dialog; onCreate reads the type back from the arguments. */
    public CacheSettingsDialog() {
    }

    /**
     * The type is mirrored into the arguments, and onCreate always reloads it from there, so the
     * argument value wins over the field.
     */
    public CacheSettingsDialog(int type) {
        this.type = type;
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        setArguments(arguments);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when no arguments were set, so the fragment must be created
        // through the type constructor or given arguments before it is added.
        this.type = requireArguments().getInt("type");
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        switch (this.type) {
            case 0:
                super.onViewCreated(view, savedInstanceState);
                RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg);
                if (radioGroup != null) {
                    view = view.findViewById(R.id.llWrapper);
                    // Stored type, 0 when unset: 0 checks off and 1 checks internal, both hiding
                    // the wrapper, while 2 checks external and shows it. Any other value checks
                    // nothing and leaves the wrapper as the layout defines it.
                    switch (((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("cache_enabled_type", 0)) {
                        case 0:
                            radioGroup.check(R.id.off);
                            view.setVisibility(View.GONE);
                            break;
                        case 1:
                            radioGroup.check(R.id.internal);
                            view.setVisibility(View.GONE);
                            break;
                        case 2:
                            radioGroup.check(R.id.external);
                            view.setVisibility(View.VISIBLE);
                            break;
                    }
                    // The listener is attached after the initial check, so restoring the stored
                    // choice does not fire it; it receives the wrapper view.
                    radioGroup.setOnCheckedChangeListener(new OptionCheckListener(2, (Object) view));
                    return;
                }
                return;
            case 1:
                super.onViewCreated(view, savedInstanceState);
                RadioGroup radioGroup2 = (RadioGroup) view.findViewById(2131362776);
                if (radioGroup2 != null) {
                    TextView tvSize = (TextView) view.findViewById(R.id.tvSize);
                    TextView tvNumber = (TextView) view.findViewById(R.id.tvNumber);
                    TextView tvAge = (TextView) view.findViewById(R.id.tvAge);
                    // The limiter type defaults to 1 (size) when unset, and each limit value
                    // defaults to -1 when unset.
                    int i = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("cache_limiter_type", 1);
                    long j = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getLong("cache_limiter_value_size", -1);
                    long j2 = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getLong("cache_limiter_value_count", -1);
                    long j3 = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getLong("cache_limiter_value_age", -1);
                    if (tvSize != null) {
                        // The hint formats 2048 into the size string. The text is filled only when
                        // the stored value is neither -1 nor 2048: a stored 500 shows "500", while
                        // a stored 2048 leaves the field empty with just the hint.
                        tvSize.setHint(String.format(getString(R.string.size_in_mb), new Object[]{Integer.valueOf(2048)}));
                        // The watcher index picks the field: 0 for size, 1 for number, 2 for age.
                        tvSize.addTextChangedListener(new CacheLimiterWatcher(tvSize, 0));
                        if (!(j == -1 || j == 2048)) {
                            tvSize.setText(String.valueOf(j));
                        }
                    }
                    if (tvNumber != null) {
                        Locale.getDefault();
                        // The plural form is picked for 25 and 25 is formatted into it, then the
                        // "number" label is put in front to form the hint.
                        String toFit = String.format(Locale.getDefault(), getResources().getQuantityString(R.plurals.and_more, 25), new Object[]{Integer.valueOf(25)});
                        tvNumber.setHint(getString(R.string.number) + ": " + toFit);
                        // Number and age get a MaxValueFilter bounded by Integer.MAX_VALUE; the
                        // size field gets no filter.
                        tvNumber.setFilters(new InputFilter[]{new MaxValueFilter(Integer.MAX_VALUE)});
                        tvNumber.addTextChangedListener(new CacheLimiterWatcher(tvNumber, 1));
                        // Same rule as size, with 25 as the hint value: -1 or 25 leave the field
                        // empty.
                        if (!(j2 == -1 || j2 == 25)) {
                            tvNumber.setText(String.valueOf(j2));
                        }
                    }
                    if (tvAge != null) {
                        // The age hint uses the days plural for 7, and a stored 7 or -1 likewise
                        // leaves the field empty.
                        String toFit2 = String.format(Locale.getDefault(), getResources().getQuantityString(R.plurals.days_and_more, 7), new Object[]{Integer.valueOf(7)});
                        tvAge.setHint(toFit2);
                        tvAge.setFilters(new InputFilter[]{new MaxValueFilter(Integer.MAX_VALUE)});
                        tvAge.addTextChangedListener(new CacheLimiterWatcher(tvAge, 2));
                        if (!(j3 == -1 || j3 == 7)) {
                            tvAge.setText(String.valueOf(j3));
                        }
                    }
                    // Unlike type 0, the listener is attached before the stored selection is
                    // checked. If check changes the group's selection, the listener runs, writes
                    // the same type back and focuses the enabled field, and the switch below then
                    // sets the same enabled states again.
                    radioGroup2.setOnCheckedChangeListener(new CacheLimitListener(tvSize, tvNumber, tvAge, 0));
                    // Repeats the listener's enable pattern for the stored type. Cases 0 to 2
                    // break out to the shared age-disable after the switch, case 3 enables age and
                    // returns, and an unknown type checks nothing.
                    switch (i) {
                        case 0:
                            radioGroup2.check(2131362770);
                            if (tvSize != null) {
                                tvSize.setEnabled(false);
                            }
                            if (tvNumber != null) {
                                tvNumber.setEnabled(false);
                            }
                            // Returning here skips the shared tvAge call after the switch, which
                            // would otherwise throw on a null field.
                            if (tvAge == null) {
                                return;
                            }
                            break;
                        case 1:
                            radioGroup2.check(R.id.size);
                            if (tvSize != null) {
                                tvSize.setEnabled(true);
                            }
                            if (tvNumber != null) {
                                tvNumber.setEnabled(false);
                            }
                            if (tvAge == null) {
                                return;
                            }
                            break;
                        case 2:
                            radioGroup2.check(R.id.number);
                            if (tvSize != null) {
                                tvSize.setEnabled(false);
                            }
                            if (tvNumber != null) {
                                tvNumber.setEnabled(true);
                            }
                            if (tvAge == null) {
                                return;
                            }
                            break;
                        case 3:
                            radioGroup2.check(R.id.age);
                            if (tvSize != null) {
                                tvSize.setEnabled(false);
                            }
                            if (tvNumber != null) {
                                tvNumber.setEnabled(false);
                            }
                            if (tvAge != null) {
                                tvAge.setEnabled(true);
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                    // Reached only from cases 0 to 2, which all leave the age field disabled.
                    tvAge.setEnabled(false);
                    return;
                }
                return;
            case 2:
                super.onViewCreated(view, savedInstanceState);
                RadioGroup rg = (RadioGroup) view.findViewById(2131362113);
                if (rg != null) {
                    FolderSelectorView customCache = (FolderSelectorView) view.findViewById(R.id.csFile);
                    View llDefaultOptions = view.findViewById(R.id.llDefaultOptions);
                    // Location codes, 0 when unset: 0 phone, 1 SD card, 2 mount, 3 custom folder.
                    int i2 = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("cache_location", 0);
                    // Becomes 1 once any non-primary cache directory lies on a mounted volume.
                    int sdAvailable = 0;
                    File[] externalCacheDirs = view.getContext().getExternalCacheDirs();
                    // A single entry means there is only primary storage, so the scan is skipped
                    // and the SD option ends up hidden.
                    if (externalCacheDirs != null && externalCacheDirs.length > 1) {
                        // The first entry is the primary storage; later ones are removable volumes
                        for (int dirIndex = 0; dirIndex < externalCacheDirs.length; dirIndex++) {
                            if (dirIndex != 0) {
                                StorageEntry findVolumeForPath = ReaderUtils.findVolumeForPath(view.getContext(), externalCacheDirs[dirIndex].getAbsolutePath());
                                if (findVolumeForPath != null && findVolumeForPath.mounted) {
                                    if (findVolumeForPath.path != null) {
                                        ((RadioButton) rg.findViewById(R.id.sd)).setText(getString(R.string.storagesdcard) + " (" + findVolumeForPath.path + ")");
                                    }
                                    sdAvailable = 1;
                                }
                            }
                        }
                    }
                    // With no mounted removable volume, a stored SD choice (1) falls back to phone
                    // (0) and the SD button is hidden.
                    if (sdAvailable == 0) {
                        if (i2 == 1) {
                            i2 = 0;
                        }
                        rg.findViewById(R.id.sd).setVisibility(View.GONE);
                    }
                    // The folder selector is visible only for custom (3), and the default options
                    // row is hidden only for phone (0). An unknown code checks nothing and leaves
                    // both as laid out.
                    switch (i2) {
                        case 0:
                            rg.check(R.id.phone);
                            customCache.setVisibility(View.GONE);
                            llDefaultOptions.setVisibility(View.GONE);
                            break;
                        case 1:
                            rg.check(R.id.sd);
                            customCache.setVisibility(View.GONE);
                            llDefaultOptions.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            rg.check(R.id.mount);
                            customCache.setVisibility(View.GONE);
                            llDefaultOptions.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            rg.check(R.id.custom);
                            customCache.setVisibility(View.VISIBLE);
                            llDefaultOptions.setVisibility(View.VISIBLE);
                            break;
                    }
                    String string = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getString("cache_location_custom", null);
                    // Only a non-empty stored path is parsed and set as the selector's starting
                    // folder.
                    if (!(string == null || string.isEmpty())) {
                        customCache.setDefaultFolder(FileHeader.parse(string));
                    }
                    customCache.setOnPathChangeListener(new SettingsValueListener(12));
                    // The location listener gets both the selector and the options row, so it can
                    // change their visibility when the choice changes.
                    rg.setOnCheckedChangeListener(new CacheLocationListener(customCache, llDefaultOptions));
                    return;
                }
                return;
            case 3:
                super.onViewCreated(view, savedInstanceState);
                view.setClipToOutline(true);
                // Shows the current rendering mode index from PreferenceStore, and any later
                // selection goes to a SettingsValueListener.
                CheckableViewGroup cvg = (CheckableViewGroup) view.findViewById(R.id.cvg);
                if (cvg != null) {
                    cvg.setSelectedIndex(PreferenceStore.getRenderingMode());
                    cvg.setOnSelectionChangeListener(new SettingsValueListener(13));
                }
                // Both the rendering and thumbnail screens have their own close button, wired
                // through a ClickDispatcher bound to this fragment.
                view.findViewById(R.id.ibCloseDialog).setOnClickListener(new ClickDispatcher(1, this));
                return;
            default:
                super.onViewCreated(view, savedInstanceState);
                view.setClipToOutline(true);
                CheckableViewGroup cvg2 = (CheckableViewGroup) view.findViewById(2131362184);
                if (cvg2 != null) {
                    // The default depth is 2 on API 28 and later and 0 before it; below API 28 the
                    // third option (index 2) is hidden.
                    int defaultDepth = PreferenceStore.isApi28OrLater() ? 2 : 0;
                    int depth = ((SharedPreferences) KuroReaderApp.getInstance().settings.prefs).getInt("thumb_color_depth", defaultDepth);
                    if (!PreferenceStore.isApi28OrLater()) {
                        ((CheckboxRoundView) cvg2.getChildAt(2)).setVisibility(View.GONE);
                    }
                    cvg2.setSelectedIndex(depth);
                    cvg2.setOnSelectionChangeListener(new SettingsValueListener(14));
                }
                view.findViewById(R.id.ibCloseDialog).setOnClickListener(new ClickDispatcher(4, this));
                return;
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Every type gets the same ThemedDialog built with the fragment's theme.
        switch (this.type) {
            case 0:
            case 1:
            case 2:
            case 3:
            default:
                return new ThemedDialog(requireContext(), getTheme());
        }
    }

    @Override
    public final boolean isWideLayout() {
        // Every type returns false, so none of these screens uses the wide layout.
        switch (this.type) {
            case 0:
                return false;
            case 1:
            case 2:
            case 3:
            default:
                return false;
        }
    }

    @Override
    public final void setupContent(LayoutInflater inflater, ViewGroup container) {
        // The layout inflated here must contain the ids that onViewCreated looks up for the same
        // type.
        switch (this.type) {
            case 0:
                inflater.inflate(R.layout.cache_enabled_dialog, container, true);
                return;
            case 1:
                inflater.inflate(R.layout.cache_limiter_dialog, container, true);
                return;
            case 2:
                inflater.inflate(R.layout.cache_location_dialog, container, true);
                return;
            case 3:
                inflater.inflate(R.layout.render_mode_dialog, container, true);
                return;
            default:
                inflater.inflate(R.layout.thumb_color_dialog, container, true);
                return;
        }
    }
}
