/*
 * Lists the muted videos saved in the app's folder on external storage and lets the user delete
 * them. Creating the view resets both lists, keeps the activity as a context and starts
 * loadCursordata. Its background step calls getVideo to fill the paired path and name lists. Back
 * on the main thread the lists are reversed and passed to a MuteVideoAdapter, which is set on the
 * list view only when at least one video was found. call_Edit takes a path and its row position,
 * asks for confirmation in a dialog and removes the row only once the file is gone.
 */
package com.gv.photovideoeditorwithsong.frag;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.adapter.MuteVideoAdapter;
import com.gv.photovideoeditorwithsong.util.Helper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MuteVideoFrag extends Fragment {

    /**
     * Set from getActivity in onCreateView before the scan starts, and read later by getVideo and
     * by the adapter.
     */
    Context c;
    ListView imageList;
    ImageLoader imgLoader;
    /**
     * Each instance has its own, so a scan left from an earlier instance fills only that one's.
     * arrFiles holds absolute paths and arrFiles1 the matching names, kept at the same index.
     */
    public ArrayList<String> arrFiles = new ArrayList<>();
    public ArrayList<String> arrFiles1 = new ArrayList<>();
    /**
     * Stays null when the scan finds no video, because onPostExecute builds it only for a
     * non-empty list; the OK button in call_Edit calls it.
     */
    MuteVideoAdapter selectVideoAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.glen_valey_mute_video_fragment, container, false);
        arrFiles = new ArrayList<>();
        arrFiles1 = new ArrayList<>();
        // Must come before execute below, because getVideo reads the folder names through this
        // context.
        c = getActivity();
        initImageLoader();
        imageList = (ListView) view.findViewById(R.id.lvImageList);
        new loadCursordata().execute();
        return view;
    }

    /**
     * Shows a confirm dialog for the file at videopath; pos is the row the adapter drops after a
     * successful delete, so it must be that file's current index in the adapter.
     */
    public void call_Edit(final String videopath, final int pos) {

        final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Transparent);
        dialog.setContentView(R.layout.glen_valey_delete_video_dialog);
        ConstraintLayout main_lay = (ConstraintLayout) dialog.findViewById(R.id.main_lay);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView txt = (TextView) dialog.findViewById(R.id.txt);
        View rate_line = dialog.findViewById(R.id.rate_line);
        ImageView tvCancel = (ImageView) dialog.findViewById(R.id.tvCancel);
        ImageView tvok = (ImageView) dialog.findViewById(R.id.tvok);

        // Helper sizes each dialog part from fixed width and height values, and the three margins
        // below give a top gap of 30 each.
        Helper.setSize(main_lay, 927, 494);

        Helper.setSize(rate_line, 631, 2);
        Helper.setSize(tvCancel, 233, 82);
        Helper.setSize(tvok, 233, 82);



        Helper.setMargin(title, 0, 30, 0, 0);
        Helper.setMargin(rate_line, 0, 30, 0, 0);
        Helper.setMargin(txt, 0, 30, 0, 0);


        // A back press or a tap outside closes the dialog without deleting, just like the cancel
        // button.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        tvok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // If the file is already gone or delete returns false, the list is left as it was
                // and no message is shown, so a row is removed only when its file really was
                // deleted.
                File file = new File(videopath);
                if (file.exists()) {
                    if (file.delete()) {
                        selectVideoAdapter.remove(pos);
                        selectVideoAdapter.notifyDataSetChanged();
                    }
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });
    }

    class loadCursordata extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            getVideo();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // listFiles gives no fixed order, so this only flips whatever order the scan found;
            // both lists are reversed together so each name keeps the same index as its path.
            Collections.reverse(arrFiles);
            Collections.reverse(arrFiles1);
            // With no videos the list view gets no adapter and stays empty.
            if (arrFiles.size() != 0) {
                selectVideoAdapter = new MuteVideoAdapter(MuteVideoFrag.this, c, imgLoader, arrFiles, arrFiles1);
                imageList.setAdapter(selectVideoAdapter);
            }
        }
    }

    /**
     * Runs on the background thread, where the fragment may be detached already, so the folder's
     * name is read through the context kept when the view was made.
     */
    public void getVideo() {
        arrFiles.clear();
        arrFiles1.clear();
        // The folder is external storage, then the app_name string, then the v_mute string; if
        // that folder is missing, both lists stay empty.
        File yourDir = new File(Environment.getExternalStorageDirectory(), c.getString(R.string.app_name) + "/" + c.getResources().getString(R.string.v_mute));
        if (yourDir.exists()) {
            File[] files = yourDir.listFiles();
            // listFiles returns null when the path is not a directory or cannot be read.
            if (files != null) {
                for (File f : files) {
                    // The test has no dot, so any name ending in these letters passes, while an
                    // upper-case ending fails.
                    if (f.getName().endsWith("mp4")) {
                        // Integer division drops the remainder, so a file needs at least 11264
                        // bytes: 11264 / 1024 = 11 passes, but 11263 / 1024 = 10 does not.
                        if (f.length() / 1024 > 10) {
                            arrFiles.add(f.getAbsolutePath());
                            arrFiles1.add(f.getName());
                        }
                    }
                }
            }
        }
    }

    //init universal loader
    private void initImageLoader() {
        // ImageLoader is a process-wide singleton, so the options set here act as defaults for
        // every user of that instance.
        imgLoader = ImageLoader.getInstance();
        // Thumbnails are cached in memory and on disk, and each image view is cleared before a new
        // image loads so a reused row does not briefly show an old thumbnail.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getActivity()).defaultDisplayImageOptions(options).build();
        imgLoader.init(config);
    }


}
