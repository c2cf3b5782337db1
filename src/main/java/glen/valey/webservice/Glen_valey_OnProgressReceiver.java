package glen.valey.webservice;

public interface Glen_valey_OnProgressReceiver {
    void onProgressFinish(String path);

    void onVideoProgressUpdate(int progress);

    void onImageProgressUpdate(int progress);
}
