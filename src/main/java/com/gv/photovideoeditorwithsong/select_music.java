/*
 * Builds the track list from a MediaStore query in onCreate and then waits for the music_load
 * callback. music_load takes the row index from Glen_valey_Utils.audioSelected, stores that model
 * in selected and sizes the seek bar to its duration, so bar progress becomes a start offset in
 * milliseconds. Next returns a result only when a track has been chosen.
 */
package com.gv.photovideoeditorwithsong;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gv.photovideoeditorwithsong.util.Helper;

import glen.valey.adapter.Glen_valey_MusicAdapter;
import glen.valey.model.Glen_valey_MusicModel;
import glen.valey.util.Glen_valey_FileUtils;
import glen.valey.util.Glen_valey_Utils;

import java.util.ArrayList;

/**
 * Lists the device's music. A tap picks a track, the seek bar sets where in it the video's music
 * starts, and Next returns MusicFile, MusicName and SeekTime (ms).
 */
public class select_music extends Activity implements music_load {
    ListView lvMusic;
    TextView tvMusicName;
    SeekBar sbStart;
    ImageView ivBtnBack, ivBtnNext;
    RelativeLayout layoutToolbar;
    Glen_valey_MusicAdapter musicAdapter;
    /**
     * The track chosen through music_load; it stays null until then, which the Next button checks.
     */
    Glen_valey_MusicModel selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glen_valey_activity_select_music);
        layoutToolbar = findViewById(R.id.layoutToolbar);
        ivBtnBack = findViewById(R.id.ivBtnBack);
        ivBtnNext = findViewById(R.id.ivBtnNext);
        lvMusic = findViewById(R.id.lvMusic);
        tvMusicName = findViewById(R.id.tvMusicName);
        sbStart = findViewById(R.id.sbStart);
        Helper.setSize(layoutToolbar, 1080, 150);
        Helper.setSize(ivBtnBack, 75, 75);
        Helper.setSize(ivBtnNext, 75, 75);

        ArrayList<Glen_valey_MusicModel> musicList = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION},
                null, null, MediaStore.Audio.Media.TITLE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Columns 0, 1 and 2 are path, title and duration; the duration is kept as the
                // text of its millisecond value and parsed later in music_load.
                musicList.add(new Glen_valey_MusicModel(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
            cursor.close();
        }
        musicAdapter = new Glen_valey_MusicAdapter(this, musicList);
        lvMusic.setAdapter(musicAdapter);

        sbStart.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows the track name with the start point formatted by the adapter's
                // formatTimeUnit. This also runs for changes made in code, such as setProgress(0)
                // in music_load.
                tvMusicName.setText(selected.name + "  " + Glen_valey_MusicAdapter.formatTimeUnit(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ivBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected == null) {
                    Toast.makeText(select_music.this, "Select a song", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent result = new Intent();
                // The file extra comes from the static Glen_valey_FileUtils.mFilename and not from
                // the selected model, so it carries whatever that field holds when Next is
                // pressed.
                result.putExtra("MusicFile", Glen_valey_FileUtils.mFilename);
                result.putExtra("MusicName", selected.name);
                // Because the bar's max is the track duration, progress is the start offset in ms:
                // a bar at 30000 starts the music 30 s in.
                result.putExtra("SeekTime", sbStart.getProgress());
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    @Override
    public void music_load() {
        selected = musicAdapter.getItem(Glen_valey_Utils.audioSelected);
        sbStart.setMax(Integer.parseInt(selected.duration));
        sbStart.setProgress(0);
        tvMusicName.setText(selected.name + "  " + Glen_valey_MusicAdapter.formatTimeUnit(0));
    }
}
