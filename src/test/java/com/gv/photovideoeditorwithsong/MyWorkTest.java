/*
 * Drives My work, its result players and the creations list under Robolectric. Media files are
 * written into the app's folder on external storage by Host or by ffmpeg. tab goes from home to a
 * My work page and returns that page's ListView once its adapter is set. row builds a row from the
 * adapter. shared reads the file Uri out of a share chooser. confirm clicks a button on the latest
 * dialog. The tests cover per-folder listing, play, share and delete, names staying with their
 * files after a delete, list order after the screen is rebuilt, and where back leads from each
 * player.
 */
package com.gv.photovideoeditorwithsong;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.gv.photovideoeditorwithsong.frag.AudioVideoMixerFrag;
import com.gv.photovideoeditorwithsong.frag.CompressVideoFrag;
import com.gv.photovideoeditorwithsong.frag.ConverterVideoFrag;
import com.gv.photovideoeditorwithsong.frag.FastVideoFrag;
import com.gv.photovideoeditorwithsong.frag.GifFrag;
import com.gv.photovideoeditorwithsong.frag.MirrorVideoFrag;
import com.gv.photovideoeditorwithsong.frag.MyMovieCreationFragment;
import com.gv.photovideoeditorwithsong.frag.MuteVideoFrag;
import com.gv.photovideoeditorwithsong.frag.ReverseVideoFrag;
import com.gv.photovideoeditorwithsong.frag.RotateVideoFrag;
import com.gv.photovideoeditorwithsong.frag.SlowVideoFrag;
import com.gv.photovideoeditorwithsong.frag.TrimVideoFrag;
import com.gv.photovideoeditorwithsong.frag.VideoEditorVideoFrag;
import com.gv.photovideoeditorwithsong.frag.VideoToMp3Frag;

import glen.valey.util.Glen_valey_FileUtils;
import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.gv.photovideoeditorwithsong.VideoToolsTest.open;
import static com.gv.photovideoeditorwithsong.VideoToolsTest.run;
import static com.gv.photovideoeditorwithsong.VideoToolsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My work (from the video tools menu), the result players and the creations list (from home).
 */
@RunWith(RobolectricTestRunner.class)
public class MyWorkTest {
    /**
     * The app's output folder on external storage, with one subfolder per tool such as Compress,
     * Mute, Gif and Video_To_MP3.
     */
    File app;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // Runs before any activity is built in each test, after the storage permissions are
        // granted.
        Host.install(RuntimeEnvironment.getApplication());
        app = new File(Environment.getExternalStorageDirectory(), "Photo Video Editor With Song");
    }

    static void settle() {
        // Fifty milliseconds of main-looper time runs posted UI work such as page changes, adapter
        // updates and dialog dismissals. Background results are waited for separately with
        // waitUntil.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** Home, the tools menu, its creation tile, then the tab at position: the tab's list. */
    static ListView tab(int position, Class<? extends Fragment> type) {
        // The route is home, then the video tools button, then VideoEditor's creation tile, then
        // My_Work. Each open call takes the screen that the previous click started.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.video_tools).performClick();
        VideoEditor menu = open(home, VideoEditor.class);
        menu.findViewById(R.id.creation).performClick();
        My_Work work = open(menu, My_Work.class);
        // Lets the tab strip lay out its view holders. findViewHolderForAdapterPosition returns
        // null for a position that is not laid out, and the click on the next line would then
        // throw NullPointerException.
        settle();
        ((RecyclerView) work.findViewById(R.id.rcvtabs)).findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
        // Clicking the tab at a position must move the pager to that same index.
        assertEquals(position, ((ViewPager) work.findViewById(R.id.pager)).getCurrentItem());
        for (Fragment f : work.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                // The MP3 page uses a different list id from every other page.
                final ListView list = (ListView) f.getView().findViewById(type == VideoToMp3Frag.class ? R.id.songlist : R.id.lvImageList);
                // The adapter is set only after the folder scan finishes, so the list is not
                // returned before that.
                waitUntil(() -> list.getAdapter() != null);
                return list;
            }
        }
        // Reached only when no attached fragment has the requested type.
        throw new AssertionError(type + " not shown");
    }

    static View row(ListView list, int i) {
        // A null convertView makes the adapter build a new, detached row on every call. A row
        // built before a change is not updated afterwards, so the tests call row again after a
        // delete to read current names.
        return list.getAdapter().getView(i, null, list);
    }

    /** The file a share sheet offers. */
    static Uri shared(Activity a) {
        // Expects a chooser, then reads EXTRA_STREAM from the intent the chooser wraps.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** Confirms the delete dialog. */
    static void confirm(int ok) {
        // The most recently shown dialog is taken to be the delete confirmation. ok is the id of
        // its confirm button.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(ok).performClick();
        settle();
    }

    static File gif(File out) {
        out.getParentFile().mkdirs();
        // Needs ffmpeg on the PATH. A 2-second, 10 fps, 320x240 test pattern gives 20 frames, the
        // .gif extension picks the output format, and -y overwrites an existing file.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=10:duration=2", out.getAbsolutePath());
        return out;
    }

    @Test
    public void tabsListPlayShareAndDeleteKeepingNames() {
        // A file in Compress checks that the Mute page lists only its own folder.
        Host.video(new File(app, "Compress/c.mp4"), 2);
        for (String n : new String[]{"a", "b", "c"}) {
            Host.video(new File(app, "Mute/" + n + ".mp4"), 2);
        }
        // Page 3 is Mute.
        ListView list = tab(3, MuteVideoFrag.class);
        assertEquals(3, list.getCount());
        String first = (String) list.getItemAtPosition(0);
        View row = row(list, 0);
        row.performClick();
        // A row click opens the video player with the row's path as "videourl".
        Intent play = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(first, play.getStringExtra("videourl"));

        // The more icon reveals the share and delete icons of that row.
        row.findViewById(R.id.more_icon).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.shareIcon).getVisibility());
        row.findViewById(R.id.shareIcon).performClick();
        Uri uri = shared((Activity) list.getContext());
        // The shared Uri must come from the app's FileProvider authority, not be a raw file path.
        assertEquals("com.gv.photovideoeditorwithsong.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(new File(first).getName()));

        row.findViewById(R.id.deleteIcon).performClick();
        confirm(R.id.tvok);
        assertFalse(new File(first).exists());
        assertEquals(2, list.getCount());
        // After the first of three files is deleted, each remaining row's name must match the file
        // name of its own item path. Lists of names and paths that fall out of step would fail
        // here.
        for (int i = 0; i < 2; i++) {
            String name = ((TextView) row(list, i).findViewById(R.id.textViewName)).getText().toString();
            assertEquals(new File((String) list.getItemAtPosition(i)).getName(), name);
        }
    }

    @Test
    public void deletingAMiddleRowKeepsTheLaterNamesWithTheirFilesOnEveryTab() throws Exception {
        // By page; the MP3 page (4) has no delete, and the editor's own list (12) is on no page.
        String[] folders = {"Compress", "Trim", "Converter", "Mute", null, "Gif", "Video_Audio", "Rotate", "Slow", "Fast", "Mirror", "Reverse", ""};
        List<Class<? extends Fragment>> types = Arrays.asList(CompressVideoFrag.class, TrimVideoFrag.class, ConverterVideoFrag.class,
                MuteVideoFrag.class, VideoToMp3Frag.class, GifFrag.class, AudioVideoMixerFrag.class, RotateVideoFrag.class,
                SlowVideoFrag.class, FastVideoFrag.class, MirrorVideoFrag.class, ReverseVideoFrag.class, VideoEditorVideoFrag.class);
        // The sources sit beside the app folder, not inside it, so they appear in no list. Every
        // tool folder gets three copies named a, b and c.
        File video = Host.video(new File(app.getParentFile(), "in.mp4"), 1), anim = gif(new File(app.getParentFile(), "in.gif"));
        for (String folder : folders) {
            for (String n : new String[]{"a", "b", "c"}) {
                if (folder != null) {
                    // The Gif folder gets .gif copies and every other folder gets .mp4 copies.
                    File out = new File(app, folder + "/" + n + (folder.equals("Gif") ? ".gif" : ".mp4"));
                    out.getParentFile().mkdirs();
                    // Files.copy throws FileAlreadyExistsException if the target exists, so this
                    // setup needs each test to start with empty storage.
                    Files.copy((folder.equals("Gif") ? anim : video).toPath(), out.toPath());
                }
            }
        }
        // Page 0 is opened only to reach My_Work; the list's context is that activity.
        My_Work work = (My_Work) tab(0, CompressVideoFrag.class).getContext();
        // VideoEditorVideoFrag sits on no page, so it is added directly. commitNow makes its view
        // exist before page 12 is checked.
        work.getSupportFragmentManager().beginTransaction().add(new VideoEditorVideoFrag(), null).commitNow();
        for (int page = 0; page < folders.length; page++) {
            if (folders[page] == null) {
                continue;
            }
            // Page 12 has no pager position, so only the lower pages are selected through the
            // pager.
            if (page < 12) {
                My_Work.viewPager.setCurrentItem(page);
                settle();
            }
            ListView list = null;
            for (Fragment f : work.getSupportFragmentManager().getFragments()) {
                // Matching the exact class, not instanceof, keeps a subclass on one page from
                // being taken for another page's fragment.
                if (f.getClass() == types.get(page)) {
                    list = f.getView().findViewById(R.id.lvImageList);
                }
            }
            // A final copy is needed so the lambda can read it.
            final ListView shown = list;
            waitUntil(() -> shown.getAdapter() != null);
            // The folder name is the failure message, so a failure shows which page broke.
            assertEquals(folders[page], 3, list.getCount());
            // Deleting the middle row leaves a at index 0 and c at index 1. Each name is then
            // checked against its own item path.
            row(list, 1).findViewById(R.id.deleteIcon).performClick();
            confirm(R.id.tvok);
            assertEquals(folders[page], 2, list.getCount());
            for (int i = 0; i < 2; i++) {
                String name = ((TextView) row(list, i).findViewById(R.id.textViewName)).getText().toString();
                assertEquals(folders[page], new File((String) list.getItemAtPosition(i)).getName(), name);
            }
        }
    }

    @Test
    public void myWorkTurnedBeforeItsScansRunListsNewestFirstWithoutAFailure() throws Exception {
        // The files are created in the order a, b, c.
        for (String n : new String[]{"a", "b", "c"}) {
            Host.video(new File(app, "Compress/" + n + ".mp4"), 1);
        }
        List<String> newestFirst = new ArrayList<>();
        for (File f : new File(app, "Compress").listFiles()) {
            newestFirst.add(f.getAbsolutePath());
        }
        // The expected order is the listFiles order reversed.
        Collections.reverse(newestFirst);
        // The scans wait in the queue while the screen turns; then they run and post their lists.
        CountDownLatch queued = new CountDownLatch(1), done = new CountDownLatch(1);
        // Records the cause of every uncaught exception on any thread while the screens are built
        // and rebuilt.
        List<Throwable> failed = new CopyOnWriteArrayList<>();
        // The previous handler is kept and put back in the finally block.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> failed.add(e.getCause()));
        ActivityController<My_Work> work;
        try {
            // The serial executor runs one task at a time. This task blocks until queued is
            // released, so every AsyncTask the screen starts waits behind it.
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    queued.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            });
            // The screen is created and then recreated while its scans are still held, so those
            // scans finish only after the first instance is gone.
            work = Robolectric.buildActivity(My_Work.class).setup();
            settle();
            work.recreate();
            settle();
        } finally {
            // Releases the blocking task so the held scans can run.
            queued.countDown();
            // This task runs after every task queued before it, so done reaching zero means those
            // scans have finished. The wait is capped at 20 seconds.
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            done.await(20, TimeUnit.SECONDS);
            // Runs the results the scans posted back to the main looper.
            settle();
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Comparing to an empty list prints any recorded causes when the check fails.
        assertEquals(new ArrayList<Throwable>(), failed);
        List<String> shown = new ArrayList<>();
        // The fragments are read from the controller's current activity, which is the recreated
        // one.
        for (Fragment f : work.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof CompressVideoFrag) {
                ListView list = f.getView().findViewById(R.id.lvImageList);
                for (int i = 0; i < list.getCount(); i++) {
                    shown.add((String) list.getItemAtPosition(i));
                }
            }
        }
        assertEquals(newestFirst, shown);
    }

    @Test
    public void compressTabListsItsFolder() {
        Host.video(new File(app, "Compress/c.mp4"), 2);
        // The Mute file must not show up on the Compress page.
        Host.video(new File(app, "Mute/m.mp4"), 2);
        ListView list = tab(0, CompressVideoFrag.class);
        assertEquals(1, list.getCount());
        assertTrue(((String) list.getItemAtPosition(0)).endsWith("/Compress/c.mp4"));
    }

    @Test
    public void mp3RowsPlayTheFileTheyName() {
        Host.tone(new File(app, "Video_To_MP3/first.mp3"), 2);
        Host.tone(new File(app, "Video_To_MP3/second.mp3"), 2);
        // Page 4 is the MP3 page; each row must play the file whose name it shows, passed as the
        // "path" extra.
        ListView list = tab(4, VideoToMp3Frag.class);
        assertEquals(2, list.getCount());
        for (int i = 0; i < 2; i++) {
            View row = row(list, i);
            row.performClick();
            Intent play = shadowOf((Activity) list.getContext()).getNextStartedActivity();
            assertEquals(AudioPlayer.class.getName(), play.getComponent().getClassName());
            assertEquals(((TextView) row.findViewById(R.id.videoname)).getText().toString(),
                    new File(play.getStringExtra("path")).getName());
        }
    }

    @Test
    public void videoPlayerPlaysSeeksGoesFullScreenSharesAndDeletes() {
        // The 2-second video should give a seek bar maximum of about 2000 ms, allowing 50 ms
        // either way.
        File video = Host.video(new File(app, "Mute/m.mp4"), 2);
        ListView list = tab(3, MuteVideoFrag.class);
        Activity work = (Activity) list.getContext();
        row(list, 0).performClick();
        VideoViewActivity player = open(work, VideoViewActivity.class);
        assertEquals(View.GONE, player.findViewById(R.id.ivBtnPreview).getVisibility());
        SeekBar bar = player.findViewById(R.id.seekVideo);
        assertEquals(2000, bar.getMax(), 50);
        // With a maximum of 2000, the seek bar's key step becomes round(2000 / 20) = 100. Ten
        // presses then reach 1000 ms, which shows as "00:01".
        for (int i = 0; i < 10; i++) {
            bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        // The video position must follow the seek bar's progress.
        assertEquals(bar.getProgress(), ((android.widget.VideoView) player.findViewById(R.id.vvScreen)).getCurrentPosition());
        assertEquals("00:01", ((TextView) player.findViewById(R.id.tvSeekLeft)).getText().toString());

        View container = player.findViewById(R.id.linearLayout);
        // The first click gives the video container weight 10 and hides the banner; the second
        // click brings back weight 6.15 and the banner.
        player.findViewById(R.id.full_screen_button).performClick();
        assertEquals(10f, ((LinearLayout.LayoutParams) container.getLayoutParams()).weight, 0);
        assertEquals(View.GONE, player.findViewById(R.id.banner_container).getVisibility());
        player.findViewById(R.id.full_screen_button).performClick();
        assertEquals(6.15f, ((LinearLayout.LayoutParams) container.getLayoutParams()).weight, 0);
        assertEquals(View.VISIBLE, player.findViewById(R.id.banner_container).getVisibility());

        // ivBtnNext opens a share chooser for the playing file.
        player.findViewById(R.id.ivBtnNext).performClick();
        assertTrue(shared(player).getPath().endsWith("/Mute/m.mp4"));
        player.findViewById(R.id.imgDeleteVideo).performClick();
        confirm(R.id.tvok);
        assertFalse(video.exists());
        // After a delete the player starts the home screen.
        assertEquals(MainActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        // Back from a player opened by My work returns to My work
        row(list, 0).performClick();
        VideoViewActivity again = open(work, VideoViewActivity.class);
        again.onBackPressed();
        assertEquals(My_Work.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
        // and back from a slideshow just made returns home
        Intent made = new Intent(work, VideoViewActivity.class).putExtra("videourl", video.getPath()).putExtra("fromactivity", "vmaker");
        VideoViewActivity fromMaker = Robolectric.buildActivity(VideoViewActivity.class, made).setup().get();
        fromMaker.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(fromMaker).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fromMaker.isFinishing());
    }

    @Test
    public void ratePromptDeclinedOrCancelledOpensTheCreationsListOnce() {
        File video = Host.video(new File(app, "Mute/m.mp4"), 2);
        // Runs once declining through the prompt's cancel button, then once cancelling the dialog
        // itself.
        for (boolean decline : new boolean[]{true, false}) {
            Intent made = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class)
                    .putExtra("videourl", video.getPath()).putExtra("fromactivity", "superfx");
            VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, made).setup().get();
            player.onBackPressed();
            Dialog prompt = ShadowDialog.getLatestDialog();
            if (decline) {
                prompt.findViewById(R.id.cancel).performClick();
            } else {
                prompt.cancel();
            }
            settle();
            assertEquals(Slideshow_List.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
            // The second poll must be empty, so the creations list is opened only once.
            assertNull(shadowOf(player).getNextStartedActivity());
        }
    }

    @Test
    public void gifPlayerPlaysSharesAndDeletes() {
        File gif = gif(new File(app, "Gif/g.gif"));
        ListView list = tab(5, GifFrag.class);
        row(list, 0).performClick();
        GifPlayer player = open((Activity) list.getContext(), GifPlayer.class);
        final ImageView view = player.findViewById(R.id.viewGif);
        // The GIF loads asynchronously. More than one frame proves it was decoded as an animation
        // and not a still.
        waitUntil(() -> view.getDrawable() instanceof GifDrawable);
        assertTrue(((GifDrawable) view.getDrawable()).getFrameCount() > 1);
        player.findViewById(R.id.ivBtnNext).performClick();
        assertTrue(shared(player).getPath().endsWith("/Gif/g.gif"));
        player.findViewById(R.id.imgDeleteVideo).performClick();
        confirm(R.id.tvok);
        assertFalse(gif.exists());
        assertEquals(MainActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void audioPlayerPlaysSharesAndDeletes() {
        File song = Host.tone(new File(app, "Video_To_MP3/song.mp3"), 2);
        // An app that takes shared audio
        ResolveInfo taker = new ResolveInfo();
        taker.activityInfo = new ActivityInfo();
        taker.activityInfo.packageName = "org.example.music";
        taker.activityInfo.name = "Share";
        // Registers an app for audio sends, so the share intent resolves to something.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("audio/*"), taker);
        ListView list = tab(4, VideoToMp3Frag.class);
        row(list, 0).performClick();
        AudioPlayer player = open((Activity) list.getContext(), AudioPlayer.class);
        View play = player.findViewById(R.id.play);
        play.performClick();
        // Each click toggles the play button's background between the two drawables.
        assertEquals(R.drawable.prev_play, shadowOf(play.getBackground()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.pause, shadowOf(play.getBackground()).getCreatedFromResId());

        player.findViewById(R.id.share).performClick();
        Intent share = shadowOf(player).getNextStartedActivity();
        assertEquals("audio/*", share.getType());
        assertTrue(share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath().endsWith("/song.mp3"));
        player.findViewById(R.id.delete).performClick();
        confirm(R.id.tvok);
        assertFalse(song.exists());
        // A toast with this exact text confirms the delete.
        assertEquals("Delete Successfully..", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void creationsListPagesPlayShareAndDelete() {
        File dir = Glen_valey_FileUtils.APP_DIRECTORY;
        // One slideshow file and one effects file go into the creations folder, and each must
        // appear on its own page.
        Host.video(new File(dir, "Photo Video Editor With Song_1.mp4"), 2);
        File fx = Host.video(new File(dir, "video_fx.mp4"), 2);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.my_creations).performClick();
        Slideshow_List list = open(home, Slideshow_List.class);
        final ViewPager pager = list.findViewById(R.id.creationViewPager);
        // The pager's adapter is set asynchronously, so the test waits for it before touching the
        // pages.
        waitUntil(() -> pager.getAdapter() != null);
        settle();
        // The effects tab moves the pager to page 1.
        list.findViewById(R.id.superFxImageView).performClick();
        settle();
        assertEquals(1, pager.getCurrentItem());
        MyMovieCreationFragment slideshows = (MyMovieCreationFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        MyMovieCreationFragment effects = (MyMovieCreationFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        assertEquals(1, ((RecyclerView) slideshows.getView().findViewById(R.id.superFxCreationRecycler)).getAdapter().getItemCount());
        RecyclerView rows = effects.getView().findViewById(R.id.superFxCreationRecycler);
        assertEquals(1, rows.getAdapter().getItemCount());
        // Lets the effects list lay out its first view holder before it is fetched.
        settle();
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("video_fx.mp4", ((TextView) row.findViewById(R.id.textViewName)).getText().toString());
        row.performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(fx.getAbsolutePath(), play.getStringExtra("videourl"));
        // Rows on the creations list open the player with "other" as the opener.
        assertEquals("other", play.getStringExtra("fromactivity"));

        // The more icon reveals the row's share and delete icons.
        row.findViewById(R.id.more_iconn).performClick();
        row.findViewById(R.id.shareIcon).performClick();
        assertTrue(shared(list).getPath().endsWith("/video_fx.mp4"));
        row.findViewById(R.id.deleteIcon).performClick();
        confirm(R.id.tvok);
        assertFalse(fx.exists());
        // After the delete the adapter holds no rows.
        assertEquals(0, rows.getAdapter().getItemCount());
    }
}
