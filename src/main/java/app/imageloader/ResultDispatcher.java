/*
 * Runnable that is handed to postToUi by DecodeTask and by itself, and applies one outcome of a
 * request to its LoadTarget. The outcome is chosen by action: 0 gives the failure callback, 2 or
 * any unmatched value gives the success callback, and 3 marks the request failed and recycles it.
 */
package app.imageloader;

import br.com.telbetix.leitor_manga.image_loader.PoolThumbnailRequest;

public final class ResultDispatcher implements Runnable {
    public final int action;
    public final PoolThumbnailRequest request;

    public ResultDispatcher(PoolThumbnailRequest bindTarget, int n) {
        this.action = n;
        this.request = bindTarget;
    }

    @Override
    public final void run() {
        switch(action) {
            case 0:
                // notifies the target once that the request is ready
                if(request.options != null) {
                    LoadTarget sampleImageView = request.options.target;
                    // The ready flag makes onLoadFailed fire at most once per request, even if
                    // action 0 is posted more than once.
                    if(sampleImageView != null && !request.ready) {
                        request.ready = true;
                        sampleImageView.onLoadFailed();
                    }
                }
                break;
            case 1:
                ThumbnailRequest options = this.request.options;
                break;
            case 2:
            // Action 2 and every value other than 0, 1 and 3 land here.
            default:
                // hands the decoded bitmap to the target
                if(request.options != null) {
                    LoadTarget sampleImageView = request.options.target;
                    if(sampleImageView != null) {
                        sampleImageView.onResourceReady(request.bitmap);
                    }
                }
                // The bitmap is cleared after the hand-off, so the request no longer references
                // it.
                request.bitmap = null;
                if(request.state >= 4) {
                    request.recycle();
                }
                break;
            case 3:
                // Action 3 recycles first, then marks the request failed and posts action 0, so
                // the failure callback runs in a separate dispatch.
                if(request.state >= 4) {
                    request.recycle();
                }
                request.waiting = false;
                request.state = 6;
                request.postToUi(new ResultDispatcher(request, 0));
                break;
        }
    }
}
