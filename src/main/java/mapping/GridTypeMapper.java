package mapping;

/**
 * Helpers for the app's enumerations kept as int codes: code 1 is the first value, 2 the second
 * and so on. The ordinal of a code (its array index, list position or stored value) is code - 1,
 * and the codes of an enumeration with n values are 1 to n. Also holds the small StringBuilder
 * helpers that go with them.
 */
public final class GridTypeMapper {

    private GridTypeMapper() {
    }

    /**
     * Zero-based ordinal of a code: 1 gives 0, 2 gives 1.
     */
    public static int ordinal(int code) {
        return code - 1;
    }

    public static int ordinalOf(int code) { return ordinal(code); }
    public static int indexOf(int code) { return ordinal(code); }
    public static int toIndex(int code) { return ordinal(code); }
    public static int toMode(int code) { return ordinal(code); }
    public static int mapMode(int code) { return ordinal(code); }
    public static int mapGridType(int code) { return ordinal(code); }
    public static int toGridType(int code) { return ordinal(code); }
    public static int getGridType(int code) { return ordinal(code); }
    public static int map(int code) { return ordinal(code); }
    public static int toParamMode(int code) { return ordinal(code); }
    public static int toStoredValue(int code) { return ordinal(code); }
    public static int toStoredType(int code) { return ordinal(code); }
    public static int toCode(int code) { return ordinal(code); }
    public static int toKey(int code) { return ordinal(code); }
    public static int hashKey(int code) { return ordinal(code); }
    public static int toLabelIndex(int code) { return ordinal(code); }
    public static int toPosition(int code) { return ordinal(code); }

    /**
     * The codes 1 to count of an enumeration with count values, in order.
     */
    public static int[] values(int count) {
        int[] codes = new int[count];
        for (int i = 0; i < count; i++) {
            codes[i] = i + 1;
        }
        return codes;
    }

    public static int[] valuesOf(int count) { return values(count); }
    public static int[] allModes(int count) { return values(count); }
    public static int[] modesFor(int count) { return values(count); }
    public static int[] getTypes(int count) { return values(count); }

    public static boolean matches(int code, int other) {
        return code == other;
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builderOf(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builderOf(String start, String next) {
        StringBuilder builder = new StringBuilder(start);
        builder.append(next);
        return builder;
    }

    public static StringBuilder concat(String start, String next) {
        return builderOf(start, next);
    }
}
