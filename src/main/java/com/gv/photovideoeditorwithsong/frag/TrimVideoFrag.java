/*
 * Shows the mp4 files kept in one subfolder of the app's external-storage folder and lets the user
 * delete them. onCreateView starts loadCursordata. Its doInBackground calls getVideo to scan the
 * folder into the path and name lists. Its onPostExecute, on the main thread, reverses them and
 * builds a TrimVideoAdapter for the ListView. call_Edit asks for confirmation, deletes the file
 * and then removes the matching row from that adapter.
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
import com.gv.photovideoeditorwithsong.adapter.TrimVideoAdapter;
import com.gv.photovideoeditorwithsong.util.Helper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class TrimVideoFrag extends Fragment {
    /**
     * Assigned from getActivity in onCreateView. The background scan reads string resources
     * through it, so the task must start after this assignment.
     */
    Context c;

    /**
     * arrFiles holds absolute paths and arrFiles1 the matching file names, paired by index. Each
     * instance has its own, so a scan left from an earlier instance fills only that one's.
     */
    public ArrayList<String> arrFiles = new ArrayList<>();
    public ArrayList<String> arrFiles1 = new ArrayList<>();
    ImageLoader imgLoader;
    TrimVideoAdapter selectVideoAdapter;

    ListView imageList;

    public TrimVideoFrag() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.glen_valey_trim_video_fragment, container, false);
        // Replaced on every view creation, so a scan from an earlier view cannot add to these.
        arrFiles = new ArrayList<>();
        arrFiles1 = new ArrayList<>();

        c = getActivity();
        initImageLoader();

        imageList = (ListView) view.findViewById(R.id.lvImageList);
        // The list stays empty until the scan finishes and onPostExecute attaches an adapter.
        new loadCursordata().execute();
        return view;
    }

    /**
     * path and position must name the same entry. The file at path is deleted, while position is
     * passed to the adapter's remove as a row index.
     */
    public void call_Edit(final String path, final int position) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Transparent);
        dialog.setContentView(R.layout.glen_valey_delete_video_dialog);

        ConstraintLayout main_lay = (ConstraintLayout) dialog.findViewById(R.id.main_lay);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView txt = (TextView) dialog.findViewById(R.id.txt);
        View rate_line = dialog.findViewById(R.id.rate_line);
        ImageView tvCancel = (ImageView) dialog.findViewById(R.id.tvCancel);
        ImageView tvok = (ImageView) dialog.findViewById(R.id.tvok);

        Helper.setSize(main_lay, 927, 494);
        Helper.setSize(rate_line, 631, 2);
        Helper.setSize(tvCancel, 233, 82);
        Helper.setSize(tvok, 233, 82);

        Helper.setMargin(title, 0, 30, 0, 0);
        Helper.setMargin(rate_line, 0, 30, 0, 0);
        Helper.setMargin(txt, 0, 30, 0, 0);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        tvok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                File file = new File(path);
                if (file.exists()) {

                    // A failed delete or an already missing file leaves the adapter untouched, so
                    // the row stays visible.
                    if (file.delete()) {

                        selectVideoAdapter.remove(position);
                        selectVideoAdapter.notifyDataSetChanged();
                    }
                }

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Only names ending in "mp4" whose size, divided down to whole kilobytes, exceeds 10 are
     * listed. A 10,240-byte file gives 10 and is dropped, while 11,264 bytes gives 11 and is
     * listed.
     */
    public void getVideo() {
        arrFiles.clear();
        arrFiles1.clear();
        File VideoDirectory = new File(Environment.getExternalStorageDirectory(), c.getString(R.string.app_name) + "/" + c.getResources().getString(R.string.v_trim));
        if (VideoDirectory.exists()) {
            File[] file = VideoDirectory.listFiles();

            // A null array, returned when the folder cannot be listed, leaves both lists empty.
            if (file != null) {
                for (File f : file) {

                    if (f.getName().endsWith("mp4")) {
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
        // The shared ImageLoader singleton gets memory and disc caching and a reset of each view
        // before loading.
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
     * Scans in doInBackground and touches views only in onPostExecute, on the main thread. The
     * Boolean result is always true and is not read.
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
            // Reversing both lists in step keeps each path at the same index as its name.
            Collections.reverse(arrFiles);
            Collections.reverse(arrFiles1);
            // The adapter, and with it the delete path in call_Edit, exists only when at least one
            // file was found.
            if (arrFiles.size() != 0) {
                selectVideoAdapter = new TrimVideoAdapter(TrimVideoFrag.this, c, imgLoader, arrFiles, arrFiles1);
                imageList.setAdapter(selectVideoAdapter);
            }
        }
    }
}
