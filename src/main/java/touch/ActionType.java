package touch;

import br.com.telbetix.leitor_manga.R;

/**
 * What a tap (or a long tap) in a reader zone does. code travels in dialog arguments,
 * storageId in the saved "touch_reader_touch_actions" list, labelRes is the name shown.
 */
public enum ActionType {
    PAGE_NEXT(0, R.string.touch_action_page_next),
    PAGE_PREVIOUS(1, R.string.touch_action_page_previous),
    CHAPTER_NEXT(2, R.string.touch_action_chapter_next),
    CHAPTER_PREVIOUS(3, R.string.touch_action_chapter_previous),
    BOOK_NEXT(4, R.string.touch_action_book_next),
    BOOK_PREVIOUS(5, R.string.touch_action_book_previous),
    UI_TOGGLE(6, R.string.touch_action_ui_toggle),
    UI_SHOW(7, R.string.touch_action_ui_show),
    UI_HIDE(8, R.string.touch_action_ui_hide);

    public final int code;
    public final int storageId;
    public final int labelRes;

    ActionType(int code, int labelRes) {
        this.code = code;
        this.storageId = code;
        this.labelRes = labelRes;
    }

    /** The action with this code; an unknown code gives UI_TOGGLE. */
    public static ActionType fromCode(int code) {
        for (ActionType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UI_TOGGLE;
    }

    /** The action saved under this id; an unknown id gives UI_TOGGLE. */
    public static ActionType fromStorageId(int storageId) {
        for (ActionType type : values()) {
            if (type.storageId == storageId) {
                return type;
            }
        }
        return UI_TOGGLE;
    }
}
