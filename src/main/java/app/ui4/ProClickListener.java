package app.ui4;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import app.download2.ForegroundActivityTracker;
import app.ui6.InfoDialog;

/**
 * Both kinds show the same dialog under the tag "dialog_pro". The current activity must be a
 * FragmentActivity. Any exception, including a null or differently typed activity, is swallowed
 * and nothing is shown.
 */
public final class ProClickListener implements View.OnClickListener {
    public final int kind;
    public ProClickListener(int maker){ this.kind = maker; }

    @Override
    public void onClick(View view) {
        switch (kind){
            case 0:{
                try{InfoDialog.newInstance().show2(((FragmentActivity)ForegroundActivityTracker.getInstance().getCurrentActivity()).getSupportFragmentManager(), "dialog_pro");}catch(Exception ignored){}
                return;
            }
            default:{
                try{InfoDialog.newInstance().show2(((FragmentActivity)ForegroundActivityTracker.getInstance().getCurrentActivity()).getSupportFragmentManager(), "dialog_pro");}catch(Exception ignored){}
                return;
            }
        }
    }
}
