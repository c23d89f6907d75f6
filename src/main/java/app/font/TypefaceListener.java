package app.font;

/** Told when a downloadable font could not be fetched (the reason code of FontsContract). */
public interface TypefaceListener {
    void onFailed(int reason);
}
