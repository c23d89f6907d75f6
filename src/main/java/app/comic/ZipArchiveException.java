package app.comic;

import java.io.IOException;

/**
 * An archive error reported by the native library, with its error code as the message.
 */
public class ZipArchiveException extends IOException {
    public final int code;

    public ZipArchiveException(int code) {
        super(String.valueOf(code));
        this.code = code;
    }
}
