package app.bookmark;

/**
 * A language of LanguageTable: its ISO 639-1 code and the string resource of its display name.
 * value is the code too; id, labelRes, stringResId and name all hold the name resource.
 */
public final class SearchItem {
    public final String code;
    public final String value;
    public final int id;
    public final int labelRes;
    public final int stringResId;
    public final int name;

    public SearchItem(String code, int nameRes) {
        this.code = code;
        this.value = code;
        this.id = nameRes;
        this.labelRes = nameRes;
        this.stringResId = nameRes;
        this.name = nameRes;
    }
}
