/*
 * Background looper thread for page work. Mode 1 gets the page-decoding handler; every other mode
 * gets the ComicInfo-writing handler.
 */
package app.render;

import android.os.Handler;
import android.os.HandlerThread;

public final class WorkHandlerThread extends HandlerThread {

    public Handler handler;
    public final int mode;

    public WorkHandlerThread(int mode) {
        // Mode 1 runs at -8, the urgent display priority. The others run at 10, the background
        // priority.
        super(mode == 1 ? "BitmapHandlerThread" : "BackgroundHandlerThread", mode == 1 ? -8 : 10);
        this.mode = mode;
    }

    @Override
    public final void onLooperPrepared() {
        // handler stays null until the looper is ready, so posting work needs the thread to be
        // started first.
        switch (mode) {
            case 0:
                handler = new PageWorkHandler(this, getLooper(), 0);
                break;
            default:
                handler = new PageWorkHandler(this, getLooper(), 1);
                break;
        }
    }
}
