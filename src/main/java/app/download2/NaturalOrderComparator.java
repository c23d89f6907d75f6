/*
 * Orders library items in a human-friendly way, with numbers inside strings compared by value, so
 * "vol 2" sorts before "vol 10". The constructor reads sort options from the app settings and, on
 * API 24+, builds an ICU Collator from the regional_sorting preference. compare dispatches on the
 * element type, and most branches end in compareVersions, which splits strings into text and
 * number pieces with NUMBER_PATTERN. compareNatural is a separate chunk-by-chunk comparison built
 * on readChunk and isDigit.
 */
package app.download2;

import android.content.SharedPreferences;
import android.icu.text.Collator;
import android.os.Build;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;

import app.bookmark.ParcelRecord;
import app.model.ChapterEntry;
import app.model.Series;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NaturalOrderComparator implements Comparator {
    /**
     * Matches an unsigned decimal with an optional digits-and-dot prefix, such as "12", "1.5" or
     * ".5". A trailing dot as in "3." stays outside the match, and "-2" splits into "-" and "2".
     */
    public static final Pattern NUMBER_PATTERN = Pattern.compile("([0-9]*[.])?[0-9]+");

    /**
     * Null means text pieces use plain case-insensitive order; it always stays null below API 24,
     * where android.icu.text.Collator does not exist.
     */
    public Collator collator = null;
    /**
     * For ComicBookData, true means series and number from the parsed info are tried before
     * COMPILED_NAME and VOLUME.
     */
    public boolean fixedColumnSort = false;
    /**
     * When false, ComicBookData is ordered by raw FILENAME alone.
     */
    public boolean adaptiveFilenameSort = true;

    public NaturalOrderComparator() {
        fixedColumnSort = KuroReaderApp.getInstance().settings.getBoolean("use_metadata_col_sort_fixed", false);
        KuroReaderApp.getInstance().settings.getBoolean("use_metadata_title", false);
        adaptiveFilenameSort = KuroReaderApp.getInstance().settings.getBoolean("adaptive_library_filename", true);

        // Any value other than "off" or "system" becomes the language of the collator's locale, so
        // "pt" selects Portuguese collation rules.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String systemLocale = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getString("regional_sorting", "system");
            switch (systemLocale) {
                case "off":
                    collator = null;
                    break;
                case "system":
                    collator = Collator.getInstance(Locale.getDefault());
                    break;
                default:
                    collator = Collator.getInstance(new Locale(systemLocale));
            }
        }
    }

    /**
     * Returns the longest run starting at ptr that is either all ASCII digits or all non-digits,
     * so on "ab12c" with len 5, ptr 0 gives "ab" and ptr 2 gives "12". ptr must be below len or
     * charAt throws; callers advance their pointer by the returned length.
     */
    public static String readChunk(String string, final int len, int ptr)
    {
        final StringBuilder chunk = new StringBuilder();
        char c = string.charAt(ptr);
        chunk.append(c);
        ptr++;

        if (isDigit(c))
        {
            while (ptr < len)
            {
                c = string.charAt(ptr);

                if (!isDigit(c))
                {
                    break;
                }

                chunk.append(c);
                ptr++;
            }
        }
        else
        {
            while (ptr < len)
            {
                c = string.charAt(ptr);

                if (isDigit(c))
                {
                    break;
                }

                chunk.append(c);
                ptr++;
            }
        }

        return chunk.toString();
    }

    // ASCII digits only
    public static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    /**
     * A fresh comparator is built on each call, so the current preferences are read every time.
     * Any exception thrown while comparing, such as a ClassCastException from mixed element types,
     * is caught and the method returns normally.
     */
    public static void sort(ArrayList list) {
        try {
            Collections.sort(list, new NaturalOrderComparator());
        } catch (Exception e) {}
    }

    /**
     * The result alternates text and number pieces, always starting and ending with a text piece
     * that may be empty, so its size is odd. For example, "1.2.3" gives "", "1.2", "", ".3", "".
     */
    public static ArrayList splitNumbers(String string) {
        final Matcher matcher = NUMBER_PATTERN.matcher(string);
        final ArrayList result = new ArrayList();
        int endPos = 0;

        while (matcher.find()) {
            result.add(string.substring(endPos, matcher.start()));
            result.add(matcher.group());
            endPos = matcher.end();
        }

        result.add(string.substring(endPos));
        return result;
    }

    /**
     * Both strings are lowercased and walked chunk by chunk in parallel. Two digit chunks compare
     * by length first and then digit by digit, so "9" < "10" and "007" > "10"; any other pair uses
     * the collator or case-insensitive order. Null sorts before any string. If every shared chunk
     * ties, the length difference decides, so "ab" vs "ab3" returns 2 - 3 = -1.
     */
    public final int compareNatural(String s2, String s3)
    {
        if ((s2 == null)&&(s3 == null))return 0;
        if (s2 == null) return -1;
        if (s3 == null) return 1;
        s2 = s2.toLowerCase();
        s3 = s3.toLowerCase();

        final int len1 = s2.length();
        final int len2 = s3.length();

        int ptr1 = 0;
        int ptr2 = 0;
        int result = 0;

        while ((ptr1 < len1) && (ptr2 < len2))
        {
            final String chunk1 = readChunk(s2,len1,ptr1);
            ptr1 += chunk1.length();
            final String chunk2 = readChunk(s3,len2,ptr2);
            ptr2 += chunk2.length();

            if ((isDigit(chunk1.charAt(0))) && (isDigit(chunk2.charAt(0)))) {
                final int len = chunk1.length();
                result = len - chunk2.length();

                if (result == 0) {
                    for (int i = 0; i < len; i++) {
                        result = chunk1.charAt(i) - chunk2.charAt(i);

                        if (result != 0) {
                            break;
                        }
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (collator != null) {
                        result = collator.compare(chunk1, chunk2);
                    } else {
                        result = chunk1.compareToIgnoreCase(chunk2);
                    }
                } else {
                    result = chunk1.compareToIgnoreCase(chunk2);
                }
            }

            if (result != 0)
            {
                return result;
            }
        }

        return len1 - len2;
    }

    /**
     * Null sorts after any string, strings equal ignoring case tie, and a string starting with '.'
     * sorts before one that does not. Otherwise both strings go through splitNumbers and their
     * pieces are compared pairwise until a pair differs.
     */
    public final int compareVersions(String s1, String s2)
    {
        if ((s1 == null)&&(s2 == null))return 0;
        if (s1 == null) return 1;
        if (s2 == null) return -1;

        if (s1.equalsIgnoreCase(s2))
            return 0;

        if (!s1.isEmpty() && !s2.isEmpty() && s1.charAt(0) == '.' && s2.charAt(0) != '.')
        {
            //move up
            return -1;
        }
        else if (!s1.isEmpty() && !s2.isEmpty() && s2.charAt(0) == '.' && s1.charAt(0) != '.')
        {
            //move down
            return 1;
        }

        final ArrayList list1 = splitNumbers(s1);
        final Iterator it1 = list1.iterator();
        final ArrayList list2 = splitNumbers(s2);
        final Iterator it2 = list2.iterator();
        int result = 0;

        do
        {
            if (!(it1.hasNext() || it2.hasNext()))
            {
                break;
            }
            else
            {
                // One side ran out first, and the side with fewer pieces sorts first. For example,
                // "a" splits to [a] and "a1" to [a, 1, ""], so after "a" ties "a" comes first.
                if (!it1.hasNext() && it2.hasNext())
                {
                    //move up
                    return -1;
                }
                else if (it1.hasNext() && !it2.hasNext())
                {
                    //move down
                    return 1;
                }
                else
                {
                    // Both lists alternate text and number at the same positions, so each pair is
                    // either two numbers or two text pieces.
                    final String i1 = (String) it1.next();
                    final String i2 = (String) it2.next();
                    final float f1;
                    final float f2;

                    try
                    {
                        // Text pieces hold no digits, so they normally fail parseFloat and go to
                        // the catch branch. An empty piece also throws, so two empty pieces end up
                        // compared as text, which yields equal.
                        f1 = Float.parseFloat(i1);
                        f2 = Float.parseFloat(i2);
                        result = Float.compare(f1, f2);

                        // Same value spelled differently, as in "1" vs "01" or "1.5" vs "1.50":
                        // the shorter spelling sorts first, which keeps such strings from tying.
                        if ((result == 0) && (i1.length() != i2.length()))
                        {
                            if (i1.length() < i2.length())
                            {
                                //move up
                                result = -1;
                            }
                            else
                            {
                                //move down
                                result = 1;
                            }
                        }
                    }
                    catch (NumberFormatException e)
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (collator != null) {
                                result = collator.compare(i1, i2);
                            } else {
                                result = i1.compareToIgnoreCase(i2);
                            }
                        } else {
                            result = i1.compareToIgnoreCase(i2);
                        }
                    }
                }
            }
        }
        while (result == 0);

        return result;
    }

    /**
     * o2 is cast to o1's type, so both must share a type or the cast throws. Nulls sort after
     * everything.
     */
    public int compare(final Object o1, final Object o2)
    {
        if ((o1 == null)&&(o2 == null))return 0;
        if (o1 == null) return 1;
        if (o2 == null) return -1;

        if (o1 instanceof String) {
            String s1 = ((String) o1).toLowerCase();
            String s2 = ((String) o2).toLowerCase();
            return compareVersions(s1, s2);
        } else if (o1 instanceof ComicBookData) {
            String s1;
            String s2;

            ComicBookData d1 = ((ComicBookData) o1);
            ComicBookData d2 = ((ComicBookData) o2);

            // Comic entries use one of three keys: raw filename, metadata-first keys, or derived
            // name, volume and chapter. In the last two, each later key only breaks ties of the
            // earlier one.
            if (!adaptiveFilenameSort) {
                s1 = d1.FILENAME;
                s2 = d2.FILENAME;
                return compareVersions(s1, s2);
            } else if (fixedColumnSort) {
                int res = 0;

                // Series metadata is used when present, otherwise COMPILED_NAME; if both sides are
                // null, compareVersions returns 0 and volume decides.
                s1 = (d1.info != null) && (d1.info.getSeries() != null) ? d1.info.getSeries() : d1.COMPILED_NAME;
                s2 = (d2.info != null) && (d2.info.getSeries() != null) ? d2.info.getSeries() : d2.COMPILED_NAME;
                res = compareVersions(s1, s2);
                if (res != 0) return res;

                s1 = (d1.info != null) && (d1.info.getNumber() != null) ? d1.info.getNumber() : d1.VOLUME;
                s2 = (d2.info != null) && (d2.info.getNumber() != null) ? d2.info.getNumber() : d2.VOLUME;
                // A missing volume counts as "0", so an unnumbered item sorts before volume 1:
                // after the empty text pieces tie, 0 compares below 1.
                s1 = (s1) != null ? s1 :"0";
                s2 = (s2) != null ? s2 :"0";
                res = compareVersions(s1, s2);
                if (res != 0) return res;

                s1 = d1.CHAPTER;
                s1 = (s1) != null ? s1 :"0";

                s2 = d2.CHAPTER;
                s2 = (s2) != null ? s2 :"0";
                res = compareVersions(s1, s2);
                if (res != 0) return res;
                return res;
            } else {
                int res = 0;

                s1 = d1.COMPILED_NAME;
                s2 = d2.COMPILED_NAME;
                res = compareVersions(s1, s2);
                if (res != 0) return res;

                s1 = d1.VOLUME;
                s1 = (s1) != null ? s1 : "0";

                s2 = d2.VOLUME;
                s2 = (s2) != null ? s2 : "0";
                res = compareVersions(s1, s2);
                if (res != 0) return res;

                s1 = d1.CHAPTER;
                s1 = (s1) != null ? s1 : "0";

                s2 = d2.CHAPTER;
                s2 = (s2) != null ? s2 : "0";
                res = compareVersions(s1, s2);
                if (res != 0) return res;
                return res;
            }
        }else if (o1 instanceof ChapterEntry) {
            ChapterEntry s1 = ((ChapterEntry) o1);
            ChapterEntry s2 = ((ChapterEntry) o2);

            // Favourites come first, then entries with number 0 come before numbered ones. Within
            // each group order is by title only; the number itself is never compared.
            if (s1.favorite != s2.favorite) {
                return s1.favorite ? -1:1;
            }

            if ((s1.number == 0)&&(s2.number != 0)) {
                return -1;
            }

            if ((s2.number == 0)&&(s1.number != 0)) {
                return 1;
            }

            if ((s1.number == 0)&&(s2.number == 0)) {
                return compareVersions(s1.title, s2.title);
            }

            return compareVersions(s1.title, s2.title);
        }else if (o1 instanceof Series) {
            Series s1 = ((Series) o1);
            Series s2 = ((Series) o2);

            if (s1.favorite != s2.favorite) {
                return s1.favorite ? -1:1;
            }

            // Same scheme as for chapters: favourites first, then id 0 before the rest, then by
            // name.
            if ((s1.id == 0)&&(s2.id != 0)) {
                return -1;
            }

            if ((s2.id == 0)&&(s1.id != 0)) {
                return 1;
            }

            if ((s1.id == 0)&&(s2.id == 0)) {
                return compareVersions(s1.name, s2.name);
            }

            return compareVersions(s1.name.toLowerCase(), s2.name.toLowerCase());
        }else if (o1 instanceof Integer) {
            // Integers are compared by numeric value, so 9 comes before 10 and -10 before -5.
            return ((Integer) o1).compareTo((Integer) o2);
        }else if (o1 instanceof ParcelRecord) {
            // ParcelRecord and any unlisted type are ordered by their toString() text.
            return compareVersions(o1.toString(), o2.toString());
        }
        return compareVersions(o1.toString(), o2.toString());
    }

}
