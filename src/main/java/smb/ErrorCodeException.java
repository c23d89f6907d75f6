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
        return org.bouncycastle.jcajce.provider.asymmetric.a_2.d(this.code);
    }
}
