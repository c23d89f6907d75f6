/*
 * Receives percentage updates and a final completion call while a page list is generated.
 */
package app.render;

public interface ProgressListener {

    void onProgress(int progress);

    void onComplete();

}
