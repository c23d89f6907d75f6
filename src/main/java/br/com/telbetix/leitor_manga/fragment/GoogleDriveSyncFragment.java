/*
 * Drives the Google Drive sync settings screen. onViewCreated finds the state frames and checks
 * for a last signed-in Google account. refreshSyncUi then shows either the sign-in frame with its
 * button or the settings frame with account details from bindAccount. The sync switches and
 * interval spinner mirror stored preferences, and the enable-sync button and tip card reflect
 * "gd_enabled_autosync". Sign-in results come back through signInLauncher to SignInResultCallback,
 * and because refreshSyncUi and bindAccount read views from rootView, they can run only after
 * onViewCreated.
 */
package br.com.telbetix.leitor_manga.fragment;

import app.ui.OptionSpinnerAdapter;

import app.drivesync.ui.SignInClickListener;
import app.drivesync.ui.PrefToggleListener;
import app.drivesync.ui.AutoSyncToggleListener;
import app.drivesync.ui.IntervalSpinnerListener;

import results.SignInResultCallback;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.content.Intent;
import android.widget.Spinner;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.telbetix.leitor_manga.KuroReaderApp;
import br.com.telbetix.leitor_manga.R;
import br.com.telbetix.leitor_manga.views.TipCardView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.button.MaterialButton;

import java.util.Arrays;

public class GoogleDriveSyncFragment extends Fragment {
    public Context context;
    /**
     * Set from the last signed-in account; refreshSyncUi chooses the layout from it.
     */
    public boolean signedIn = false;
    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the fragment is created.
     */
    public final ActivityResultLauncher<Intent> signInLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new SignInResultCallback(this));

    public View signedOutView, signInView, syncOffView, settingsView, rootView;
    public ImageView profileImageView;
    public TextView nameTextView;
    public TextView emailTextView;
    public MaterialButton signOutButton;
    public MaterialButton signInButton;
    public GoogleSignInAccount account;
    /**
     * Reloaded from "gd_enabled_autosync", default true, on each refreshSyncUi call.
     */
    public boolean autoSyncEnabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_content_google_drive, container, false);
    }

    @Override
    public void onDestroyView() {
        // The transaction goes through the parent fragment's manager, or the host activity's
        // manager if there is no parent. If neither is available, nothing is committed.
        Fragment parentFragment = getParentFragment();
        FragmentManager fragmentManager = null;
        if (parentFragment != null) {
            fragmentManager = parentFragment.getChildFragmentManager();
        } else if (getActivity() != null) {
            fragmentManager = getActivity().getSupportFragmentManager();
        }
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(this);
            // Allowing state loss lets the removal commit even after the host has saved its state.
            transaction.commitAllowingStateLoss();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        context = view.getContext();
        rootView = view;
        signedOutView = view.findViewById(R.id.frameSignedOut);
        signInView = view.findViewById(R.id.frameSignIn);
        syncOffView = view.findViewById(R.id.frameSyncOff);
        settingsView = view.findViewById(R.id.frameSettings);
        signInButton = view.findViewById(R.id.buttonSignIn);

        // Only the cached account is checked here; no sign-in flow is started.
        account = GoogleSignIn.getLastSignedInAccount(requireContext());
        if (account != null) {
            signedIn = true;
        }
        // Must follow the view lookups above, which it uses.
        refreshSyncUi();
    }

    public void bindAccount() {
        // Views are looked up on every call, so this can run again after the account changes.
        profileImageView = rootView.findViewById(R.id.profileImage);
        nameTextView = rootView.findViewById(R.id.textName);
        emailTextView = rootView.findViewById(R.id.textEmail);
        signOutButton = rootView.findViewById(R.id.buttonSignOut);

        if (account != null) {
            // Without a photo URI the image view keeps whatever it already shows.
            if (account.getPhotoUrl() != null) {
                Uri photoUri = account.getPhotoUrl();
                profileImageView.setImageURI(photoUri);
            }
            nameTextView.setText(account.getDisplayName());
            emailTextView.setText(account.getEmail());
        }

        signOutButton.setOnClickListener(new SignInClickListener(this, 1));
    }

    public void refreshSyncUi() {
        // In either state, signedOutView and syncOffView stay hidden, and exactly one of
        // signInView and settingsView is shown.
        if (!signedIn) {
            signedOutView.setVisibility(View.GONE);
            signInView.setVisibility(View.VISIBLE);
            syncOffView.setVisibility(View.GONE);
            settingsView.setVisibility(View.GONE);
            signInButton.setOnClickListener(new SignInClickListener(this, 0));
        } else {
            signedOutView.setVisibility(View.GONE);
            signInView.setVisibility(View.GONE);
            syncOffView.setVisibility(View.GONE);
            settingsView.setVisibility(View.VISIBLE);
            bindAccount();

            SwitchCompat switchSyncOnStart = rootView.findViewById(R.id.switchSyncStart);
            SwitchCompat switchSyncOnExit = rootView.findViewById(R.id.switchSyncClose);
            SwitchCompat switchSyncInterval = rootView.findViewById(R.id.switchSyncInterval);
            Spinner notificationSpinner = rootView.findViewById(R.id.spinnerSync);

            switchSyncOnStart.setChecked(KuroReaderApp.getInstance().settings.getBoolean2("gd_app_start", true));
            switchSyncOnExit.setChecked(KuroReaderApp.getInstance().settings.getBoolean2("gd_sync_close", true));
            switchSyncInterval.setChecked(KuroReaderApp.getInstance().settings.getBoolean2("gd_sync_interval", true));

            int intervalPref = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("gd_sync_interval_time", 0);
            // The stored value is a spinner index into update_option, 0 by default; it is set here
            // before this branch attaches its adapter.
            notificationSpinner.setSelection(intervalPref);

            switchSyncOnStart.setOnCheckedChangeListener(new PrefToggleListener(2));
            switchSyncOnExit.setOnCheckedChangeListener(new PrefToggleListener(3));
            switchSyncInterval.setOnCheckedChangeListener(new PrefToggleListener(4));

            OptionSpinnerAdapter spinnerAdapter = new OptionSpinnerAdapter(rootView.getContext(), Arrays.asList(getResources().getStringArray(R.array.update_option)), 3);
            notificationSpinner.setAdapter(spinnerAdapter);
            notificationSpinner.setOnItemSelectedListener(new IntervalSpinnerListener(0));
        }

        // Runs in both states and binds the same switches and spinner again, so they are filled
        // even when signed out.
        SwitchCompat switchSyncOnStart = rootView.findViewById(R.id.switchSyncStart);
        SwitchCompat switchSyncOnExit = rootView.findViewById(R.id.switchSyncClose);
        SwitchCompat switchSyncInterval = rootView.findViewById(R.id.switchSyncInterval);
        Spinner notificationSpinner = rootView.findViewById(R.id.spinnerSync);

        MaterialButton sync = rootView.findViewById(R.id.buttonEnableSync);
        TipCardView card = rootView.findViewById(R.id.tipCard);

        autoSyncEnabled = KuroReaderApp.getInstance().settings.getBoolean2("gd_enabled_autosync", true);
        // Example: signed in with autosync off shows the card, while being signed out or having
        // autosync on hides it.
        card.setVisibility(autoSyncEnabled || !signedIn ? View.GONE : View.VISIBLE);
        card.setOnActionButtonClickListener(new AutoSyncToggleListener(this, card, sync));

        // Label and icon follow autosync: when it is enabled the button shows libsync_disabled,
        // and when it is disabled it shows libsync_enable with the check icon.
        sync.setText(autoSyncEnabled ? R.string.libsync_disabled : R.string.libsync_enable);
        sync.setIconResource(autoSyncEnabled ? 2131231086 : R.drawable.check12);
        // The same listener class serves both the card and the button, receiving the two views in
        // opposite order.
        sync.setOnClickListener(new AutoSyncToggleListener(this, sync, card));

        switchSyncOnStart.setChecked(KuroReaderApp.getInstance().settings.getBoolean2("gd_app_start", true));
        switchSyncOnExit.setChecked(KuroReaderApp.getInstance().settings.getBoolean2("gd_sync_close", true));
        switchSyncInterval.setChecked(KuroReaderApp.getInstance().settings.getBoolean2("gd_sync_interval", true));

        // These replace the listeners set in the signed-in branch, since a switch holds only one
        // checked-change listener, so in both states the switches end up with PrefToggleListener
        // 5, 0 and 1.
        switchSyncOnStart.setOnCheckedChangeListener(new PrefToggleListener(5));
        switchSyncOnExit.setOnCheckedChangeListener(new PrefToggleListener(0));
        switchSyncInterval.setOnCheckedChangeListener(new PrefToggleListener(1));

        // Here the adapter is set before the selection, so the stored index applies to this
        // adapter's items.
        OptionSpinnerAdapter spinnerAdapter = new OptionSpinnerAdapter(context, Arrays.asList(context.getResources().getStringArray(R.array.update_option)), 3);
        notificationSpinner.setAdapter(spinnerAdapter);
        int intervalPref = ((SharedPreferences) KuroReaderApp.getInstance().settings.preferences).getInt("gd_sync_interval_time", 0);
        notificationSpinner.setSelection(intervalPref);
        // Likewise replaces the IntervalSpinnerListener(0) set in the signed-in branch.
        notificationSpinner.setOnItemSelectedListener(new IntervalSpinnerListener(1));
    }
}
