/*
 * Drives each video tool end to end under Robolectric. A test goes from the home screen through
 * the tools menu and the video picker to the tool, then triggers it and waits for its ffmpeg run.
 * It checks the screen the tool opened and reads the output file back with the real ffprobe and
 * ffmpeg programs, run as child processes. setUp writes two clips so the picker always lists two
 * rows, and the tests work on the one under DCIM. The static fields are shared by the helpers:
 * tool sets picker, and output checks that both the tool and that picker finished, so output only
 * makes sense after tool.
 */
package com.gv.photovideoeditorwithsong;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.gv.photovideoeditorwithsong.videoeditoracitivities.MuteVideo;
import com.gv.photovideoeditorwithsong.videoeditoracitivities.SlowVideo;
import com.gv.photovideoeditorwithsong.videoeditoracitivities.TrimmerActivity;
import com.gv.photovideoeditorwithsong.videoeditoracitivities.VideoCompress;
import com.gv.photovideoeditorwithsong.videoeditoracitivities.VideoConverter;
import com.gv.photovideoeditorwithsong.videoeditoracitivities.VideoReverse;
import com.gv.photovideoeditorwithsong.videoeditoracitivities.VideoToGif;
import com.gv.photovideoeditorwithsong.videoeditoracitivities.VideoToMp3;
import com.gv.photovideoeditorwithsong.videoeditoracitivities.VideoTransform;
import com.xw.repo.BubbleSeekBar;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each video tool from the home screen: the tools menu, the picker, the tool, its ffmpeg run and the
 * player it opens; the output is read back with ffprobe.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoToolsTest {
    /**
     * Reassigned in setUp before every test. video is the clip the tools work on and ext is the
     * external storage root that output paths are checked against.
     */
    static File video, ext;
    /**
     * Only tool sets this. Tests that build a tool straight from an Intent never set it, and they
     * read the started Intent themselves instead of calling output.
     */
    static Activity picker;

    @Before
    public void setUp() {
        // Granted before any activity is built, so screens that check these permissions while
        // being created already see them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Host.install(RuntimeEnvironment.getApplication());
        ext = Environment.getExternalStorageDirectory();
        // This clip exists only so the picker has two rows. tool asserts that count and must then
        // pick the DCIM clip out of them by path.
        Host.video(new File(ext, "Movies/other.mp4"), 3);
        // The tests treat the second argument as the clip's length in seconds: slow expects 4,
        // fast expects 1 and the mp3 keeps 2.
        video = Host.video(new File(ext, "DCIM/clip.mp4"), 2);
    }

    // ---- shared by the tests of this area ----

    /** The next screen the given one started, created and shown, its videos prepared. */
    static <T extends Activity> T open(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the Intent from the shadow's queue, so each call returns
        // the following start or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        // A screen that navigated somewhere else fails here with both class names shown, rather
        // than failing later on a cast.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // setup() creates, starts, resumes and makes the activity visible, so its views are laid
        // out and respond to performClick.
        T a = Robolectric.buildActivity(cls, next).setup().get();
        Host.prepareVideos(a);
        return a;
    }

    /** Home, the tools menu, the tile, then the clip in the picker: the tool screen it opens. */
    static <T extends Activity> T tool(int tile, Class<T> cls) {
        // A fresh home screen on every call; the only thing one run carries over to the next is
        // the static picker field.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.video_tools).performClick();
        VideoEditor menu = open(home, VideoEditor.class);
        // The tile chosen by the caller decides which tool the picker opens later, so cls must
        // match the tile or open's class check fails.
        menu.findViewById(tile).performClick();
        picker = open(menu, SelectVideoActivity.class);
        ListView list = picker.findViewById(R.id.video_list);
        // Any count other than the two clips from setUp fails here; otherwise the loop below could
        // click no row at all.
        assertEquals(2, list.getCount());
        // Rows are matched by absolute path because this code does not fix the order of the two
        // clips in the list.
        for (int i = 0; i < list.getCount(); i++) {
            if (((VideoData) list.getItemAtPosition(i)).videoPath.equals(video.getAbsolutePath())) {
                // The row view built by the adapter is clicked directly, so the row's own click
                // listener runs, not the ListView's item listener. If nothing gets started, open
                // fails on a null Intent.
                list.getAdapter().getView(i, null, list).performClick();
            }
        }
        // The tool is built from the Intent the picker started, so the extras the picker set reach
        // the tool.
        return open(picker, cls);
    }

    /** Waits for the tool's ffmpeg run; the player it opened must show the output of the folder. */
    static File output(Activity tool, Class<? extends Activity> player, String extra, int folder) {
        // Only after the ffmpeg run has ended can the tool's Intent for the player be expected in
        // the queue.
        Host.waitFFmpeg();
        Intent next = shadowOf(tool).getNextStartedActivity();
        assertEquals(player.getName(), next.getComponent().getClassName());
        // On success the tool and the picker that led to it must both be finishing. This reads the
        // static picker that tool set.
        assertTrue(tool.isFinishing() && picker.isFinishing());
        // The extra's key depends on the player: "videourl" for VideoViewActivity and GifPlayer,
        // "path" for AudioPlayer.
        File out = new File(next.getStringExtra(extra));
        // The output must sit in ext/<app_name>/<folder string>. Comparing File objects compares
        // their paths and does not test that the file exists.
        assertEquals(new File(ext, tool.getString(R.string.app_name) + "/" + tool.getString(folder)), out.getParentFile());
        return out;
    }

    public static String run(String... cmd) {
        try {
            // stderr is merged into stdout because ffmpeg writes its log there, including the psnr
            // summary. Reading to end of stream before waitFor also keeps the child from blocking
            // on a full pipe.
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            StringBuilder sb = new StringBuilder();
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            for (String line; (line = in.readLine()) != null; ) {
                sb.append(line).append('\n');
            }
            p.waitFor();
            // trim drops the last newline, so single-value probes compare directly with strings
            // such as "mp3".
            return sb.toString().trim();
        } catch (Exception e) {
            // The exit code is never checked. If the tool starts but fails, its error text is
            // returned and then fails the caller's parse or comparison. If it cannot start at all,
            // the IOException becomes this AssertionError.
            throw new AssertionError(e);
        }
    }

    static String probe(File f, String entries) {
        // nw=1:nk=1 prints bare values, one per line, without section wrappers or keys. Stream
        // entries come out one line per stream in stream order, for example "video\naudio", and
        // width,height come out on two lines.
        return run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=nw=1:nk=1", f.getAbsolutePath());
    }

    static double seconds(File f) {
        // Parses the container duration, for example "2.000000" gives 2.0. Error text from ffprobe
        // throws NumberFormatException instead.
        return Double.parseDouble(probe(f, "format=duration"));
    }

    /** PSNR of the output against the input passed through a filter. */
    static double psnr(File out, File in, String filter) {
        // The second input goes through the filter as [r] and is compared frame by frame with the
        // output; "-f null -" decodes everything without writing a file.
        String log = run("ffmpeg", "-nostdin", "-i", out.getAbsolutePath(), "-i", in.getAbsolutePath(), "-lavfi",
                "[1:v]" + filter + "[r];[0:v][r]psnr", "-f", "null", "-");
        // The summary contains "average:32.51 min:…": the value starts after the 8 characters of
        // "average:" and ends at the next space, giving 32.51.
        String avg = log.substring(log.indexOf("average:") + 8).split(" ")[0];
        // Identical frames report "inf", which becomes 99 here: that passes the "> 30" checks and
        // fails the "< 20" and "< 25" ones.
        return avg.equals("inf") ? 99 : Double.parseDouble(avg);
    }

    static void waitUntil(BooleanSupplier done) {
        // A wall-clock limit of 20 s from the first call, checked once per round.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round runs the main looper's queued tasks, so callbacks posted from worker
            // threads are delivered; the sleep gives those threads time to run.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Depth first, with a parent before its children, so the result follows layout order;
     * trimKeepsTheChosenPart relies on that for bars.get(1).
     */
    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The root itself is included when it has the type.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    // ---- one test a tool ----

    @Test
    public void compressReencodesAsMpeg4() {
        // The same id, R.id.compress, is the tile in the menu's layout and the button in the
        // tool's layout.
        VideoCompress tool = tool(R.id.compress, VideoCompress.class);
        tool.findViewById(R.id.compress).performClick();
        File out = output(tool, VideoViewActivity.class, "videourl", R.string.v_compress);
        // Only the first line, which is the first stream, is compared; any further streams are
        // ignored.
        assertEquals("mpeg4", probe(out, "stream=codec_name").split("\n")[0]);
    }

    @Test
    public void trimKeepsTheChosenPart() {
        TrimmerActivity tool = tool(R.id.trim, TrimmerActivity.class);
        // In layout order the second SeekBar under the timeline is the one moved. Setting it to
        // 1500 is expected to cut the 2 s clip down to 1.5 s.
        List<SeekBar> bars = views(tool.findViewById(R.id.timeLine), SeekBar.class);
        bars.get(1).setProgress(1500);
        // Save is found by its text because these buttons are reached by walking the view tree,
        // not by id.
        for (Button b : views(tool.findViewById(R.id.timeLine), Button.class)) {
            if (b.getText().toString().equals("Save")) {
                b.performClick();
            }
        }
        File out = output(tool, VideoViewActivity.class, "videourl", R.string.v_trim);
        assertEquals(1.5, seconds(out), 0.2);
    }

    @Test
    public void convertWritesTheChosenContainer() {
        VideoConverter tool = tool(R.id.convert, VideoConverter.class);
        // The last of the six formats shows whole once the row is scrolled to its end.
        View wmv = tool.findViewById(R.id.wmv);
        ((HorizontalScrollView) tool.findViewById(R.id.ln_bottom).getParent()).scrollTo(wmv.getRight(), 0);
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false for a view that is fully off screen and a narrower
        // rect for a clipped one. So after the row is scrolled to wmv's right edge, this requires
        // the whole button to be shown.
        assertTrue(wmv.getGlobalVisibleRect(shown) && shown.width() == wmv.getWidth());
        wmv.performClick();
        File out = output(tool, VideoViewActivity.class, "videourl", R.string.v_converter);
        assertTrue(out.getName().endsWith(".wmv"));
        // ffprobe reports the container of a .wmv file as "asf".
        assertEquals("asf", probe(out, "format=format_name"));
    }

    @Test
    public void videoToMp3OpensTheAudioPlayer() {
        VideoToMp3 tool = tool(R.id.videotomp3, VideoToMp3.class);
        tool.findViewById(R.id.videotomp3).performClick();
        // The audio player receives the file under "path", and its folder is R.string.mpthree.
        File out = output(tool, AudioPlayer.class, "path", R.string.mpthree);
        assertEquals("mp3", probe(out, "stream=codec_name"));
        // The bit rate must be exactly 192000 bits per second.
        assertEquals("192000", probe(out, "stream=bit_rate"));
        // The mp3 keeps the full 2 s of the clip.
        assertEquals(2, seconds(out), 0.2);
    }

    @Test
    public void muteDropsTheSound() {
        MuteVideo tool = tool(R.id.mute_video, MuteVideo.class);
        tool.findViewById(R.id.mute_video).performClick();
        File out = output(tool, VideoViewActivity.class, "videourl", R.string.v_mute);
        // A single "video" line means the output has exactly one stream and no audio.
        assertEquals("video", probe(out, "stream=codec_type"));
    }

    @Test
    public void videoToGifOpensTheGifPlayer() {
        VideoToGif tool = tool(R.id.videotogif, VideoToGif.class);
        tool.findViewById(R.id.videotogif).performClick();
        File out = output(tool, GifPlayer.class, "videourl", R.string.v_gif);
        assertEquals("gif", probe(out, "format=format_name"));
    }

    @Test
    public void addMusicReplacesTheSound() {
        // The only song in storage, so the song list must show exactly this file.
        File song = Host.tone(new File(ext, "Music/song.mp3"), 1);
        // For this tile the picker opens SelectAudioActivity, which gets the picked clip through
        // the picker's Intent.
        SelectAudioActivity songs = tool(R.id.videotoaudio, SelectAudioActivity.class);
        ListView list = songs.findViewById(R.id.song_list);
        assertEquals(1, list.getCount());
        assertEquals(song.getAbsolutePath(), ((MediaItem) list.getItemAtPosition(0)).getPath());
        // performItemClick runs the ListView's OnItemClickListener, unlike the direct row click
        // used in tool.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The song screen is passed in as the tool, so it too must finish together with the
        // picker.
        File out = output(songs, VideoViewActivity.class, "videourl", R.string.v_video_audio);
        // Exactly two streams, video and then audio.
        assertEquals("video\naudio", probe(out, "stream=codec_type"));
        // The clip's own sound lasts 2 s; the song lasts 1 s
        assertEquals(1, Double.parseDouble(probe(out, "stream=duration").split("\n")[1]), 0.2);
    }

    @Test
    public void slowTwiceDoublesTheLength() {
        SlowVideo tool = tool(R.id.slowvideo, SlowVideo.class);
        // With the slider left at its default, the 2 s clip is expected to come out at 4 s.
        tool.findViewById(R.id.ivBtnNext).performClick();
        assertEquals(4, seconds(output(tool, VideoViewActivity.class, "videourl", R.string.v_slow)), 0.3);
    }

    @Test
    public void slowKeepsSoundAndPictureTogether() {
        // Each factor from 3 to 8 gets a tool built straight from an Intent carrying vid_path.
        // picker is not set here, so the output path is read from the started Intent instead of
        // through output.
        for (int factor = 3; factor <= 8; factor++) {
            SlowVideo tool = Robolectric.buildActivity(SlowVideo.class, new Intent().putExtra("vid_path", video.getPath())).setup().get();
            ((BubbleSeekBar) tool.findViewById(R.id.bubble_seek_bar_5)).setProgress(factor);
            tool.findViewById(R.id.ivBtnNext).performClick();
            // Each run has to end before the next tool starts, or their outputs and started
            // Intents could mix.
            Host.waitFFmpeg();
            File out = new File(shadowOf(tool).getNextStartedActivity().getStringExtra("videourl"));
            assertEquals("video\naudio", probe(out, "stream=codec_type"));
            // Each stream's duration, video then audio, must be 2 s times the factor (6 s at
            // factor 3), so both streams are slowed by the same amount.
            for (String length : probe(out, "stream=duration").split("\n")) {
                assertEquals("factor " + factor, 2.0 * factor, Double.parseDouble(length), 0.3);
            }
        }
    }

    @Test
    public void fastTwiceHalvesTheLength() {
        // The same VideoTransform class serves fast, rotate and mirror; only the tile chosen in
        // the menu differs.
        VideoTransform tool = tool(R.id.fastvideo, VideoTransform.class);
        tool.findViewById(R.id.ivBtnNext).performClick();
        // 2 s at twice the speed gives 1 s.
        assertEquals(1, seconds(output(tool, VideoViewActivity.class, "videourl", R.string.v_fast)), 0.2);
    }

    @Test
    public void speedFactorBelowTwoIsRefused() {
        // Both tools are built in the array initialiser, so the second call overwrites picker; the
        // loop only checks the refusal, which does not use picker.
        for (Activity tool : new Activity[]{tool(R.id.slowvideo, SlowVideo.class), tool(R.id.fastvideo, VideoTransform.class)}) {
            ((BubbleSeekBar) tool.findViewById(R.id.bubble_seek_bar_5)).setProgress(1);
            tool.findViewById(R.id.ivBtnNext).performClick();
            // The toast text must match exactly, spelling included.
            assertEquals("Please select value greater then 1", ShadowToast.getTextOfLatestToast());
            // Null means no activity was started after the refused click.
            assertNull(shadowOf(tool).getNextStartedActivity());
            assertTrue(!tool.isFinishing());
        }
    }

    @Test
    public void failedRunKeepsTheToolWithItsMessage() {
        VideoToGif tool = tool(R.id.videotogif, VideoToGif.class);
        // The clip is deleted after the tool has opened, so the path the tool holds points at a
        // missing file when ffmpeg runs.
        assertTrue(video.delete());
        tool.findViewById(R.id.videotogif).performClick();
        Host.waitFFmpeg();
        // The trailing space is part of the expected message.
        assertEquals("Invalid input ! Try another video. ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tool).getNextStartedActivity());
        // The latest dialog shown, the tool's progress dialog, must be dismissed, and the tool
        // stays open.
        assertTrue(!tool.isFinishing() && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void muteOfAFileWithoutDurationReportsTheFailure() throws Exception {
        // Text bytes under a video name, so ffmpeg finds no duration in the file.
        File broken = new File(ext, "DCIM/broken.mp4");
        java.nio.file.Files.write(broken.toPath(), "not a video".getBytes());
        MuteVideo tool = Robolectric.buildActivity(MuteVideo.class, new Intent().putExtra("vid_path", broken.getPath())).setup().get();
        tool.findViewById(R.id.mute_video).performClick();
        Host.waitFFmpeg();
        assertEquals("Invalid input ! Try another video. ", ShadowToast.getTextOfLatestToast());
        assertTrue(!tool.isFinishing() && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rotateTurnsTheFrames() {
        VideoTransform tool = tool(R.id.rotatevideo, VideoTransform.class);
        tool.findViewById(R.id.ivBtnNext).performClick();
        File out = output(tool, VideoViewActivity.class, "videourl", R.string.v_rotate);
        // The output must be 240 wide and 320 high, one value per line from ffprobe.
        assertEquals(Arrays.asList("240", "320"), Arrays.asList(probe(out, "stream=width,height").split("\n")));
        // In ffmpeg, transpose=1 turns the frames clockwise by a quarter turn. Above 30 dB means
        // the output matches the input turned that way.
        assertTrue(psnr(out, video, "transpose=1") > 30);
    }

    @Test
    public void mirrorFlipsTheFrames() {
        VideoTransform tool = tool(R.id.mirrorvideo, VideoTransform.class);
        tool.findViewById(R.id.ivBtnNext).performClick();
        File out = output(tool, VideoViewActivity.class, "videourl", R.string.v_mirror);
        // The output must match the horizontally flipped input.
        assertTrue(psnr(out, video, "hflip") > 30);
        // The output must also differ from the unflipped input, so a plain copy of the clip fails.
        assertTrue(psnr(out, video, "null") < 20);
    }

    @Test
    public void reversePlaysBackwards() {
        VideoReverse tool = tool(R.id.reversevideo, VideoReverse.class);
        tool.findViewById(R.id.videoreverse).performClick();
        File out = output(tool, VideoViewActivity.class, "videourl", R.string.v_reverse);
        // The output must match the input played backwards, and the next check makes sure it is
        // not simply the input itself.
        assertTrue(psnr(out, video, "reverse") > 30);
        assertTrue(psnr(out, video, "null") < 25);
    }

    @Test
    public void toolClosedWhileSavingClosesItsDialog() {
        // SelectAudioActivity needs one song so that its first row exists.
        Host.tone(new File(ext, "Music/song.mp3"), 1);
        // Both path extras are set, so each tool finds the clip whichever key it reads.
        Intent in = new Intent().putExtra("vid_path", video.getPath()).putExtra("EXTRA_VIDEO_PATH", video.getPath());
        // Each row holds the class and the id of the button that starts its run. A 0 marks the two
        // screens that are started differently in the loop below.
        Object[][] tools = {{VideoReverse.class, R.id.videoreverse}, {TrimmerActivity.class, 0}, {SlowVideo.class, R.id.ivBtnNext},
                {MuteVideo.class, R.id.mute_video}, {VideoToMp3.class, R.id.videotomp3}, {VideoCompress.class, R.id.compress},
                {VideoToGif.class, R.id.videotogif}, {VideoConverter.class, R.id.mkv}, {VideoTransform.class, R.id.ivBtnNext},
                {SelectAudioActivity.class, 0}};
        for (Object[] t : tools) {
            // The controller is kept so the same activity can be taken through pause, stop and
            // destroy later.
            ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) t[0], in).setup();
            Activity tool = c.get();
            if (tool instanceof TrimmerActivity) {
                for (Button b : views(tool.findViewById(R.id.timeLine), Button.class)) {
                    if (b.getText().toString().equals("Save")) {
                        b.performClick();
                    }
                }
            } else if (tool instanceof SelectAudioActivity) {
                ListView list = tool.findViewById(R.id.song_list);
                list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            } else {
                tool.findViewById((Integer) t[1]).performClick();
            }
            // The saving dialog is the latest one shown after the start click.
            Dialog saving = ShadowDialog.getLatestDialog();
            assertTrue(saving.isShowing());
            // e.g. the phone turned while ffmpeg still writes
            c.pause().stop().destroy();
            // The class name in the message tells which tool left its dialog showing.
            assertFalse(t[0].toString(), saving.isShowing());
            // Waiting for the run before the next tool keeps ffmpeg runs from overlapping.
            Host.waitFFmpeg();
        }
    }
}
