/*
 * Orders ComicBookData entries for the library, reading its sort options from the app settings
 * once, at construction. compare chooses which fields to compare from those options and passes
 * each pair to compareVersionStrings. That method splits both strings into text and number runs
 * with splitNumericParts and compares the runs one by one. A pair of runs is compared numerically
 * when both parse as floats, otherwise with the locale collator or case-insensitively.
 */
package app.library.sort;

import android.content.SharedPreferences;
import android.icu.text.Collator;
import android.os.Build;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.comic.ComicBookData;

import java.util.Comparator;
import java.util.Locale;

public final class NaturalOrderComparator implements Comparator {
	/**
	 * When set, series and number from info are used in place of COMPILED_NAME and VOLUME.
	 */
	public boolean useFixedColumnSort;
	/**
	 * When false, entries are compared by FILENAME alone.
	 */
	public boolean useAdaptiveFilenameSort;
	/**
	 * Stays null when regional sorting is "off" or the API level is below 24; text runs then
	 * compare case-insensitively.
	 */
	public Collator collator;

	public NaturalOrderComparator() {
		useFixedColumnSort = KuroReaderApp.getInstance().settings.getBoolean("use_metadata_col_sort_fixed", false);
		KuroReaderApp.getInstance().settings.getBoolean("use_metadata_title", false);
		useAdaptiveFilenameSort = KuroReaderApp.getInstance().settings.getBoolean("adaptive_library_filename", true);
		// android.icu.text.Collator exists only from API 24 (N), so older devices never get a
		// collator.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			String language = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getString("regional_sorting", "system");
			// "off" turns collation off, "system" follows the device locale, and any other value
			// is used as a language code.
			if (language.equals("off")) {
				collator = null;
			} else if (language.equals("system")) {
				collator = Collator.getInstance(Locale.getDefault());
			} else {
				collator = Collator.getInstance(new Locale(language));
			}
		}
	}

	/**
	 * Splits the input into alternating runs of text and numbers;
	 * a numeric run may contain at most one '.'.
	 */
	public static String[] splitNumericParts(final String input) {
		// Worked example: "vol1.5ch2" gives "vol", "1.5", "ch", "2", and "1.2.3" gives "1.2",
		// ".3". Empty input gives an empty array. The buffer starts at 16 slots and doubles
		// whenever it fills.
		String[] array = new String[16];
		int i = 0;
		int j = 0;
		int k = input.length();
		while (i < k) {
			int m = i;
			while (m < k) {
				final char c = input.charAt(m);
				if ((c >= '0' && c <= '9') || c == '.') {
					break;
				}
				++m;
			}
			if (i < m) {
				if (j == array.length) {
					final String[] dst = new String[array.length * 2];
					System.arraycopy(array, 0, dst, 0, array.length);
					array = dst;
				}
				array[j] = input.substring(i, m);
				++j;
			}
			// num records whether this run already holds a '.'. A second dot ends the run, and the
			// next run then starts with that dot.
			int num = 0; i = m;
			while (i < k) {
				final char c2 = input.charAt(i);
				if (c2 < '0' || c2 > '9') {
					if (input.charAt(i) != '.') {
						break;
					}
				}
				if (input.charAt(i) == '.') {
					if (num != 0) {
						break;
					}
					num = 1;
				}
				++i;
			}
			if (m < i) {
				if (j == array.length) {
					final String[] dst2 = new String[array.length * 2];
					System.arraycopy(array, 0, dst2, 0, array.length);
					array = dst2;
				}
				array[j] = input.substring(m, i);
				++j;
			}
		}
		// Trims the result to the exact number of runs.
		final String[] dst3 = new String[j];
		System.arraycopy(array, 0, dst3, 0, j);
		return dst3;
	}

	/**
	 * Returns negative, zero or positive like Comparator. A null sorts after any string: (null,
	 * "a") gives 1. When every shared run ties, the string with fewer runs sorts first.
	 */
	public final int compareVersionStrings(String string, String string2) {
		if (string == null || string2 == null) {
			return (string == null) ? ((string2 == null) ? 0 : 1) : -1;
		}
		if (string.length() == string2.length() && string.equalsIgnoreCase(string2)) {
			return 0;
		}
		final String[] splitNumericParts = splitNumericParts(string);
		final String[] splitNumericParts2 = splitNumericParts(string2);
		int i = 0;
		int j = 0;
		final int length = splitNumericParts.length;
		final int length2 = splitNumericParts2.length;
		while (true) {
			final boolean b = i < length;
			final boolean b2 = j < length2;
			if (b || b2) {
				if (!b) {
					return -1;
				}
				if (!b2) {
					return 1;
				}
				final String s = splitNumericParts[i++];
				final String s2 = splitNumericParts2[j++];
				int n;
				try {
					// A run that is not a number, such as "Ch ", throws here and is compared as
					// text instead. Example: "Ch 9" against "Ch 10": the "Ch " runs tie, then 9 <
					// 10 gives a negative result.
					final int compare = Float.compare(Float.parseFloat(s), Float.parseFloat(s2));
					if (compare != 0) {
						return compare;
					}
					final int length3 = s.length();
					final int length4 = s2.length();
					// Equal values written differently are separated by length, so "01" sorts
					// after "1".
					if (length3 != length4) {
						if (length3 >= length4) {
							return 1;
						}
						return -1;
					}
					else {
						// compare is 0 here, so the loop moves on to the next pair of runs.
						n = compare;
					}
				} catch (NumberFormatException ex) {
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						if (this.collator != null) {
							n = this.collator.compare(s, s2);
						}
						else {
							n = s.compareToIgnoreCase(s2);
						}
					}
					else {
						n = s.compareToIgnoreCase(s2);
					}
				}
				if (n != 0) {
					return n;
				}
				continue;
			}
			else {
				return 0;
			}
		}
	}

	/**
	 * A null entry sorts after every non-null entry.
	 */
	@Override
	public final int compare(Object o1, Object o2) {
		ComicBookData c1 = (ComicBookData) o1;
		ComicBookData c2 = (ComicBookData) o2;
		if (c1 == null && c2 == null) {
			return 0;
		} else if (c1 == null) {
			return 1;
		} else if (c2 == null) {
			return -1;
		}
		int result;
		if (!useAdaptiveFilenameSort) {
			return compareVersionStrings(c1.FILENAME, c2.FILENAME);
		}
		String val2;
		String val1;
		if (useFixedColumnSort) {
			// COMPILED_NAME may be null here; compareVersionStrings then places that entry last.
			val1 = c1.info != null && c1.info.getSeries() != null ? c1.info.getSeries() : c1.COMPILED_NAME;
			val2 = c2.info != null && c2.info.getSeries() != null ? c2.info.getSeries() : c2.COMPILED_NAME;
			result = compareVersionStrings(val1, val2);
			if (result != 0) return result;

			val1 = c1.info != null && c1.info.getNumber() != null ? c1.info.getNumber() : c1.VOLUME;
			val2 = c2.info != null && c2.info.getNumber() != null ? c2.info.getNumber() : c2.VOLUME;
			// A missing number or volume counts as "0", so an entry without a volume sorts before
			// volume 1.
			result = compareVersionStrings(val1 == null ? "0" : val1, val2 == null ? "0" : val2);
			if (result != 0) return result;

			val1 = c1.CHAPTER != null ? c1.CHAPTER : "0";
			val2 = c2.CHAPTER != null ? c2.CHAPTER : "0";

		} else {
			result = compareVersionStrings(c1.COMPILED_NAME, c2.COMPILED_NAME);
			if (result != 0) return result;

			val1 = c1.VOLUME != null ? c1.VOLUME : "0";
			val2 = c2.VOLUME != null ? c2.VOLUME : "0";
			result = compareVersionStrings(val1, val2);
			if (result != 0) return result;

			val1 = c1.CHAPTER != null ? c1.CHAPTER : "0";
			val2 = c2.CHAPTER != null ? c2.CHAPTER : "0";

		}

		// The chapter is the final tie-breaker; a missing chapter counts as "0".
		return compareVersionStrings(val1, val2);
	}
}
