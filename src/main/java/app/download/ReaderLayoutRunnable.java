/*
 * Opens the reader fragment of a ModularReaderActivity when run, in every mode, so it can be
 * posted to run later.
 */
package app.download;

import br.com.telbetix.leitor_manga.modular_reader2.ModularReaderActivity;

/**
 * runnable to deliver reader layout
 */
public final class ReaderLayoutRunnable implements Runnable {
   public final ModularReaderActivity activity;
   public final int mode;


    public ReaderLayoutRunnable(ModularReaderActivity activity,int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The mode switch has no effect; both branches call showReaderFragment.
        ModularReaderActivity loadRunnable = activity;
        switch (mode){
            case 0:{
                loadRunnable.showReaderFragment(); // Open reader here
                break;
            }
            default:
                loadRunnable.showReaderFragment();
        }
    }
}
