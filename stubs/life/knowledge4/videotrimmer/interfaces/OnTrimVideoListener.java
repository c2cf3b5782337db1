// Stand-in for K4LVideoTrimmer's trim listener: hears the chosen range, a cancel or an error.
package life.knowledge4.videotrimmer.interfaces;

public interface OnTrimVideoListener {

    void onTrimStarted();

    /**
     * Takes time strings in this stub; the library's getResult takes the trimmed file's Uri
     * instead.
     */
    void getResult(String start, String end);

    void cancelAction();

    void onError(String message);
}
