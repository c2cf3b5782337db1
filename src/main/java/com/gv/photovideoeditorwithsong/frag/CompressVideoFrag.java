/*
 * Lists the mp4 files of one external-storage folder and binds them to a ListView through
 * CompressVideoAdapter. onCreateView sets up the shared ImageLoader and context, then starts
 * loadCursordata: getVideo fills the path and name lists in the background, and onPostExecute
 * flips their order and sets the adapter on the UI thread. call_Edit shows a confirm dialog for
 * one path and row, and on a successful delete it removes that row from the adapter.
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
import com.gv.photovideoeditorwithsong.adapter.CompressVideoAdapter;
import com.gv.photovideoeditorwithsong.util.Helper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the saved mp4 files of the compress tool and lets the user play, share or delete them.
 */
public class CompressVideoFrag extends Fragment {
    /**
     * Full paths, kept parallel to arrFiles1, which holds the file names; getVideo appends to both
     * in one step and onPostExecute reverses both, so equal indexes always name the same file.
     */
    public ArrayList<String> arrFiles = new ArrayList<>();
    public ArrayList<String> arrFiles1 = new ArrayList<>();
    Context context;
    ListView imageList;
    CompressVideoAdapter selectVideoAdapter;
    ImageLoader imgLoader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.glen_valey_compress_video_fragment, container, false);
        arrFiles = new ArrayList<>();
        arrFiles1 = new ArrayList<>();
        // getVideo reads resource strings through context, so context has to be assigned before
        // the task executes.
        context = getActivity();
        initImageLoader();
        imageList = v.findViewById(R.id.lvImageList);
        // Folder listing happens on a background thread; the list shows nothing until the adapter
        // is attached in onPostExecute.
        new loadCursordata().execute(new Void[0]);
        return v;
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
            // Reversing both lists keeps paths and names aligned; the shown order is the listFiles
            // order turned around.
            Collections.reverse(arrFiles);
            Collections.reverse(arrFiles1);
            // If nothing qualifies, the adapter is never created and the ListView stays empty.
            if (arrFiles.size() != 0) {
                selectVideoAdapter = new CompressVideoAdapter(CompressVideoFrag.this, context, imgLoader, arrFiles, arrFiles1);
                imageList.setAdapter(selectVideoAdapter);
            }
        }
    }

    public void call_Edit(final String videopath, final int pos) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Transparent);
        dialog.setContentView(R.layout.glen_valey_delete_video_dialog);
        ConstraintLayout main_lay = dialog.findViewById(R.id.main_lay);
        TextView title = dialog.findViewById(R.id.title);
        TextView txt = dialog.findViewById(R.id.txt);
        View rate_line = dialog.findViewById(R.id.rate_line);
        ImageView tvCancel = dialog.findViewById(R.id.tvCancel);
        ImageView tvok = dialog.findViewById(R.id.tvok);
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

        tvCancel.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        // OK closes the dialog before touching the file. The adapter row goes only if the file
        // exists and delete succeeds; otherwise nothing changes and no message is shown.
        tvok.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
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
        });
    }

    public void getVideo() {
        arrFiles.clear();
        arrFiles1.clear();
        // Looks in <app_name>/<v_compress> under the external storage root, with both parts taken
        // from string resources; without that folder, both lists end up empty.
        File f = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name) + "/" + context.getResources().getString(R.string.v_compress));
        if (f.exists()) {
            File[] files = f.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getName().endsWith("mp4")) {
                        // Size is compared in whole KiB after integer division, so 11264 bytes
                        // (11) passes and 11263 bytes (10) does not.
                        if ((file.length() / 1024) > 10) {

                            arrFiles.add(file.getAbsolutePath());
                            arrFiles1.add(file.getName());
                        }
                    }
                }
            }
        }
    }

    /**
     * Configures the process-wide ImageLoader singleton with memory caching, disk caching and view
     * reset before loading; the same instance is handed to the adapter.
     */
    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .build();
        imgLoader = ImageLoader.getInstance();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        imgLoader.init(config);
    }
}
