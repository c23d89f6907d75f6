package logging;

import com.google.android.gms.common.logging.Logger;

/** Play services' tagged logger (common.logging.Logger) under the name the sign-in code uses. */
public class TagLogger extends Logger {
    public TagLogger(String tag, String... prefixes) {
        super(tag, prefixes);
    }
}
