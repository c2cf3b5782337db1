/*
 * Trims the video whose path arrives in the launching intent to a range chosen on a trimmer view.
 * It writes that range to a new MP4 by FFmpeg stream copy and then opens the result in a player
 * screen. The trimmer's callbacks drive the flow: onTrimStarted shows a progress dialog, and
 * getResult replaces it with a custom save dialog and starts a SaveTask whose background step
 * builds the output path and command. The asynchronous FFmpeg callback finishes the job. The save
 * dialog lives in the shared pd field, so SaveTask must create it before that callback runs.
 */
package com.gv.photovideoeditorwithsong.videoeditoracitivities;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.SelectVideoActivity;
import com.gv.photovideoeditorwithsong.Utils;
import com.gv.photovideoeditorwithsong.VideoViewActivity;
import com.gv.photovideoeditorwithsong.util.Helper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

/**
 * Listens to the K4LVideoTrimmer view through both listener interfaces and holds the state that
 * the UI thread, the AsyncTask and the FFmpeg callback share.
 */
public class TrimmerActivity extends Activity implements OnTrimVideoListener, OnK4LVideoListener {

    private ProgressDialog mProgressDialog;
    private K4LVideoTrimmer mVideoTrimmer;
    /**
     * path is set once in onCreate; start and end are stored by getResult before the task starts,
     * because doInBackground reads them from these fields.
     */
    String path, start, end;
    Context context;
    FFmpeg ffmpeg;
    SaveTask task;
    /**
     * Written by make on the background thread and read later by the FFmpeg callback for the media
     * scan and the player intent.
     */
    String outputPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glen_valey_trimmer);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent extraIntent = getIntent();
        this.context = this;
        if (extraIntent != null) {
            path = extraIntent.getStringExtra("EXTRA_VIDEO_PATH");
        }
        mProgressDialog = new ProgressDialog(TrimmerActivity.this);
        // The user cannot dismiss this dialog; it closes only through cancel, dismiss or the stop
        // and destroy hooks.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.trimming_progress));
        mVideoTrimmer = findViewById(R.id.timeLine);

        // Without both a timeline view and a source path there is nothing to trim, so the screen
        // shows a toast and closes at once.
        if (mVideoTrimmer != null && path != null) {

            mVideoTrimmer.setMaxDuration(100);
            mVideoTrimmer.setOnTrimVideoListener(this);
            mVideoTrimmer.setOnK4LVideoListener(this);
            mVideoTrimmer.setVideoPath(path);
            mVideoTrimmer.setVideoInformationVisibility(true);

        } else {
            Toast.makeText(context, "Something went wrong please select another video and try again", Toast.LENGTH_SHORT).show();
            finish();
        }


    }

    @Override
    public void onTrimStarted() {
        mProgressDialog.show();
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // The save dialog of a trim still being written closes with this screen too, so its window
        // does not leak and the callback's later dismiss finds it closed.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }

    }

    @Override
    public void getResult(String start, String end) {
        // Closes the dialog opened by onTrimStarted before the save dialog replaces it. Each call
        // builds a new SaveTask, and with it a new pd.
        mProgressDialog.cancel();
        this.start = start;
        this.end = end;
        Log.d("final_time", start + "-" + end);
        task = new SaveTask();
        task.execute();
    }

    void make(String start, String end) {
        loadFFMpegBinary();

        // The name has one-second resolution, so two saves in the same second share a file, which
        // -y then overwrites.
        String timeStamp = new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(new Date());
        File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/" + getString(R.string.v_trim));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Gives a path like <external storage>/<app_name>/<v_trim>/video_<timestamp>.mp4, which is
        // also stored in Utils.video_path.
        outputPath = dir.getAbsolutePath() + "/video_" + timeStamp + ".mp4";
        Utils.video_path = outputPath;


        String[] complexCommand = {"-y", "-ss", start, "-t", end, "-i", path, "-async", "1", "-vcodec", "copy", "-acodec", "copy", outputPath};

        // -y overwrites an existing file, and -c copy copies streams without re-encoding. -ss
        // comes after -i, so it applies to the output. -t reads its value as a length, so the
        // second string sets how long the clip runs from the start point.
        String[] new_cmd = {"-y", "-i", path, "-ss", start, "-t", end, "-c", "copy", outputPath};

        if (new_cmd.length != 0) {
            // executeAsync returns at once, so make and doInBackground finish before the file is
            // written; all completion work happens in the callback.
            execFFmpegBinary(new_cmd);
        }

    }

    @Override
    public void cancelAction() {
        mProgressDialog.cancel();
        // Releases the trimmer view before the screen closes.
        mVideoTrimmer.destroy();
        finish();
    }

    @Override
    public void onError(final String message) {
        mProgressDialog.cancel();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void onVideoPrepared() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    private void loadFFMpegBinary() {
    }

    /**
     * Created and shown by the SaveTask constructor, then dismissed by the FFmpeg callback on
     * success or failure, or by onDestroy.
     */
    Dialog pd = null;

    private void execFFmpegBinary(final String[] command) {
        FFmpeg.executeAsync(command, new ExecuteCallback() {

            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == RETURN_CODE_SUCCESS) {

                    // This works only because SaveTask set pd before make started the command.
                    pd.dismiss();

                    // Closes the picker screen, reached through its static field when set, so it
                    // no longer sits on the back stack.
                    if (SelectVideoActivity.activity != null) {
                        SelectVideoActivity.activity.finish();
                    }

                    try {
                        File toScan = new File(outputPath);
                        // Asks the media scanner to index the new file. Any exception is swallowed
                        // so the player still opens.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(toScan)));
                    } catch (Exception e) {
                    }

                    Intent intent = new Intent(TrimmerActivity.this, VideoViewActivity.class);
                    intent.putExtra("videourl", outputPath);
                    intent.putExtra("fromactivity", "fromeditVideo");
                    startActivity(intent);

                    finish();
                } else if (returnCode == RETURN_CODE_CANCEL) {
                    // cancelled: nothing to do
                } else {
                    Log.i("999999", String.format("Async command execution failed with returnCode=%d.", returnCode));

                    // On failure the save dialog closes and the user stays on the trimmer with a
                    // message.
                    pd.dismiss();
                    Helper.show(TrimmerActivity.this, "Invalid input ! Try another video. ");
                }
            }
        });
    }

    /**
     * The constructor runs on the thread that creates the task and shows the save dialog;
     * doInBackground then calls make off the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class SaveTask extends AsyncTask<Void, Void, Void> {

        public SaveTask() {
            pd = new Dialog(TrimmerActivity.this, R.style.Theme_Transparent);
            pd.setContentView(R.layout.progress_dialog);

            LinearLayout divider_line = pd.findViewById(R.id.divider_line);
            ImageView gif_loading = pd.findViewById(R.id.gif_loading);
            ConstraintLayout dialog_parent = pd.findViewById(R.id.dialog_parent);
            TextView create_video_text = pd.findViewById(R.id.create_video_text);
            TextView waiting_txt = pd.findViewById(R.id.waiting_txt);

            Helper.setSize(divider_line, 631, 2);
            Helper.setSize(gif_loading, 350, 265);
            Helper.setSize(dialog_parent, 839, 434);
            Helper.setMargin(create_video_text, 0, 40, 0, 0);
            Helper.setMargin(waiting_txt, 0, 0, 0, 40 + 15);
            Helper.setMargin(divider_line, 0, 40, 0, 0);

            // Glide loads the animated GIF from the app's assets through the android_asset file
            // URL.
            Glide.with(TrimmerActivity.this)
                    .load("file:///android_asset/loading_animation.gif")
                    .into(gif_loading);

            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Reads the range from the fields that getResult set just before execute.
            make(start, end);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // This fires once make returns, before FFmpeg has finished, so it does not close the
            // dialog.
            super.onPostExecute(aVoid);

        }
    }
}
