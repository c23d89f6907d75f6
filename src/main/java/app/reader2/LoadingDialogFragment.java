/*
 * Shows the library update dialog and starts the update work from it. Depending on the mode, it
 * either waits for the user to pick an option row or starts at once. startLoading then creates and
 * starts a LibraryUpdateTask bound to this fragment. While that runs, TaskThread posts
 * ProgressUpdater and ViewUpdater runnables to the UI thread, which write straight into the public
 * view fields set in onViewCreated. Dismissing the dialog sets the task's cancelled flag.
 */
package app.reader2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.ui3.BaseDialogFragment;
import app.ui6.ClickDispatcher;
import app.ui6.ThemedDialog;

public class LoadingDialogFragment extends BaseDialogFragment {

    public TextView messageView;
    public TextView counterView;
    public TextView titleView;
    public LinearProgressIndicator progressBar;
    public MaterialButton actionButton;
    /**
     * Stays 1 only when the fragment has neither arguments nor saved state, because a Bundle
     * lacking the key yields 0.
     */
    public int initMode = 1;
    public LibraryUpdateTask loader;

   public static LoadingDialogFragment newInstance(int mode) {
      LoadingDialogFragment newFragment = new LoadingDialogFragment();
      newFragment.setStyle(2, 2132017479);
      Bundle b = new Bundle();
      b.putInt("INIT_MODE", mode);
      newFragment.setArguments(b);
      return newFragment;
   }

   @Override
   public final void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      if (getArguments() != null) {
         initMode = getArguments().getInt("INIT_MODE");
      }
      // Saved state is read after the arguments, so after a recreation the stored mode wins over
      // the one passed to newInstance.
      if (bundle != null) {
         initMode = bundle.getInt("INIT_MODE");
      }
   }

   @Override
   public final void onSaveInstanceState(Bundle bundle) {
      bundle.putInt("INIT_MODE", initMode);
      super.onSaveInstanceState(bundle);
   }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
       super.onViewCreated(view, savedInstanceState);
      progressBar = view.findViewById(R.id.progress_update_lir3);
       messageView = view.findViewById(R.id.lir3_textMessage);
       counterView = view.findViewById(R.id.lir3_textCounter);
       titleView = view.findViewById(R.id.update2_text_title);
       view.findViewById(R.id.lir3_layoutExtra).setVisibility(View.GONE);
       actionButton = view.findViewById(R.id.lir3_actionButton);
       // Row 1, row 2 and the logs button start loading with options 3, 2 and 1 respectively,
       // through ModeClickListener.
       actionButton.setOnClickListener(new ClickDispatcher(5, this));
       view.findViewById(R.id.lir3_row1).setOnClickListener(new ModeClickListener(this, view, 0));
      view.findViewById(R.id.lir3_row2).setOnClickListener(new ModeClickListener(this, view, 1));
      view.findViewById(R.id.lir3_button_see_logs2).setOnClickListener(new ModeClickListener(this, view, 2));
      // Mode 1 waits for a choice unless the sync_library_disable_dialog setting is on, in which
      // case it falls through to mode 3 and starts option 1 at once. Mode 2 hides the book list
      // and the logs button, and other modes leave the view as inflated.
      switch (initMode) {
         case 1:
            if (!KuroReaderApp.getInstance().settings.getBoolean("sync_library_disable_dialog", false)) {
                break;
            }
         case 3:
            startLoading(view, 1);
            break;
         case 2:
            view.findViewById(R.id.lir3_base_book_list).setVisibility(View.GONE);
            view.findViewById(R.id.lir3_button_see_logs2).setVisibility(View.GONE);
            break;
      }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
      return new ThemedDialog(requireContext(), getTheme());
   }

    @Override
    public final void setupContent(LayoutInflater inflater, ViewGroup container) {
       inflater.inflate(R.layout.library_update_interface_3, container, true);
    }

    @Override
    public final boolean isWideLayout() {
        return true;
    }

   public final void startLoading(View view, int option) {
      if (getActivity() != null) {
         // Pins the screen orientation for the run; onDismiss lifts this request again.
         getActivity().setRequestedOrientation(14);
      }
      // From here, back presses and outside taps no longer close the dialog.
      setCancelable(false);
      view.findViewById(R.id.lir3_url_layout).setVisibility(View.GONE);
      view.findViewById(R.id.lir3_loadingLayout).setVisibility(View.VISIBLE);
      // The loader field is what onDismiss later uses to flag the task as cancelled.
      loader = new LibraryUpdateTask(this, view.getContext().getApplicationContext(), option);
      loader.start();
      if (!KuroReaderApp.getInstance().needsRestart) {
         KuroReaderApp.getInstance().needsRestart = true;
      }
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      super.onDismiss(dialogInterface);
      if (loader != null) {
         // The running task is not interrupted; only its cancelled flag is set.
         loader.cancelled = true;
      }
      if (getActivity() != null) {
         getActivity().setRequestedOrientation(-1);
      }
   }
}
