package app.common;

import android.view.View;
import android.widget.TextView;

import app.download2.ReaderUtils;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.views.TipCardView;

/**
 * Switches the import progress UI to the error state: the title shows the error heading, the
 * progress and detail sections collapse and the tip card shows the message.
 */
public final class ErrorShowTask implements Runnable {

    public final TextView messageText;
    public final View rootView;
    public final TipCardView tipCard;
    public final String message;
    public final int kind;

    public ErrorShowTask(TextView messageText, View rootView, TipCardView tipCard, String message, int kind) {
        this.messageText = messageText;
        this.rootView = rootView;
        this.tipCard = tipCard;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public void run() {
        messageText.setText(R.string.error_occurred);
        ReaderUtils.collapseViewScaled(rootView.findViewById(R.id.importProgressText));
        ReaderUtils.collapseViewScaled(rootView.findViewById(R.id.importDetailsite));
        ReaderUtils.expandView(tipCard);
        tipCard.setMessage(message);
    }
}
