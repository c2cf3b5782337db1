/*
 * Callbacks for a folder fetch: availability first, then the names when the fetch succeeded.
 */
package glen.valey.webservice;

/**
 * Answers of Glen_valey_PrefetchData.
 */
public interface Glen_valey_onDataLoad {
    void isInternetAvailable(boolean isAvailable);

    void onlistLoaded(String[] list);
}
