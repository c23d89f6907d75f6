/*
 * Receives a decoded page bitmap, or a failure signal, from the page worker.
 */
package app.render;

import android.graphics.Bitmap;

public interface BitmapCallback {

    void onBitmapReady(Bitmap bitmap);

    void onFailed();

}
