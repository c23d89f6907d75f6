package smb;

/**
 * Checked exception that carries only an int code, and getMessage builds its text from that code
 * on every call.
 */
public final class ErrorCodeException extends Exception {
    public final int code;

    public ErrorCodeException(int code) {
        this.code = code;
    }

    @Override
    public final String getMessage() {
        return nameOf(this.code);
    }

    /**
     * The name of a code, as getMessage and the logs show it: 1 FAILED, 2 WRONG_CREDENTIALS,
     * 3 NO_SERVER, 4 CONNECTION_FAILED, 6 BAD_ADDRESS, 7 NOT_FOUND, 8 TARGET_EXISTS,
     * 9 FILE_NOT_FOUND, 10 NOT_WRITABLE, 12 ACCESS_DENIED, 13 SYMLINK, 14 OUTSIDE_STORAGE; any
     * other code gives "ERROR_" and the number.
     */
    public static String nameOf(int code) {
        switch (code) {
            case 1: return "FAILED";
            case 2: return "WRONG_CREDENTIALS";
            case 3: return "NO_SERVER";
            case 4: return "CONNECTION_FAILED";
            case 6: return "BAD_ADDRESS";
            case 7: return "NOT_FOUND";
            case 8: return "TARGET_EXISTS";
            case 9: return "FILE_NOT_FOUND";
            case 10: return "NOT_WRITABLE";
            case 12: return "ACCESS_DENIED";
            case 13: return "SYMLINK";
            case 14: return "OUTSIDE_STORAGE";
            default: return "ERROR_" + code;
        }
    }

    /**
     * The string resource of the message shown to the user for a code (the generic failure for
     * codes without their own message).
     */
    public static int messageRes(int code) {
        switch (code) {
            case 2: return br.com.telbetix.leitor_manga.R.string.smb_error_wrong_credentials;
            case 3: return br.com.telbetix.leitor_manga.R.string.smb_error_no_server;
            case 4: return br.com.telbetix.leitor_manga.R.string.smb_error_connection_failed;
            case 6: return br.com.telbetix.leitor_manga.R.string.smb_error_bad_address;
            case 7: return br.com.telbetix.leitor_manga.R.string.smb_error_not_found;
            case 8: return br.com.telbetix.leitor_manga.R.string.smb_error_target_exists;
            case 9: return br.com.telbetix.leitor_manga.R.string.smb_error_file_not_found;
            case 10: return br.com.telbetix.leitor_manga.R.string.smb_error_not_writable;
            case 12: return br.com.telbetix.leitor_manga.R.string.smb_error_access_denied;
            case 13: return br.com.telbetix.leitor_manga.R.string.smb_error_symlink;
            case 14: return br.com.telbetix.leitor_manga.R.string.smb_error_outside_storage;
            default: return br.com.telbetix.leitor_manga.R.string.smb_error_failed;
        }
    }
}
