package profile;

import androidx.profileinstaller.ProfileInstaller;

/**
 * The profile installer's diagnostics callback (ProfileInstaller.DiagnosticsCallback), with the
 * "profile asset is compressed" diagnostic the install role of PageExporter reports.
 */
public interface InstallCallback extends ProfileInstaller.DiagnosticsCallback {

    /** The profile asset is stored compressed, so it cannot be opened as a file descriptor. */
    default void onCompressedAsset() {
        onDiagnosticReceived(ProfileInstaller.DIAGNOSTIC_PROFILE_IS_COMPRESSED, null);
    }
}
