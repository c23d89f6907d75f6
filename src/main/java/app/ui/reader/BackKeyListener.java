/*
 * Handles the back key for two kinds of dialog fragment, chosen by mode. Mode 0 steps back through
 * EditChapterDialog: it first closes the content panel, then the preview panel, and only then
 * closes the dialog. Any other mode works on a FragmentScreen: it fades out a visible overlay, or
 * else leaves selection mode, or else navigates back. Only the key-up of back is acted on, and
 * that event is always reported as consumed. The key-down and all other keys pass through
 * unconsumed.
 */
package app.ui.reader;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.download2.ReaderUtils;
import app.ui2.PreviewAdapter;
import app.ui6.FragmentScreen;

import br.com.telbetix.leitor_manga.R;

/**
 * The mode selects which owner type the cast in onKey expects. Passing the wrong owner type for a
 * mode fails with a ClassCastException on the first key.
 */
public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final int mode;
    public final DialogFragment owner;

    public BackKeyListener(DialogFragment owner, int mode) {
        super();
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean result;
        switch(this.mode) {
            case 0: {
                EditChapterDialog activity = (EditChapterDialog) owner;
                boolean consumed = false;
                // Acting on ACTION_UP alone stops one press from closing two layers, once on the
                // down event and once on the up event.
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // The content panel is checked before the preview panel. A press therefore
                    // closes the layer that was opened last, and the dialog closes only when
                    // neither panel is showing.
                    if(activity.contentPanel == null || activity.contentPanel.getVisibility() != View.VISIBLE) {
                        if(activity.previewPanel != null && activity.previewPanel.getVisibility() == View.VISIBLE) {
                            activity.hidePreview();
                        }
                        else {
                            activity.dismiss();
                        }
                    }
                    else {
                        activity.hideContentPanel();
                    }

                    consumed = true;
                }

                result = consumed;
                break;
            }
            default: {
                boolean consumed2 = false;
                FragmentScreen activity2 = (FragmentScreen) owner;
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // A visible overlay is closed first. The adapter's selection is left untouched
                    // on this press.
                    if(activity2.overlayView.getVisibility() == View.VISIBLE) {
                        ReaderUtils.fadeOutAndHide(activity2.overlayView);
                    }
                    else {
                        PreviewAdapter adapter = activity2.contentFragment.adapter;
                        if(adapter != null) {
                            // A press made while in selection mode leaves that mode and clears the
                            // selection. Otherwise the screen navigates back.
                            consumed2 = adapter.selectionMode;
                            // The adapter leaves selection mode and clears its selection even when
                            // it was not in selection mode. consumed2 records the state it had
                            // before.
                            adapter.selectionMode = false;
                            adapter.clearSelection();
                        }

                        if(!consumed2) {
                            activity2.navigateBack();
                        }
                        else {
                            // title_back would dismiss the screen; back in selection mode only
                            // leaves that mode (the header comes back, the selection bar goes).
                            activity2.dismissSelection();
                        }
                    }

                    // Any back key-up counts as handled here, whichever branch ran, so the dialog
                    // never applies its own back behaviour.
                    consumed2 = true;
                }

                result = consumed2;
                break;
            }
        }

        return result;
    }
}
