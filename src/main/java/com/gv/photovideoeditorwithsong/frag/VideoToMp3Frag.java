/*
 * Lists the mp3 files in one subfolder of the app's external-storage folder and opens a chosen one
 * in AudioPlayer. onCreateView starts loadCursordata, which runs getVideo on a worker thread to
 * fill the path and name lists. On the main thread, onPostExecute reverses them and sets a
 * SongFragAdapter on the ListView. onSelect reads arrFiles by the tapped row.
 */
package com.gv.photovideoeditorwithsong.frag;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gv.photovideoeditorwithsong.AudioPlayer;
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.adapter.SongFragAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class VideoToMp3Frag extends Fragment {
    /**
     * Set in onCreateView; getVideo builds the folder name from its resources.
     */
    Context c;

    /**
     * arrFiles holds absolute paths and arrFiles1 the file names. Each instance has its
     * own, so a scan left from an earlier instance fills only that one's.
     */
    public ArrayList<String> arrFiles = new ArrayList<>();
    public ArrayList<String> arrFiles1 = new ArrayList<>();
    ImageLoader imgLoader;

    ListView songList;


    public VideoToMp3Frag() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jsrbrlwoe_video_to_mp3_fragment, container, false);
        // Fresh lists per created view, so an adapter from an earlier view keeps its own.
        arrFiles = new ArrayList<>();
        arrFiles1 = new ArrayList<>();

        c = getActivity();
        initImageLoader();
        songList = (ListView) view.findViewById(R.id.songlist);
        new loadCursordata().execute();
        return view;
    }


    /**
     * position indexes arrFiles after the reversal in onPostExecute, so it must be a row of the
     * adapter built from these lists. The path and the fromMyCreation flag are passed to
     * AudioPlayer as extras.
     */
    public void onSelect(int position) {
        Intent i = new Intent(getActivity(), AudioPlayer.class);
        i.putExtra("path", arrFiles.get(position));
        i.putExtra("fromMyCreation", true);
        startActivity(i);
    }

    /**
     * A file is kept when its name ends in "mp3" and its whole-kilobyte size is above 10. For
     * example, 11,264 bytes gives 11 and is kept, while 10,752 bytes gives 10 and is skipped.
     */
    public void getVideo() {
        arrFiles.clear();
        arrFiles1.clear();
        File VideoDirectory = new File(Environment.getExternalStorageDirectory(), c.getString(R.string.app_name) + "/" + c.getResources().getString(R.string.mpthree));
        if (VideoDirectory.exists()) {
            File[] file = VideoDirectory.listFiles();

            // A null result from listFiles, for a folder that cannot be listed, leaves the lists
            // empty.
            if (file != null) {
                for (File f : file) {

                    if (f.getName().endsWith("mp3")) {
                        long length = f.length() / 1024L; // Size in KB
                        if (length > 10) {

                            arrFiles.add(f.getAbsolutePath());
                            arrFiles1.add(f.getName());
                        }
                    }
                }
            }
        }
    }

    private void initImageLoader() {
        // Configures the shared singleton loader with memory and disc caching and a view reset
        // before each load.
        imgLoader = ImageLoader.getInstance();
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        imgLoader.init(config);
    }


    /**
     * Only onPostExecute touches views, on the main thread. The true result is never read.
     */
    class loadCursordata extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            getVideo();
            return true;
        }

        protected void onPostExecute(Boolean result) {
            // Paths and names are reversed together so they stay paired by index.
            Collections.reverse(arrFiles);
            Collections.reverse(arrFiles1);
            // When no file was found, no adapter is set and the song list stays empty.
            if (arrFiles.size() != 0) {

                SongFragAdapter selectSongsAdapter = new SongFragAdapter(c, VideoToMp3Frag.this, 0, arrFiles, arrFiles1);
                songList.setAdapter(selectSongsAdapter);
            }
        }

    }
}
