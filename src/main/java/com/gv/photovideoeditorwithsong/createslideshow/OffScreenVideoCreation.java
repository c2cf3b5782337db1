/*
 * Reads the slideshow settings from the Intent, renders every frame to a JPEG in a temporary
 * folder on an AsyncTask, then encodes that folder with FFmpeg. RenderFrames holds at most two
 * decoded photos, the current one and the next, and decodes photo k+1 when photo k becomes
 * current. Only a successful render leads to encode. Encode's callback deletes the frames whatever
 * the result, finishes the screen, and opens VideoViewActivity on success.
 */
package com.gv.photovideoeditorwithsong.createslideshow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.VideoViewActivity;
import com.gv.photovideoeditorwithsong.ezutil.Constant;
import com.gv.photovideoeditorwithsong.ezutil.Sp;

import glen.valey.util.Glen_valey_FileUtils;
import glen.valey.util.Glen_valey_PreferenceManager;
import glen.valey.webservice.Glen_valey_FinalMaskBitmap;
import glen.valey.webservice.Glen_valey_ScalingUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;

/**
 * Makes the slideshow video: draws every frame (fps frames of each photo, then 2 * fps frames of
 * the transition into the next one, the chosen frame on top), encodes them at 30 frames a second
 * with the music from its start time, then opens the video.
 */
public class OffScreenVideoCreation extends Activity {
    TextView tvProgress;
    /**
     * totalframes alone sets how many frames are drawn; icount only limits which photos are
     * loaded.
     */
    int theme, icount, totalframes, fps, framenumber, width, height;
    String audio, framepath, outputPath;
    /**
     * Wiped and recreated at the start of each render, and deleted again after encoding.
     */
    File frameDir = new File(Glen_valey_FileUtils.TEMP_DIRECTORY, "offscreen");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress);
        // Keeps the screen on through the long render and encode.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        tvProgress = findViewById(R.id.tvProgress);
        Intent intent = getIntent();
        theme = intent.getIntExtra("theme", 0);
        icount = intent.getIntExtra("icount", 0);
        totalframes = intent.getIntExtra("totalframes", 0);
        // Defaults: fps 20, a 720 by 720 video, and framenumber -1, which draws no frame overlay.
        fps = intent.getIntExtra("fps", 20);
        audio = intent.getStringExtra("audio");
        framenumber = intent.getIntExtra("framenumber", -1);
        framepath = intent.getStringExtra("framepath");
        width = intent.getIntExtra("width", 720);
        height = intent.getIntExtra("height", 720);
        // Read from static state, not from the Intent.
        outputPath = Glen_valey_PreferenceManager.outputPath;
        new RenderFrames().execute();
    }

    /**
     * Photo i of the slideshow, fitted into the video size over a cropped copy of itself.
     */
    Bitmap photo(int i) {
        // The photo's URI is stored in preferences under Constant.images with i appended; getPath
        // turns that URI into a plain file path.
        String path = Uri.parse(Sp.getString(this, Constant.prefname, Constant.images + i)).getPath();
        Bitmap source = BitmapFactory.decodeFile(path);
        return Glen_valey_ScalingUtilities.ConvetrSameSize(source,
                Glen_valey_ScalingUtilities.scaleCenterCrop(source, width, height), width, height);
    }

    /**
     * The frame picture: an asset (file:///android_asset/...) or a downloaded file.
     */
    Bitmap overlay() throws Exception {
        if (framepath.startsWith("file:///android_asset/")) {
            InputStream in = getAssets().open(framepath.substring(22));
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        }
        return BitmapFactory.decodeFile(Uri.parse(framepath).getPath());
    }

    class RenderFrames extends AsyncTask<Void, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Clears earlier leftovers so that only this run's files match the frame_%05d
                // pattern the encoder reads.
                Glen_valey_FileUtils.deleteFile(frameDir);
                frameDir.mkdirs();
                // Only a positive framenumber loads the overlay; 0 and the default -1 draw none.
                Bitmap frame = framenumber > 0 ? overlay() : null;
                // theme is reduced modulo the number of effects, so any non-negative theme picks
                // one: with 10 effects, theme 12 uses effect 2.
                Glen_valey_FinalMaskBitmap.EFFECT1 effect = Glen_valey_FinalMaskBitmap.EFFECT1.values()[theme % Glen_valey_FinalMaskBitmap.EFFECT1.values().length];
                // One bitmap and canvas are reused for every frame; each picture is drawn over the
                // whole rect before the frame is saved.
                Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                Rect whole = new Rect(0, 0, width, height);
                Bitmap current = photo(0);
                // With a single photo there is no next, so no transition is ever drawn.
                Bitmap next = icount > 1 ? photo(1) : null;
                int shown = 0;
                for (int n = 0; n < totalframes; n++) {
                    // Each photo owns a block of 3 * fps frames: fps still frames, then 2 * fps
                    // transition frames. With fps 20, n = 75 gives k = 1 and f = 15, a still of
                    // photo 1; n = 100 gives k = 1 and f = 40, transition step 20.
                    int k = n / (3 * fps);
                    int f = n % (3 * fps);
                    // When the block index moves on, the prefetched next photo becomes current and
                    // the one after it is decoded. This works because n steps by one, so k never
                    // grows by more than one per frame.
                    if (k != shown) {
                        shown = k;
                        current = next;
                        next = k + 1 < icount ? photo(k + 1) : null;
                    }
                    Bitmap picture = current;
                    if (f >= fps && next != null) {
                        // The effect is prepared once per transition, on its first frame.
                        if (f == fps) {
                            effect.initBitmaps(current, next);
                        }
                        // Maps transition step f - fps, from 0 to 2 * fps - 1, onto the effect's
                        // 0–ANIMATED_FRAME range. Multiplying before dividing keeps integer
                        // precision: with fps 20 and f = 40, 20 * ANIMATED_FRAME / 40 is half of
                        // ANIMATED_FRAME.
                        picture = effect.getMask(current, next, (f - fps) * Glen_valey_FinalMaskBitmap.ANIMATED_FRAME / (2 * fps));
                    }
                    canvas.drawBitmap(picture, null, whole, null);
                    if (frame != null) {
                        // Drawn after the photo so the frame sits on top, stretched to the whole
                        // video size.
                        canvas.drawBitmap(frame, null, whole, null);
                    }
                    // Zero-padded five-digit names such as frame_00000.jpg match the %05d input
                    // pattern in encode; Locale.US keeps the digits ASCII.
                    FileOutputStream out = new FileOutputStream(new File(frameDir, String.format(Locale.US, "frame_%05d.jpg", n)));
                    output.compress(Bitmap.CompressFormat.JPEG, Glen_valey_FinalMaskBitmap.IMAGE_QUALITY, out);
                    out.close();
                    // An integer percent: n = 150 of 600 frames gives 25. It never reaches 100,
                    // since n stays below totalframes, and with 0 frames the loop never divides.
                    publishProgress(n * 100 / totalframes);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Shown as a two-digit percent.
            tvProgress.setText(String.format(Locale.US, " %02d%%", values[0]));
        }

        @Override
        protected void onPostExecute(Boolean rendered) {
            if (rendered) {
                encode();
            } else {
                Toast.makeText(OffScreenVideoCreation.this, "Video could not be created", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * 30 frames a second; the music, looped if short, from its start time to the video's length.
     */
    void encode() {
        // Creates the output's parent folder before FFmpeg writes there.
        new File(outputPath).getParentFile().mkdirs();
        // Frames are read at 30 a second whatever fps was, so the video lasts totalframes / 30
        // seconds: 600 frames give -t 20.0. -stream_loop -1 repeats the music without end and -ss
        // starts it at startTime, so -t alone sets the length.
        String[] command = {"-y", "-framerate", "30", "-i", frameDir.getAbsolutePath() + "/frame_%05d.jpg",
                "-stream_loop", "-1", "-ss", String.valueOf(Glen_valey_PreferenceManager.startTime), "-i", audio,
                "-map", "0:v:0", "-map", "1:a:0", "-t", String.valueOf(totalframes / 30f),
                "-c:v", "mpeg4", "-q:v", "3", "-pix_fmt", "yuv420p", "-c:a", "aac", outputPath};
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                // The frames are deleted on success and failure alike.
                Glen_valey_FileUtils.deleteFile(frameDir);
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    Intent intent = new Intent(OffScreenVideoCreation.this, VideoViewActivity.class);
                    intent.putExtra("videourl", outputPath);
                    intent.putExtra("fromactivity", "Offscreen");
                    startActivity(intent);
                } else {
                    Toast.makeText(OffScreenVideoCreation.this, "Video could not be created", Toast.LENGTH_SHORT).show();
                }
                // Finished in both cases; on success VideoViewActivity has already been started.
                finish();
            }
        });
    }
}
