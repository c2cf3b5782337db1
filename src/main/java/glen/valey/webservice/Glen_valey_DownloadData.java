/*
 * Background download of one frame set. The constructor derives a local folder from the URL's last
 * path segment, and doInBackground fetches three fixed file names from under that URL.
 * onPostExecute then runs on the UI thread and either records the folder in Glen_valey_Utils and
 * recreates the activity, or shows a failure toast.
 */
package glen.valey.webservice;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import glen.valey.util.Glen_valey_FileUtils;
import glen.valey.util.Glen_valey_Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a frame folder of the frames server (frame.png, thumb.png, dimen.txt) into
 * files/VideoFrame/name/, marks it as the frame to apply and reopens the screen, which then lists
 * and applies it.
 */
public class Glen_valey_DownloadData extends AsyncTask<Void, Void, Boolean> {
    Activity activity;
    String url;
    File dir;

    public Glen_valey_DownloadData(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
        // Example: a URL ending in /rose gives files/VideoFrame/rose, and its files are fetched
        // from that URL plus /frame.png, /thumb.png and /dimen.txt.
        dir = new File(activity.getFilesDir() + "/VideoFrame/" + Uri.parse(url).getLastPathSegment());
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        dir.mkdirs();
        try {
            for (String name : new String[]{"frame.png", "thumb.png", "dimen.txt"}) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url + "/" + name).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                // An HTTP error status makes getInputStream throw, which lands in the catch block
                // just as a timeout does.
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(new File(dir, name));
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.close();
                in.close();
            }
            return true;
        } catch (Exception e) {
            // Any failure removes the whole folder through Glen_valey_FileUtils.deleteFile, so
            // files already fetched for this set are dropped too.
            Glen_valey_FileUtils.deleteFile(dir);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        if (done) {
            Glen_valey_Utils.isFromOnlineFrame = true;
            Glen_valey_Utils.onlineFramePath = dir.getAbsolutePath();
            activity.recreate();
        } else {
            Toast.makeText(activity, "Download failed", Toast.LENGTH_SHORT).show();
        }
    }
}
