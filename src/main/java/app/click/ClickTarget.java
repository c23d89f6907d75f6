package app.click;

/** Something that performs its own action when a view bound to it is clicked (ClickHandler kind 10). */
public interface ClickTarget {
    void handleClick();
}
