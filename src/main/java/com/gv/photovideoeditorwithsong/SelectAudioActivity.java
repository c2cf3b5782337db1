/*
 * Lists the device's music from the media store, sorted by title. Tapping a track runs FFmpeg to
 * write a copy of the video from the "vid_path" extra, with that track as its sound. A progress
 * dialog that cannot be cancelled stays up while FFmpeg runs. On success the new file is announced
 * to the media scanner, the video picker is finished through its static reference, and the result
 * opens in VideoViewActivity.
 */
package com.gv.photovideoeditorwithsong;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.gv.photovideoeditorwithsong.adapter.SongAdapter;
import com.gv.photovideoeditorwithsong.util.Helper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Add music to a video: lists the device's music, and the picked track replaces the sound of the
 * video given as "vid_path".
 */
public class SelectAudioActivity extends Activity {
    RelativeLayout rl_toolbar, rl_back;
    ListView song_list;
    ArrayList<MediaItem> songs = new ArrayList<>();
    String vid_path, outputPath;
    Dialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_audio);
        vid_path = getIntent().getStringExtra("vid_path");
        Utils.setFont(this, (TextView) findViewById(R.id.title));
        rl_toolbar = findViewById(R.id.rl_toolbar);
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The column order matches the getString and getLong indexes used below: title, album,
        // path, duration.
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Audio.Media.TITLE);
        // A null cursor leaves the list empty, so the empty view is shown.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                songs.add(new MediaItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3)));
            }
            cursor.close();
        }
        song_list = findViewById(R.id.song_list);
        song_list.setAdapter(new SongAdapter(this, R.layout.jsrbrlwoe_audio_list_adaptor_new, songs));
        song_list.setEmptyView(findViewById(R.id.empty));
        song_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a track whose flag is false starts a save.
                if (!songs.get(position).isFlag()) {
                    make(songs.get(position).getPath());
                }
            }
        });
        Helper.setSize(rl_toolbar, 1080, 150);
        Helper.setSize(rl_back, 75, 75);
    }

    void make(String audioPath) {
        // A new dialog is made for each save; pd always holds the latest one, which is the one
        // onDestroy closes.
        pd = new Dialog(this, R.style.Theme_Transparent);
        pd.setContentView(R.layout.progress_dialog);
        LinearLayout divider_line = pd.findViewById(R.id.divider_line);
        ImageView gif_loading = pd.findViewById(R.id.gif_loading);
        Helper.setSize(divider_line, 631, 2);
        Helper.setSize(gif_loading, 350, 265);
        Helper.setSize(pd.findViewById(R.id.dialog_parent), 839, 434);
        Glide.with(this).load("file:///android_asset/loading_animation.gif").into(gif_loading);
        // Neither back nor a touch outside can close the dialog while FFmpeg is running.
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        // The pattern has one-second resolution, so two saves within the same second get the same
        // name, and -y lets the later save overwrite the earlier.
        String timeStamp = new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(new Date());
        // The output goes under external storage, in a folder named from the app_name and
        // v_video_audio string resources.
        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/" + getString(R.string.v_video_audio));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        outputPath = folder.getAbsolutePath() + "/video_" + timeStamp + ".mp4";
        // The video stream is kept as it is; the track takes the place of the video's own sound
        // and the output ends with the shorter of the two.
        String[] command = {"-y", "-i", vid_path, "-i", audioPath, "-map", "0:v:0", "-map", "1:a:0", "-c:v", "copy",
                "-c:a", "aac", "-shortest", outputPath};
        // The callback runs when FFmpeg ends; returnCode tells apart success, cancel and failure.
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == RETURN_CODE_SUCCESS) {
                    pd.dismiss();
                    // The static reference is null if the picker was never created. Finishing it
                    // removes the video list from the back stack behind the result.
                    if (SelectVideoActivity.activity != null) {
                        SelectVideoActivity.activity.finish();
                    }
                    // The scan broadcast makes the new file visible to media store queries such as
                    // the gallery's.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputPath))));
                    Intent intent = new Intent(SelectAudioActivity.this, VideoViewActivity.class);
                    intent.putExtra("videourl", outputPath);
                    intent.putExtra("fromactivity", "fromeditVideo");
                    startActivity(intent);
                    finish();
                } else if (returnCode != RETURN_CODE_CANCEL) {
                    pd.dismiss();
                    Helper.show(SelectAudioActivity.this, "Invalid input ! Try another video. ");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A save still running closes its dialog with this screen, so its window does not leak
        // and the callback's later dismiss finds it closed.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        super.onDestroy();
    }
}
