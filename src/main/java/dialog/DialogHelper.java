package dialog;

/**
 * Holds the state of a view shown over the content; 0 is hidden (nothing shown).
 */
public class DialogHelper {
    public int state;

    public void setState(int state) {
        this.state = state;
    }
}
