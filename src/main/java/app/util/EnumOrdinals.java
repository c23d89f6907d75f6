package app.util;

import mapping.GridTypeMapper;

/** Zero-based ordinal of one of the app's int-coded enumerations (code 1 is ordinal 0), as GridTypeMapper. */
public final class EnumOrdinals {
    private EnumOrdinals() {
    }

    public static int ordinal(int code) {
        return GridTypeMapper.ordinal(code);
    }
}
