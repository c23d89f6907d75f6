/*
 * Loads the reader's cover image. Whether loading fails or succeeds, the base target handles it
 * first; then the activity's postponed enter transition is resumed and the reader fragment is
 * opened unless fileIsWorking is set. Every mode behaves the same way.
 */
package app.download;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.reader.menu.ImageTarget;

import br.com.telbetix.leitor_manga.modular_reader2.ModularReaderActivity;

/**
 * postponed image callback
 */
public final class PostponedImageCallback extends ImageTarget {

    public final ModularReaderActivity activity;
    public final int mode;


    public PostponedImageCallback(ModularReaderActivity activity, ImageView view, int mode) {
        super(view, 3);
        this.mode = mode;
        this.activity = activity;
    }


    @Override
    public void onLoadFailed() {
        switch (mode){
            case 0:{
                // The base class handles the failure before the transition resumes, so the view
                // already shows the base class's result when it animates.
                super.onLoadFailed();
                ModularReaderActivity loadRunnable = activity;
                // Resuming here on failure as well means a postponed enter transition is never
                // left waiting for an image that will not arrive.
                loadRunnable.startPostponedEnterTransition();
                // While fileIsWorking is set, the reader is not opened from here.
                if(!loadRunnable.fileIsWorking) {
                    loadRunnable.showReaderFragment();
                }
                break;
            }
            default: {
                super.onLoadFailed();
                ModularReaderActivity loadRunnable = activity;
                loadRunnable.startPostponedEnterTransition();
                if(!loadRunnable.fileIsWorking) {
                    loadRunnable.showReaderFragment();
                }
                break;
            }
        }
    }

    @Override
    public void onResourceReady(Bitmap resource) {
        switch (mode){
            case 0:{
                super.onResourceReady(resource);
                ModularReaderActivity loadRunnable = activity;
                loadRunnable.startPostponedEnterTransition();
                if(!loadRunnable.fileIsWorking) {
                    loadRunnable.showReaderFragment();
                }
                break;
            }
            default: {
                super.onResourceReady(resource);
                ModularReaderActivity loadRunnable = activity;
                // Same order on success: the bitmap is applied by the base class, the transition
                // is released, and the reader opens unless file work is running.
                loadRunnable.startPostponedEnterTransition();
                if(!loadRunnable.fileIsWorking) {
                    loadRunnable.showReaderFragment(); // Open reader here
                }

                break;
            }
        }
    }
}
