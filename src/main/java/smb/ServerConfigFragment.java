/*
 * A dialog for adding an SMB server, offering a list of servers found on the local network and a
 * manual entry form. Once the view exists, loadServers sets up the list and starts a
 * NetworkScanThread scan that fills serverAdapter. ViewToggleClickListener switches between list
 * and form, and ViewStateUpdater applies the scan's end. The cancelled flag is shared with the
 * scan thread: dismissing the dialog or opening the form sets it, which ends the scan loop before
 * its next host, and each new scan clears it.
 */
package smb;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.flex_layout.CheckedChangeDispatcher;
import br.com.telbetix.leitor_manga.views.TipCardView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import app.ui3.BaseDialogFragment;

import app.reader.menu.ComicAdapter;

import app.server.holder.ServerConfigHolder;

import java.util.ArrayList;

import app.ui.reader.RequiredFieldWatcher;

import app.reader.buttons.ActionClickListener;

public class ServerConfigFragment extends BaseDialogFragment {
    public ComicAdapter serverAdapter;
    public View listContainer;
    public View manualContainer;
    public View progressView;
    public TextInputLayout hostLayout;
    public TextInputLayout pathLayout;
    public TextInputLayout userLayout;
    public CheckBox guestCheckBox;
    public TextInputLayout passwordLayout;
    public TextInputLayout domainLayout;
    public MaterialButton saveButton;
    public TipCardView tipCard;
    /**
     * Set by the UI on dismissal or on switching to manual input, cleared when a scan thread is
     * created, and checked by the scan before each host.
     */
    public boolean cancelled = false;

    public ServerConfigFragment() {
        new ArrayList<>();
    }

    @Override
    public final void setupContent(LayoutInflater inflater, ViewGroup parentView) {
        // Inflates the layout straight into the parent view given by the base dialog.
        inflater.inflate(R.layout.fragment_server_config, parentView, true);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.ll_server_form_wrapper).setClipToOutline(true);
        tipCard = view.findViewById(R.id.tip_card_options);
        listContainer = view.findViewById(R.id.rv_servers_list_container);
        manualContainer = view.findViewById(R.id.sv_server_manual_input_container);
        progressView = view.findViewById(R.id.pb);

        hostLayout = view.findViewById(R.id.etl_stream_host);
        pathLayout = view.findViewById(R.id.etl_stream_path);
        userLayout = view.findViewById(R.id.etl_stream_username);
        guestCheckBox = view.findViewById(R.id.cb_stream_anonymous);
        passwordLayout = view.findViewById(R.id.etl_stream_password);
        domainLayout = view.findViewById(R.id.etl_stream_domain);

        // Mode 0 opens the manual form and stops the scan, while mode 1 returns to the list and
        // starts a new scan. The same mode 0 listener serves both the text link and the tip card's
        // action button.
        ViewToggleClickListener showManualInputListener = new ViewToggleClickListener(this, 0);
        ViewToggleClickListener backToListClickListener = new ViewToggleClickListener(this, 1);
        view.findViewById(R.id.tv_manual_input).setOnClickListener(showManualInputListener);
        view.findViewById(R.id.tv_back_to_list).setOnClickListener(backToListClickListener);
        tipCard.setOnActionButtonClickListener(showManualInputListener);
        guestCheckBox.setOnCheckedChangeListener(new CheckedChangeDispatcher(2, this));

        // Each layout in this array that has an EditText gets a RequiredFieldWatcher. Layouts
        // without one are skipped.
        TextInputLayout[] requiredLayouts = {hostLayout, pathLayout, passwordLayout, domainLayout};
        for (TextInputLayout layout : requiredLayouts) {
            EditText editText = layout.getEditText();
            if (editText != null) {
                editText.addTextChangedListener(new RequiredFieldWatcher(layout, 1));
            }
        }

        saveButton = view.findViewById(R.id.btn_add_server);
        saveButton.setOnClickListener(new ActionClickListener(23, this));
        // Starts the first scan as soon as all views are bound, since the scan and its callbacks
        // use these fields.
        loadServers();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Set before the super call so the running scan stops before its next host even as the
        // dialog goes away.
        this.cancelled = true;
        super.onDismiss(dialog);
    }

    /**
     * Each call builds a fresh adapter and starts a new scan. The new thread takes over
     * latestScan, so an older scan stops before its next host.
     */
    public final void loadServers() {
        // The progress view stays visible until the scan posts ViewStateUpdater mode 0.
        progressView.setVisibility(View.VISIBLE);
        RecyclerView serverList = listContainer.findViewById(R.id.rv_servers);
        serverList.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
        serverAdapter = new ComicAdapter(getActivity());
        serverList.setAdapter(serverAdapter);
        serverAdapter.thumbnailLoader = new ServerConfigHolder(this);
        new NetworkScanThread(this, 1).start();
    }
}
