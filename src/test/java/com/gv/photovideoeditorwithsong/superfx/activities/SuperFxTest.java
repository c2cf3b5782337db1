/*
 * Robolectric tests that drive the SuperFX screens end to end: the home screen's folder and video
 * lists, the trimmer's trimmed copy, adding, timing and removing stickers and effects in the
 * editor, saving with picked music, and cancelling a save. Each test runs setUp first, which
 * grants storage permissions, installs Host on the application and builds FileUtils before any
 * test reads its static paths. The editor helper opens a prepared editor and keeps its controller
 * in a field so a test can later end the editor's lifecycle. Touches are synthesised by drag,
 * waits pump the main looper with idleUntil, and probe runs the ffprobe command, which must be on
 * the test machine's path.
 */
package com.gv.photovideoeditorwithsong.superfx.activities;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gv.photovideoeditorwithsong.MainActivity;
import com.gv.photovideoeditorwithsong.R;
import com.gv.photovideoeditorwithsong.Slideshow_List;
import com.gv.photovideoeditorwithsong.VideoViewActivity;
import com.gv.photovideoeditorwithsong.superfx.renderers.StickerRenderer;
import com.gv.photovideoeditorwithsong.superfx.renderers.effectRenderers.EffectRenderer;
import com.gv.photovideoeditorwithsong.superfx.views.StickerView;
import com.gv.photovideoeditorwithsong.superfx.views.axvideotimelineview.AXTimelineViewListener;
import com.gv.photovideoeditorwithsong.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import host.Host;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SuperFxTest {

    Application app;
    File storage;
    /**
     * Set only by editor(); a test that ends the editor's lifecycle must have called editor()
     * first.
     */
    ActivityController<VideoEditorActivity> editorController;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Grants both storage permissions before any activity starts, so the screens under test
        // see them as already granted.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // Installed once per test, before any Host helper creates fixture media.
        Host.install(app);
        // Root for fixture files; its folder names become the folder names the video list shows.
        storage = Environment.getExternalStorageDirectory();
        // Built for its effect, before any test reads FileUtils.tempFiles or
        // FileUtils.getDefaultPath.
        new FileUtils(app);
    }

    @Test
    public void homeEntryListsVideoFoldersAndOpensTheTrimmer() {
        // Two videos in two different folders, so the folder list should hold exactly two rows.
        Host.video(new File(storage, "Movies/a.mp4"), 2);
        Host.video(new File(storage, "Camera/b.mp4"), 2);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.video_effects).performClick();
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView folders = list.findViewById(R.id.folderRecycler), files = list.findViewById(R.id.fileRecyclerView);
        // Loading is asynchronous, so wait until a file row and the second folder row are bound.
        idleUntil(() -> files.findViewHolderForAdapterPosition(0) != null && folders.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, folders.getAdapter().getItemCount());
        String first = text(folders, 0, R.id.folderName), second = text(folders, 1, R.id.folderName);
        // Folder order is not fixed, so either order passes.
        assertTrue(first.equals("Movies") && second.equals("Camera") || first.equals("Camera") && second.equals("Movies"));

        // The adapter is kept so the wait below can tell when a folder click has replaced it.
        RecyclerView.Adapter<?> firstFiles = files.getAdapter();
        folders.findViewHolderForAdapterPosition(1).itemView.performClick();
        idleUntil(() -> files.getAdapter() != firstFiles && files.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, files.getAdapter().getItemCount());
        // The clicked row is position 1, so the list shows the single video of the folder named
        // `second`.
        assertEquals(second.equals("Movies") ? "a.mp4" : "b.mp4", text(files, 0, R.id.videoNameText));
        files.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent trim = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoTrimmerActivity.class.getName(), trim.getComponent().getClassName());
        // The expected path is the storage root, then the folder, then that folder's file.
        assertEquals(new File(storage, second + "/" + (second.equals("Movies") ? "a.mp4" : "b.mp4")).getAbsolutePath(), trim.getStringExtra("videoPath"));
    }

    @Test
    public void trimmerDoneOpensTheEditorOnATrimmedCopy() {
        // A 3-second source, so trim points convert to milliseconds as fraction × 3000.
        File video = Host.video(new File(storage, "Movies/a.mp4"), 3);
        Intent intent = new Intent(app, VideoTrimmerActivity.class).putExtra("videoPath", video.getAbsolutePath());
        ActivityController<VideoTrimmerActivity> controller = Robolectric.buildActivity(VideoTrimmerActivity.class, intent).setup();
        VideoTrimmerActivity trimmer = controller.get();
        Host.prepareVideos(trimmer);
        View timeline = trimmer.findViewById(R.id.timeLineView);
        // The draggable track runs from dp(16) to width − dp(16), so its length is width − dp(32).
        int track = timeline.getWidth() - dp(32);
        // The right handle moves from the track end (1.0) to 0.7: 0.7 × 3000 = 2100 ms, the
        // duration checked below.
        drag(timeline, dp(16) + track, dp(16) + track * 0.7f);
        trimmer.findViewById(R.id.ivoption).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading != null && loading.isShowing() && loading.findViewById(R.id.savingGifView) != null);
        // FFmpeg runs off the main thread; once it ends, the looper is idled so the posted
        // completion can dismiss the dialog.
        Host.waitFFmpeg();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertFalse(loading.isShowing());

        Intent edit = shadowOf(trimmer).getNextStartedActivity();
        assertEquals(VideoEditorActivity.class.getName(), edit.getComponent().getClassName());
        File copy = new File(edit.getStringExtra("videoPath"));
        assertEquals(new File(FileUtils.tempFiles), copy.getParentFile());
        // 2.1 s falls inside 2.0 ± 0.2.
        assertEquals(2.0, seconds(copy), 0.2);
        assertEquals(2100, edit.getLongExtra("duration", 0), 10);
        // The timeline's timer ends with the screen.
        controller.pause().stop().destroy();
        assertNull(trimmer.timerTask);
    }

    @Test
    public void stickersAndEffectsAreAddedMovedTimedAndRemoved() throws Exception {
        VideoEditorActivity editor = editor(2);
        RecyclerView allStickers = editor.findViewById(R.id.allStickerRecyler);
        // Sticker rows are looked up by their index in the asset listing, so adapter order must
        // follow that listing.
        List<String> packs = Arrays.asList(editor.getAssets().list("stickers"));
        for (String pack : new String[]{"heart", "star"}) {
            // One more than the current count, the value the async add must reach.
            int count = editor.stickerFragment.addedStickerAdapter.getItemCount() + 1;
            allStickers.findViewHolderForAdapterPosition(packs.indexOf(pack)).itemView.findViewById(R.id.stickerImageView).performClick();
            idleUntil(() -> editor.stickerFragment.addedStickerAdapter.getItemCount() == count);
        }
        RecyclerView addedStickers = editor.findViewById(R.id.addedStickerRecycler);
        StickerView first = row(addedStickers, 0);
        // A tap on the middle of the row opens its dialog.
        drag(first, first.getWidth() / 2f, first.getWidth() / 2f);
        View video = editor.findViewById(R.id.renderTextureView);
        // A drag over the video from half to a quarter of its width repositions the sticker while
        // its dialog is open.
        drag(video, video.getWidth() / 2f, video.getWidth() / 4f);
        assertEquals(80, first.stickerRender.screenX);
        ShadowDialog.getLatestDialog().findViewById(R.id.stickerOkButton).performClick();
        // The right handle moves from the track end to the middle: 0.5 × 2 s = 1.0 s end time.
        drag(first, first.getWidth() - dp(16), dp(16) + (first.getWidth() - dp(32)) / 2f);
        assertEquals(1.0f, first.stickerRender.mEndTime, 0.05f);

        // The renderer is kept before removal so the test can check it also left the pipeline.
        StickerRenderer removed = row(addedStickers, 1).stickerRender;
        row(addedStickers, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.removeSelectedSticker).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, editor.stickerFragment.addedStickerAdapter.getItemCount());
        assertFalse(editor.mRenderPipeline.getFilterRenders().contains(removed));

        editor.findViewById(R.id.filterButton).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView allEffects = editor.findViewById(R.id.allEffectRecyler), addedEffects = editor.findViewById(R.id.addedEffectRecycler);
        // Adding effects at positions 0 and 4 should give three renderers: the remaining sticker
        // plus two effects.
        allEffects.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.effectButton).performClick();
        allEffects.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.effectButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, editor.mRenderPipeline.getFilterRenders().size());
        StickerView mirror = row(addedEffects, 0);
        // The left handle moves from the track start to the middle, giving a 1.0 s start on the
        // 2-second video.
        drag(mirror, dp(16), dp(16) + (mirror.getWidth() - dp(32)) / 2f);
        EffectRenderer effect = mirror.effectRenderer;
        assertEquals(1.0f, effect.mStartTime, 0.05f);

        row(addedEffects, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.removeSeletedEffectButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, addedEffects.getAdapter().getItemCount());
        // One sticker and one effect remain.
        assertEquals(2, editor.mRenderPipeline.getFilterRenders().size());

        // The effect draws only inside its window: at 0.5 s it is off, at 1.5 s on.
        editor.mVideoInput.seekTo(500);
        // Playing then idling 50 ms lets a frame render and set the effect's uniform.
        editor.play();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertEquals(0f, effect.getUniform("uActive"), 0f);
        editor.mVideoInput.seekTo(1500);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertEquals(1f, effect.getUniform("uActive"), 0f);
    }

    @Test
    public void stickerRowKeepsItsSpansAndTakesTouchesWithoutAThumbnail() {
        // maxProgress 0.5 caps how wide the handles may be apart.
        StickerView row = new StickerView(app, Robolectric.buildAttributeSet().addAttribute(R.attr.maxProgress, "0.5").build());
        float[] play = {0};
        // Single-element arrays let the listener lambdas write results the test reads afterwards.
        boolean[] clicked = {false};
        row.setViewListener(new AXTimelineViewListener() {
            public void onLeftProgressChanged(float progress) {}
            public void onRightProgressChanged(float progress) {}
            public void onPlayProgressChanged(float progress) { play[0] = progress; }
            public void onDraggingStateChanged(boolean dragging) {}
        });
        row.setOnClickListener(v -> clicked[0] = true);
        new FrameLayout(app).addView(row);
        // Width is 368 px plus 32 dp padding, so the track is exactly 368 px: 92 is a quarter, 184
        // the middle, 276 three quarters.
        row.measure(View.MeasureSpec.makeMeasureSpec(368 + dp(32), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(dp(52), View.MeasureSpec.EXACTLY));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        // No thumbnail has loaded: a tap beside the middle still clicks.
        drag(row, dp(16) + 184 - dp(20), dp(16) + 184 - dp(20));
        assertTrue(clicked[0]);
        // The left handle at a quarter pulls the right one to the layout's maximum span of 0.5.
        drag(row, dp(16), dp(16) + 92);
        // Left at 0.25 plus the 0.5 cap gives 0.75.
        assertEquals(0.75f, row.getRightProgress(), 0f);
        // Left onto right leaves an empty range; the play marker then stays at that point.
        drag(row, dp(16) + 92, row.getWidth());
        // Both handles now sit at three quarters; a drag from there toward the middle must leave
        // play progress at 0.75.
        drag(row, dp(16) + 276, dp(16) + 184);
        assertEquals(0.75f, play[0], 0f);
    }

    @Test
    public void doneSavesTheVideoWithThePickedMusicAndOpensTheViewer() throws Exception {
        // A 4-second song against a 2-second video.
        File song = Host.tone(new File(storage, "Music/song.mp3"), 4);
        VideoEditorActivity editor = editor(2);
        editor.findViewById(R.id.addMusicButton).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker result carries the song's MediaStore URI, which the editor must resolve back
        // to a file path.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uriOf(song)));
        assertEquals(song.getAbsolutePath(), editor.selectedMusicPath);

        editor.findViewById(R.id.ivoption).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.savingView).getVisibility());
        // The clock is advanced past the 2-second video, then further, before waiting on FFmpeg.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        Host.waitFFmpeg();

        Intent viewer = shadowOf(editor).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("superfx", viewer.getStringExtra("fromactivity"));
        File saved = new File(viewer.getStringExtra("videourl"));
        // getDefaultPath ends with a separator, so one is appended to the parent path before
        // comparing.
        assertEquals(FileUtils.getDefaultPath(), saved.getParent() + "/");
        // Name is SuperFX_, eight digits, an underscore, six digits, then .mp4.
        assertTrue(saved.getName().matches("SuperFX_\\d{8}_\\d{6}\\.mp4"));
        // The length follows the 2-second video, not the 4-second song.
        assertEquals(2.0, seconds(saved), 0.2);
        // The first audio stream must be MP3.
        assertEquals("mp3", probe(saved, "a:0", "stream=codec_name"));

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.my_creations).performClick();
        AppCompatActivity creations = (AppCompatActivity) Robolectric.buildActivity(Slideshow_List.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The new file must show up as the first row on one of the creations pages.
        idleUntil(() -> listed(creations, saved.getName()));
    }

    /* Whether a page of the creations list shows the file as its first row. */
    static boolean listed(AppCompatActivity creations, String name) {
        for (Fragment page : creations.getSupportFragmentManager().getFragments()) {
            // Pages with no view or no creations list are skipped.
            RecyclerView list = page.getView() == null ? null : page.getView().findViewById(R.id.superFxCreationRecycler);
            RecyclerView.ViewHolder row = list == null ? null : list.findViewHolderForAdapterPosition(0);
            if (row != null && name.equals(((TextView) row.itemView.findViewById(R.id.textViewName)).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void backWhileSavingAsksCancelsAndReleasesTheMusicPlayer() {
        VideoEditorActivity editor = editor(2);
        // Saving starts, so the back press below takes the cancel path.
        editor.findViewById(R.id.ivoption).performClick();
        editor.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Cancel creation", ((TextView) ask.findViewById(R.id.title)).getText().toString());
        ask.findViewById(R.id.ok).performClick();
        assertTrue(editor.isFinishing());
        // Cancelling empties the temp folder, including the trimmed copy editor() put there.
        assertEquals(0, new File(FileUtils.tempFiles).listFiles().length);
        editorController.pause().stop().destroy();
        // END means the music player was released when the editor was destroyed.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(editor.mediaPlayer).getState());
    }

    /* The editor on a copy of a new video in the temp folder, as the trimmer leaves it, once its video is prepared. */
    VideoEditorActivity editor(int seconds) {
        // Named and placed as the trimmer leaves its output.
        File copy = Host.video(new File(FileUtils.tempFiles, "trimmedVideo.mp4"), seconds);
        Intent intent = new Intent(app, VideoEditorActivity.class).putExtra("videoPath", copy.getAbsolutePath())
                .putExtra("duration", seconds * 1000L);
        editorController = Robolectric.buildActivity(VideoEditorActivity.class, intent).setup();
        VideoEditorActivity editor = editorController.get();
        // Ready once the record support exists, the player reports a position and the start-point
        // renderer has a width.
        idleUntil(() -> editor.mSupportRecord != null && editor.mVideoInput.getMediaPlayer().getCurrentPosition() >= 0
                && editor.mRenderPipeline.getStartPointRender().getWidth() > 0);
        return editor;
    }

    /**
     * The row must be bound; otherwise findViewHolderForAdapterPosition returns null.
     */
    StickerView row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.stickerTimelineView);
    }

    String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Finds the audio row whose DATA column equals the file's path and appends its _ID to the
     * external audio URI; the file must already be indexed.
     */
    android.net.Uri uriOf(File file) {
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DATA + "=?", new String[]{file.getAbsolutePath()}, null)) {
            c.moveToFirst();
            return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
        }
    }

    /**
     * Rounds up: at density 1.5, 16 dp gives 24 px and 15.5 dp gives 24 px.
     */
    int dp(float value) {
        return (int) Math.ceil(app.getResources().getDisplayMetrics().density * value);
    }

    /**
     * Down, one move and up share one timestamp and the view's vertical middle; equal fromX and
     * toX make a tap.
     */
    static void drag(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /**
     * Gives up after 20 s of wall time; each round advances the looper 10 ms and also sleeps 10 ms
     * so background threads can progress.
     */
    static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static double seconds(File f) {
        // Length in seconds of the first video stream.
        return Double.parseDouble(probe(f, "v:0", "stream=duration"));
    }

    /**
     * csv=p=0 makes ffprobe print only the values, so the first output line is the answer; no
     * output gives an empty string, and any failure becomes an AssertionError.
     */
    static String probe(File f, String stream, String entry) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", stream, "-show_entries", entry,
                    "-of", "csv=p=0", f.getAbsolutePath()).start();
            String out = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
            p.waitFor();
            return out == null ? "" : out.trim();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
