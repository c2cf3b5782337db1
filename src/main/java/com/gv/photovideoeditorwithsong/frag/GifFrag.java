/*
 * Lists the GIF files stored in the app's GIF folder on external storage and lets the user delete
 * them. A background task started from onCreateView scans the folder and keeps files whose names
 * end in "gif" and that are at least 11 KiB. It stores each file's path in arrFiles and its name
 * in arrFiles1 at the same index. On the main thread both lists are reversed and, when non-empty,
 * given to the adapter with the shared image loader. call_Edit is how the adapter asks to delete
 * the file behind a row.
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
import com.gv.photovideoeditorwithsong.adapter.GifAdapter;
import com.gv.photovideoeditorwithsong.util.Helper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class GifFrag extends Fragment {
    /**
     * Absolute paths, matched by index with the names in arrFiles1.
     */
    public ArrayList<String> arrFiles = new ArrayList<>();
    public ArrayList<String> arrFiles1 = new ArrayList<>();
    Context context;
    ListView imageList;
    GifAdapter selectVideoAdapter;
    ImageLoader imgLoader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.glen_valey_gif_video_fragment, container, false);
        // Replaced on each view creation so results from an earlier view are not carried over.
        arrFiles = new ArrayList<>();
        arrFiles1 = new ArrayList<>();
        // getVideo reads resources through this stored activity while running on the worker
        // thread.
        context = getActivity();
        // Initialised before the scan so onPostExecute can hand imgLoader to the adapter.
        initImageLoader();
        imageList = v.findViewById(R.id.lvImageList);
        // Launched after imageList is found, because onPostExecute sets its adapter.
        new loadCursordata().execute(new Void[0]);
        return v;
    }

    class loadCursordata extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Executes on the worker thread. The true result is not used afterwards.
            getVideo();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Paths and names are reversed in step so their index pairing holds. The order before
            // reversal is whatever listFiles returned, which is not guaranteed.
            Collections.reverse(arrFiles);
            Collections.reverse(arrFiles1);
            // If no GIF qualified, no adapter is set and selectVideoAdapter stays null.
            if (arrFiles.size() != 0) {
                selectVideoAdapter = new GifAdapter(GifFrag.this, context, imgLoader, arrFiles, arrFiles1);
                imageList.setAdapter(selectVideoAdapter);
            }
        }
    }

    /**
     * Opens a confirmation for deleting videopath. pos is the row removed from the adapter on
     * success.
     */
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
        // Back or a touch outside dismisses without deleting.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        tvCancel.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        tvok.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Removal from the adapter happens only if the file existed and File.delete returned
            // true. A failure leaves the row shown.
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

    /**
     * This runs on the background thread, where the fragment may be detached already, so the
     * folder's name is read through the context kept when the view was made.
     */
    public void getVideo() {
        // Emptied first so a repeated scan does not list files twice.
        arrFiles.clear();
        arrFiles1.clear();
        // The path is external storage, then the app name string, then the v_gif string. If it is
        // absent, the lists stay empty.
        File f = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name) + "/" + context.getResources().getString(R.string.v_gif));
        if (f.exists()) {
            // listFiles yields null for a non-directory or unreadable path, and that is handled as
            // no files.
            File[] files = f.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Case-sensitive suffix match with no dot, so "anim.GIF" is not listed.
                    if (file.getName().endsWith("gif")) {
                        // Whole KiB via integer division. 10,240 bytes gives 10 and is skipped,
                        // while 11,264 bytes gives 11 and is listed.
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
     * Creates options for memory and disk caching with view reset before loading, and initialises
     * the shared ImageLoader with them.
     */
    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .build();
        // One loader instance serves the whole process, and this call fetches it.
        imgLoader = ImageLoader.getInstance();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        imgLoader.init(config);
    }
}
