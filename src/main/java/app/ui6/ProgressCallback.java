package app.ui6;

/**
 * Receives progress expressed as a percentage.
 */
public interface ProgressCallback {
  void onProgress(int percentage);
}
