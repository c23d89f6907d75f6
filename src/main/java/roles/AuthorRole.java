package roles;

/**
 * The credit of an author on a comic. code is what author_link.type and the "author_filters"
 * setting store; a new author row starts as "0", a writer.
 */
public enum AuthorRole {
    WRITER(0),
    PENCILLER(1),
    INKER(2),
    COLORIST(3),
    LETTERER(4),
    COVER_ARTIST(5),
    EDITOR(6),
    UNKNOWN(7);

    public final int code;

    AuthorRole(int code) {
        this.code = code;
    }

    /**
     * The role stored under code; UNKNOWN for a code no role has.
     */
    public static AuthorRole fromCode(int code) {
        for (AuthorRole role : values()) {
            if (role.code == code) {
                return role;
            }
        }
        return UNKNOWN;
    }

    /**
     * The role at position index of the list WRITER ... EDITOR, UNKNOWN.
     */
    public static AuthorRole fromIndex(int index) {
        return values()[index];
    }
}
