/*
 * Callback contract for rendering: separate image and video progress values, then a finish call
 * that carries a path.
 */
package glen.valey.webservice;

/**
 * Receives the slideshow renderer's progress.
 */
public interface Glen_valey_OnProgressReceiver {
    void onImageProgressUpdate(int progress);

    void onProgressFinish(String path);

    void onVideoProgressUpdate(int progress);
}
