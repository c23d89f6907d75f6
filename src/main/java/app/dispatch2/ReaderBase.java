package app.dispatch2;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.views.preferences.PreferenceSeekbar;
import br.com.telbetix.leitor_manga.views.preferences.SimpleMenuPreference;
import br.com.telbetix.leitor_manga.views.widget.CheckableLinearLayout;

import com.google.android.material.slider.LabelFormatter;

import org.bouncycastle.crypto.Digest;

/**
 * Static helpers shared across the app.
 */
public final class ReaderBase {

    private ReaderBase() {
    }

    /**
     * A digest's name without the dash after its family: "SHA-256" gives "SHA256". SHA3 names keep
     * theirs.
     */
    public static String digestName(Digest digest) {
        String name = digest.getAlgorithmName();
        int dash = name.indexOf('-');
        if (dash > 0 && !name.startsWith("SHA3")) {
            return name.substring(0, dash) + name.substring(dash + 1);
        }
        return name;
    }

    /** PackageManager.PERMISSION_GRANTED (0) when this process or its caller holds permission. */
    public static int checkPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission);
    }

    // ---- settings screens (SettingsNavigationActivity): each builder adds what it makes to the
    // group it is given, with no icon space; a title or summary of 0 is left unset.

    private static <T extends Preference> T add(PreferenceGroup group, T preference, String key, int titleRes, int summaryRes) {
        if (key != null && !key.isEmpty()) {
            preference.setKey(key);
        }
        if (titleRes != 0) {
            preference.setTitle(titleRes);
        }
        if (summaryRes != 0) {
            preference.setSummary(summaryRes);
        }
        preference.setIconSpaceReserved(false);
        if (group != null) {
            group.addPreference(preference);
        }
        return preference;
    }

    public static PreferenceCategory createCategory(Context context, PreferenceScreen screen, int titleRes) {
        return add(screen, new PreferenceCategory(context), null, titleRes, 0);
    }

    public static SwitchPreferenceCompat createCategorySwitch(Context context, PreferenceGroup group, String key, int titleRes, int summaryRes, boolean defaultValue) {
        SwitchPreferenceCompat preference = new SwitchPreferenceCompat(context);
        // Shown, not stored: a stored default would reach SettingsNavigationActivity's change
        // listener on the first visit (theme_amoled_dark recreates the screen).
        preference.setChecked(defaultValue);
        return add(group, preference, key, titleRes, summaryRes);
    }

    public static SwitchPreferenceCompat createScreenSwitch(Context context, PreferenceScreen screen, String key, int titleRes, int summaryRes, boolean defaultValue) {
        return createCategorySwitch(context, screen, key, titleRes, summaryRes, defaultValue);
    }

    /** A plain entry that only opens something when clicked. */
    public static Preference createCategoryPreference(Context context, PreferenceGroup group, String key, int titleRes, int summaryRes) {
        return add(group, new Preference(context), key, titleRes, summaryRes);
    }

    public static Preference createClickPreference(Context context, PreferenceScreen screen, String key, int titleRes, int summaryRes) {
        return createCategoryPreference(context, screen, key, titleRes, summaryRes);
    }

    /**
     * A drop-down choice stored as the string of the chosen entry value; its summary shows the
     * chosen entry.
     */
    public static SimpleMenuPreference createCategoryMenu(Context context, PreferenceGroup group, String key, int titleRes, int entriesRes, int valuesRes, String defaultValue) {
        SimpleMenuPreference preference = createTopMenuPreference(context, key, titleRes, entriesRes, valuesRes, defaultValue);
        preference.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
        return add(group, preference, key, titleRes, 0);
    }

    /** The same drop-down choice, not added anywhere: the caller adds it. */
    public static SimpleMenuPreference createTopMenuPreference(Context context, String key, int titleRes, int entriesRes, int valuesRes, String defaultValue) {
        SimpleMenuPreference preference = new SimpleMenuPreference(context);
        preference.setEntries(entriesRes);
        preference.setEntryValues(valuesRes);
        preference.setDefaultValue(defaultValue);
        return add(null, preference, key, titleRes, 0);
    }

    /** A choice from a dialog list, e.g. the language. */
    public static Preference createListPreference(Context context, PreferenceScreen screen, String key, int titleRes, int summaryRes, int entriesRes, int valuesRes) {
        ListPreference preference = new ListPreference(context);
        preference.setEntries(entriesRes);
        preference.setEntryValues(valuesRes);
        preference.setDialogTitle(titleRes);
        if (summaryRes == 0) {
            preference.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
        }
        return add(screen, preference, key, titleRes, summaryRes);
    }

    /** A slider from min to max stored as an int; formatter labels the value (null: the number). */
    public static Preference createSeekBarPreference(Context context, PreferenceGroup group, String key, int titleRes, int summaryRes, int max, int min, int defaultValue, LabelFormatter formatter) {
        PreferenceSeekbar preference = new PreferenceSeekbar(context, null);
        preference.maxValue = max;
        preference.minValue = min;
        preference.defaultValue = defaultValue;
        preference.labelFormatter = formatter;
        preference.setDefaultValue(defaultValue);
        return add(group, preference, key, titleRes, summaryRes);
    }

    /** Joins the texts of summaryRes with ", ": (a, b) gives "a, b". */
    public static String buildSummary(Context context, int... summaryRes) {
        StringBuilder summary = new StringBuilder();
        for (int res : summaryRes) {
            if (summary.length() != 0) {
                summary.append(", ");
            }
            summary.append(context.getString(res));
        }
        return summary.toString();
    }

    /**
     * One row of the settings menu (icon, title, summary), added to parent; checked while its page
     * is shown.
     */
    public static CheckableLinearLayout createCheckableItem(ViewGroup parent, int iconRes, int titleRes, String summary) {
        CheckableLinearLayout item = (CheckableLinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_category_item, parent, false);
        ((ImageView) item.findViewById(R.id.settings_category_icon)).setImageResource(iconRes);
        ((TextView) item.findViewById(R.id.settings_category_title)).setText(titleRes);
        ((TextView) item.findViewById(R.id.settings_category_summary)).setText(summary);
        parent.addView(item);
        return item;
    }
}
