/*
 * Orders file headers for a directory listing. Folders always come before files, and entries are
 * then ranked by name, size or date as sortBy selects. Names are compared either by
 * compareNatural, which splits them into text and number runs so numbers compare by value, or by a
 * locale collator chosen from the regional_sorting preference. An unknown sortBy makes every pair
 * that is not split by the folder check compare as -1.
 */
package app.comic.model;

import android.content.SharedPreferences;
import android.icu.text.Collator;
import android.os.Build;

import br.com.telbetix.leitor_manga.KuroReaderApp;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileComparator implements Comparator {
    public final int sortBy;
    public final boolean descending;
    public final boolean ignoreCase;
    public Collator collator;
    /**
     * Matches an optional integer part and dot followed by digits, so '12', '1.5' and '.5' are
     * each one token. A trailing dot as in '3.' is left in the text run.
     */
    public static final Pattern NUMBER_PATTERN = Pattern.compile("([0-9]*[.])?[0-9]+");

    /**
     * The collator is only set on API 24 and above, where android.icu exists; below that it stays
     * null and name comparisons fall back to compareToIgnoreCase. The preference value 'off'
     * disables it, 'system' uses the device locale, and any other value is used as a language
     * code.
     */
    public FileComparator(int sortBy, boolean descending, boolean ignoreCase) {
        this.sortBy = sortBy;
        this.descending = descending;
        this.ignoreCase = ignoreCase;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String language = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getString("regional_sorting", "system");
            if (language.equals("off")) this.collator = null;
            else if (language.equals("system")) this.collator = Collator.getInstance(Locale.getDefault());
            else this.collator = Collator.getInstance(new Locale(language));
        }
    }

    /**
     * Returns text and number runs in alternating order, always starting and ending with a text
     * run that may be empty. Example: 'Vol2.5x' gives ['Vol', '2.5', 'x'], and '07' gives ['',
     * '07', ''].
     */
    public static ArrayList splitNumeric(String str) {
        Matcher matcher = NUMBER_PATTERN.matcher(str);
        ArrayList numericTokens = new ArrayList<String>();
        int lastEnd = 0;
        while (matcher.find()) {
            numericTokens.add(str.substring(lastEnd, matcher.start()));
            numericTokens.add(matcher.group());
            lastEnd = matcher.end();
        }
        numericTokens.add(str.substring(lastEnd));
        return numericTokens;
    }

    /**
     * Names beginning with a dot sort before names that do not. Both strings must be non-empty,
     * because the first character is read directly. Otherwise the token lists are walked in step
     * until a pair differs, and the list that runs out first sorts earlier.
     */
    public final int compareNatural(String a, String b) {
        if (a.charAt(0) == '.' && b.charAt(0) != '.') return -1;
        else if (b.charAt(0) == '.' && a.charAt(0) != '.') return 1;

        else {
            int result;
            Iterator i1 = splitNumeric(a).iterator();
            Iterator i2 = splitNumeric(b).iterator();
            do {
                if (!i1.hasNext() && !i2.hasNext()) return 0;
                else if (!i1.hasNext() && i2.hasNext()) return -1;
                else if (i1.hasNext() && !i2.hasNext()) return 1;
                String a2 = (String)i1.next();
                String b2 = (String)i2.next();
                // Two numeric tokens compare by value, and on a tie the longer text sorts first,
                // so '007' comes before '7'. Example: 'CH2' against 'CH10' ties on 'CH', then 2 <
                // 10 gives -1.
                try {
                    float numA = Float.valueOf(a2);
                    float numB = Float.valueOf(b2);
                    result = Float.compare(numA, numB);
                    if (result == 0) result = -Float.compare((float)a2.length(), (float)b2.length());
                } catch (NumberFormatException nfe) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (this.collator != null) result = this.collator.compare(a2, b2);
                        else result = a2.compareToIgnoreCase(b2);
                    } else result = a2.compareToIgnoreCase(b2);
                }
            } while (result == 0);
            return result;
        }
    }

    @Override
    public int compare(Object f1, Object f2) {
        FileHeader fh1 = (FileHeader) f1;
        FileHeader fh2 = (FileHeader) f2;
        // Folders precede files in both directions, because this check runs before descending is
        // read.
        if (fh1.isFolder && !fh2.isFolder) return -1;
        if (!fh1.isFolder && fh2.isFolder) return 1;
        boolean descending = this.descending;
        int sortBy = this.sortBy;
        if (sortBy == 1) {
            boolean ignoreCase = this.ignoreCase;
            // Descending swaps the operands. With ignoreCase set, both names are upper-cased and
            // compared naturally. Without it, the whole names go to the collator, or to
            // compareToIgnoreCase when there is none, with no numeric splitting.
            if (descending) {
                if (ignoreCase) return this.compareNatural(fh2.filename.toUpperCase(), fh1.filename.toUpperCase());
                else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (this.collator != null) return this.collator.compare(fh2.filename, fh1.filename);
                        else return fh2.filename.compareToIgnoreCase(fh1.filename);
                    } else return fh2.filename.compareToIgnoreCase(fh1.filename);
                }
            } else {
                if (ignoreCase) return this.compareNatural(fh1.filename.toUpperCase(), fh2.filename.toUpperCase());
                else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (this.collator != null) return this.collator.compare(fh1.filename, fh2.filename);
                        else return fh1.filename.compareToIgnoreCase(fh2.filename);
                    } else return fh1.filename.compareToIgnoreCase(fh2.filename);
                }
            }
        } else if (sortBy == 2) {
            // When descending is false, the larger size returns -1 and so comes first; when it is
            // true, the smaller size does.
            if (descending) return fh2.size > fh1.size ? -1 : (fh2.size == fh1.size ? 0 : 1);
            else return fh1.size > fh2.size ? -1 : (fh1.size == fh2.size ? 0 : 1);
        } else if (sortBy == 3) {
            // Dates run opposite to sizes: when descending is false, the smaller dateInt comes
            // first.
            if (descending) return (fh2.dateInt < fh1.dateInt) ? -1 : (fh2.dateInt == fh1.dateInt ? 0 : 1);
            else return (fh1.dateInt < fh2.dateInt) ? -1 : (fh1.dateInt == fh2.dateInt ? 0 : 1);
        }
        // Any sortBy other than 1, 2 or 3 ends here.
        return -1;
    }
}
