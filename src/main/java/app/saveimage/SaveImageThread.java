package app.saveimage;

// SaveImageThread: background thread that runs the owner's work and then starts a UiRefreshThread with the result
public final class SaveImageThread extends Thread {
    public SaveImageThread(SaveImageDialog owner, int kind) {
        this.mode = kind;
        this.owner = owner;
    }

    public final int mode;
    public final SaveImageDialog owner;

    @Override
    public final void run() {
        // Both branches save the image on this thread. Mode 0 passes reload false; every other
        // mode passes true.
        switch (mode) {
            case 0:
                SaveImageDialog d = owner;
                int page = SaveImageDialog.saveImage(d);
                new UiRefreshThread(d, page, false).start();
                break;
            default:
                SaveImageDialog d2 = owner;
                int page2 = SaveImageDialog.saveImage(d2);
                new UiRefreshThread(d2, page2, true).start();
                break;
        }
    }
}
