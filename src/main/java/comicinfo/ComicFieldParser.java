package comicinfo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Static helpers shared by the metadata code and the adapters. The ComicInfo enumerations are kept
 * as codes: 1 is the first value (Unknown, or no page type), 2 the second and so on, and each code
 * indexes the name tables below at code - 1. A name that matches no value parses to 1.
 */
public final class ComicFieldParser {

    public static final String[] AGE_RATINGS = { "Unknown", "Adults Only 18+", "Early Childhood",
            "Everyone", "Everyone 10+", "G", "Kids to Adults", "M", "MA15+", "Mature 17+", "PG",
            "R18+", "Rating Pending", "Teen", "X18+" };

    public static final String[] MANGA_VALUES = { "Unknown", "Yes", "No", "YesAndRightToLeft" };

    public static final String[] BLACK_AND_WHITE_VALUES = { "Unknown", "Yes", "No" };

    /**
     * Code 1 stands for a page without a Type attribute; the others are the schema's page types.
     */
    public static final String[] PAGE_TYPES = { "", "FrontCover", "InnerCover", "Roundup", "Story",
            "Advertisement", "Editorial", "Letters", "Preview", "BackCover", "Other", "Deleted" };

    public static final String[] WORK_STATES = { "ENQUEUED", "RUNNING", "SUCCEEDED", "FAILED",
            "BLOCKED", "CANCELLED" };

    private ComicFieldParser() {
    }

    // Name lookups ignore case and surrounding blanks; null or unknown text gives code 1.
    private static int parse(String[] names, String value) {
        if (value == null) {
            return 1;
        }
        String text = value.trim();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(text)) {
                return i + 1;
            }
        }
        return 1;
    }

    // Codes outside the table give the first name.
    private static String name(String[] names, int code) {
        if (code < 1 || code > names.length) {
            return names[0];
        }
        return names[code - 1];
    }

    public static int parseAgeRating(String value) {
        return parse(AGE_RATINGS, value);
    }

    public static int parseRating(String value) {
        return parseAgeRating(value);
    }

    public static String ageRatingToString(int code) {
        return name(AGE_RATINGS, code);
    }

    public static String toName(int code) {
        return ageRatingToString(code);
    }

    public static String formatAgeRating(int code) {
        return ageRatingToString(code);
    }

    public static int parseManga(String value) {
        return parse(MANGA_VALUES, value);
    }

    public static String mangaToString(int code) {
        return name(MANGA_VALUES, code);
    }

    public static int parseBlackAndWhite(String value) {
        return parse(BLACK_AND_WHITE_VALUES, value);
    }

    public static String blackAndWhiteToString(int code) {
        return name(BLACK_AND_WHITE_VALUES, code);
    }

    public static int parsePageType(String value) {
        return parse(PAGE_TYPES, value);
    }

    public static String pageTypeToString(int code) {
        return name(PAGE_TYPES, code);
    }

    /**
     * Name of a WorkInfo state code (1 ENQUEUED ... 6 CANCELLED).
     */
    public static String stateName(int state) {
        if (state < 1 || state > WORK_STATES.length) {
            return "null";
        }
        return WORK_STATES[state - 1];
    }

    public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }

    public static View inflateLayout(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        return inflate(parent, layoutId, root, attachToRoot);
    }

    public static String join(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Appends the exception's message to the given prefix.
     */
    public static String withErrorMessage(Exception e, StringBuilder prefix) {
        prefix.append(e.getMessage());
        return prefix.toString();
    }

    public static String withIoErrorMessage(IOException e, StringBuilder prefix) {
        prefix.append(e.getMessage());
        return prefix.toString();
    }
}
