/*
 * Lists the device's videos newest first, with a search box that filters the list through the
 * adapter on each keystroke. The static VideoEditor.no selects which class in tools a picked video
 * opens. callVideo passes the path under the key that tool is given. The static activity field
 * lets a tool finish this picker once its output is made, as SelectAudioActivity does.
 */
package com.gv.photovideoeditorwithsong;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gv.photovideoeditorwithsong.adapter.SelectVideoAdapter;
import com.gv.photovideoeditorwithsong.util.Helper;
import com.gv.photovideoeditorwithsong.videoeditoracitivities.MuteVideo;
import com.gv.photovideoeditorwithsong.videoeditoracitivities.SlowVideo;
import com.gv.photovideoeditorwithsong.videoeditoracitivities.TrimmerActivity;
import com.gv.photovideoeditorwithsong.videoeditoracitivities.VideoCompress;
import com.gv.photovideoeditorwithsong.videoeditoracitivities.VideoConverter;
import com.gv.photovideoeditorwithsong.videoeditoracitivities.VideoReverse;
import com.gv.photovideoeditorwithsong.videoeditoracitivities.VideoToGif;
import com.gv.photovideoeditorwithsong.videoeditoracitivities.VideoToMp3;
import com.gv.photovideoeditorwithsong.videoeditoracitivities.VideoTransform;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the device's videos; the picked one goes to the tool of VideoEditor.no. The tools finish
 * this screen through activity once their output is made.
 */
public class SelectVideoActivity extends Activity {
    /**
     * Set in onCreate to the latest instance and never cleared in this class, so it can still
     * point to an activity that has finished.
     */
    public static Activity activity;

    // The tool of each VideoEditor.no code, in code order
    static final Class[] tools = {VideoCompress.class, TrimmerActivity.class, VideoConverter.class, VideoToMp3.class,
            MuteVideo.class, VideoToGif.class, SelectAudioActivity.class, SlowVideo.class, VideoTransform.class,
            VideoTransform.class, VideoReverse.class, VideoTransform.class};

    RelativeLayout rl_toolbar, rl_back;
    ListView video_list;
    EditText search;
    SelectVideoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video);
        activity = this;
        Utils.setFont(this, (TextView) findViewById(R.id.title));
        rl_toolbar = findViewById(R.id.rl_toolbar);
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        video_list = findViewById(R.id.video_list);
        adapter = new SelectVideoAdapter(this, getVideos(), ImageLoader.getInstance());
        video_list.setAdapter(adapter);
        video_list.setEmptyView(findViewById(R.id.empty));
        search = findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters with the whole current text on every change.
                adapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        Helper.setSize(rl_toolbar, 1080, 150);
        Helper.setSize(rl_back, 75, 75);
    }

    // Newest first, from the media store
    ArrayList<VideoData> getVideos() {
        ArrayList<VideoData> videos = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                // The media store's DURATION is in milliseconds; Helper.formatLength turns it into
                // display text.
                videos.add(new VideoData(cursor.getString(0), Uri.fromFile(new File(path)), path, Helper.formatLength(cursor.getLong(2))));
            }
            cursor.close();
        }
        return videos;
    }

    public void callVideo(String videoPath) {
        // Indexes tools by VideoEditor.no: e.g. 6 starts SelectAudioActivity, and 8, 9 and 11 all
        // start VideoTransform. A value outside 0–11 throws ArrayIndexOutOfBoundsException.
        Intent intent = new Intent(this, tools[VideoEditor.no]);
        // Code 1, TrimmerActivity, is given the path as EXTRA_VIDEO_PATH; every other tool gets it
        // as vid_path, the key SelectAudioActivity reads.
        intent.putExtra(VideoEditor.no == 1 ? "EXTRA_VIDEO_PATH" : "vid_path", videoPath);
        startActivity(intent);
    }
}
