package app.ui;

import android.view.View;
import android.widget.TextView;

import app.download2.ReaderUtils;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.views.TipCardView;

/**
 * Runnable that switches the import progress UI to the "tip" view state:
 * collapses the progress/detail sections and shows the tip card for
 * {@code messageRes}.
 */
public final class TipShowTask implements Runnable {

    public final TextView messageText;
    public final View rootView;
    public final TipCardView tipCard;
    public final int messageRes;

    public TipShowTask(TextView messageText, View rootView, TipCardView tipCard, int messageRes) {
        this.messageText = messageText;
        this.rootView = rootView;
        this.tipCard = tipCard;
        this.messageRes = messageRes;
    }

    @Override
    public void run() {
        // The title always shows the details-tip string; messageRes only sets the card's text.
        messageText.setText(R.string.editorImport_details_tip);
        // The progress and detail sections collapse before the tip card expands in their place.
        ReaderUtils.collapseViewScaled(rootView.findViewById(R.id.importProgressText));
        ReaderUtils.collapseViewScaled(rootView.findViewById(R.id.importDetailsite));
        ReaderUtils.expandView(tipCard);
        tipCard.setMessage(messageRes);
    }
}
