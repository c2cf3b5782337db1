/*
 * Tests the slideshow maker's frame tab when frames come over HTTP. setUp reuses SlideshowTest's
 * photo setup and starts a FramesServer on the resource folder. It then routes the JVM's
 * plain-HTTP connections to that server through the proxy system properties, which tearDown
 * clears. maker reaches the maker screen through the gallery and the arrange screen, frameList
 * waits until the frame list is filled, and thumb reads one pixel of a thumbnail so frames can be
 * told apart by colour. The main test downloads a tapped frame, reopens the maker and follows that
 * frame into the export Intent; the second test shows the list without the server.
 */
package com.gv.photovideoeditorwithsong.createslideshow;

import static com.gv.photovideoeditorwithsong.createslideshow.SlideshowTest.assertNear;
import static com.gv.photovideoeditorwithsong.createslideshow.SlideshowTest.await;
import static com.gv.photovideoeditorwithsong.createslideshow.SlideshowTest.click;
import static com.gv.photovideoeditorwithsong.createslideshow.SlideshowTest.idle;
import static com.gv.photovideoeditorwithsong.createslideshow.SlideshowTest.item;
import static com.gv.photovideoeditorwithsong.createslideshow.SlideshowTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.gv.photovideoeditorwithsong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import host.FramesServer;

/** Online frames of the maker, from the frames server stand-in serving "rose" and "teal". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineFramesTest {
    /**
     * The colours the two served frames' thumbnails should show, compared loosely through
     * assertNear.
     */
    static final int ROSE = Color.rgb(0xE0, 0x40, 0x7A), TEAL = Color.rgb(0x20, 0xA0, 0xA0);
    FramesServer frames;

    @Before
    public void setUp() throws Exception {
        // SlideshowTest's @Before does not run for this class, so it is called here to write the
        // photos and clear the shared pick lists.
        new SlideshowTest().photos();
        frames = FramesServer.start(new File("src/test/resources/frames"));
        // HttpURLConnection reads http.proxyHost and http.proxyPort, so every plain http URL the
        // app opens reaches this server whatever host it names.
        System.setProperty("http.proxyHost", frames.host);
        System.setProperty("http.proxyPort", "" + frames.port);
    }

    @After
    public void tearDown() {
        frames.stop();
        // Cleared so that later tests in the same JVM do not connect through a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The maker with its frame list shown, once the frames task and the server's list are done. */
    static BirthdayVideoMakerActivity frameList(ActivityController<BirthdayVideoMakerActivity> c) throws Exception {
        BirthdayVideoMakerActivity maker = c.get();
        // tadapter is only checked for non-null, which marks the end of the maker's own frames
        // task.
        await(() -> maker.tadapter != null);
        // The frames task queued the server's list on the serial executor; this runs after it.
        AtomicBoolean listed = new AtomicBoolean();
        // The flag is an AtomicBoolean because it is set on the executor's thread and read on the
        // test thread.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> listed.set(true));
        await(listed::get);
        // Delivers the main-thread posts left by the list work before the tab is opened.
        idle(100);
        click(maker.findViewById(R.id.frame_tab));
        return maker;
    }

    static ActivityController<BirthdayVideoMakerActivity> maker() {
        // Two photos, the fewest the arrange screen accepts for Next.
        ImageArrangeActivity arrange = pick("Trip:0", "Trip:1");
        click(arrange.findViewById(R.id.ivBtnNext));
        // The controller is returned rather than the activity, so a test can see a recreation:
        // c.get() then returns a different instance.
        return Robolectric.buildActivity(BirthdayVideoMakerActivity.class, shadowOf(arrange).getNextStartedActivity()).setup();
    }

    static int thumb(BirthdayVideoMakerActivity maker, int position) throws Exception {
        RecyclerView list = maker.findViewById(R.id.frameRecycler);
        // A row must be laid out before findViewHolderForAdapterPosition in item can find it.
        list.scrollToPosition(position);
        idle(100);
        ImageView thumb = (ImageView) item(maker, R.id.frameRecycler, position, R.id.frame_thumb);
        // Waits until the thumbnail has been loaded and set as a bitmap drawable.
        await(() -> thumb.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(1, 1);
    }

    @Test
    public void listsRemoteFramesThenDownloadsAndAppliesATappedOne() throws Exception {
        ActivityController<BirthdayVideoMakerActivity> c = maker();
        BirthdayVideoMakerActivity maker = frameList(c);
        // Remote frames follow the bundled asset frames, so in a list of bundled + 2 rows they sit
        // at bundled and bundled + 1.
        int bundled = maker.getAssets().list("frame").length;
        RecyclerView list = maker.findViewById(R.id.frameRecycler);
        assertEquals(bundled + 2, list.getAdapter().getItemCount());
        assertNear(ROSE, thumb(maker, bundled));
        assertNear(TEAL, thumb(maker, bundled + 1));

        click(item(maker, R.id.frameRecycler, bundled + 1, R.id.frame_container));
        // The download ends with the maker being recreated, after which the controller holds a new
        // activity.
        await(() -> c.get() != maker);
        File teal = new File(maker.getFilesDir(), "VideoFrame/teal");
        // The downloaded frame's dimen.txt must hold four values of 7.
        assertEquals("7 7 7 7", new String(Files.readAllBytes(new File(teal, "dimen.txt").toPath())).trim());
        assertTrue(new File(teal, "thumb.png").isFile());

        // The reopened maker lists it among the downloaded frames, shows it on the preview and sends it
        // to the export.
        BirthdayVideoMakerActivity again = frameList(c);
        assertEquals(bundled + 2, ((RecyclerView) again.findViewById(R.id.frameRecycler)).getAdapter().getItemCount());
        assertNear(TEAL, ((BitmapDrawable) ((ImageView) again.findViewById(R.id.slide_frame)).getDrawable()).getBitmap().getPixel(1, 1));
        click(again.findViewById(R.id.ivBtnNext));
        Intent export = shadowOf(again).getNextStartedActivity();
        // The downloaded frame goes to the export at index bundled, and its frame.png path goes as
        // a file URI.
        assertEquals(bundled, export.getIntExtra("framenumber", -1));
        assertEquals("file://" + new File(teal, "frame.png").getAbsolutePath(), export.getStringExtra("framepath"));

        // The server's list also adds a thumbnail per frame not yet downloaded (here rose): a tap on
        // it downloads that frame.
        click(again.ivThumbEffect.get(0));
        await(() -> c.get() != again);
        // Tapping the rose thumbnail downloads that frame into its own folder, which recreates the
        // maker again.
        assertTrue(new File(maker.getFilesDir(), "VideoFrame/rose/dimen.txt").isFile());
    }

    @Test
    public void withoutTheServerOnlyBundledFramesShow() throws Exception {
        // Stopped before the maker opens, so the list request fails and only the bundled asset
        // frames are counted.
        frames.stop();
        BirthdayVideoMakerActivity maker = frameList(maker());
        assertEquals(maker.getAssets().list("frame").length,
                ((RecyclerView) maker.findViewById(R.id.frameRecycler)).getAdapter().getItemCount());
    }
}
