/*
 * Fetches a plain-text list for one folder on a background thread and delivers it on the main
 * thread. Every trimmed, non-blank line of the body becomes one name. A non-200 status or any
 * exception gives null. The context then hears isInternetAvailable(false) and gets no list. On
 * success it hears true, then onlistLoaded. The context must implement Glen_valey_onDataLoad, or
 * the cast in onPostExecute throws ClassCastException.
 */
package glen.valey.webservice;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Asks the frames server for the names in a folder (one a line) and hands them to the context,
 * which must implement Glen_valey_onDataLoad. Without a connection it reports false.
 */
public class Glen_valey_PrefetchData extends AsyncTask<Void, Void, String[]> {
    public static final String BASE_URL = "http://frames.example/psm/";
    Context context;
    String folder;

    public Glen_valey_PrefetchData(Context context, String folder) {
        this.context = context;
        this.folder = folder;
    }

    @Override
    protected String[] doInBackground(Void... voids) {
        try {
            // The request URL is BASE_URL, then the folder, then a trailing slash.
            HttpURLConnection connection = (HttpURLConnection) new URL(BASE_URL + folder + "/").openConnection();
            // Five-second connect and read limits turn a silent server into an exception, and that
            // is reported as no connection.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ArrayList<String> names = new ArrayList<>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines are dropped and the others are trimmed, so "  a.png " is kept as
                // "a.png".
                if (line.trim().length() > 0) {
                    names.add(line.trim());
                }
            }
            reader.close();
            return names.toArray(new String[0]);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String[] names) {
        Glen_valey_onDataLoad listener = (Glen_valey_onDataLoad) context;
        // Availability is always reported first, before any list.
        listener.isInternetAvailable(names != null);
        if (names != null) {
            listener.onlistLoaded(names);
        }
    }
}
