package app.ui4;

import android.view.View;

import app.dranevik.CoverDialogCallback;
import app.download2.ForegroundActivityTracker;
import app.ui6.InfoDialog;

/**
 * Both kinds show the same dialog under the tag "dialog_pro". The current activity must implement
 * CoverDialogCallback. Any exception, including a null or differently typed activity, is swallowed
 * and nothing is shown.
 */
public final class ProClickListener implements View.OnClickListener {
    public final int kind;
    public ProClickListener(int maker){ this.kind = maker; }

    @Override
    public void onClick(View view) {
        switch (kind){
            case 0:{
                try{InfoDialog.newInstance().show2(((CoverDialogCallback)ForegroundActivityTracker.getInstance().getCurrentActivity()).getDialogFragmentManager(), "dialog_pro");}catch(Exception ignored){}
                return;
            }
            default:{
                try{InfoDialog.newInstance().show2(((CoverDialogCallback)ForegroundActivityTracker.getInstance().getCurrentActivity()).getDialogFragmentManager(), "dialog_pro");}catch(Exception ignored){}
                return;
            }
        }
    }
}
