package profile;

import app.ui.PageExporter;

/**
 * Delivers one install result to the callback of an install-role PageExporter (its Items), on the
 * exporter's executor (PageExporter.runAsync).
 */
public final class CallbackTask implements Runnable {
    public final PageExporter exporter;
    public final int code;
    public final Object data;

    public CallbackTask(PageExporter exporter, int code, Object data) {
        this.exporter = exporter;
        this.code = code;
        this.data = data;
    }

    @Override
    public void run() {
        ((InstallCallback) exporter.Items).onResultReceived(code, data);
    }
}
