package app.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

/** The buttons of an alert-style dialog and the messages each sends when clicked (ClickHandler kind 7). */
public class DialogController {
    public DialogInterface dialog;
    public Handler handler;
    public Button primaryButton;
    public Message primaryMessage;
    public Button secondaryButton;
    public Message secondaryMessage;
    public Button tertiaryButton;
    public Message tertiaryMessage;
}
