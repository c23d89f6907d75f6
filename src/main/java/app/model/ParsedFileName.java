/*
 * Splits a comic file name into its leading bracket group, year, volume, chapter and title in one
 * static pass. Each step matches one precompiled pattern against a working string and then removes
 * what it found, or replaces it with the %KVOL% or %KCH% marker. Later steps therefore see only
 * what is left. The title is the text before the first marker, with spaces and dashes trimmed;
 * fields never found stay null, and year stays -1.
 */
package app.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Splits a comic file name into group, title, volume, chapter and year. */
public final class ParsedFileName {
    public static final Pattern BRACKET_TAG;
    public static final Pattern YEAR_PATTERN;
    public static final Pattern VOLUME_PATTERN;
    public static final Pattern VOLUME_OF_PATTERN;
    public static final Pattern PARENS_PATTERN;
    public static final Pattern BRACKETS_PATTERN;
    public static final Pattern CHAPTER_PATTERN;
    public static final Pattern TRAILING_NUMBER_PATTERN;
    public static final Pattern LEADING_ZEROS_PATTERN;

    static {
        BRACKET_TAG = Pattern.compile("^\\[.*?\\]");
        YEAR_PATTERN = Pattern.compile("\\(((19|20)\\d{2}).*\\)");
        VOLUME_PATTERN = Pattern.compile(
                "\\b(?:V|Vol\\.?|Volume\\.?|\u7b2c)\\s*(\\d+)(-\\d+)?(\u5dfb)?([ ]?\u96d1\u8a8c\u96c6\u3081)?",
                Pattern.CASE_INSENSITIVE);
        VOLUME_OF_PATTERN = Pattern.compile(
                "(?:V|Vol\\.?|Volume\\.?)(\\()?(\\s+)?(\\d+)(\\s+)?(?:of|von|de)(\\s+)?(\\d+)(\\s+)?(\\))?",
                Pattern.CASE_INSENSITIVE);
        Pattern.compile("\\(x\\d+\\)");
        PARENS_PATTERN = Pattern.compile("\\(.*?\\)");
        BRACKETS_PATTERN = Pattern.compile("\\[.*?]");

        CHAPTER_PATTERN = Pattern.compile(
                "(#|#Tomo|c|cap|ch|chap|chapter|chapitre|pt|part|issue)(\\.)?(\\s+)?(\\d+(?:[.,]\\d+)?)(\\s+vf)?",
                Pattern.CASE_INSENSITIVE);
        TRAILING_NUMBER_PATTERN = Pattern.compile("(?!^)(\\s)(\\d+(?:[.,]\\d+)?)$", Pattern.CASE_INSENSITIVE);
        LEADING_ZEROS_PATTERN = Pattern.compile("\\b0+(?!(\\b|\\.|[a-z]))");
    }

    public String group;
    public String volume;
    public String chapter;
    public String title;
    public int year;

    /**
     * Trace: "[Grp] Title_v02 c013 (2019).cbz" loses ".cbz", becomes "[Grp] Title v02 c013
     * (2019)", gives group "Grp" and year 2019, then volume "02" and chapter "13", leaving "Title
     * %KVOL% %KCH%" and title "Title".
     */
    public static ParsedFileName parse(String filename) {
        final ParsedFileName r = new ParsedFileName();
        r.year = -1;
        // Everything from the last dot on counts as the extension; a name with no dot is kept
        // whole.
        final int lastDot = filename.lastIndexOf(".");
        String pinTrimmed = lastDot != -1 ? filename.substring(0, lastDot) : filename;
        // Underscores become spaces so the \b and \s tests below see separate words, e.g.
        // "Title_v02" lets \b match before the v.
        pinTrimmed = pinTrimmed.replace('_', ' ');

        final Matcher tagMatcher = BRACKET_TAG.matcher(pinTrimmed);
        // Only a bracket tag at the very start is taken; its inner text is trimmed, so "[ Grp ]"
        // gives "Grp".
        if (tagMatcher.find()) {

            final String match = tagMatcher.group(0);

            r.group = match.substring(1, match.length() - 1).trim();
            pinTrimmed = tagMatcher.replaceAll("");
        }

        final Matcher yearMatcher = YEAR_PATTERN.matcher(pinTrimmed);

        if (yearMatcher.find()) {
            // Group 1 is the four-digit year beginning 19 or 20; the greedy match runs to the last
            // closing parenthesis, so "(2019) (Digital)" is removed whole.
            r.year = Integer.parseInt(yearMatcher.group(1));
            pinTrimmed = yearMatcher.replaceAll("");
        }
        final Matcher volMatcher = VOLUME_PATTERN.matcher(pinTrimmed);
        if (volMatcher.find()) {
            // A range keeps its dash and leading zeros stay, so "Vol.3-4" gives "3-4" and "v02"
            // gives "02"; every match becomes %KVOL%.
            r.volume = volMatcher.group(1);
            if (volMatcher.group(2) != null)
                r.volume = volMatcher.group(1) + volMatcher.group(2);
            pinTrimmed = volMatcher.replaceAll("%KVOL%");
        }
        Matcher volOfMatcher = VOLUME_OF_PATTERN.matcher(pinTrimmed);
        if (volOfMatcher.find()) {
            // Catches forms the first pattern skips, such as "Vol(2 of 5)", where the parenthesis
            // blocks it; the volume becomes "2".
            r.volume = volOfMatcher.group(3).trim();
            if (volOfMatcher.group(6) != null) {
                Integer.parseInt(volOfMatcher.group(6));
            }
            pinTrimmed = volOfMatcher.replaceAll("%KVOL%");
        }
        Matcher parensMatcher = PARENS_PATTERN.matcher(pinTrimmed);
        final String outsideOne = parensMatcher.replaceAll("");
        final Matcher bracketsMatcher = BRACKETS_PATTERN.matcher(outsideOne);
        pinTrimmed = bracketsMatcher.replaceAll("");
        final String outer = pinTrimmed.trim();

        final Matcher chapterMatcher = CHAPTER_PATTERN.matcher(outer);

            if (chapterMatcher.find() ) {
                // Leading zeros go unless they stand alone or precede a dot: "013" gives "13",
                // "00" gives "0", "0.5" stays.
                r.chapter = LEADING_ZEROS_PATTERN.matcher(chapterMatcher.group(4)).replaceAll("");
                // The matcher ran on outer, so pinTrimmed is rebuilt from that stripped, trimmed
                // text with every match replaced by %KCH%.
                pinTrimmed = chapterMatcher.replaceAll("%KCH%");
            }
            if (r.chapter == null) {
                // Fallback for a bare number at the end, after a space and not at the start:
                // "Title 012" gives chapter "12".
                final Matcher numberMatcher = TRAILING_NUMBER_PATTERN.matcher(outer.trim());
                if (numberMatcher.find() ) {
                    r.chapter = LEADING_ZEROS_PATTERN.matcher(numberMatcher.group(2)).replaceAll("");
                    pinTrimmed = numberMatcher.replaceAll("%KCH%");
                }

            }

        final char[] blacklist = new char[] {' ','-'};

        // Strip leading and trailing spaces and dashes.
        if (pinTrimmed != null && pinTrimmed.length() != 0) {
            final char[] value = pinTrimmed.toCharArray();

            int start = 0;
            int end = value.length - 1;

            leading:
            while (start < value.length) {
                final char element = value[start];
                for (char blacklistedCharacter : blacklist)
                    if (element == blacklistedCharacter)
                        {++start; continue leading;}
                break;
            }

            // The end >= start guard stops a string of only spaces and dashes from reading below
            // start; it becomes empty.
            trailing:
            while (end >= start) {
                final char element = value[end];
                for (char blacklistedCharacter : blacklist)
                    if (element == blacklistedCharacter)
                        {--end; continue trailing;}
                break;
            }

            pinTrimmed = pinTrimmed.substring(start, end + 1);
        }


        final int k = pinTrimmed.indexOf("%KCH%");
        final int v = pinTrimmed.indexOf("%KVOL%");
        // 9999999 marks a missing marker so Math.min picks the earlier one. Text after the first
        // marker is dropped, so a name beginning "Vol.1 Title" yields an empty title.
        final int cutoffIndex = Math.min(k == -1 ? 9999999 : k, v == -1 ? 9999999 : v);
        String TITLE = cutoffIndex == 9999999 ? pinTrimmed : pinTrimmed.substring(0, cutoffIndex);
        TITLE = TITLE.trim();
        // Drops one dash left before a marker: "Title - %KCH%" ends as "Title".
        if (TITLE.endsWith("-")) TITLE = TITLE.substring(0, TITLE.length() - 1).trim();

        r.title = TITLE;
        return r;
    }

}
