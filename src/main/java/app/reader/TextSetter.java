/*
 * Sets a stored string on a TextView when run, so the text can be applied by posting this object;
 * both kinds do the same.
 */
package app.reader;

import android.widget.TextView;

public final class TextSetter implements Runnable {
    public final TextView view;
    /**
     * Passed to setText as is.
     */
    public final String text;

    public final int kind;

    public TextSetter(TextView view, String text, int kind) {
        this.kind = kind;
        this.view = view;
        this.text = text;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                this.view.setText(this.text);
                break;

            default:
                this.view.setText(this.text);
                break;
        }
    }
}
